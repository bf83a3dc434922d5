/*
 * Receives video addresses that page JavaScript reports through @JavascriptInterface methods and
 * hands them to the UI side through the given Handler. Each call starts its own thread and waits a
 * random delay. It then wraps the extracted address, with the title and page url, in a one-element
 * list of downloadinfo_kkk and posts it as message what=1.
 */
package com.renvevel.videodownload.browser;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.downloadinfo_kkk;

import java.util.ArrayList;
import java.util.Random;

public class VideoSourceBridge {
    @SuppressWarnings("unused")
    private Activity activity;

    public Handler handler;
    public static String sourceUrl = "";

    public VideoSourceBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onVideoSourcesItercept(final String sourceUrls, final String title, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Random random = new Random();
                    Thread.sleep((long) (random.nextDouble() * 2500) + 500);

                    ArrayList<downloadinfo_kkk> sourceList = new ArrayList<>();
                    // The pattern captures text from "http" up to the next double quote; regexFind
                    // decides which match is used.
                    sourceList.add(new downloadinfo_kkk(MediaUtils.regexFind(sourceUrls, "(http[^\"]+)"), title, url));

                    handler.obtainMessage(1, sourceList).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @JavascriptInterface
    public void onVideoSrcItercept(final String videoSrc, final String title, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Random random = new Random();
                    Thread.sleep((long) (random.nextDouble() * 2500) + 500);

                    ArrayList<downloadinfo_kkk> sourceList = new ArrayList<>();
                    sourceList.add(new downloadinfo_kkk(MediaUtils.regexFind(videoSrc, "(http[^\"]+)"), title, url));

                    handler.obtainMessage(1, sourceList).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
