package com.syvitix.pixeleffect.Share;

/**
 * Service settings. The cross-promotion list and Instagram's API are served here by the stand-in
 * server under stubs/server, on this machine; the system property "pixeleffect.server" points
 * them elsewhere.
 */
public class Constants {
    /**
     * These fields are read once, when the class loads, so the property must be set before then.
     */
    public static String serverUrl = System.getProperty("pixeleffect.server", "http://localhost:8089");
    public static String publisher = "Syvitix";
    public static String moreAppsUrl = "https://play.google.com/store/apps/developer?id=" + publisher;
    /**
     * Built from serverUrl at load time. Changing serverUrl later does not move it.
     */
    public static String appListUrl = serverUrl + "/apps";
    public static String instagramApiUrl = serverUrl;
    public static String instagramClientId = "pixeleffect";
    /**
     * InstagramFragment watches for URLs that start with this.
     */
    public static String instagramRedirectUri = "http://localhost/instagram";
}
