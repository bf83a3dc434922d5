/*
 * Runs the script from VideoScripts.getVideoScript in the Rhino JavaScript engine against a small
 * page written in the test, instead of a WebView, and checks the effect on MainActivity_kkk. The
 * page defines document, window and a video element. window.set is bound to the activity itself,
 * so a script call to window.set reaches the activity's Java method directly. After the script
 * registers its listeners, the test fires the play listener. It then expects the download button
 * to appear and to open the downloader dialog with the video's full address.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;

import com.renvevel.videodownload.browser.VideoScripts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: the script the browser injects, run by a JavaScript engine in a page whose video starts
 * playing, reports it to the main screen through window.set, whose download button then opens the
 * download dialog for it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScriptTest {
    /**
     * listeners keeps each handler the script adds, by event type, so the test can call
     * listeners.play later. The video's src is relative, and window.location holds the origin it
     * is expected to be resolved against.
     */
    static final String PAGE = ""
            + "var listeners = {};"
            + "var document = {title: 'Dance page', location: {href: 'http://site.test/watch/1'},"
            + "  addEventListener: function (type, listener) { listeners[type] = listener; }};"
            + "var window = {set: app, location: {protocol: 'http:', origin: 'http://site.test', href: 'http://site.test/watch/1'}};"
            + "var video = {nodeName: 'video', hasAttribute: function (name) { return name == 'src'; },"
            + "  getAttribute: function (name) { return '/media/dance.mp4'; }};";

    @Test
    public void playingVideoIsReportedAndOffersTheDownload() {
        AppTest.grantStorage();
        MainActivity_kkk activity = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
        Context js = Context.enter();
        try {
            // Optimization level -1 makes Rhino interpret the script instead of generating classes
            // for it.
            js.setOptimizationLevel(-1);
            Scriptable page = js.initStandardObjects();
            // javaToJS wraps the activity so script code can call its public methods; PAGE refers
            // to it as app.
            ScriptableObject.putProperty(page, "app", Context.javaToJS(activity, page));
            js.evaluateString(page, PAGE, "page", 1, null);
            // The script starts with the javascript: scheme used for loading into a WebView. That
            // prefix is cut off so Rhino sees plain code.
            js.evaluateString(page, VideoScripts.getVideoScript().substring("javascript:".length()), "injected", 1, null);
            js.evaluateString(page, "listeners.play({target: video});", "play", 1, null);
        } finally {
            // Context.exit must pair with enter on the same thread, so it sits in finally and runs
            // even if a script throws.
            Context.exit();
        }
        // The test waits instead of asserting at once, because the button may be shown by later
        // main-thread work.
        AppTest.waitFor(() -> activity.findViewById(R.id.downloading_fab).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.downloading_fab).performClick();
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") instanceof mp4downloader_kkk);
        assertEquals("http://site.test/media/dance.mp4", AppTest.text(AppTest.dialog(activity, "fragment_downloader").getView(), R.id.editwebadress));
    }
}
