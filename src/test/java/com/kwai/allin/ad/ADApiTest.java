/*
 * Tests ADApi's ad loading through the Xiaomi channel and through a downloaded fallback video.
 * Results are seen in three ways. The game listener records each callback in heard and keeps the
 * last handler. Reward ads asked for by the engine report "OnRewardAdLoad(...)" lines in
 * UnityPlayer.messages, which rewardLines() parses. Logs count load starts and channel answers.
 * The tests pass ad types 0 to 4 to loadAdByType for banner, interstitial, video, reward and
 * splash. A null slot id falls back to the channel's own slot, such as xm_banner_1.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ADApiTest {
    /**
     * Entries are one per callback, in arrival order, so tests can compare the whole sequence.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The handler from the latest onAdLoad. Tests wait for it to become non-null before calling
     * show.
     */
    private ADHandler handler;
    /** Hears an ad request as the game would, without showing the ad. */
    private final OnADSceneListener game = new OnADSceneListener() {
        @Override
        public void onAdLoad(String ksSlotId, String buSlotId, int errCode, String message, ADHandler adHandler) {
            heard.add("load " + buSlotId + " " + errCode);
            handler = adHandler;
        }

        @Override
        public void onAdReward(String ksSlotId, String buSlotId, int amount, String extensionData) {
            heard.add("reward " + amount);
        }

        @Override
        public void onAdShow(String ksSlotId, String buSlotId) {
            heard.add("show");
        }

        @Override
        public void onAdClose(String ksSlotId, String buSlotId) {
            heard.add("close");
        }

        @Override
        public void onAdClick(String ksSlotId, String buSlotId) {
            heard.add("click");
        }

        @Override
        public void onAdCompletion(String ksSlotId, int errCode, String message) {
            heard.add("complete " + errCode);
        }
    };

    @Before
    public void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void clearSettings() {
        // The fallback test blanks this slot setting. Clearing it lets later tests use the
        // configured Xiaomi reward slot again.
        System.clearProperty("allin.ad_slot_xiaomi_3");
    }

    @Test
    public void rewardVideoFromTheEngineShowsAtOnce() throws Exception {
        Launch.app();
        KSUnityPlayerActivity.showRewardVideoAd("", "");
        // Four lines arrive without any tap: success, start, finish and reward. The fifth, close,
        // needs the Close button.
        Launch.until("the reward", () -> rewardLines().size() == 4);
        assertTrue(Launch.tap("Close"));
        Launch.until("the close", () -> rewardLines().size() == 5);
        assertEquals(Arrays.asList("success,,Android_AD,0", "start,,Android_AD,0", "finish,,Android_AD,0",
                "reward,,Android_AD,1", "close,,Android_AD,0"), rewardLines());
    }

    @Test
    public void rewardFallsBackToDownloadedVideoNotReadyBefore() throws Exception {
        // A blank Xiaomi reward slot and no network leave no channel ad and no downloaded video,
        // so the request answers not_ready with code 101.
        System.setProperty("allin.ad_slot_xiaomi_3", "");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Launch.app();
        KSUnityPlayerActivity.showRewardVideoAd("", "");
        Launch.until("not ready", () -> rewardLines().equals(Collections.singletonList("not_ready,,Android_AD,101")));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Restoring the network and firing each registered callback's onAvailable is what starts
        // the fallback video download.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "guaranteed_videos/fallback_1.mp4");
        Launch.until("the video download", video::exists);
        KSUnityPlayerActivity.showRewardVideoAd("", "");
        // Three lines means not_ready from before plus success and start for the fallback video.
        Launch.until("the video", () -> rewardLines().size() == 3);
        Dialog dialog = Launch.dialogs().get(0);
        VideoView videoView = Launch.find(dialog.getWindow().getDecorView(), VideoView.class, view -> true);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // Completing the fallback video sends reward before finish, which is the reverse of the
        // channel ad's order above.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        Launch.find(dialog.getWindow().getDecorView(), ImageView.class, view -> true).performClick();
        // Six lines in all. subList(1, 6) skips the earlier not_ready line.
        Launch.until("the close", () -> rewardLines().size() == 6);
        assertEquals(Arrays.asList("success,,Android_AD,0", "start,,Android_AD,0", "reward,,Android_AD,1",
                "finish,,Android_AD,0", "close,,Android_AD,0"), rewardLines().subList(1, 6));
    }

    @Test
    public void videoGoesOnToTheFallbackAndEarnsNoReward() throws Exception {
        Launch.app();
        Launch.until("the video download", () -> new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "guaranteed_videos/fallback_1.mp4").exists());
        // Xiaomi does not serve plain video (103): the fallback does.
        ADApi.getApi().loadAdByType("video_slot", 2, null, game);
        // Launch.step lets the posted show run before the dialog is looked up.
        handler.show(UnityPlayer.currentActivity);
        Launch.step();
        Dialog dialog = Launch.dialogs().get(0);
        shadowOf(Launch.find(dialog.getWindow().getDecorView(), VideoView.class, view -> true)).getOnCompletionListener().onCompletion(null);
        dialog.dismiss();
        Launch.step();
        // Video completion gives "complete 0" and no reward entry. Dismissing the dialog gives
        // close.
        assertEquals(Arrays.asList("load video_slot 0", "show", "complete 0", "close"), heard);
    }

    @Test
    public void bannerShowsOnTheActivityHidesAndIsDismissed() throws Exception {
        Activity activity = Launch.app();
        ADApi.getApi().loadAdByType(null, 0, null, game);
        Launch.until("the banner", () -> handler != null);
        handler.show(activity);
        Launch.step();
        // Tapping the "AD" view is the click. After dismiss the view is gone, so the same tap
        // fails.
        assertTrue(Launch.tap("AD"));
        handler.setHidden(true);
        assertTrue(handler.isHidden());
        handler.setHidden(false);
        handler.dismiss();
        assertFalse(Launch.tap("AD"));
        // Hiding and unhiding produce no callbacks, so only load, show, click and close appear.
        assertEquals(Arrays.asList("load xm_banner_1 0", "show", "click", "close"), heard);
    }

    @Test
    public void interstitialShowsUntilClosed() throws Exception {
        Activity activity = Launch.app();
        // Loaded for no one, the ad waits in the cache; the game's load takes it with what follows.
        ADApi.getApi().loadAdByType(null, 1, null, null);
        Launch.until("the first load", () -> loaded("xm_interstitial_1"));
        ADApi.getApi().loadAdByType(null, 1, null, game);
        Launch.until("the interstitial", () -> handler != null);
        handler.show(activity);
        Launch.until("the show", () -> heard.contains("show"));
        assertTrue(Launch.tap("Close"));
        Launch.until("the close", () -> heard.contains("close"));
        assertEquals(Arrays.asList("load xm_interstitial_1 0", "show", "close"), heard);
    }

    @Test
    public void splashShowsOverTheFirstActivityThenInItsOwn() throws Exception {
        // The start splash shows over the first activity and logs "dismissed" under MMAdSplash
        // when done.
        Launch.open();
        Launch.until("the start splash", () -> logged("MMAdSplash", "dismissed"));

        ADApi.getApi().loadAdByType(null, 4, null, game);
        // A later splash load starts SplashContainActivity. Robolectric only records the started
        // intent, so the test builds that activity from it.
        SplashContainActivity splash = Robolectric.buildActivity(SplashContainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Launch.until("the splash", () -> heard.contains("close"));
        assertEquals(Arrays.asList("load xm_splash_1 0", "show", "close"), heard);
        // The splash activity finishes itself after close.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rewardIsAnsweredFromCacheUntilShown() throws Exception {
        Launch.app();
        // Loaded for no one; the game's load takes it from the cache, with what follows.
        ADApi.getApi().loadAdByType("cached", 3, null, null);
        Launch.until("the load", () -> loaded("cached"));
        ADApi.getApi().loadAdByType("cached", 3, null, game);
        // Only one load start in the logs: the game's load was answered from the cache.
        assertEquals(1, loadStarts());
        handler.show(UnityPlayer.currentActivity);
        Launch.until("the show", () -> heard.contains("show"));
        // Shown, it left the cache: the engine's request for that slot loads anew.
        Method request = KSUnityPlayerActivity.class.getDeclaredMethod("requestRewardVideoAd", String.class);
        request.setAccessible(true);
        // requestRewardVideoAd is private and static, so it is invoked by reflection with the slot
        // id, as the engine path would.
        request.invoke(null, "cached");
        Launch.until("a new load", () -> rewardLines().contains("success,,cached,0"));
        assertEquals(2, loadStarts());
        assertEquals(Arrays.asList("load cached 0", "show"), heard.subList(0, 2));
    }

    /**
     * Keeps only the reward lines and strips everything up to '(' and the final ')'. For example
     * "X.OnRewardAdLoad(success,,Android_AD,0)" becomes "success,,Android_AD,0".
     */
    private static List<String> rewardLines() {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(line -> line.contains(".OnRewardAdLoad("))
                    .map(line -> line.substring(line.indexOf('(') + 1, line.length() - 1)).collect(Collectors.toList());
        }
    }

    private static long loadStarts() {
        // Each load that reaches the channel logs a line starting "allin_sdk_ad_load_start". Loads
        // served from the cache add none.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("allin_sdk_ad_load_start")).count();
    }

    /** Whether the channel answered a load for the slot. */
    private static boolean loaded(String slotId) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("allin_sdk_ad_channel_to_allin")
                && item.msg.contains("ad_slot=" + slotId));
    }

    private static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
