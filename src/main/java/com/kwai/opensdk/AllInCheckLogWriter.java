/*
 * Sends each annotation check log line to the debug log through Flog.d under the check-allin tag.
 */
package com.kwai.opensdk;

import com.kwai.allin.annotation.Check;
import com.kwai.common.internal.log.Flog;

/**
 * 校验日志打印
 */
class AllInCheckLogWriter implements Check.ILog {
    final AllInSdkClient owner;

    AllInCheckLogWriter(AllInSdkClient owner) {
        this.owner = owner;
    }

    @Override
    public void writeCheckLog(String log) {
        Flog.d("check-allin", log);
    }

}
