/*
 * Bootstraps the SDK once through init. It reads application class names from manifest meta-data,
 * creates them by reflection as IApplicationListener objects and adds them to KwaiGameSDK,
 * forwarding the attach-base-context call to them in the main process. It then streams an XML
 * asset, passing each start tag to the handlers registered for that tag name in sDataHandlerMap.
 * Finally it creates plugin classes by name and adds them to PluginsManager. The static
 * hasLoadPlugins flag stops init from running twice, and it also changes how addDefaultPlugin
 * behaves: before init names are queued, after init they are loaded at once.
 */
package com.kwai.common.plugins;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.kwai.common.IApplicationListener;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SdkDataLoader {
    private  static final String TAG = "SdkDataLoader";
    /**
     * Meta-data key whose value is a comma-separated list of class names; APP_GAME below holds a
     * single class name.
     */
    private static final String APP_SDK = "Application_SDK";
    private static final String APP_GAME = "Application_GAME";
    /**
     * Maps an XML tag name to its handlers; filled by register and read by loadPluginInfo, so only
     * handlers registered before parsing see any events.
     */
    public static Map<String, ArrayList<IDataHandlerCallBack>> sDataHandlerMap = new HashMap<>(2);
    /**
     * Set at the end of init; it makes later init calls no-ops and switches addDefaultPlugin from
     * queueing to immediate loading.
     */
    private static boolean hasLoadPlugins = false;
    /**
     * Queued plugin class names, kept free of duplicates and loaded at the end of init.
     */
    private static List<String> sDefaultPlugins = new ArrayList<>();

    public static void addDefaultPlugin(List<String> listPlugins){
        if(listPlugins != null && listPlugins.size()>0){
            if(!hasLoadPlugins){
                for (String p : listPlugins) {
                    if(!sDefaultPlugins.contains(p)){
                        sDefaultPlugins.add(p);
                    }
                }
            }
            else{
                // After init, only names not already queued are loaded, and they are not added to
                // the queue: with queue {A}, passing [A, B] loads just B.
                List<String> dl = new ArrayList<>();
                for (String p : listPlugins) {
                    if(!sDefaultPlugins.contains(p)){
                        dl.add(p);
                    }
                }
                loadPlugin(dl);
            }
        }
    }

    public static void init(){
        if(!hasLoadPlugins) {
            Flog.d(TAG, "load start");
            // Application listeners are created and attached before any plugin is loaded, so
            // plugins can rely on them.
            loadApplication(KwaiGameSDK.getApplicationContext());
            // Outside the main process the listeners are still created and added, but
            // onProxyAttachBaseContext is not forwarded to them.
            if (AllInSdkUtil.isMainProcess(KwaiGameSDK.getApplicationContext())) {
                for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
                    listener.onProxyAttachBaseContext(KwaiGameSDK.getApplicationContext());
                }
            }
            // PluginsManager must be registered before loadPluginInfo parses the XML, or its tag
            // would find no handler.
            register(PluginsManager.getInstance());

            // Order matters: each load step skips classes PluginsManager already holds an instance
            // of, so config entries win over the built-in list, which wins over queued names.
            loadPluginInfo();

            loadPluginDefault();

            loadPlugin(sDefaultPlugins);
            hasLoadPlugins = true;
            Flog.d(TAG, "load finish");
        }
    }

    private static void loadApplication(Application application) {
        Bundle bundle = loadMetaData(application);
        Flog.d(TAG, "loadApplication");
        // Empty pieces from ",," or a trailing comma are skipped, and a class that fails to load
        // is logged and left out without stopping the rest.
        if (bundle.containsKey(APP_SDK)) {
            String value = bundle.getString(APP_SDK);
            String[] array = value.split(",");
            for (String app : array) {
                if (!TextUtils.isEmpty(app)) {
                    Flog.d("loadApp", "Application:" + app);
                    IApplicationListener listener = newApplicationInstance(application, app);
                    if (listener != null) {
                        KwaiGameSDK.addApplication(listener);
                    } else {
                        Flog.d("loadApp","fail:"+app);
                    }
                }
            }
        }
        // The game's own application class is handled after the SDK list.
        if (bundle.containsKey(APP_GAME)) {
            IApplicationListener listener = newApplicationInstance(application, bundle.getString(APP_GAME));
            if (listener != null) {
                KwaiGameSDK.addApplication(listener);
            }
        }
    }

    public static Bundle loadMetaData(Context context) {
        Flog.d(TAG, "loadMetaData");
        // An empty bundle is returned instead of null, so callers can call containsKey without a
        // null check.
        Bundle err = new Bundle();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo != null && appInfo.metaData != null ? appInfo.metaData : err;
        } catch (PackageManager.NameNotFoundException e) {
            Flog.e(TAG, e.getMessage()+"");
            return err;
        }
    }

    /**
     * Missing classes are skipped silently, which is how absent optional plugins are tolerated;
     * newInstance needs an accessible no-argument constructor.
     */
    private static void loadPlugin(List<String> listPlugins){
        if(listPlugins != null && listPlugins.size()>0){
            for (String s : listPlugins) {
                Class<?> plugin = null;
                try {
                    plugin = Class.forName(s);
                    if (PluginsManager.getInstance().getPluginInstance(plugin) == null) {
                        try {
                            Flog.i(TAG,"plugin from default:"+s);
                            PluginsManager.getInstance().addPlugin(s, plugin.newInstance());
                        } catch (InstantiationException | IllegalAccessException e) {
                            Flog.d("plugin", "default plugin add error");
                        }

                    }
                } catch (ClassNotFoundException e) {
                }
            }
        }
    }

    private static void loadPluginDefault(){
        // Built-in candidates are tried one by one; catching Throwable below lets a missing class,
        // a linkage error or a throwing constructor skip only that entry.
        String[] defaultPlugins = new String[]{
                "com.kwai.common.internal.upgrade.KwaiUpgrade"
                ,"com.kwai.sdk.KwaiCash"
                ,"com.kwai.allinsdk.baseactivemonitor.ActiveMonitorPluginImpl"
                ,"com.kwai.opensdk.autorenewal.AutoRenewal"
                ,"com.kwai.allin.box.KBox"
                ,"com.kwai.allin.ad.AdImpl"
                ,"com.kwai.opensdk.systemvideorecord.SystemVideoRecordPlugin"
                ,"com.kwai.opensdk.videorecord.GameVideoRecordPlugin"
                ,"com.kwai.common.push.PushImpl"
                ,"com.kwai.sdk.liveroom.LiveRoomImpl"
                ,"com.kwai.opensdk.live.GameLiveApi"
                ,"com.kwai.sdk.security.SecurityAPI"
                ,"com.kwai.sdk.share.ShareImpl"
                ,"com.kwai.opensdk.voip.VoipClient"
                ,"com.kuaishou.messagesdk.MessageSdkInitPlugin"
                ,"com.kwai.opensdk.kwaigame.internal.sensitive.SensitiveImpl"
                ,"com.kwai.opensdk.share.ShareManager"
                ,"com.kwai.sdk.allin.weapon.KweaponImpl"
                ,"com.kwai.allin.remoteconfig.RemoteConfigImpl"
        };

        for (String p : defaultPlugins) {
            Class<?> plugin = null;
            try {
                plugin = Class.forName(p);

                if (PluginsManager.getInstance().getPluginInstance(plugin) == null) {
                    Flog.d("plugin", "default plugin is null");
                    try {
                        PluginsManager.getInstance().addPlugin(p, plugin.newInstance());
                    } catch (InstantiationException | IllegalAccessException e) {
                        Flog.d("plugin", "default plugin add error");
                    }

                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A missing asset is logged and ends parsing with no handler called.
     */
    private static void loadPluginInfo(){
        Flog.d(TAG, "loadPluginInfo");
        ContextWrapper context = KwaiGameSDK.getApplicationContext();
        if(context == null){
            Flog.e(TAG, "context is null");
            return ;
        }

        InputStream in = null;
        try {
            in = context.getAssets().open("allin_plugin_config.xml");
        } catch (Exception e) {
            Flog.e(TAG, " open assets fail " + e.getMessage());
            return;
        }
        if (in == null) {
            Flog.e(TAG, "fail to load config.xml");
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            // Only START_TAG events are passed on, with the parser positioned on that tag; if a
            // handler advances the parser, the loop continues from where the handler left it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        // Tags with no registered handler are ignored.
                        List<IDataHandlerCallBack> cbs = sDataHandlerMap.get(nodeName);
                        if (cbs != null) {
                            for (IDataHandlerCallBack cb : cbs) {
                                cb.handler(parser);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            Flog.e(TAG, e.getMessage()+"");
            return;
        } catch (IOException e) {
            Flog.e(TAG, e.getMessage()+"");
            return;
        } finally {
            // Runs on every exit after the stream opened, including parse and IO errors.
            try {
                in.close();
            } catch (IOException e) {
                Flog.e(TAG, e.getMessage()+"");
            }
        }
    }

    private static IApplicationListener newApplicationInstance(Application app, String appName) {
        String realAppName;
        // A leading dot means a name relative to the app package, so ".MyApp" in package "a.b"
        // becomes "a.b.MyApp"; a null or empty name returns null.
        if (appName != null && !TextUtils.isEmpty(appName)) {
            if (appName.startsWith(".")) {
                realAppName = app.getPackageName() + appName;
            } else {
                realAppName = appName;
            }

            IApplicationListener delegate = null;
            try {
                Class<?> localClass = Class.forName(realAppName);
                // A class that is missing, lacks a usable no-argument constructor or does not
                // implement IApplicationListener is logged, and null is returned.
                delegate = (IApplicationListener)localClass.newInstance();
            } catch (Throwable e) {
                Flog.logException(e);
            }

            return delegate;
        } else {
            return null;
        }
    }

    /**
     * Handlers are grouped under handlerTag(); null is ignored, and registering the same handler
     * twice makes it run twice for each matching tag.
     */
    public static void register(IDataHandlerCallBack callBack) {
        if (callBack != null) {
            ArrayList<IDataHandlerCallBack> cbs = sDataHandlerMap.get(callBack.handlerTag());
            if (cbs == null) {
                cbs = new ArrayList<>();
                sDataHandlerMap.put(callBack.handlerTag(), cbs);
            }
            cbs.add(callBack);
        }
    }
}
