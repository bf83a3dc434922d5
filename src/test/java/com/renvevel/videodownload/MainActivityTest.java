/*
 * Robolectric tests that drive the main browser screen through its views, its WebView client, its
 * download listener and its menu, and check what gets loaded, shown or started. start gives each
 * test a fresh activity and a local HTTP server. The server has a page with two mp4 links, a page
 * without any, an HLS master playlist that lists one absolute and one relative stream, and a page
 * whose answer depends on the User-Agent; stop shuts the server down after each test. Tests that
 * need the floating download button go through report, which hands a source and a page address to
 * onVSI, waits for the button and clicks it.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.videodownload.activity.splash4_kkk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J4 browsing, J5 video in a page, J6 web download, J21 notification, J23 ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built anew in start for each test, so no state from the web view or menu carries over
     * between tests.
     */
    MainActivity_kkk activity;
    HttpServer server;

    /**
     * Storage permission is granted before the activity is built, so the activity's setup already
     * runs with it.
     */
    @Before
    public void start() throws Exception {
        AppTest.grantStorage();
        // The master playlist names low.m3u8 by full address and high.m3u8 by a relative one;
        // m3u8SourceOpensTheStreamDialogWithItsStreams expects the relative one resolved against
        // /hls/ on this server.
        server = AppTest.server(
                "/page", "<a href=\"http://cdn.test/one.mp4\">1</a><source src=\"http://cdn.test/two.mp4?x=1\">",
                "/empty", "<html>nothing</html>",
                "/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nhttp://cdn.test/low.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\nhigh.m3u8\n");
        // The reply holds a quoted mp4 address only when the request's User-Agent has a
        // desktop-browser marker, and any other agent gets the empty page. This is how the sorry
        // test tells whether the retry went out as a desktop browser.
        server.createContext("/desktop", exchange -> DownloadDialogsTest.reply(exchange,
                exchange.getRequestHeaders().getFirst("User-Agent").contains("Macintosh") ? "\"http://cdn.test/wide.mp4\"" : "<html>nothing</html>"));
        // setup takes the activity through create, start and resume and makes it visible, so
        // findViewById and the menu work at once.
        activity = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges, and it frees the port
        // before the next test starts its own server.
        server.stop(0);
    }

    WebView web() {
        return activity.findViewById(R.id.webView);
    }

    /**
     * The text is sent with the IME search action, as the keyboard's search key would send it,
     * because the field reacts to the editor action and not to text changes.
     */
    void type(int field, String text) {
        EditText editText = activity.findViewById(field);
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void addressesLoadAndWordsAreSearched() {
        type(R.id.main_search_bar, "example.com/page");
        assertEquals("http://example.com/page", shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.main_screen_items).getVisibility());

        // Text with a space is taken as search words, so it becomes a query with the space encoded
        // as plus.
        type(R.id.myEditText, "funny cats");
        assertEquals("https://www.google.com/search?q=funny+cats", shadowOf(web()).getLastLoadedUrl());

        activity.findViewById(R.id.open_vimeo).performClick();
        assertEquals("https://vimeo.com/", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void youtubeGetsTheRefusalPage() {
        type(R.id.main_search_bar, "example.com");
        // Returning true means the WebView does not load the address itself. The client instead
        // loads a data page that holds the refusal text.
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(web()).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
    }

    @Test
    public void menuCopiesTheAddressAndHomeReturnsToTheMainScreen() {
        type(R.id.main_search_bar, "http://example.com/a");
        // The copy item must put the page's address on the clipboard exactly as it was typed.
        shadowOf(activity).clickMenuItem(R.id.copy_url);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // android.R.id.home is the toolbar's up button; it shows the main screen again and hides
        // the web view.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_screen_items).getVisibility());
        assertEquals(View.GONE, web().getVisibility());
    }

    @Test
    public void noInternetPanelAndItsRefresh() {
        type(R.id.main_search_bar, "http://example.com/a");
        // The current network info is kept so it can be put back before refresh. Setting null
        // makes the next check see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Calling onPageStarted directly does what a page load would do, which is where the
        // connection is checked and the panel is shown.
        shadowOf(web()).getWebViewClient().onPageStarted(web(), "http://example.com/a", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, refresh must hide the panel.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet).getVisibility());
    }

    @Test
    public void backGoesToTheMainScreenThenAsksThenLeavesForTheExitScreen() {
        type(R.id.main_search_bar, "http://example.com/a");
        // Three presses in a row: the first leaves the web view for the main screen, the second
        // only warns with a toast, and the third starts the splash activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_screen_items).getVisibility());
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(splash4_kkk.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoLinkShowsTheButtonThatOpensTheDownloadDialog() {
        type(R.id.main_search_bar, "http://example.com/a");
        // Two video links are taken over in turn; the dialog must show the later one, clip.mp4,
        // and not first.mp4.
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "http://cdn.test/first.mp4"));
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "http://cdn.test/clip.mp4"));
        View fab = activity.findViewById(R.id.downloading_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(((android.widget.ImageView) fab).getDrawable() != null);
        fab.performClick();
        // The dialog is shown through the fragment manager after the click, not during it, so the
        // test waits for its tag.
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") != null);
        mp4downloader_kkk dialog = (mp4downloader_kkk) AppTest.dialog(activity, "fragment_downloader");
        assertEquals("http://cdn.test/clip.mp4", ((TextView) dialog.getView().findViewById(R.id.editwebadress)).getText().toString());
    }

    /**
     * Hides the button and reports a video with onVSI(source, title, page). The button comes back
     * only through the activity's own response, so the wait shows that the report reached it.
     */
    void report(String source, String page) {
        activity.findViewById(R.id.downloading_fab).setVisibility(View.GONE); // as a new page hides it
        activity.onVSI(source, "A page", page);
        AppTest.waitFor(() -> activity.findViewById(R.id.downloading_fab).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.downloading_fab).performClick();
    }

    @Test
    public void pageWithMp4LinksOpensTheSearcherWithThem() {
        // The page has one href link and one source tag whose address has a query string, so a
        // count of 2 shows that both forms are found.
        report("http://cdn.test/player", AppTest.address(server, "/page"));
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") instanceof mp4Searcher_kkk);
        mp4Searcher_kkk searcher = (mp4Searcher_kkk) AppTest.dialog(activity, "fragment_downloader");
        assertEquals(2, searcher.recycler_Searcher.getAdapter().getItemCount());
    }

    @Test
    public void m3u8SourceOpensTheStreamDialogWithItsStreams() {
        // The source ends in .m3u8, so the stream dialog tagged fragment_info opens with the
        // m3u8list argument instead of the searcher.
        report(AppTest.address(server, "/hls/master.m3u8"), AppTest.address(server, "/empty"));
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_info") != null);
        ArrayList<String> streams = AppTest.dialog(activity, "fragment_info").getArguments().getStringArrayList("m3u8list");
        assertTrue(streams.contains("http://cdn.test/low.m3u8") && streams.contains(AppTest.address(server, "/hls/high.m3u8")));
    }

    @Test
    public void pageWithoutVideoSaysSorryAndTheNextPageIsStillTriedAsDesktop() {
        // /empty holds no video address, so the user gets the sorry toast. String.valueOf turns a
        // null text, from before any toast is shown, into "null" so that startsWith does not
        // throw.
        report("http://cdn.test/player", AppTest.address(server, "/empty"));
        AppTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sorry to tell you"));

        // After the failure, /desktop gives a link only to a desktop User-Agent, so the searcher
        // opening shows the page was fetched again with that agent.
        report("http://cdn.test/player", AppTest.address(server, "/desktop"));
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") instanceof mp4Searcher_kkk);
    }

    @Test
    public void webDownloadOpensTheDialogInItsWebviewForm() {
        type(R.id.main_search_bar, "http://example.com/a");
        // Arguments are address, user agent, empty content disposition, mime type and a length of
        // 5,000,000 bytes.
        shadowOf(web()).getDownloadListener().onDownloadStart("http://cdn.test/file.mp4", "agent", "", "video/mp4", 5000000L);
        AppTest.waitFor(() -> AppTest.dialog(activity, "fragment_downloader") != null);
        View dialog = AppTest.dialog(activity, "fragment_downloader").getView();
        // 5,000,000 bytes must read as 5.0MB, so the dialog shows the length in millions of bytes
        // with one decimal.
        assertEquals("5.0MB", ((TextView) dialog.findViewById(R.id.format)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.btndirdownload)).getText().toString().endsWith("Download"));
        // In the web view form the direct button's text ends in Download and the stream button is
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnstream).getVisibility());
    }
}
