package com.syvitix.pixeleffect;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.Profile;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.sun.net.httpserver.HttpServer;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Activity.MyPhotosActivity;
import com.syvitix.pixeleffect.Activity.Splash_MenuActivity;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.Prefs;
import com.syvitix.pixeleffect.Share.ShareData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void menuControlsOpenTheirScreens() {
        ShareData.fromSplash = false;
        ShareData.openMenuOnBack = false;
        Activity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        View window = menu.getWindow().getDecorView();
        TestSupport.clickText(window, "Start");
        assertEquals(GalleryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShareData.fromSplash && ShareData.openMenuOnBack);
        TestSupport.clickText(window, "My Photos");
        assertEquals(MyPhotosActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        TestSupport.clickText(window, "More apps");
        assertEquals("market://search?q=pub:Syvitix", shadowOf(menu).getNextStartedActivity().getDataString());

        // Without a store app the publisher's page opens in a browser.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        TestSupport.clickText(window, "More apps");
        assertEquals(Constants.moreAppsUrl, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void appListShowsOnlyWhenTheServiceAnswers() throws Exception {
        HttpServer server = TestSupport.startServer(folder.getRoot());
        Constants.appListUrl = TestSupport.url(server) + "/apps";
        RecyclerView list = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get().findViewById(R.id.rcv_ad_apps);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());

        TestSupport.writePicture(folder.newFile("icon.png"), 40, 40);
        Files.write(new File(folder.getRoot(), "apps.json").toPath(), ("[{\"app_name\":\"Other App\",\"image_url\":\""
                + TestSupport.url(server) + "/files/icon.png\",\"app_url\":\"https://example.com/other\"}]").getBytes());
        RecyclerView filled = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get().findViewById(R.id.rcv_ad_apps);
        TestSupport.waitFor(() -> filled.getVisibility() == View.VISIBLE && filled.getChildCount() == 1);
        assertEquals("Other App", ((TextView) filled.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        server.stop(0);
    }

    @Test
    public void profileIdIsKeptAfterLogout() {
        Profile.setCurrentProfile(new Profile("4242", "Ann", null, "Lee", "Ann Lee", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4242", Prefs.getString(RuntimeEnvironment.getApplication(), "ProfileId"));
        Profile.setCurrentProfile(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4242", Prefs.getString(RuntimeEnvironment.getApplication(), "ProfileId"));
    }

    @Test
    public void openedNotificationLaunchesItsUrl() {
        MainApplication app = MainApplication.getInstance();
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        app.new LaunchUrlHandler().notificationOpened(opened);
        assertNull(shadowOf(app).getNextStartedActivity());

        opened.notification.payload.launchURL = "https://example.com/news";
        app.new LaunchUrlHandler().notificationOpened(opened);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());

        // A link that no app opens goes to the system chooser instead of crashing.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        shadowOf(app).checkActivities(true);
        opened.notification.payload.launchURL = "nothing-opens://this";
        app.new LaunchUrlHandler().notificationOpened(opened);
        Intent chosen = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        assertEquals(Uri.parse("nothing-opens://this"), chosen.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
    }
}
