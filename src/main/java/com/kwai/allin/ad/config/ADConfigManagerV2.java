/*
 * Singleton holding one ChannelConfig. Each query calls GlobalData again rather than keeping a
 * value.
 */
package com.kwai.allin.ad.config;

import com.kwai.common.GlobalData;

/**
 * The ad configuration, from the SDK's settings.
 */
public class ADConfigManagerV2 {
    private static final ADConfigManagerV2 sInstance = new ADConfigManagerV2();
    private final ChannelConfig mChannelConfig = new ChannelConfig();

    public static ADConfigManagerV2 getInstance() {
        return sInstance;
    }

    public ChannelConfig getChannelConfig() {
        return mChannelConfig;
    }

    public static class ChannelConfig {
        /**
         * Whether a channel's cached ads expire: setting ad_clear_exp_cache_&lt;channel&gt;.
         */
        public boolean isClearExpCacheAD(int channel) {
            // parseBoolean gives true only for "true" in any letter case, so a missing or other
            // value is false. The channel number goes into the key: 3 gives ad_clear_exp_cache_3.
            return Boolean.parseBoolean(GlobalData.getPropertieByKey("ad_clear_exp_cache_" + channel, "false"));
        }
    }
}
