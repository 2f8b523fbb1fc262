/*
 * Application subclass that stores itself in a static field for getInstance and starts the app's
 * services at launch: an interstitial ad, OneSignal push with a handler that opens notification
 * links, the Facebook SDK with login trackers, Fresco and Universal Image Loader. It holds one
 * InterstitialAd at a time: initInterstitialAd replaces it and starts a load, while
 * showInterstitialAd and isInterstitialAdLoaded report on it and turn any exception into false.
 * getInstance returns null until onCreate has run. onTerminate stops the two trackers created in
 * onCreate.
 */
package com.syvitix.pixeleffect;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.syvitix.pixeleffect.Share.Prefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainApplication extends Application {
    /**
     * Set in onCreate; being static, activities can reach the application through getInstance
     * without a Context.
     */
    private static MainApplication instance = null;
    // CALLBACK MANAGER
    public CallbackManager callbackManager;
    public AccessTokenTracker accessTokenTracker;
    public ProfileTracker profileTracker;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;

    public static MainApplication getInstance() {
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    /**
     * MultiDex.install runs before onCreate, so classes in secondary dex files can be loaded by
     * the time onCreate uses them.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public AccessTokenTracker getAccessTokenTracker() {
        return this.accessTokenTracker;
    }

    public ProfileTracker getProfileTracker() {
        return this.profileTracker;
    }

    /**
     * Each call builds a new InterstitialAd, dropping the previous one and any ad it had loaded.
     * It takes the unit id from R.string.inter_ad_unit_id and starts an asynchronous load;
     * exceptions are swallowed silently.
     */
    public void initInterstitialAd() {
        try {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));
            this.adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("2E50AF7A17EDB2E031D2EB06C44F887C")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("070D1A53A93F65F15E05B877008E131E")
                    .addTestDevice("1E73F54E74B86DA0C6E8AFDE0D39B48C")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").build();
            this.interstitialAd.loadAd(this.adRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Returns true only when a loaded ad was shown. It returns false when no ad is ready, or when
     * interstitialAd is still null, because the resulting exception is caught.
     */
    public  boolean showInterstitialAd() {
        try {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    public  boolean isInterstitialAdLoaded()
    {
        try{
            // isLoaded runs first, so a null interstitialAd throws here, and the catch turns that
            // into false.
            if(this.interstitialAd.isLoaded()&&this.interstitialAd!=null)
            {
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is assigned first, so anything started below can already use getInstance.
        initInterstitialAd();
        OneSignal.startInit(this).setNotificationOpenedHandler(new LaunchUrlHandler()).autoPromptLocation(true).init();
        try {
            //Facebook
            FacebookSdk.sdkInitialize(getApplicationContext());
            Fresco.initialize(this);
            /// KEY HASH
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            // The access-token tracker ignores changes. The profile tracker saves each new profile
            // id under "ProfileId" in Prefs; a null profile leaves the saved id unchanged.
            this.callbackManager = CallbackManager.Factory.create();
            this.accessTokenTracker = new AccessTokenTracker() {
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                }
            };
            this.profileTracker = new ProfileTracker() {

                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Prefs.saveString(getApplicationContext(),"ProfileId",currentProfile.getId());
                }
                }
            };
        } catch (PackageManager.NameNotFoundException e2) {
        } catch (NoSuchAlgorithmException e3) {
        }
        // The disk cache is capped at 104857600 bytes (100 × 1024 × 1024) and 100 files.
        // diskCacheExtraOptions limits images written to disk to 480 by 800 with no extra
        // processor.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCacheExtraOptions(480, 800, null).diskCacheSize(104857600).diskCacheFileCount(100).build();
        // ImageLoader is a singleton, so this one init configures it for every later caller in the
        // process.
        ImageLoader.getInstance().init(config);
    }

    public void onTerminate() {
        super.onTerminate();
        getProfileTracker().stopTracking();
        getAccessTokenTracker().stopTracking();
    }

    /**
     * An inner class, so it can start activities through the enclosing application; only
     * notifications carrying a launch URL open anything.
     */
    public class LaunchUrlHandler implements OneSignal.NotificationOpenedHandler {
        public void notificationOpened(OSNotificationOpenResult data) {
            String launchURL = data.notification.payload.launchURL;
            String notificationId = data.notification.payload.notificationID;
            Log.e("launchURL", "0------->" + launchURL);
            if (launchURL != null) {
                Log.d("", "Launch URL: " + launchURL);
                try {
                    Intent queryIntent = new Intent(Intent.ACTION_VIEW);
                    queryIntent.setData(Uri.parse(launchURL));
                    // NEW_TASK is required when starting an activity from an application rather
                    // than an activity context.
                    queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    MainApplication.this.startActivity(queryIntent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity handles the link directly; the same VIEW intent is
                    // wrapped in a chooser, which also needs NEW_TASK.
                    Intent queryIntent2 = new Intent(Intent.ACTION_VIEW);
                    queryIntent2.setData(Uri.parse(launchURL));
                    queryIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // No app opens the link: the system chooser says so.
                    MainApplication.this.startActivity(Intent.createChooser(queryIntent2, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }
}
