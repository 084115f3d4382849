/*
 * Routes each ad load from the game through the channel list in order and sends the result back to
 * the game. A load builds a Route that holds a slot for every channel. Route.next skips channels
 * that reject their slot, hands an ADCell to the next channel and returns. That channel's Attempt
 * listener then either reports success to the game's OnADSceneListener or calls Route.next again,
 * which resumes after the failed channel. onAppCreate must run before any load, because it gives
 * the channels their settings. Position names are read when each Route is built, so
 * registerPosition must come before the loads it names.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.kwai.allin.ad.activity.SplashContain;
import com.kwai.allin.ad.api.XIAOMIApi;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.guaranteed.api.GuaranteedApi;
import com.kwai.allin.ad.holder.BaseHolderSplash;
import com.kwai.common.GlobalData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's face of the ad channels. A load goes to the channels in turn (Xiaomi first, the
 * guaranteed fallback last): a channel whose slot id is illegal, or whose load fails, is followed
 * by the next; the first that loads answers the game, and its show, reward and close calls reach
 * the game's OnADSceneListener. Ad types: 0 banner, 1 interstitial, 2 video, 3 reward video,
 * 4 splash. A channel's slot for a type comes from the settings: ad_slot_&lt;channel&gt;_&lt;type&gt;.
 */
public class ADApi {
    private static final String TAG = "ADApi";
    /**
     * The one instance; the static loadADAutoByType reaches the channels, positions and counter
     * through it.
     */
    private static final ADApi sApi = new ADApi();
    /**
     * List order is fallback order: a Route tries index 0 first, so GuaranteedApi is asked only
     * after XIAOMIApi is skipped or fails.
     */
    private final List<IAD> mChannels = Arrays.asList(new XIAOMIApi(), new GuaranteedApi());
    /**
     * The positions the game registered: their names by ad type.
     */
    private final Map<Integer, String> mPositions = new HashMap<>();
    /**
     * Counter behind each Route's seq, shared by both load methods: the first load gets "1", the
     * next "2", and so on.
     */
    private final AtomicInteger mSeq = new AtomicInteger();

    public static ADApi getApi() {
        return sApi;
    }

    public Context getContext() {
        return LifeUtil.getInstance().getAppContext();
    }

