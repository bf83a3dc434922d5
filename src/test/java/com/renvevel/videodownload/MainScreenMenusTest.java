/*
 * Tests for the side menu, a link shared into the app, the reminder notification and the ad
 * banner. main grants storage and builds a fresh main activity on each call. pick opens the drawer
 * with no animation, fires one menu item and steps the looper frame by frame until the drawer has
 * slid shut, then returns the next activity that was started. The shared link test follows the
 * handoff through the static sharedFile_kkk.url field: the share activity sets it, and the next
 * main activity reads it and empties it.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renvevel.videodownload.activity.pp_kkk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J18 side menu, J19 shared link, J21 reminder notification, J23 ads that never fill. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMenusTest {
    /**
     * Each call builds a new activity, so a test can check what setup does with state prepared
     * just before it.
     */
    MainActivity_kkk main() {
        AppTest.grantStorage();
        return Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
    }

    Intent pick(MainActivity_kkk activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once; closing after the item is
        // animated and is run by the loop below.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // At most 60 frames of 16 ms, about one second of looper time. If the drawer is still open
        // after that, the assertion below fails.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) { // frames of the closing slide
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // computeScroll moves the drawer's settle animation on by the time just idled, as a
            // drawn frame would.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Returns null when the item started no activity; the dialog items ignore the result.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sideMenuOpensTheScreensAndDialogs() {
        MainActivity_kkk activity = main();
        assertEquals(recyclerview_kkk.class.getName(), pick(activity, R.id.myvideo).getComponent().getClassName());
        assertEquals(queue_kkk.class.getName(), pick(activity, R.id.queue).getComponent().getClassName());
        assertEquals(SettingsActivity_kkk.class.getName(), pick(activity, R.id.settings).getComponent().getClassName());
        // More apps opens a store search link, privacy opens a web page and feedback opens a
        // mailto address.
        assertEquals("market://search?q=pub:Renvevel", pick(activity, R.id.moreapp).getDataString());
        assertEquals("https://privacy.example/home", pick(activity, R.id.privacy).getDataString());
        assertTrue(pick(activity, R.id.feedback).getDataString().startsWith("mailto:"));

        // These two items open dialogs instead of activities, and each dialog shows only after the
        // drawer closes, hence the waits.
        pick(activity, R.id.addnewdownload);
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") != null);
        assertEquals("Add New Download", AppTest.text(AppTest.dialog(activity, "fragment_downloader").getView(), R.id.header));
        pick(activity, R.id.mp4searcher);
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_mp4Searcher") instanceof mp4Searcher_kkk);
    }

    @Test
    public void sharedLinkOpensOnTheMainScreen() {
        // The shared text has words around the address, so the test can check that only the
        // address is loaded.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: https://cdn.test/watch?v=7 wow");
        sharedFile_kkk shared = Robolectric.buildActivity(sharedFile_kkk.class, share).setup().get();
        // The share activity stores the text unchanged in the static field and then starts the
        // main activity.
        assertEquals("Look: https://cdn.test/watch?v=7 wow", sharedFile_kkk.url);
        Intent next = shadowOf(shared).getNextStartedActivity();
        assertEquals(MainActivity_kkk.class.getName(), next.getComponent().getClassName());

        MainActivity_kkk activity = main();
        // The new main activity picks the address out of the text and loads it. It then empties
        // the field so that a later main activity does not load it again.
        assertEquals("https://cdn.test/watch?v=7", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", sharedFile_kkk.url);

        // Text with no address is taken as search words, just as in the search bar.
        sharedFile_kkk.url = "funny cats";
        assertEquals("https://www.google.com/search?q=funny+cats", shadowOf((WebView) main().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void reminderIsPostedWhenTheSettingIsOn() {
        // Both flags are written before main() because setup is where they are read and the
        // reminder is posted.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("videodownload_settings", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isFistTime", false).putBoolean("pref_notification", true).apply();
        MainActivity_kkk activity = main();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Click here to start download video!",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // posted without a channel, which only apps that target below Android 8 may do
        assertEquals(null, shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        assertTrue(activity.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.O);
    }

    @Test
    public void bannerStaysHiddenWhenNoAdFills() {
        MainActivity_kkk activity = main();
        // A condition that is already true is used only for the waiting that waitFor does before
        // it returns, so pending work gets its turn before the banner is checked.
        AppTest.waitFor(() -> true);
        // No ad fills under test, so the banner must stay hidden and the native ad container must
        // stay empty.
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }
}
