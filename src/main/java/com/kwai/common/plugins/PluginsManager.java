/*
 * Registry of plug-in objects keyed by class name. The plug-ins come from addPlugin or from the
 * config parser through handler, which loads a class by its name attribute and creates an
 * instance. getPluginInstance looks a plug-in up by any type it implements. All access to the map
 * goes through synchronized methods.
 */
package com.kwai.common.plugins;

import com.kwai.common.internal.log.Flog;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the plug-ins by class name. Each <plugin name="class"/> of the plug-in config is
 * created and added; a plug-in is found by the type it implements.
 */
public class PluginsManager implements IDataHandlerCallBack {
    private static final String TAG = "PluginsManager";
    private static final PluginsManager sInstance = new PluginsManager();
    /**
     * Keeps insertion order, so a type lookup returns the earliest added plug-in of that type.
     */
    private final Map<String, Object> mPlugins = new LinkedHashMap<>();

    public static PluginsManager getInstance() {
        return sInstance;
    }

    /**
     * One plug-in that implements both IUser and IPay is returned for either type.
     */
    public synchronized <T> T getPluginInstance(Class<T> type) {
        for (Object plugin : mPlugins.values()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    public synchronized void addPlugin(String className, Object instance) {
        // A name already present is replaced in place and keeps its position in the order.
        mPlugins.put(className, instance);
    }

    @Override
    public void handler(XmlPullParser parser) {
        String name = parser.getAttributeValue(null, "name");
        try {
            Class<?> plugin = Class.forName(name);
            // A config entry is skipped when an instance of that class is already registered, so
            // it never replaces one added through addPlugin.
            if (getPluginInstance(plugin) == null) {
                Flog.i(TAG, "plugin from config:" + name);
                // The class needs an accessible no-argument constructor. Any failure here,
                // including a missing name, is caught and logged, and the plug-in is left out.
                addPlugin(name, plugin.newInstance());
            }
        } catch (Exception e) {
            Flog.e(TAG, "plugin " + name + " load fail " + e);
        }
    }

    @Override
    public String handlerTag() {
        return "plugin";
    }
}
