package com.ixderia.shokudooo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.allin.ad.api.XIAOMIApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theFirstLaunchRunsTheSdkInitThenTheAds() throws Exception {
        Launch.app();
        assertFalse(ShadowLog.getLogsForTag("InitAD").isEmpty());
        assertTrue(new XIAOMIApi().isInit());
    }
}
