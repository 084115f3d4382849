/*
 * Built once in ADApi.onAppCreate and handed to every channel.
 */
package com.kwai.allin.ad;

import com.kwai.common.GlobalData;

/**
 * The channels' ad settings, read from the SDK's settings: the channel's ad app id (ad_app_id),
 * and the banner's size in pixels (ad_banner_width, ad_banner_height).
 */
public class Param {
    public int bannerWidth;
    public int bannerHeight;
    private String appId;
    private Position bannerPosition = new Position();

    public Param() {
        appId = GlobalData.getPropertieByKey("ad_app_id", "");
        // The settings are strings: a value that is not a whole number makes parseInt throw
        // NumberFormatException out of the constructor, and missing values give 640 by 100.
        bannerWidth = Integer.parseInt(GlobalData.getPropertieByKey("ad_banner_width", "640"));
        bannerHeight = Integer.parseInt(GlobalData.getPropertieByKey("ad_banner_height", "100"));
    }

    public String getAppId() {
        return appId;
    }

    public Position getBannerPosition() {
        return bannerPosition;
    }
}
