/*
 * Tests for the settings screen as it is reached from the main activity's side menu. start builds
 * the main activity, selects the settings item, builds SettingsActivity_kkk from the intent that
 * was started and takes the PreferenceFragmentCompat hosted in android.R.id.content. The tests
 * cover saving the switches, choosing the download folder through DirectoryChooserActivity and
 * checking that a later download uses it, and the intents of the rate, share, more apps and
 * contact items.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** J16 settings, with J15 the folder chooser started from its path. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept after start because the path test later opens the download dialog from this same
     * activity.
     */
    MainActivity_kkk main;
    SettingsActivity_kkk activity;
    PreferenceFragmentCompat settings;

    @Before
    public void start() {
        AppTest.grantStorage();
        main = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
        main.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.settings));
        activity = Robolectric.buildActivity(SettingsActivity_kkk.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads the switch from the preferences file named by pref_appname, with true when the key is
     * absent.
     */
    boolean saved(int key) {
        return activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE).getBoolean(activity.getString(key), true);
    }

    @Test
    public void switchesAreSaved() {
        // For each switch, a click must flip the stored value from what it was just before.
        for (int key : new int[]{R.string.pref_notification, R.string.pref_notificationdownloader}) {
            boolean before = saved(key);
            settings.findPreference(activity.getString(key)).performClick();
            assertEquals(!before, saved(key));
        }
    }

    @Test
    public void pathPicksTheFolderThatDownloadsThenUse() {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // Clicking the path item starts the chooser for a result, which the test then runs as a
        // real activity.
        Preference path = settings.findPreference("path");
        path.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), started.intent.getComponent().getClassName());

        // The chooser is built from the started intent, and the Movies entry in its folder list is
        // clicked.
        Activity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, started.intent).setup().get();
        ListView folders = AppTest.find(chooser.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (folders.getAdapter().getItem(i).equals("Movies")) {
                folders.performItemClick(null, i, 0);
            }
        }
        // Choose must finish the chooser. Its result code and intent are handed back to settings
        // as the system would.
        clickButton(chooser, "Choose");
        assertTrue(chooser.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The summary shows the chosen folder's path.
        assertEquals(movies.getAbsolutePath(), path.getSummary().toString());

        MainActivity_kkk.downloadid.clear();
        // A download dialog opened from main and confirmed must enqueue a file whose parent folder
        // is Movies, so the stored path is read when downloads start.
        main.mDialogDownloader("http://cdn.test/clip.mp4", "", 1L, "", "");
        AppTest.waitFor(() -> AppTest.dialog(main, "fragment_downloader") != null);
        AppTest.dialog(main, "fragment_downloader").getView().findViewById(R.id.btndownload).performClick();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        File saved = new File(shadowOf(shadowOf(manager).getRequest(MainActivity_kkk.downloadid.get(0))).getDestination().getPath());
        assertEquals(movies, saved.getParentFile());
    }

    /**
     * Clicks the first view whose text contains the given text, ignoring case; get(0) throws when
     * nothing matches.
     */
    static void clickButton(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void rateShareMoreAppsAndContactOpenTheirIntents() {
        // Each item must start its own intent: a store page for this package, a send intent, a
        // store search and a mailto address.
        settings.findPreference("rateus").performClick();
        assertEquals("market://details?id=com.renvevel.videodownload", shadowOf(activity).getNextStartedActivity().getDataString());
        settings.findPreference("sharethisapp").performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        settings.findPreference("moreapp").performClick();
        assertEquals("market://search?q=pub:Renvevel", shadowOf(activity).getNextStartedActivity().getDataString());
        settings.findPreference("contactme").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mailto:"));
    }
}
