/*
 * Holds what Share sends. The two factories are the only way to fill it, and the kind of share is
 * not stored but read from webUrl.
 */
package com.kwai.opensdk.kwaigame.client.model;

/**
 * What is shared: a web page (title, text, address, picture) or a picture alone.
 */
public class ShareModel {
    private String title;
    private String text;
    private String webUrl;
    private String imgUrl;

    public static ShareModel createWeb(String title, String text, String webUrl, String imgUrl) {
        ShareModel model = new ShareModel();
        model.title = title;
        model.text = text;
        model.webUrl = webUrl;
        model.imgUrl = imgUrl;
        return model;
    }

    public static ShareModel createImage(String imgUrl) {
        ShareModel model = new ShareModel();
        model.imgUrl = imgUrl;
        return model;
    }

    public boolean isWeb() {
        // createImage leaves webUrl null, so its model is an image share; createWeb with a null
        // webUrl would also count as an image share.
        return webUrl != null;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
