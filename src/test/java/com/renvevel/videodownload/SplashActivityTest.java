package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.renvevel.videodownload.activity.splash2_kkk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void onlineWithPermissionGoesOnToTheStartScreen() {
        AppTest.grantStorage();
        ActivityController<SplashActivity_kkk> controller = Robolectric.buildActivity(SplashActivity_kkk.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(splash2_kkk.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
