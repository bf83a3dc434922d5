/*
 * Robolectric tests of helper classes. TaskDispatcher and VideoSourceBridge report to one
 * main-looper handler that copies each message into received, and the tests wait with
 * AppTest.waitFor until enough messages have arrived. PermissionRequester and MediaUtils.openMedia
 * are checked against shadowed activities and the shadow package manager. The last two tests pin
 * the string results of UrlHelper and MediaUtils for sample inputs.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvevel.videodownload.browser.VideoSourceBridge;
import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.utils.PermissionRequester;
import com.renvevel.videodownload.utils.TaskDispatcher;
import com.renvevel.videodownload.utils.UrlHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

/** J22: the library calls the jobs rest on, the address rules of UrlHelper, and the permission and viewer helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Messages in the order the handler received them.
     */
    final ArrayList<Message> received = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg after handleMessage returns, clearing what and obj, so a
            // copy is kept instead.
            received.add(Message.obtain(msg));
        }
    };

    @Test
    public void taskDispatcherHandsGetAndPostAnswersToItsHandler() throws Exception {
        HttpServer server = AppTest.server("/hello", "hi there");
        // Code 3 for the GET and 4 for the POST. The GET answer is expected with a trailing
        // newline, and the POST answer is the echoed body without one.
        new TaskDispatcher(handler, 3).executeTask(AppTest.address(server, "/hello"), "get", "");
        AppTest.waitFor(() -> received.size() == 1);
        new TaskDispatcher(handler, 4).executeTask(AppTest.address(server, "/form"), "post", "a=1&b=2");
        AppTest.waitFor(() -> received.size() == 2);
        // Stopped before the assertions; the messages were already copied.
        server.stop(0);
        assertEquals(3, received.get(0).what);
        assertEquals("hi there\n", received.get(0).obj);
        assertEquals(4, received.get(1).what);
        assertEquals("a=1&b=2", received.get(1).obj);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoSourceBridgeHandsTheReportAsMessageOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A JSON array with one URL, plus a title and page URL, is expected to arrive as message 1
        // whose obj is a list of downloadinfo_kkk.
        new VideoSourceBridge(activity, handler).onVideoSrcItercept("[\"http://cdn.test/v.mp4\"]", "Clip", "http://site.test/page");
        AppTest.waitFor(() -> received.size() == 1);
        assertEquals(1, received.get(0).what);
        downloadinfo_kkk info = ((ArrayList<downloadinfo_kkk>) received.get(0).obj).get(0);
        assertEquals("http://cdn.test/v.mp4", info.getUrl());
        assertEquals("Clip", info.getTitle());
        assertEquals("http://site.test/page", info.getOriginal_url());
    }

    @Test
    public void permissionRequesterAsksForEveryMissingPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ran = {false};
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Neither permission is held yet, so both are requested in the given order (request code
        // 5), and the callback does not run.
        new PermissionRequester(storage, () -> ran[0] = true, 5).checkAndRequest(activity);
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(ran[0]);
    }

    /**
     * Records the packages given URI permission instead of granting it, so the test can see which
     * viewer openMedia lets read the file.
     */
    public static class Recording extends Activity {
        final ArrayList<String> granted = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            granted.add(toPackage);
        }
    }

    @Test
    public void openMediaLetsTheViewerOfAnImageOrASongReadIt() throws Exception {
        Recording activity = Robolectric.buildActivity(Recording.class).setup().get();
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.Show");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("audio/*");
        packages.addIntentFilterForActivity(viewer, filter);
        String folder = Environment.getExternalStorageDirectory() + "/VideoDownloader/";
        MediaUtils.openMedia(folder + "photo.png", activity);
        // remove returns true only if the grant was recorded and also clears it, so the mp3 check
        // stands on its own.
        assertTrue(activity.granted.remove("com.viewer"));
        MediaUtils.openMedia(folder + "song.mp3", activity);
        assertTrue(activity.granted.remove("com.viewer"));
    }

    @Test
    public void addressRules() {
        // A text without an address gives an empty string.
        assertEquals("", UrlHelper.extractUrl("nothing to open here"));
        assertEquals("https://a.test/x?y=1", UrlHelper.extractUrl("see https://a.test/x?y=1 now"));
        // The query is cut off first and only the last dot splits the name, so clip.part.mp4 gives
        // clip.part and .mp4, and x.y in the query is ignored.
        assertEquals("clip.part", UrlHelper.getFileName("http://a.test/dir/clip.part.mp4?name=x.y"));
        assertEquals(".mp4", UrlHelper.getFileExtension("http://a.test/dir/clip.part.mp4?name=x.y"));
        // No path segment after the host, so there is no extension.
        assertEquals("", UrlHelper.getFileExtension("http://a.test/"));
        // Tag lines and blank lines are skipped; relative and absolute entries are kept, trimmed
        // and in order.
        assertEquals(Arrays.asList("low.m3u8", "http://b.test/high.m3u8"),
                UrlHelper.parseM3u8Segments("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n\n#EXT-X-STREAM-INF:BANDWIDTH=2\nhttp://b.test/high.m3u8\n"));
        assertTrue(UrlHelper.getUserAgent("mobile").contains("Mobile"));
        // Only the exact text mobile picks the mobile agent; any other kind, such as Desktop, gets
        // the desktop one.
        assertFalse(UrlHelper.getUserAgent("Desktop").contains("Mobile"));
    }

    @Test
    public void mediaRules() {
        // The query does not hide the .mp4 extension.
        assertTrue(MediaUtils.isVideoUrl("http://a.test/v.mp4?sig=1"));
        assertFalse(MediaUtils.isVideoUrl("http://a.test/page.html"));
        // A total of 2000000 is expected as megabytes with one decimal, and a total of 100 as
        // plain numbers.
        assertEquals("1.0/2.0MB", MediaUtils.formatProgress(50, 2000000));
        assertEquals("25/100", MediaUtils.formatProgress(25, 100));
    }
}
