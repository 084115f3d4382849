/*
 * Process-wide holder for one IKwaiRemoteInteface: the lazily created singleton keeps whatever
 * listener was set last, and getKwaiRemoteInteface returns null until setKwaiRemoteListener has
 * been called.
 */
package com.kwai.opensdk.remoteconfig;

public class KwaiRemoteManager {

    private IKwaiRemoteInteface kwaiRemoteInteface;

    private KwaiRemoteManager() {
    }

    public static KwaiRemoteManager getInstance() {
        return KwaiRemoteManager.KwaiRemoteManagerHolder.INSTANCE;
    }

    public IKwaiRemoteInteface getKwaiRemoteInteface() {
        return kwaiRemoteInteface;
    }

    public void setKwaiRemoteListener(IKwaiRemoteInteface kwaiRemoteInteface) {
        this.kwaiRemoteInteface = kwaiRemoteInteface;
    }

    private static class KwaiRemoteManagerHolder {
        private static KwaiRemoteManager INSTANCE = new KwaiRemoteManager();
    }

}
