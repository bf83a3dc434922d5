/*
 * Checks three screens under Robolectric: the start screen splash2_kkk, the exit screen
 * splash4_kkk and the policy screen pp_kkk. Before each test a local HTTP server starts on a free
 * port, and its list address is written into the static splash2_kkk.appListUrl. After each test
 * the server is stopped. The list checks wait through AppTest.waitFor for the rows to appear
 * instead of asserting right after setup. The exit-screen test expects the same three rows, so
 * that screen reaches the same list.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.activity.pp_kkk;
import com.renvevel.videodownload.activity.splash2_kkk;
import com.renvevel.videodownload.activity.splash4_kkk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import applist.AppListServer;

/** J2 start screen, J17 exit screen, J3 privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * One server per test, since JUnit builds a new instance of this class for each test method.
     */
    HttpServer appList;

    @Before
    public void serveTheAppList() throws Exception {
        // Port 0 lets the system pick a free port, so back-to-back runs do not clash. address()
        // then reads the port actually bound.
        appList = AppListServer.start(0);
        // appListUrl is static and outlives any activity, so each test overwrites it before
        // building a screen.
        splash2_kkk.appListUrl = AppListServer.address(appList);
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        appList.stop(0);
    }

    @Test
    public void startScreenListsTheAppsAndGoesOn() {
        splash2_kkk start = Robolectric.buildActivity(splash2_kkk.class).setup().get();
        RecyclerView apps = start.findViewById(R.id.app_list);
        // Waits until the adapter holds three rows, the count the served list is expected to give.
        AppTest.waitFor(() -> apps.getAdapter().getItemCount() == 3);
        assertEquals("Photo Editor", AppTest.text(AppTest.row(apps, 0), R.id.txtname));
        // Icons arrive after the rows, so the test waits again until the third row's image has a
        // drawable.
        AppTest.waitFor(() -> ((android.widget.ImageView) AppTest.row(apps, 2).findViewById(R.id.imglogo)).getDrawable() != null);
        AppTest.row(apps, 0).performClick();
        // A row tap is expected to open the store page as a market: URI, with the app's package as
        // the id parameter.
        assertEquals("market://details?id=com.renvevel.photoeditor", shadowOf(start).getNextStartedActivity().getDataString());

        // Each button is checked right after its own tap, because getNextStartedActivity pops one
        // start at a time.
        start.findViewById(R.id.btn_privacy).performClick();
        assertEquals(pp_kkk.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity_kkk.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScreenWorksWithoutAReachableList() throws Exception {
        // Stopping the server first leaves its port closed, so a URL built from that same port
        // gets its connection refused.
        appList.stop(0);
        splash2_kkk.appListUrl = "http://127.0.0.1:" + appList.getAddress().getPort() + "/applist";
        splash2_kkk start = Robolectric.buildActivity(splash2_kkk.class).setup().get();
        // The half-second sleep gives the failed fetch time to end before the row count is read.
        Thread.sleep(500);
        AppTest.waitFor(() -> true);
        // An unreachable list leaves the adapter empty, and the start button must still work.
        assertEquals(0, ((RecyclerView) start.findViewById(R.id.app_list)).getAdapter().getItemCount());
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity_kkk.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsTheAppsAndLeaves() {
        splash4_kkk exit = Robolectric.buildActivity(splash4_kkk.class).setup().get();
        AppTest.waitFor(() -> ((RecyclerView) exit.findViewById(R.id.app_list)).getAdapter().getItemCount() == 3);
        // The yes button is expected to finish the exit screen; no next activity is checked.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsUnderADialogAndReportsErrors() {
        pp_kkk policy = Robolectric.buildActivity(pp_kkk.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        // The policy page is expected to start loading during setup.
        assertEquals("https://policy.example/home", shadowOf(web).getLastLoadedUrl());
        // The most recent dialog should be the loading one; the cast fails if another kind of
        // dialog came last.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());

        // The shadow WebView loads nothing, so the page-finished and error callbacks are called by
        // hand on the client the activity set.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://policy.example/home");
        assertFalse(loading.isShowing());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error is expected to show a toast of Oh no!
        // followed by the description, and an alert titled Error.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://policy.example/home");
        assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error", shadowOf(error).getTitle().toString());
    }
}
