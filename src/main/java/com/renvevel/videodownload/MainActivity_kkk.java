/*
 * Runs an in-app browser that spots downloadable video links and hands them to download dialogs,
 * alongside a home screen, bottom tabs, a side drawer and banner ads. Pages load in a WebView
 * whose client, injected script and two JavaScript callbacks record a candidate link and show a
 * floating download button, and tapping that button sends the link to sourceVideo. A direct video
 * link opens the mp4 downloader dialog at once. Any other page is fetched by the async task and
 * scanned for quoted .mp4 addresses, with the m3u8 playlist task as a fallback. Results open
 * dialogs immediately while the activity is started, or wait in static flags that onResume turns
 * into dialogs; stored and nextTry guard this fetch-and-retry chain.
 */
package com.renvevel.videodownload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.renvevel.videodownload.AdsClass.FBPreLoadAds;
import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.utils.UrlHelper;
import com.renvevel.videodownload.activity.splash4_kkk;
import com.renvevel.videodownload.browser.VideoScripts;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Acts as the drawer's item listener, registered on nav_view in onCreate, and as the rename
 * dialog's completion listener. Work in the AsyncTasks and the JavaScript callbacks returns to the
 * main thread through onPostExecute or runOnUiThread before it touches views.
 */
public class MainActivity_kkk extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, dialog_rename_kkk.OnCompleteListener {
    /**
     * The single browser view; loadWebView reconfigures it and the navigation buttons, menu items
     * and back presses act on it, so onCreate must assign it before anything starts a load.
     */
    public WebView webo;
    /**
     * Last text submitted from a search box or quick link; startSearching rewrites it in place
     * into an address or a search URL, and the refresh button reloads this value rather than the
     * WebView's current page.
     */
    public String url;
    /**
     * Quoted .mp4 addresses found by the last page scan in async.onPostExecute; mp4Seacher passes
     * them to the searcher dialog under the key try when the list is not empty.
     */
    ArrayList<String> VIDEO_kkk = new ArrayList<>();
    public static ArrayList<Long> downloadid = new ArrayList<>();
    /**
     * Address given to the latest runAsync call before any Vimeo rewrite, kept so the
     * desktop-agent retry fetches the same page again.
     */
    public String website;
    public static String filepath = "";
    FloatingActionButton downloadingFabButton_kkk;
    /**
     * True between onStart and onStop; scan results that arrive while it is false are parked in
     * the two flags below instead of opening a dialog on a stopped activity.
     */
    static boolean active_kkk = false;
    /**
     * Set when .mp4 results arrive while the activity is stopped; onResume clears it and opens the
     * mp4 searcher.
     */
    static boolean mDialog_kkk = false;
    /**
     * Loading dialog shown by sourceVideo for the whole fetch chain, including the desktop retry
     * and the playlist step, and dismissed at whichever step ends the chain.
     */
    ProgressDialog prgDialog;
    /**
     * Same role as mDialog_kkk for playlist results; Java keeps this field apart from the method
     * of the same name.
     */
    static boolean mDialogAdvance = false;
    ImageButton back, home, next, exit;
    EditText search;
    Button cleartext;
    public ProgressBar sprogress_kkk;
    /**
     * Armed for 2000 ms by a back press on the bare home screen; a second press inside that window
     * takes the interstitial-ad exit path.
     */
    boolean doubleBackToExitPressedOnce = false;
    Toolbar toolbar;
    Toolbar secondaryToolbar_kkk;
    /**
     * Holds the one candidate link found by the WebView client; each hit clears it before adding,
     * and the download button's listener reads it only when tapped, so it sends the newest hit.
     */
    ArrayList<downloadinfo_kkk> info = new ArrayList<>();
    LinearLayout bar_kkk;
    /**
     * Playlist address kept by sourceVideo as the fallback when the page scan finds no .mp4 links;
     * an empty string means there is no fallback.
     */
    String m3u8="";
    /**
     * Playlist entries from asyncm3u8, resolved to absolute addresses there and filtered again by
     * mDialogAdvance before they reach the new-download dialog.
     */
    ArrayList<String> m3u8list = new ArrayList<String>();
    String HTML;
    /**
     * 0 before the first scan of a page and 1 while the desktop-agent retry runs; reset to 0 when
     * the chain succeeds or gives up, so the next page gets its own retry.
     */
    int nextTry = 0;
    static int adsInterDisplay = 5;
    /**
     * Starts at 5; sourceVideo and asyncm3u8 increment it only when it differs from 5, so code in
     * this class never moves it away from 5.
     */
    static int counter_kkk = 5;

