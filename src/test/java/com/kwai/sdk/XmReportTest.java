/*
 * Checks role and event reporting from KSUnityPlayerActivity's static calls. Role data is read
 * back from MiCommplatform's getRoleData list, and events from the log under Report.TAG.
 */
package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The role report reaches the channel (not the exit state); events are reported with their pairs.
 */
@RunWith(RobolectricTestRunner.class)
public class XmReportTest {

    @Test
    public void roleReport() throws Exception {
        Launch.app();
        // Arguments are server name, server id, role name, role id and level; the level "2" here
        // is replaced by the report below.
        KSUnityPlayerActivity.SetRoleInfo("One", "s1", "Cook", "r1", "2");
        // The state goes in as the enum's ordinal.
        KSUnityPlayerActivity.ReportRoleInfo(ReportModel.ROLE.STATE.LEVEL.ordinal(), "5");
        KSUnityPlayerActivity.ReportRoleInfo(ReportModel.ROLE.STATE.EXIT.ordinal(), "");
        // Only one entry: the LEVEL report reached the channel, the EXIT one did not.
        assertEquals(1, MiCommplatform.getInstance().getRoleData().size());
        // The level is the report's "5", not the "2" given to SetRoleInfo; zone repeats the
        // server.
        assertEquals("server=s1/One role=r1/Cook level=5 zone=s1/One",
                MiCommplatform.getInstance().getRoleData().get(0).toString());
    }

    @Test
    public void eventReport() throws Exception {
        Launch.app();
        // The comma-separated list is read as key, value pairs: "a,1,b,2" gives {a=1, b=2}.
        KSUnityPlayerActivity.ReportEvent("level_up", "a,1,b,2");
        KSUnityPlayerActivity.ReportEvent("empty", "");
        assertTrue(ShadowLog.getLogsForTag(Report.TAG).stream().anyMatch(item -> item.msg.equals("level_up {a=1, b=2}")));
        // An empty pair list logs nothing under the event's name.
        assertTrue(ShadowLog.getLogsForTag(Report.TAG).stream().noneMatch(item -> item.msg.startsWith("empty")));
    }
}
