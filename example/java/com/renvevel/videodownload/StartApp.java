/*
 * Runs the app from its launcher activity through each screen it opens, with Robolectric, and
 * saves a PNG and prints the visible texts of every screen. start() first brings up a local
 * app-list server and points splash2_kkk.appListUrl at it, so it must run before the launcher is
 * built. It then loops: idle the main looper, take the next started intent, tap Start if the start
 * screen is waiting, and build the activity that intent names. Each activity passes through
 * show(), which increments the shared screen counter that numbers the files.
 */
package com.renvevel.videodownload;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvevel.videodownload.activity.splash2_kkk;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import applist.AppListServer;

/**
 * Starts the app as its host would: the launcher activity with the network up and storage
 * permission granted, the clock running, and every activity the app asks for started in turn.
 * Each screen is saved as target/start/NN-Name.png and its texts are printed. The start screen's
 * app list comes from the app-list stand-in (stubs/applist) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Count of screens shown so far; show() pre-increments it, so the first file is numbered 01
     * and later screens continue from there.
     */
    int screen = 0;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and address(server) turns it into the URL
        // that splash2_kkk.loadAppList reads when the start screen is created.
        HttpServer server = AppListServer.start(0);
        splash2_kkk.appListUrl = AppListServer.address(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity activity = show(Robolectric.buildActivity(SplashActivity_kkk.class).setup().get());
        // At most five steps past the launcher, so a screen that keeps starting activities cannot
        // keep the run going forever.
        for (int step = 0; step < 5; step++) {
            // Runs tasks posted on the paused main looper with delays of up to 3 s before checking
            // whether the current screen started another activity.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The start screen starts nothing by itself; its btn_start click listener starts
            // MainActivity_kkk, which the second getNextStartedActivity call then picks up.
            if (next == null && activity instanceof splash2_kkk) {
                System.out.println("> tap \"Start\"");
                activity.findViewById(R.id.btn_start).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Builds the class named in the intent's component and passes the intent along, so its
            // action and extras reach the new activity; setup() takes it through create, start,
            // resume and visible.
            activity = show(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        server.stop(0);
    }

    /**
     * Pumps the main looper 40 times, 50 ms apart (about 2 s of real time), so answers from
     * background threads get handled before the screen is drawn; then renders the decor view into
     * a bitmap and writes it, and returns the same activity so start() can keep it.
     */
    Activity show(Activity activity) throws Exception {
        for (int i = 0; i < 40; i++) { // lets the app's background requests answer
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // For example, the third screen shown, if it is a splash2_kkk, goes to
        // target/start/03-splash2_kkk.png.
        File png = new File("target/start/" + String.format("%02d", ++screen) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // createBitmap rejects a zero width or height, so this depends on setup() having laid the
        // window out at the w360dp-h640dp size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
        return activity;
    }

    /**
     * Walks the view tree depth-first in child order and prints each non-empty TextView, including
     * button labels. A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all
     * of its children.
     */
    void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
