/*
 * Drives the launcher activity SplashActivity_kkk under Robolectric in four cases: online with
 * storage granted, offline, storage refused while a rationale is pending, and storage refused with
 * no rationale. Each test builds the activity with setup(), so it has been created, started and
 * resumed before any check. The tests then read the shadow's record of started activities and
 * permission requests. The helper goesOnAfterThreeSeconds moves the main looper's clock three
 * seconds ahead and expects splash2_kkk to start and the splash to finish. Permission results are
 * delivered by calling onRequestPermissionsResult directly with RequestPermissionCode, in place of
 * a system dialog.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.renvevel.videodownload.activity.splash2_kkk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the launcher activity, online or offline, with or without storage permission. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two permissions, in this order, that the activity is expected to request together.
     * assertArrayEquals compares order, so swapping them fails the request check. The same array
     * is passed back as the permissions of each simulated result.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Works only if no earlier start is still queued, because getNextStartedActivity removes and
     * returns the oldest recorded start; callers drain earlier intents first.
     */
    void goesOnAfterThreeSeconds(SplashActivity_kkk splash) {
        // Runs every main-looper task due within the next three seconds of fake time, so a delayed
        // post of up to three seconds fires. With a longer delay next would be null, and the
        // following line would throw NullPointerException instead of failing an assertion.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash2_kkk.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineWithPermissionGoesOnToTheStartScreen() {
        AppTest.grantStorage();
        // setup() takes the activity through create, start and resume, so whatever it schedules
        // while starting is queued before the clock moves.
        goesOnAfterThreeSeconds(Robolectric.buildActivity(SplashActivity_kkk.class).setup().get());
    }

    @Test
    public void offlineShowsTheConnectionViewWhoseTapRestarts() {
        // The active network is cleared before buildActivity because the connection view is
        // checked right after setup, so the connectivity check has already run by then.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity_kkk splash = Robolectric.buildActivity(SplashActivity_kkk.class).setup().get();
        View connection = splash.findViewById(R.id.connection);
        assertEquals(View.VISIBLE, connection.getVisibility());
        // The tap is expected to start SplashActivity_kkk itself again.
        connection.performClick();
        assertEquals(SplashActivity_kkk.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionIsAskedForAgainUntilGranted() {
        // Nothing is granted in this test, so the activity is expected to ask for both storage
        // permissions during setup.
        ActivityController<SplashActivity_kkk> controller = Robolectric.buildActivity(SplashActivity_kkk.class).setup();
        SplashActivity_kkk splash = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // With the rationale flag set for the write permission, the denial below does not count as
        // final, and the activity is expected to ask again.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(SplashActivity_kkk.RequestPermissionCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // assertNotSame looks for a new request object, not for different contents, because the
        // repeated request may name the same permissions.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        // Three seconds pass without finishing, because the splash must not move on while storage
        // is still refused.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());

        AppTest.grantStorage();
        // The same result is delivered again, this time as granted, which should let the delayed
        // move go ahead.
        splash.onRequestPermissionsResult(SplashActivity_kkk.RequestPermissionCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Pops every start recorded so far until none is left, so the helper's
        // getNextStartedActivity sees only the start that happens after the clock moves.
        while (shadowOf(splash).getNextStartedActivity() != null) { // the permission prompts
        }
        goesOnAfterThreeSeconds(splash);
    }

    @Test
    public void permissionDeniedForGoodIsNotAskedForAgainAndTheSplashGoesOn() {
        SplashActivity_kkk splash = Robolectric.buildActivity(SplashActivity_kkk.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // No rationale flag is set here, so this denial counts as final.
        splash.onRequestPermissionsResult(SplashActivity_kkk.RequestPermissionCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // assertSame shows that the last request is still the first one, so no second request was
        // made.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        // Clears the starts recorded before the clock moves, so goesOnAfterThreeSeconds checks
        // only the start of splash2_kkk.
        while (shadowOf(splash).getNextStartedActivity() != null) { // the permission prompt
        }
        // Even with storage refused for good, the splash is expected to move on after the usual
        // delay.
        goesOnAfterThreeSeconds(splash);
    }
}