    /**
     * At process start: the channels get the settings and the process start, and hear each time
     * the network becomes available; where the settings give a splash slot the splash is loaded
     * to show over the game's first activity.
     */
    public void onAppCreate(Application app) {
        // One Param reads the settings once and is shared by every channel. initParam comes before
        // onAppCreate, so each channel has its settings when it starts.
        Param param = new Param();
        for (IAD channel : mChannels) {
            channel.initParam(param);
            channel.onAppCreate(app);
        }
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ConnectivityManager runs this callback off the main thread by default, so the channels
        // hear of the network on the main thread through executeUI.
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        for (IAD channel : mChannels) {
                            channel.onNetworkConnect();
                        }
                    }
                });
            }
        });
        // Any channel with a non-empty type 4 slot starts one splash load. The break stops a
        // second channel's slot from starting a second load, since the Route itself walks every
        // channel.
        for (String slotId : slotsOf(4).values()) {
            if (!TextUtils.isEmpty(slotId)) {
                // The SplashContain is handed over before the load starts. The load has no slot id
                // and no listener, so each channel uses its settings slot and no game listener
                // hears the result.
                BaseHolderSplash.addSplash(new SplashContain());
                loadAdByType(null, 4, null, null);
                break;
            }
        }
    }

    public void init(Activity activity) {
        for (IAD channel : mChannels) {
            channel.initWithActivity(activity);
        }
    }

    /**
     * One name per type: registering a second name for the same type replaces the first. Routes
     * read the name when they are built, so a later change does not affect loads already running.
     */
    public void registerPosition(String name, int type) {
        mPositions.put(type, name);
    }

    /**
     * Without a slot id each channel takes its slot from the settings, and the game hears of the
     * ad under the registered position's name.
     */
    public void loadAdByType(String slotId, int type, Map<String, Object> extra, OnADSceneListener listener) {
        // slotsOf returns a new map, so overwriting it never changes the settings. A given slot id
        // replaces every channel's slot: with "s1" and two channels, both are asked for "s1".
        // Calling put on existing keys does not change the key set being iterated.
        Map<String, String> slots = slotsOf(type);
        if (slotId != null) {
            for (String channel : slots.keySet()) {
                slots.put(channel, slotId);
            }
        }
        // The game hears 101 "no ad channel" only when every channel rejects its slot; a channel
        // that fails replaces it with its own code.
        new Route(type, slotId, slots, extra, listener).next(101, "no ad channel");
    }

    /**
     * slotIds gives the slots by channel name; a channel without one takes its slot from the
     * settings.
     */
    public static void loadADAutoByType(int type, Map<String, String> slotIds, Map<String, Object> extra, OnADSceneListener listener) {
        // The settings slots are the base, and entries in slotIds override them by channel name: a
        // map holding only one channel's name changes that channel alone. With no slot id, the
        // game's key becomes the position name.
        Map<String, String> slots = sApi.slotsOf(type);
        if (slotIds != null) {
            slots.putAll(slotIds);
        }
        sApi.new Route(type, null, slots, extra, listener).next(101, "no ad channel");
    }

    /**
     * Keyed by getSDKChannel. A channel with no setting maps to the empty default rather than
     * being absent, and its checkSlotIdIllegal judges that value.
     */
    private Map<String, String> slotsOf(int type) {
        Map<String, String> slots = new HashMap<>();
        for (IAD channel : mChannels) {
            String name = channel.getSDKChannel();
            slots.put(name, GlobalData.getPropertieByKey("ad_slot_" + name + "_" + type, ""));
        }
        return slots;
    }

    /**
     * One load of the game's on its way through the channels.
     */
    private class Route {
        final int type;
        final String ksSlotId;
        final Map<String, String> slots;
        final Map<String, Object> extra;
        final OnADSceneListener listener;
        final String position;
        /**
         * Assigned when the Route is built, so every channel tried for this load reports the same
         * seq and start time.
         */
        final String seq = String.valueOf(mSeq.incrementAndGet());
        final long start = System.currentTimeMillis();
        /**
         * The next channel to try. It is kept across calls, so when an Attempt fails and calls
         * next again, the walk resumes after that channel instead of restarting.
         */
        int index;

        Route(int type, String ksSlotId, Map<String, String> slots, Map<String, Object> extra, OnADSceneListener listener) {
            this.type = type;
            this.position = mPositions.containsKey(type) ? mPositions.get(type) : "";
            // With no slot id, the game's key is the registered position name, or "" when the type
            // has none.
            this.ksSlotId = ksSlotId == null ? position : ksSlotId;
            this.slots = slots;
            this.extra = extra;
            this.listener = listener;
        }

        /**
         * Hands the load to the next channel that takes it; with none left the game hears the last
         * failure.
         */
        void next(int code, String msg) {
            while (index < mChannels.size()) {
                IAD channel = mChannels.get(index++);
                String slotId = slots.get(channel.getSDKChannel());
                if (channel.checkSlotIdIllegal(slotId, type)) {
                    Log.d(TAG, channel.getSDKChannel() + " illegal slot " + slotId + " type " + type);
                    continue;
                }
                Attempt attempt = new Attempt(this);
                // callFrom is always 0 for loads made here.
                ADCell cell = ADCell.create(slotId, type, 0, channel.getSDKChannel(), seq, attempt);
                cell.params = extra;
                Log.d(TAG, "load type " + type + " from " + channel.getSDKChannel() + " slot " + slotId);
                // loadAd is asked first; only when it declines do types 0 to 2 go to their own
                // load method. A channel that takes the load returns at once, and its Attempt
                // continues the walk later if the load fails.
                if (channel.loadAd(slotId, type, cell) || loadByType(channel, cell, attempt)) {
                    return;
                }
                // Reached only when the channel took neither path. For example, type 3 on a
                // channel whose loadAd returns false falls to loadByType's default, which gives
                // false, so the next channel is tried with code 103.
                code = 103;
                msg = channel.getSDKChannel() + " does not load type " + type;
            }
            Log.d(TAG, "no ad of type " + type + ": " + code + " " + msg);
            // With no listener, as for the splash load at app start, the failure is only logged.
            if (listener != null) {
                listener.onAdLoad(ksSlotId, null, code, msg, null);
            }
        }

        /**
         * Types 3 and 4 fall to default, so reward videos and splashes load only through loadAd.
         */
        private boolean loadByType(IAD channel, ADCell cell, Attempt attempt) {
            switch (type) {
                case 0:
                    channel.loadBanner(cell.callFrom, cell.slotId, extra, attempt);
                    return true;
                case 1:
                    channel.loadInterstitial(cell.callFrom, cell.slotId, extra, attempt);
                    return true;
                case 2:
                    channel.loadVideo(cell.callFrom, cell.slotId, extra, attempt);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * The listener one channel gets for one load. Its first load answer decides: a failure moves
     * the load on to the next channel, a success goes to the game; what the ad does after reaches
     * the game.
     */
    private static class Attempt implements OnADRewardListener {
        private final Route route;
        /**
         * Set by the first load answer, so a channel that answers twice cannot restart the walk or
         * report to the game twice.
         */
        private boolean answered;

        Attempt(Route route) {
            this.route = route;
        }

        @Override
        public void onAdDidLoad(int adType, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler) {
            if (answered) {
                Log.d(TAG, channel + " load answered again: " + code + " " + msg);
                return;
            }
            answered = true;
            if (code != 0) {
                Log.d(TAG, channel + " load fail " + code + " " + msg);
                // The channel's code and message become what the game hears if no later channel
                // loads.
                route.next(code, msg);
            } else if (route.listener != null) {
                // buSlotId is the slot the answering channel used; ksSlotId is the game's key for
                // the load.
                route.listener.onAdLoad(route.ksSlotId, slotId, code, msg, handler);
            }
        }

        @Override
        public void onAdDidShow(int adType, int callFrom, String channel, String slotId) {
            if (route.listener != null) {
                route.listener.onAdShow(route.ksSlotId, slotId);
            }
        }

        @Override
        public void onAdDidClick(int adType, int callFrom, String channel, String slotId) {
            if (route.listener != null) {
                route.listener.onAdClick(route.ksSlotId, slotId);
            }
        }

        @Override
        public void onAdDidClose(int adType, int callFrom, String channel, String slotId) {
            if (route.listener != null) {
                route.listener.onAdClose(route.ksSlotId, slotId);
            }
        }

        @Override
        public void onAdDidCompletion(String slotId, int adType, int callFrom, String channel, int code, String msg) {
            if (route.listener != null) {
                // Passes the channel's code on unchanged: 0 for a video that ended, 104 for one
                // that failed or was skipped.
                route.listener.onAdCompletion(route.ksSlotId, code, msg);
            }
        }

        /**
         * One reward video earns one reward.
         */
        @Override
        public void onAdDidReward(int callFrom, String channel, String slotId, int code, String msg) {
            if (route.listener != null) {
                route.listener.onAdReward(route.ksSlotId, slotId, 1, msg);
            }
        }

        @Override
        public String getSeq() {
            return route.seq;
        }

        @Override
        public String getPosition() {
            return route.position;
        }

        @Override
        public long getStartTimestamp() {
            return route.start;
        }

        @Override
        public String getScene() {
            // The scene is the game's key for the load, the same ksSlotId the game receives.
            return route.ksSlotId;
        }
    }
}