    /**
     * Turns off the bottom bar's shifting mode by using reflection to write false into the private
     * mShiftingMode field of its menu view. If that field does not exist, NoSuchFieldException is
     * thrown before the loop, so the items are left untouched and nothing is reported. The name
     * must match the Material library's internal field for this to have any effect.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            // Sets each item disabled and re-applies its checked state from its menu data after
            // the mode change.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setEnabled(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * A missing active network counts as offline; only a network that is present and connected
     * returns true. Load paths use this to decide whether to show the no_internet overlay.
     */
    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){
            return true;
        }else
            return false;
    }


    /**
     * Switches from the home screen to browsing and loads url, which callers must set first. Text
     * matching the address pattern is opened as an address, other non-empty text becomes a search
     * query, and empty text only switches the screen without loading anything.
     */
    public void startSearching(){
        toolbar.setVisibility(View.VISIBLE);
        // With the home icon as navigation icon, the up button fires android.R.id.home, which
        // onOptionsItemSelected handles by returning to the home screen; calling
        // setSupportActionBar again makes onCreateOptionsMenu build the menu now that the toolbar
        // is visible.
        toolbar.setNavigationIcon(R.drawable.ic_home_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.main_screen_items).setVisibility(View.GONE);
        // The pattern needs non-space text with a dot followed by one to seven letters, so
        // example.org counts as an address, while funny cats, which has no dot, goes to search.
        if (!MediaUtils.regexFind(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
            // Text without http anywhere gets the http scheme prepended, so example.org gains it;
            // text that already holds https keeps it unchanged.
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            // Check if no view has focus:
            View focusedView = this.getCurrentFocus();
            // Hides the keyboard of whichever view holds focus so the page is not covered; with no
            // focused view there is no window token to use, so the step is skipped.
            if (focusedView != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            loadWebView(url);
        } else {
            if (!url.isEmpty()) {
                // Spaces are listed as allowed, so Uri.encode leaves them and then each becomes a
                // plus; funny cats & dogs turns into the query funny+cats+%26+dogs.
                url = "https://www.google.com/search?q=" + Uri.encode(url, " ").replaceAll(" ", "+");
                // In this branch the search box shows the built search address; the address branch
                // leaves the box to onPageStarted.
                search.setText(url);
                // Check if no view has focus:
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                loadWebView(url);
            }
        }
    }

    /**
     * Reapplies every WebView setting on each call and attaches a fresh download listener, chrome
     * client and web client, replacing the previous ones, then loads the given address.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebView(String URL) {
        webo.setVisibility(View.VISIBLE);
        bar_kkk.setVisibility(View.VISIBLE);

        // On Android 4.2 and older a fixed mobile Chrome user agent replaces the default; newer
        // versions keep the WebView's own agent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String newUA = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
            webo.getSettings().setUserAgentString(newUA);
        }

        webo.getSettings().setJavaScriptEnabled(true);
        webo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webo.getSettings().setUseWideViewPort(true);
        webo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webo.getSettings().setAllowFileAccess(true);
        webo.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webo.getSettings().setSupportZoom(true);
        webo.getSettings().setBuiltInZoomControls(true);
        // Both the HTTP cache and the app cache are off, so every visit refetches the page.
        webo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webo.getSettings().setAppCacheEnabled(false);
        webo.getSettings().setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webo.getSettings().setDisplayZoomControls(false);
        }
        // Exposes this activity to page script under the name set; only its @JavascriptInterface
        // methods, onVSI and onVSSI, can be called from the page, and they run on a WebView
        // background thread, not the main thread.
        webo.addJavascriptInterface(this, "set");

        //enable Local Storage WebSettings
        webo.getSettings().setDomStorageEnabled(true);
        webo.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webo.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webo.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webo.getSettings().setLoadsImagesAutomatically(true);
        }
        // When the WebView meets a response it hands off as a download, the address, its content
        // length and an extension derived from the MIME type go to the downloader dialog; a MIME
        // type with no known extension sends an empty string.
        webo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                mDialogDownloader(url, "webview", contentLength, UrlHelper.extensionFromMime(mimetype) != null ? UrlHelper.extensionFromMime(mimetype) : "", "");
            }
        });
        webo.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Back and forward are fully opaque when history allows the move and dimmed to 0.7
                // otherwise; checking on every progress tick keeps them in step with each load.
                super.onProgressChanged(view, newProgress);
                sprogress_kkk.setProgress(newProgress);

                if (webo.canGoBack())
                    back.setAlpha(1f);
                else
                    back.setAlpha(0.7f);

                if (webo.canGoForward())
                    next.setAlpha(1f);
                else
                    next.setAlpha(0.7f);
            }
        });
        webo.setWebViewClient(new WebViewClient() {

            /**
             * get if page start to load
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The search box mirrors every page that starts loading. Losing connectivity shows
                // the no_internet overlay; nothing here hides it again, which is left to the
                // refresh button, the back press and the home menu item.
                search.setText(url);
                sprogress_kkk.setVisibility(View.VISIBLE);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * get if page is finished to load
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page whose own address looks like a video, and is not on YouTube or
                // its video host, becomes the single candidate behind the floating download
                // button; any other page hides the button, which the injected script's callbacks
                // can show again.
                if (MediaUtils.isVideoUrl(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    String tittle = view.getTitle() != null ? view.getTitle() : "Unknown";
                    info.clear();
                    info.add(new downloadinfo_kkk(url, tittle, "" ));
                    downloadingFabButton_kkk.setVisibility(View.VISIBLE);
                    downloadingFabButton_kkk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                }else{
                    downloadingFabButton_kkk.setVisibility(View.GONE);
                }
                // The script from VideoScripts is loaded into every finished page, in both
                // branches, before the progress bar is hidden.
                view.loadUrl(VideoScripts.getVideoScript());
                sprogress_kkk.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                    return true;
                }
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                } else {
                    if (MediaUtils.isVideoUrl(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                        String tittle = view.getTitle() != null ? view.getTitle() : "Unknown";
                        info.clear();
                        info.add(new downloadinfo_kkk(request.getUrl().toString(), tittle, "" ));
                        downloadingFabButton_kkk.setVisibility(View.VISIBLE);
                        downloadingFabButton_kkk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sourceVideo(info);
                            }
                        });
                        return true;
                    }else{
                        downloadingFabButton_kkk.setVisibility(View.GONE);
                        if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")){
                            // loadData shows the notice as the page content, so the view stays in
                            // the browser without loading the YouTube address.
                            view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                            return true;
                        }
                    }

                    return false;
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent:")) {
                    return true;
                } else {
                    if (MediaUtils.isVideoUrl(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                        String tittle = view.getTitle() != null ? view.getTitle() : "Unknown";
                        info.clear();
                        info.add(new downloadinfo_kkk(url, tittle, ""));
                        downloadingFabButton_kkk.setVisibility(View.VISIBLE);
                        downloadingFabButton_kkk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sourceVideo(info);
                            }
                        });
                        return true;
                    } else {
                        downloadingFabButton_kkk.setVisibility(View.GONE);
                        if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                            view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                            return true;
                        }
                        return false;
                    }
                }
            }
        });
        // The load starts only after every client is attached, so the callbacks for the first page
        // already reach them.
        webo.loadUrl(URL);
    }

    /**
     * Shows the new-download dialog for the entries in m3u8list, or a toast when none remain after
     * filtering; either way the loading dialog is dismissed first.
     */
    public void mDialogAdvance() {
        FragmentManager fm;
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        // removeAll drops every null and every empty entry, not only the first of each.
        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> temp;
        temp = new ArrayList<String>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                temp.add(m3u8list.get(i));
            }
        }
        m3u8list = temp;
        if (m3u8list.size() > 0) {

            fm = getSupportFragmentManager();
            newDownloadDialog_kkk mNewdownloadDialog = new newDownloadDialog_kkk();
            Bundle args = new Bundle();
            // The image and video lists go out empty, so the dialog gets only the playlist entries
            // and an empty description.
            args.putStringArrayList("imagelist", new ArrayList<String>());
            args.putStringArrayList("videolist", new ArrayList<String>());
            args.putStringArrayList("m3u8list", m3u8list);
            args.putString("desc", "");
            mNewdownloadDialog.setArguments(args);
            // show commits a fragment transaction, which throws once the activity has saved its
            // state; the fallback commits an empty transaction allowing state loss, tries once
            // more, and then gives up with a toast.
            try {
                mNewdownloadDialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    mNewdownloadDialog.show(fm, "fragment_info");
                } catch (Exception ec) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Opens the mp4 downloader dialog with the address, origin label, size, extension and title as
     * arguments. A non-empty address opens it even when one is already showing. An empty address
     * opens it only for the drawer's add-new-download entry, and then only if no fragment tagged
     * fragment_downloader exists; an open mp4 searcher from mp4Seacher carries that same tag. An
     * empty address from any other origin does nothing.
     */
    public void mDialogDownloader(String url, String fromWeb, Long size, String extension,String title) {
        FragmentManager fm;
        Fragment isExist = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if (!url.isEmpty() || (fromWeb.equals("addnewdownload") && isExist == null)) {
            fm = getSupportFragmentManager();
            mp4downloader_kkk mETDialog = new mp4downloader_kkk();
            Bundle args = new Bundle();
            args.putString("webadress", url);
            // The id argument is always sent empty from here.
            args.putString("id", "");
            args.putString("fromWeb", fromWeb);
            args.putLong("size", size);
            args.putString("extension", extension);
            args.putString("title", title);
            mETDialog.setArguments(args);
            try {
                mETDialog.show(fm, "fragment_downloader");

            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    mETDialog.show(fm, "fragment_downloader");

                } catch (Exception ec) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();

                }

            }

        }
    }

    /**
     * Opens the mp4 searcher dialog, seeded with the last scan's addresses under try when there
     * are any and with no arguments otherwise. It uses the tag fragment_downloader, the same tag
     * mDialogDownloader checks before opening.
     */
    public void mp4Seacher(){
        FragmentManager fm = getSupportFragmentManager();
        mp4Searcher_kkk mETDialog = new mp4Searcher_kkk();
        if (VIDEO_kkk.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("try", VIDEO_kkk);
            mETDialog.setArguments(args);
        }

        try {
            mETDialog.show(fm, "fragment_downloader");

        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                mETDialog.show(fm, "fragment_downloader");

            } catch (Exception ec) {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Handles only the folder picker launched with recyclerview_kkk's request code. When a folder
     * is chosen, the path stored in recyclerview_kkk.filepath is copied there by
     * MediaUtils.copyFile. Both the old and the new location are then scanned and the Completed
     * tab is refreshed. An empty stored path skips the copy and shows a toast, and other result
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == recyclerview_kkk.ACTIVITY_CODE_REQUEST_PATH_kkk) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                if (!recyclerview_kkk.filepath.isEmpty()) {
                    File from = new File(recyclerview_kkk.filepath);
                    File to = new File(data.getStringExtra("selected_dir"));
                    MediaUtils.copyFile(from, to, true);
                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                    MediaUtils.broadcastMediaScan(from, MainActivity_kkk.this );
                    MediaUtils.scanMediaFile(to, MainActivity_kkk.this);
                    renameFromDialog();

                } else {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Back unwinds in this order: the pending exit, page history, browser to home screen, showing
     * the app icon again, and finally arming the exit. On the home screen with the keyboard
     * closed, the first press toasts and arms the flag. A second press within 2000 ms starts the
     * interstitial, while a press after 2000 ms only arms it again. Any exception along the way is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // The exit path hands off to FBPreLoadAds with splash4_kkk as the target class; every
            // listener callback is empty, so this method does nothing more once the call returns.
            FBPreLoadAds preLoadAds = new FBPreLoadAds();
            preLoadAds.ShowIntertistialAds(MainActivity_kkk.this, splash4_kkk.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                @Override
                public void onAdsDismissed() {

                }

                @Override
                public void onAdsLoaded() {

                }

                @Override
                public void onAdsFailedToLoad(int errorState) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLoggingImpression() {

                }

                @Override
                public void onAllEmpty() {

                }
            });
            return;
        }

        try {
            if (webo.canGoBack()) {
                webo.goBack();
                return;
            } else {

                if (findViewById(R.id.no_internet).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                }
                // Leaving the browser hides the view, its toolbar and the download button, and
                // loads the search home page into the hidden view before the home screen
                // reappears.
                if (webo.getVisibility() == View.VISIBLE){
                    toolbar.setVisibility(View.GONE);
                    webo.setVisibility(View.GONE);
                    downloadingFabButton_kkk.setVisibility(View.GONE);
                    webo.loadUrl("https://www.google.com");
                    findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);

                }else{
                    // The keyboard listener in onCreate hides app_icon while the keyboard is open;
                    // when it is hidden, this press only shows it again instead of arming the
                    // exit.
                    if (findViewById(R.id.app_icon).getVisibility() == View.GONE){
                        findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                    }else{
                        this.doubleBackToExitPressedOnce = true;
                        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                        // Disarms the exit flag 2000 ms later; the no-argument Handler is bound to
                        // the looper of the main thread that creates it.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                }
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

    }

    /**
     * AdMob banner built by Load250NativeBanner; nativeBannerAd and adView below are filled only
     * on the fallback path.
     */
    public AdView admob_banner250;
    RelativeLayout banner_250;
    RelativeLayout banner;
    private NativeBannerAd nativeBannerAd;

    private LinearLayout adView;

    /**
     * Loads an AdMob banner into relativeLayout; if AdMob fails, it requests a com.facebook.ads
     * native banner and renders it into native_banner_ad_container. Either success makes the outer
     * banner container visible; if both fail, the container keeps the visibility the layout gave
     * it.
     */
    private void Load250NativeBanner(final RelativeLayout relativeLayout, final NativeAdLayout native_banner_ad_container) {
        admob_banner250 = new AdView(getApplicationContext());
        admob_banner250.setAdSize(AdSize.BANNER);
        admob_banner250.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner250.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing the container before adding leaves exactly one ad view in it; errors
                // while attaching are ignored.
                try {
                    banner.setVisibility(View.VISIBLE);
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(admob_banner250);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // This local final ad shadows the field, and the listener compares against it, so
                // only the load of this exact request is accepted.
                final NativeBannerAd nativeBannerAd = new NativeBannerAd(getApplicationContext(), getString(R.string.fb_app_Native_Banner));
                nativeBannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Failures are only logged, so when both networks fail nothing is shown.
                        Log.w("msg", "Fb 250 Failed To Load " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Callbacks for any other ad are ignored; on a match the ad is kept in the
                        // field and rendered.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        MainActivity_kkk.this.nativeBannerAd = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                nativeBannerAd.loadAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        admob_banner250.loadAd(adRequest);
    }

    /**
     * Renders a loaded native banner into the container. It inflates the ad layout, fills the
     * ad-choices slot, title, social line, sponsored label and call-to-action, and registers the
     * view so the SDK can track impressions and clicks.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout nativeBannerAdContainer) {
        // Unregistering first releases any view this ad was bound to before, so the registration
        // at the end is the only one.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with attachToRoot false returns the layout itself, which is then added to the
        // container once, by hand.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout_kkk, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeBannerAdContainer);
        adChoicesContainer.removeAllViews();
        // The ad-choices slot is cleared and given the options view at index 0, so it holds
        // exactly that one view.
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_kkkion);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action respond to taps; the icon view is passed
        // separately for the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Builds the whole screen: ads, toolbars, browser bar buttons, first-run preferences, both
     * search boxes, shared links, quick links, bottom tabs and the drawer. The WebView and the
     * search box are looked up before the shared-link check, which may start loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_kkk);
        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
        Load250NativeBanner(banner_250, native_banner_ad_container);

        // If no action bar exists yet, this call throws and the exception is swallowed.
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        // Built once and reused by sourceVideo and both fetch tasks; because it is not
        // cancellable, a back press does not dismiss it in the middle of a fetch.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The main toolbar stays hidden on the home screen and appears only when startSearching
        // begins browsing.
        toolbar.setVisibility(View.GONE);

        secondaryToolbar_kkk = findViewById(R.id.secondary_toolbar);
        secondaryToolbar_kkk.setVisibility(View.GONE);
        LinearLayout unitads = findViewById(R.id.unitads);
        bar_kkk = findViewById(R.id.bar);
        back = findViewById(R.id.browserback);
        home = findViewById(R.id.browserhome);
        next = findViewById(R.id.browsernext);
        exit = findViewById(R.id.barexit);
        // Back and forward start dimmed; onProgressChanged brightens them once history allows the
        // move.
        back.setAlpha(0.7f);
        next.setAlpha(0.7f);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webo.canGoBack())
                    webo.goBack();
            }
        });
        // Home blanks the page with about:blank and empties the search box, but stays in browsing
        // mode.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWebView("about:blank");
                search.setText("");
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webo.canGoForward())
                    webo.goForward();
            }
        });

        // Exit hides only the browser button bar; loadWebView shows it again on the next load.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar_kkk.setVisibility(View.GONE);
            }
        });
        // The first run, tracked by the isFistTime key, creates the download folder on external
        // storage (API 23 and up only), saves its path under pref_dir and stores defaults for both
        // notification preferences. apply updates the in-memory preferences at once, so the
        // pref_notification read further down already sees false on the first launch and shows no
        // notification.
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        if (preferences.getBoolean("isFistTime", true)) {
            String foldername = getResources().getString(R.string.foldername);

            SharedPreferences.Editor editor = preferences.edit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {
                    String root = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    // mkdir creates only the last folder and its result is not checked; if an
                    // exception occurs, pref_dir stays unset, but the first-run flag is still
                    // cleared below.
                    if (!new File(root).exists()) {
                        new File(root).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), root);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            editor.putBoolean("isFistTime", false);
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            editor.apply();
        }

        search = findViewById(R.id.myEditText);
        // Repeats startSearching's address-or-search rules for this search box, but without the
        // toolbar and home-screen switch. Returning false lets the default editor-action handling
        // run afterwards.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                url = view.getText().toString();
                if (!MediaUtils.regexFind(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    // Check if no view has focus:
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    loadWebView(url);
                } else {
                    if (!url.isEmpty()) {
                        url = "https://www.google.com/search?q=" + Uri.encode(url, " ").replaceAll(" ", "+");
                        search.setText(url);
                        // Check if no view has focus:
                        View focusedView = getCurrentFocus();
                        if (focusedView != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                        }
                        loadWebView(url);
                    }

                }

                return false;
            }
        });
        sprogress_kkk=findViewById(R.id.sprogress);
        cleartext = findViewById(R.id.cleartext);
        // Clearing the box also stops any page load in progress; errors from stopLoading are
        // ignored.
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                try {
                    webo.stopLoading();
                }catch (Exception e){
                    e.getMessage();
                }

            }
        });

        // Progress is a percentage from 0 to 100, matching the values onProgressChanged receives.
        sprogress_kkk.setProgress(0);
        sprogress_kkk.setMax(100);
        webo = findViewById(R.id.webView);
        if (preferences.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                MediaUtils.showNotification(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity_kkk.class);
            } catch (Exception ed) {
                ed.getStackTrace();
            }
        }


        // Text shared into the app arrives in sharedFile_kkk.url; UrlHelper.extractUrl pulls a
        // link from it, the raw text is used when that comes back empty, and browsing starts.
        // Clearing the field afterwards keeps onResume, which runs after onCreate, from loading it
        // a second time.
        try {
            if (!sharedFile_kkk.url.isEmpty()) {
                url = UrlHelper.extractUrl(sharedFile_kkk.url);
                if (url.isEmpty()) url = sharedFile_kkk.url;
                startSearching();
                sharedFile_kkk.url = "";
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        EditText mainsearchbar = findViewById(R.id.main_search_bar);
        // The home screen's search box starts browsing on any editor action and returns true to
        // consume it, so even empty text switches to the browser screen without loading a page.
        mainsearchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                startSearching();

                return true;
            }
        });

        // app_icon hides while the soft keyboard is open and shows when it closes; onBackPressed
        // reads this state.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen){
                            findViewById(R.id.app_icon).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.app_icon).setVisibility(View.VISIBLE);

                        }
                    }
                });

        // The search icon ignores an empty home search box, unlike the editor action above.
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String what = ((EditText) findViewById(R.id.main_search_bar)).getText().toString();
                if (!what.isEmpty()){
                    url = what;
                    startSearching();
                }
            }
        });
        // Each quick-link button sets a fixed full address and calls startSearching; the address
        // already holds a scheme, so it passes the address test unchanged.
        findViewById(R.id.open_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.google.com/";
                startSearching();
            }
        });
        findViewById(R.id.open_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://vimeo.com/";
                startSearching();
            }
        });
        findViewById(R.id.open_dailymotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.vidstatusapp.com/";
                startSearching();
            }
        });
        findViewById(R.id.open_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://facebook.com/BeautifulDestinations";
                startSearching();
            }
        });
        findViewById(R.id.open_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.instagram.com/zachking";
                startSearching();
            }
        });
        BottomNavigationView navView = findViewById(R.id.my_btn_nav_view);
        // Shifting mode is turned off and the icon tint cleared, so the icons keep the colours of
        // their own drawables.
        disableShiftMode(navView);
        navView.setItemIconTintList(null);
        // Each tab swaps what the fragment container holds and chooses which toolbar shows.
        // Downloading, Completed and Settings hide the browser toolbar and show the secondary one
        // with a white title. Returning true marks the tapped item as selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
           @Override
           public boolean onNavigationItemSelected(@NonNull MenuItem item) {
               FrameLayout fragmentContainer = findViewById(R.id.fragment_container);
               switch(item.getItemId()) {
                   case R.id.downloading:
                       toolbar.setVisibility(View.GONE);
                       fragmentContainer.setVisibility(View.VISIBLE);
                       secondaryToolbar_kkk.setTitle("Downloading");
                       secondaryToolbar_kkk.setTitleTextColor(getResources().getColor(R.color.white));
                       secondaryToolbar_kkk.setVisibility(View.VISIBLE);
                       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_kkk()).commit();
                       break;
                   // Browse puts a DownloadingFragment in the container but hides the container,
                   // revealing the browser or home screen beneath; the main toolbar comes back
                   // only if the WebView is showing.
                   case R.id.browse:
                       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_kkk()).commit();
                       if (webo.getVisibility() == View.VISIBLE){
                           toolbar.setVisibility(View.VISIBLE);
                       }
                       setSupportActionBar(toolbar);
                       secondaryToolbar_kkk.setVisibility(View.GONE);
                       fragmentContainer.setVisibility(View.GONE);
                       break;
                   case R.id.completed:
                       toolbar.setVisibility(View.GONE);
                       secondaryToolbar_kkk.setVisibility(View.VISIBLE);
                       secondaryToolbar_kkk.setTitle("Completed");
                       secondaryToolbar_kkk.setTitleTextColor(getResources().getColor(R.color.white));
                       fragmentContainer.setVisibility(View.VISIBLE);
                       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CompletedFragment_kkk()).commit();
                       break;
                   case R.id.settings:
                       toolbar.setVisibility(View.GONE);
                       fragmentContainer.setVisibility(View.VISIBLE);
                       secondaryToolbar_kkk.setTitle("Settings");
                       secondaryToolbar_kkk.setTitleTextColor(getResources().getColor(R.color.white));
                       secondaryToolbar_kkk.setVisibility(View.VISIBLE);
                       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment_kkk()).commit();
                       break;
               }
               return true;
           }
        });
        // The download button is looked up only here, after the shared-link check may have started
        // a load; the WebView callbacks that use it are delivered on the main thread, which is
        // busy with onCreate until it returns.
        downloadingFabButton_kkk = findViewById(R.id.downloading_fab);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Refresh does nothing while offline; once connected, it hides the overlay and reloads the
        // url field, which holds the last submitted address rather than the page the WebView
        // reached.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnected()){
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                    webo.loadUrl(url);
                }
            }
        });

    }

    /**
     * Returning false while the toolbar is hidden shows no menu on the home screen; startSearching
     * calls setSupportActionBar again, which rebuilds the menu once the toolbar is visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (toolbar.getVisibility() == View.GONE){
            return false;
        }
        getMenuInflater().inflate(R.menu.main, menu);
        // The toolbar's search button submits the browser search box text through the same
        // startSearching path.
        menu.findItem(R.id.searchButton).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                url = search.getText().toString();
                startSearching();
                return true;
            }
        });

        // MenuBuilder is AppCompat's menu implementation; turning on optional icons makes overflow
        // items show their icons.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }

        return true;
    }

    /**
     * this is listener to catch if user select option in side navigator
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int SWITCHER_ITEM = item.getItemId();

        if (SWITCHER_ITEM == R.id.browse) {
            loadWebView("about:blank");
            search.setText("");
        } else if (SWITCHER_ITEM == R.id.addnewdownload) {
            // Opens the downloader with an empty address and size 1, which mDialogDownloader
            // accepts only for the addnewdownload origin and only when no fragment_downloader is
            // present.
            mDialogDownloader("", "addnewdownload", 1L, "", "");

        } else if (SWITCHER_ITEM == R.id.mp4searcher) {
            // The drawer's mp4 searcher opens with no seed list and under its own tag, so
            // mDialogDownloader's presence check does not see it.
            FragmentManager fm = getSupportFragmentManager();
            mp4Searcher_kkk mp4searcher = new mp4Searcher_kkk();
            try {
                mp4searcher.show(fm, "fragment_mp4Searcher");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    mp4searcher.show(fm, "fragment_mp4Searcher");
                } catch (Exception ec) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();

                }
            }

        } else if (SWITCHER_ITEM == R.id.queue) {
            startActivity(new Intent(this, queue_kkk.class));
        } else if (SWITCHER_ITEM == R.id.myvideo) {
            startActivity(new Intent(this, recyclerview_kkk.class));
        } else if (SWITCHER_ITEM == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity_kkk.class));

        } else if (SWITCHER_ITEM == R.id.rateus) {
            try {
                // market: links need a store app on the device; without one,
                // ActivityNotFoundException falls back to the store's web page for this package.
                Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intents);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }

        } else if (SWITCHER_ITEM == R.id.sharethisapp) {
            // Shares a promotional text that carries the store link for this package name.
            MediaUtils.shareText("best downloader for #androidapps #videodownload \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n", this);

        }else if (SWITCHER_ITEM == R.id.moreapp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_acc)));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent sett = new Intent(Intent.ACTION_VIEW);
                sett.setData(Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_acc)));
                startActivity(sett);
            }

        } else if (SWITCHER_ITEM == R.id.privacy) {
            try {
                Intent browserintent = new Intent(Intent.ACTION_VIEW);
                browserintent.setData(Uri.parse("https://privacy.example/home"));
                startActivity(browserintent);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        } else if (SWITCHER_ITEM == R.id.quit) {
            // finish closes the activity, and System.exit ends the process at once without
            // returning, so the drawer-closing step below is never reached for this item.
            finish();
            System.exit(0);
        } else if (SWITCHER_ITEM == R.id.feedback) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:" + "feedback@mail.example" + "?subject=" + Uri.encode(getPackageName())));
                startActivity(sendIntent);
            }catch(Exception esd){
                esd.getStackTrace();
            }

        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    // a file of the Completed tab was renamed or moved: list the folder again
    public void renameFromDialog() {
        // Looks up whichever fragment the tab container holds now; if another tab is showing,
        // nothing is reloaded.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown instanceof CompletedFragment_kkk) {
            ((CompletedFragment_kkk) shown).loadMedia();
        }
    }

    /**
     * Copy URL takes the WebView's current page address, not the url field. The up item leaves
     * browsing the same way onBackPressed does once history runs out, and also hides the offline
     * overlay. Every item still goes on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copy_url:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", webo.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show();
                break;

            case R.id.reload:
                webo.reload();
                break;

            case R.id.previous:
                if (webo.canGoBack())
                    webo.goBack();
                break;

            case R.id.forward:
                if (webo.canGoForward())
                    webo.goForward();
                break;
            case android.R.id.home:
                webo.setVisibility(View.GONE);
                webo.loadUrl("https://www.google.com");
                toolbar.setVisibility(View.GONE);
                downloadingFabButton_kkk.setVisibility(View.GONE);
                findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                findViewById(R.id.no_internet).setVisibility(View.GONE);

                break;

        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * For request code 112, an empty result, which a cancelled request produces, or a denial shows
     * a warning toast; a grant needs no further step, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

    }

    /**
     * Picks up text shared while the activity already existed, using the same extract-or-raw rule
     * and clearing as onCreate. Then, only while started, it opens the dialogs whose results
     * arrived while stopped. Each flag is cleared before its dialog is shown, so a later resume
     * does not show it twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!sharedFile_kkk.url.isEmpty()) {
                url = UrlHelper.extractUrl(sharedFile_kkk.url);
                if (url.isEmpty()) url = sharedFile_kkk.url;
                startSearching();
                sharedFile_kkk.url = "";
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        if (active_kkk) {
            if (mDialog_kkk) {
                mDialog_kkk = false;
                mp4Seacher();
            }
            if (mDialogAdvance) {
                mDialogAdvance = false;
                mDialogAdvance();
            }

        }

    }

    /**
     * active_kkk is static, so it reflects the most recent start or stop of any instance of this
     * activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        active_kkk = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        active_kkk = false;

    }
    /**
     * Called by page script through the set bridge on a WebView background thread. After a random
     * pause of 100 to 599 ms (nextDouble lies in 0 to under 1, times 500, plus 100), it takes the
     * match of a pattern that runs from http up to a double quote in r. That match, with the title
     * and source, becomes a one-entry list. On the main thread, the download button is then shown
     * and bound to that list.
     */
    @JavascriptInterface
    public void onVSI(final String r, final String title,final String source){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) (new Random().nextDouble() * 500) + 100);
                    // A fresh local list rather than the info field, so later WebView hits that
                    // clear the field cannot change what this button sends.
                    final ArrayList<downloadinfo_kkk> info = new ArrayList<>();
                    info.add(new downloadinfo_kkk(MediaUtils.regexFind(r,"(http[^\"]+)"),title,source));
                    MainActivity_kkk.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton_kkk.setVisibility(View.VISIBLE);
                            downloadingFabButton_kkk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sourceVideo(info);
                                }
                            });
                        }
                    });


                } catch (
                        InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Same steps, pause and result as onVSI, run on a Thread subclass instead of a Runnable.
     */
    @JavascriptInterface
    public void onVSSI(final String r, final String title,final String source){
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) (new Random().nextDouble() * 500) + 100);
                    final ArrayList<downloadinfo_kkk> info = new ArrayList<>();
                    info.add(new downloadinfo_kkk(MediaUtils.regexFind(r,"(http[^\"]+)"),title,source));
                    MainActivity_kkk.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            downloadingFabButton_kkk.setVisibility(View.VISIBLE);
                            downloadingFabButton_kkk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sourceVideo(info);
                                }
                            });
                        }
                    });


                } catch (
                        InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts a page fetch with the given method and user agent. website keeps the address as
     * given, before any rewrite, so the desktop retry in async.onPostExecute rewrites it the same
     * way. A Vimeo address is rebuilt as its player-embed address from the last path segment; a
     * last segment of 76979871?share=copy yields the id 76979871.
     */
    public void runAsync(String webaddress_kkk, String method, String userAgent){
        website = webaddress_kkk;
        if (webaddress_kkk.contains("vimeo.com")){
            // The pattern captures the trailing run of characters that contains no slash.
            String videoId = MediaUtils.regexFind(webaddress_kkk,"(((?!/).)+)$");
            if (videoId.contains("?")) {
                videoId = videoId.split("\\?")[0];
            }
            webaddress_kkk = "https://player.vimeo.com/video/"+videoId+"?title=0&byline=0&portrait=0";
        }
        async executor = new async();
        executor.execute(webaddress_kkk,method,userAgent);
    }
    /**
     * Handles a tap on the download button; info must hold at least one entry, only the first is
     * read, and every caller in this class passes exactly one. A link that looks like a video goes
     * straight to the downloader with its title. Any other link starts the fetch chain on the
     * original page address.
     */
    public void sourceVideo(final ArrayList<downloadinfo_kkk> info) {
        if (MediaUtils.isVideoUrl(info.get(0).getUrl())) {
            saved = info.get(0).getUrl();
            m3u8 = "";
            if(counter_kkk != 5) {
                counter_kkk++;
            }
            mDialogDownloader(saved, "", 1L, "", info.get(0).getTitle());

        } else {
            // stored holds the original page address of the chain in progress, so further taps for
            // the same page do nothing until async.onPostExecute resets it to empty on success or
            // on final failure.
            if(!stored.equals(info.get(0).getOriginal_url())){
                stored = info.get(0).getOriginal_url();
                // A .m3u8 link is remembered as the fallback in case the page holds no .mp4 links;
                // any other link clears the fallback.
                m3u8 = info.get(0).getUrl().contains(".m3u8") ? info.get(0).getUrl() : "";
                try {
                    prgDialog.setMessage("Loading ...");
                    prgDialog.show();
                    // Exceptions from showing the dialog or starting the task are swallowed.
                    runAsync(stored,"get",UrlHelper.getUserAgent("mobile"));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * stored is the fetch-chain guard described in sourceVideo; saved is the last direct video
     * address sent to the downloader.
     */
    String stored = "";
    String saved = "";

    /**
     * Fetches a page as text on a worker thread and scans it for .mp4 addresses on the main
     * thread. The params are the address, the HTTP method and the user agent; the result drives
     * the retry, dialog and playlist steps.
     */
    class async extends AsyncTask<String,String, String> {
        @Override
        public String doInBackground(String... params) {
            StringBuilder response = new StringBuilder("");

            // Lifting StrictMode limits for this worker thread keeps its network access from being
            // flagged by a thread policy.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL urlcreator = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) urlcreator.openConnection();
                // The method string is upper-cased, so get becomes GET.
                connection.setRequestMethod(params[1].toUpperCase());
                connection.setRequestProperty("User-Agent", params[2]);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // afterwards in the process.
                HttpURLConnection.setFollowRedirects(true);
                final int responseCode = connection.getResponseCode();
                boolean redirect = false;
                // HttpURLConnection does not follow redirects that switch between http and https,
                // so a 301, 302 or 303 still returned here is followed by hand on a fresh
                // connection; only this one manual hop is made.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect){
                    String newUrl = connection.getHeaderField("Location");
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    // Only the redirected connection gets 5500 ms timeouts and a fixed desktop
                    // user agent in place of params[2]; the first connection keeps the default
                    // timeouts.
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }

                // The body is read line by line, with a newline after each line. A failure while
                // reading returns an empty string, and an IOException before reading returns the
                // still-empty builder, so either way a failed fetch yields an empty string.
                try {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append('\n');
                    }
                    rd.close();
                    connection.disconnect();
                }catch (Exception ec){
                    connection.disconnect();
                    return "";
                }


            }catch (IOException e) {
                e.printStackTrace();
            }
            return response.toString();

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Scans the unescaped page for double-quoted addresses that start with http and
            // contain .mp4, with an optional tail; a quoted address ending in /clip.mp4?t=1 is
            // captured whole.
            HTML = result;
            VIDEO_kkk.clear();
            VIDEO_kkk = MediaUtils.regexFindAll(MediaUtils.unescapeHtml(HTML), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");
            // With no hits on the first try, it retries website with a desktop agent while the
            // loading dialog stays up. With hits, it opens the searcher now or after resume. With
            // no hits after the retry, it falls back to the playlist task when m3u8 is set, and
            // shows a toast otherwise. Trace: the mobile fetch finds nothing, nextTry becomes 1,
            // the desktop fetch finds two links, and nextTry returns to 0 with stored cleared.
            if (nextTry == 0 && VIDEO_kkk.size() == 0) {
                nextTry = 1;
                runAsync(website, "get", UrlHelper.getUserAgent("Desktop"));
            } else if (VIDEO_kkk.size() > 0) {
                nextTry = 0;
                stored = "";
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                if (active_kkk) {
                    mp4Seacher();
                } else {
                    mDialog_kkk = true;
                }

            } else {
                nextTry = 0;
                stored = "";
                if (!m3u8.isEmpty()) {
                    // The playlist task gets the method get and an empty body; its own result
                    // handling dismisses the loading dialog later.
                    new asyncm3u8().execute(m3u8, "get", "");
                } else {
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Downloads the playlist at params[0] and turns its entries into the list that mDialogAdvance
     * shows. The params are the address, the method and, for POST, the request body.
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            HTML = result;
            m3u8list.clear();
            // HTML now holds the playlist text, and parseM3u8Segments returns its entries.
            m3u8list = UrlHelper.parseM3u8Segments(HTML);
            if (m3u8list.size() > 0) {
                // Relative entries are resolved against the playlist's own address, so 720p.m3u8
                // listed in /hls/master.m3u8 becomes /hls/720p.m3u8 on the same host; an entry
                // that cannot be resolved stays relative and is dropped later by mDialogAdvance's
                // http filter.
                for (int p = 0; p < m3u8list.size(); p++) {
                    if (!m3u8list.get(p).startsWith("http")) {
                        try {
                            m3u8list.set(p, new URL(new URL(m3u8), m3u8list.get(p)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If the first entry is not itself a playlist, the list is treated as segments and
                // replaced by the single playlist address; otherwise the listed playlists are
                // offered. Both cases then open the dialog now or defer it to onResume.
                if (!m3u8list.get(0).contains(".m3u8")) {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    if (active_kkk) {
                        if(counter_kkk != 5) {
                            counter_kkk++;
                        }
                        mDialogAdvance();
                    } else {
                        mDialogAdvance = true;
                    }
                } else {

                    if (active_kkk) {
                        if(counter_kkk != 5) {
                            counter_kkk++;
                        }
                        mDialogAdvance();
                    } else {
                        mDialogAdvance = true;
                    }
                }

            } else {
                // An empty list means nothing usable was found, so the loading dialog ends and a
                // toast appears.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();

            }
        }

        /**
         * Same fetch and single manual redirect as async.doInBackground, except that the user
         * agent is always the fixed desktop one and params[2] serves only as a POST body.
         */
        @Override
        public String doInBackground(String... params) {
            StringBuilder response = new StringBuilder("");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL urlcreator = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) urlcreator.openConnection();
                connection.setRequestMethod(params[1].toUpperCase());
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                final int responseCode = connection.getResponseCode();
                boolean redirect = false;
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect){
                    String newUrl = connection.getHeaderField("Location");
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // A POST writes params[2] as bytes and reads the reply without newlines, while any
                // other method reads line by line with newlines. A read failure returns an empty
                // string, but an IOException before reading returns null, which onPostExecute
                // passes straight to parseM3u8Segments.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        connection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        while ((line = rd.readLine()) != null) {
                            response.append(line);
                        }
                        rd.close();
                        connection.disconnect();
                    } catch (Exception ex) {
                        connection.disconnect();
                        return "";
                    }
                } else {
                    try {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        while ((line = rd.readLine()) != null) {
                            response.append(line);
                            response.append('\n');
                        }
                        rd.close();
                        connection.disconnect();
                    }catch (Exception ec){
                        connection.disconnect();
                        return "";
                    }
                }
            }  catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return response.toString();
        }
    }
}
