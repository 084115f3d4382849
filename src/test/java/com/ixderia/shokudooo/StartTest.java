/*
 * Checks what the first launch of KSUnityPlayerActivity starts: SDK init, with logs under
 * "InitAD", and then the Xiaomi ad API reporting itself initialised. A second activity that is not
 * the task root must finish during setup and leave the static mInstance pointing at the first
 * activity.
 */
package com.ixderia.shokudooo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.kwai.allin.ad.api.XIAOMIApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theFirstLaunchRunsTheSdkInitThenTheAds() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        assertFalse(ShadowLog.getLogsForTag("InitAD").isEmpty());
        assertTrue(new XIAOMIApi().isInit());

        // A second launch over the running task only closes; the SDK keeps the running activity.
        ActivityController<KSUnityPlayerActivity> second = Robolectric.buildActivity(KSUnityPlayerActivity.class);
        // Marking the second activity as not the task root makes it look like a launch on top of
        // the running task.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.setup().get().isFinishing());
        // mInstance is a private static field, read by reflection to prove the running activity
        // was not replaced.
        Field running = KSUnityPlayerActivity.class.getDeclaredField("mInstance");
        running.setAccessible(true);
        assertSame(activity, running.get(null));
    }
}
