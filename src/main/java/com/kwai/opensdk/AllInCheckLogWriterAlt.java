/*
 * Writes each check log message to the debug log under the check-allin tag, the same output as
 * AllInCheckLogWriter.
 */
package com.kwai.opensdk;

import com.kwai.allin.annotation.Check;
import com.kwai.common.internal.log.Flog;

class AllInCheckLogWriterAlt implements Check.ILog {
    final AllInSdkClient owner ;

    AllInCheckLogWriterAlt( AllInSdkClient owner) {
        this.owner = owner;
    }

    @Override
    public void writeCheckLog(String log) {
        Flog.d("check-allin", log);
    }

}
