/*
 * Robolectric tests of the dialogs MainActivity_kkk opens for direct downloads, for searching a
 * page for mp4 links and for m3u8 streams. start() gives each test a new main activity and a
 * loopback server with fixed pages and segments from AppTest.server. It also adds a page whose
 * answer depends on User-Agent, playlists built from the server's own address, and a segment that
 * blocks until the held latch opens. Enqueued downloads are checked through the shadowed
 * DownloadManager, using the ids collected in MainActivity_kkk.downloadid, and stream files
 * through the dialog's path fields.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** J7 download dialog, J8 mp4 searcher, J9 stream dialog, reached as the main screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    MainActivity_kkk activity;
    HttpServer server;
    /**
     * Starts at 1, so /hold.ts blocks until countDown; stop() releases it.
     */
    final CountDownLatch held = new CountDownLatch(1);
    /**
     * The folder every save is expected in; assertions compare destinations and parent directories
     * against it.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");

    @Before
    public void start() throws Exception {
        AppTest.grantStorage();
        // downloadid is static, so ids left over from an earlier test would shift the get(0)
        // lookups below.
        MainActivity_kkk.downloadid.clear();
        // /page holds two quoted mp4 links. The /hls playlists name their segments relative to
        // themselves, and broken.m3u8 names missing.ts, which the server answers with 404.
        server = AppTest.server(
                "/page", "<p>\"http://cdn.test/first.mp4\" and \"http://cdn.test/second-clip.mp4\"</p>",
                "/s1.ts", "AAA", "/s2.ts", "BBB", "/s3.ts", "CCC",
                "/hls/a.ts", "AAA", "/hls/b.ts", "BBB", "/hls/rel.m3u8", "#EXTM3U\na.ts\nb.ts\n", "/hls/broken.m3u8", "a.ts\nmissing.ts\n");
        // Answers 500 unless the User-Agent contains Macintosh, so a link can only be found on the
        // desktop request. A request without a User-Agent header would make getFirst return null
        // and the handler throw.
        server.createContext("/wide", exchange -> { // a server error for the mobile page
            boolean desktop = exchange.getRequestHeaders().getFirst("User-Agent").contains("Macintosh");
            // Length 0 means a chunked body of any size.
            exchange.sendResponseHeaders(desktop ? 200 : 500, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write((desktop ? "\"http://cdn.test/wide.mp4\"" : "busy").getBytes());
            }
        });
        // Built per request because the segment URLs need the port, which is only known once the
        // server is running; three segments with absolute URLs, joined in order as AAABBBCCC.
        server.createContext("/media.m3u8", exchange -> reply(exchange, "#EXTM3U\n#EXTINF:1,\n" + AppTest.address(server, "/s1.ts")
                + "\n#EXTINF:1,\n" + AppTest.address(server, "/s2.ts") + "\n#EXTINF:1,\n" + AppTest.address(server, "/s3.ts") + "\n#EXT-X-ENDLIST\n"));
        // No tags: the first segment is answered at once, and the second blocks on the latch.
        server.createContext("/held.m3u8", exchange -> reply(exchange, AppTest.address(server, "/s1.ts") + "\n" + AppTest.address(server, "/hold.ts") + "\n"));
        server.createContext("/hold.ts", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // If the wait is interrupted, no response is sent.
                return;
            }
            reply(exchange, "ZZZ");
        });
        activity = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
    }

    /**
     * Sends body.length() as the byte count, which matches only for ASCII bodies like the ones
     * used here.
     */
    static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body.getBytes());
        }
    }

    @After
    public void stop() {
        // Releases a handler parked in held.await before the server is stopped, so that handler
        // can finish.
        held.countDown();
        server.stop(0);
    }

    /**
     * Returns the shadow of the request enqueued under this id, which exposes its URI, destination
     * and notification visibility.
     */
    ShadowDownloadManager.ShadowRequest request(long id) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void downloadEnqueuesToTheFolderUnderTheGivenName() {
        // The address carries a query; the expected destination takes .mp4 from the path and the
        // name from the save-as field, not from the query.
        activity.mDialogDownloader("http://cdn.test/path/clip.mp4?token=1", "", 1L, "", "Clip");
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") != null);
        View dialog = AppTest.dialog(activity, "fragment_downloader").getView();
        // Each button label must fit on one line at 360dp width under native graphics.
        for (int button : new int[] {R.id.btncancel, R.id.btnstream, R.id.btndownload}) {
            assertEquals(1, ((TextView) dialog.findViewById(button)).getLineCount());
        }
        ((EditText) dialog.findViewById(R.id.editsaveas)).setText("holiday");
        dialog.findViewById(R.id.btndownload).performClick();

        assertEquals(1, MainActivity_kkk.downloadid.size());
        ShadowDownloadManager.ShadowRequest request = request(MainActivity_kkk.downloadid.get(0));
        assertEquals("http://cdn.test/path/clip.mp4?token=1", request.getUri().toString());
        assertEquals(new File(folder, "holiday.mp4").getAbsolutePath(), request.getDestination().getPath());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
    }

    @Test
    public void addNewDownloadWithoutAddressAsksForOne() {
        // Opening the dialog from the side menu, with no address, gives the Add New Download
        // variant with an empty address field.
        activity.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.addnewdownload));
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") != null);
        View dialog = AppTest.dialog(activity, "fragment_downloader").getView();
        assertEquals("Add New Download", AppTest.text(dialog, R.id.header));
        // An empty address only shows a toast, and the second attempt, with an address embedded in
        // text, is expected to fail too; neither attempt enqueues anything.
        dialog.findViewById(R.id.btndownload).performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity_kkk.downloadid.isEmpty());

        ((EditText) dialog.findViewById(R.id.editwebadress)).setText("watch http://cdn.test/a.mp4");
        dialog.findViewById(R.id.btndownload).performClick();
        assertEquals("failed download.", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity_kkk.downloadid.isEmpty());
    }

    /**
     * Opens the searcher from the side menu, types the address and taps search, and returns
     * without waiting for the page.
     */
    mp4Searcher_kkk searchFor(String address) {
        activity.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.mp4searcher));
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_mp4Searcher") != null);
        mp4Searcher_kkk searcher = (mp4Searcher_kkk) AppTest.dialog(activity, "fragment_mp4Searcher");
        searcher.editurltagret.setText(address);
        searcher.search.performClick();
        return searcher;
    }

    @Test
    public void searcherListsThePageVideosAndOpensOne() {
        mp4Searcher_kkk searcher = searchFor("look at " + AppTest.address(server, "/page"));
        // The adapter appears only after the answer, so the wait covers both its existence and its
        // two rows.
        AppTest.waitFor(() -> searcher.recycler_Searcher.getAdapter() != null && searcher.recycler_Searcher.getAdapter().getItemCount() == 2);
        // Per these expectations, the second row shows 1 as its number, the file name without
        // extension as its title, and the extension as its format.
        View row = AppTest.row(searcher.recycler_Searcher, 1);
        assertEquals("1", AppTest.text(row, R.id.number));
        assertEquals("second-clip", AppTest.text(row, R.id.title));
        assertEquals(".mp4", AppTest.text(row, R.id.format));

        // Removing row 0 drops first.mp4, so second-clip becomes row 0, and tapping its card opens
        // the download dialog with its full address.
        AppTest.row(searcher.recycler_Searcher, 0).findViewById(R.id.remove).performClick();
        assertEquals(1, searcher.recycler_Searcher.getAdapter().getItemCount());

        AppTest.row(searcher.recycler_Searcher, 0).findViewById(R.id.card_view).performClick();
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") instanceof mp4downloader_kkk);
        assertEquals("http://cdn.test/second-clip.mp4", AppTest.text(AppTest.dialog(activity, "fragment_downloader").getView(), R.id.editwebadress));
    }

    @Test
    public void searcherTriesTheDesktopPageAfterAnErrorAndAfterAnEarlierFailedSearch() {
        // /s1.ts is plain text without any mp4 link, so the first search ends in the Sorry toast.
        // The search of /wide then gets 500 for the mobile agent, retries as desktop, finds one
        // link and shows no second toast.
        mp4Searcher_kkk searcher = searchFor(AppTest.address(server, "/s1.ts"));
        AppTest.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry to tell you"));

        searcher.editurltagret.setText(AppTest.address(server, "/wide"));
        searcher.search.performClick();
        AppTest.waitFor(() -> searcher.recycler_Searcher.getAdapter() != null);
        assertEquals(1, searcher.recycler_Searcher.getAdapter().getItemCount());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void searcherClosedBeforeItsAnswerStaysQuiet() {
        // Dismissed before the answer arrives; executePendingTransactions applies the dismissal at
        // once, and the test expects the progress dialog to close without a toast.
        mp4Searcher_kkk searcher = searchFor(AppTest.address(server, "/s1.ts"));
        searcher.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        AppTest.waitFor(() -> !searcher.prgDialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void searcherRefusesAnInvalidAddress() {
        // A text without an http or https address is refused at once, so no wait is needed before
        // reading the toast.
        searchFor("no address here");
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts the playlists in m3u8list, opens the advanced dialog and waits for it under the
     * fragment_info tag.
     */
    newDownloadDialog_kkk streams(String... playlists) {
        activity.m3u8list = new ArrayList<>(Arrays.asList(playlists));
        activity.mDialogAdvance();
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_info") != null);
        return (newDownloadDialog_kkk) AppTest.dialog(activity, "fragment_info");
    }

    @Test
    public void streamDownloadJoinsTheSegmentsInOrder() throws Exception {
        newDownloadDialog_kkk dialog = streams(AppTest.address(server, "/media.m3u8"));
        // The finished row appears once every segment has been written; the file lies in the
        // folder and holds the segments in playlist order, and its delete button removes it.
        dialog.m3u81.performClick();
        AppTest.waitFor(() -> dialog.finalleanerm3u81.getVisibility() == View.VISIBLE);
        File saved = new File(dialog.pathm3u81);
        assertEquals(folder, saved.getParentFile());
        assertEquals("AAABBBCCC", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Downloaded Successful.", ShadowToast.getTextOfLatestToast());

        dialog.deletem3u81.performClick();
        assertFalse(saved.exists());
    }

    @Test
    public void stopDuringAStreamDownloadDeletesThePartAndTheOtherStreamsStillDownload() throws Exception {
        newDownloadDialog_kkk dialog = streams(AppTest.address(server, "/held.m3u8"), AppTest.address(server, "/media.m3u8"));
        // Sorted in place after the dialog is shown; the test relies on each button reading the
        // list when clicked, so /held.m3u8 becomes Stream 1 and /media.m3u8 becomes Stream 2.
        java.util.Collections.sort(dialog.m3u8); // the dialog keeps them in a set's order: held first
        assertEquals("Stream 2", dialog.m3u82.getText().toString());
        dialog.m3u81.performClick();
        // Length 3 means the first segment, AAA, is on disk and the download is blocked on
        // /hold.ts.
        AppTest.waitFor(() -> new File(dialog.pathm3u81).length() == 3);
        // Stopping removes the partial file and hides the row; the countDown then lets the blocked
        // server handler finish.
        dialog.m3u8stop1.performClick();
        held.countDown();
        assertFalse(new File(dialog.pathm3u81).exists());
        assertEquals(View.GONE, dialog.linearm3u81.getVisibility());

        dialog.m3u82.performClick();
        AppTest.waitFor(() -> dialog.finalleanerm3u82.getVisibility() == View.VISIBLE);
        assertEquals("AAABBBCCC", new String(Files.readAllBytes(new File(dialog.pathm3u82).toPath())));
    }

    @Test
    public void streamSegmentsAreReadBesideTheirPlaylistAndAMissingOneFailsTheDownload() throws Exception {
        newDownloadDialog_kkk dialog = streams(AppTest.address(server, "/hls/rel.m3u8"), AppTest.address(server, "/hls/broken.m3u8"));
        // After sorting, /hls/broken.m3u8 comes before /hls/rel.m3u8, so the second button
        // downloads the working playlist.
        java.util.Collections.sort(dialog.m3u8); // broken first
        dialog.m3u82.performClick();
        AppTest.waitFor(() -> dialog.finalleanerm3u82.getVisibility() == View.VISIBLE);
        // a.ts and b.ts are resolved next to rel.m3u8 under /hls, which gives AAABBB.
        assertEquals("AAABBB", new String(Files.readAllBytes(new File(dialog.pathm3u82).toPath())));

        // missing.ts gets a 404, so this download is expected to end with the failure toast and no
        // finished row.
        dialog.m3u81.performClick();
        AppTest.waitFor(() -> "failed download.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dialog.finalleanerm3u81.getVisibility());
    }

    @Test
    public void videoRowEnqueuesThroughTheDownloadHelper() {
        // Built by hand with the argument keys the dialog reads, holding a single webm video and
        // empty image and stream lists.
        newDownloadDialog_kkk dialog = new newDownloadDialog_kkk();
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArrayList("imagelist", new ArrayList<String>());
        args.putStringArrayList("videolist", new ArrayList<>(Arrays.asList("http://cdn.test/v.webm")));
        args.putStringArrayList("m3u8list", new ArrayList<String>());
        args.putString("desc", "");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "rows");
        AppTest.waitFor(() -> dialog.getView() != null);
        dialog.editvideo1.setText("talk");
        dialog.video1.performClick();
        // The name typed in the video row plus the .webm extension of its address gives talk.webm
        // in the folder.
        assertEquals(new File(folder, "talk.webm").getAbsolutePath(), request(MainActivity_kkk.downloadid.get(0)).getDestination().getPath());
    }
}
