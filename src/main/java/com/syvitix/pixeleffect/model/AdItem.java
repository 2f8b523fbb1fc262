/*
 * Immutable record of one promoted app: name, image URL and app URL are fixed by the constructor
 * and only read through getters afterwards.
 */
package com.syvitix.pixeleffect.model;

/**
 * One app of the cross-promotion list.
 */
public class AdItem {
    private final String appName;
    private final String imageUrl;
    private final String appUrl;

    public AdItem(String appName, String imageUrl, String appUrl) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
