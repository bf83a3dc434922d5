/*
 * Lets the user enter or paste a page address, fetches that page's text over HTTP on a background
 * task, and lists every quoted http link containing ".mp4" that it finds. The search button or the
 * keyboard's editor action checks the address through UrlHelper.extractUrl, shows a progress
 * dialog and calls runAsync, which rewrites vimeo.com links to a player page and starts the task.
 * The task posts the page body to mHandler with message code 0. The handler scans the body and, if
 * the first mobile-agent pass finds nothing, fetches once more with a desktop agent, tracked by
 * nextTry. Results go straight to updateUI while the static active flag is set; otherwise
 * mDialog_kkk holds them until onResume.
 */
package com.renvevel.videodownload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.utils.UrlHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/*
*
*  "mp4Searcher_kkk" extends DialogFragment
*
*  Purpose: get the HTML from the URL Target and find the videos in "HTML" using regex
*
*
*       first process
*
*   0- "onStart" sets the dialog layout and marks the dialog as active
*   1- "onCreateDialog" request no title in dialog and not cancel on touch
*   2- "onCreateView" sets up the URL field and the buttons; a search calls "runAsync"
*   3- if the URL is not valid a Toast is shown.
*   4- if Website have video go to "updateUI" and updateUI the display to RecyclerView to show the video from website
*
*
*       second process  :
*
*   5- "runAsync" call the link "website" with the method "method" and user agent "userAgent". e.g: user agent:"mobile", method: "get".
*   6- "onResume" if videos were found while the dialog was not active go directly to "updateUI".
*
*
*       Third process :
*
*   7- "async" call ===> go directly to "doInBackground".
*   8- "doInBackground" : reads the text from the URL using "BufferedReader" and sends it to "handleMessage"
*   9- "handleMessage" uses "MediaUtils.regexFindAll" to find ".mp4" links; if none are found on the first try ("nextTry" = 0)
*      it sets "nextTry" to 1 and tries again with the "Desktop" user agent.
*
* */
public class mp4Searcher_kkk extends DialogFragment {

    /**
     * Replaced with a success heading by updateUI once links are found.
     */
    TextView header;

    LinearLayout groupurltarget_kkk, grouprecycler;
    RecyclerView recycler_Searcher;
    Button past, cancel, search;
    EditText editurltagret;
    /**
     * Links from the latest scan; each handler pass or a "try" argument replaces the whole list,
     * which updateUI then hands to the adapter.
     */
    ArrayList<String> VIDEO_kkk = new ArrayList<>();
    String URL_TARGET_kkk;
    /**
     * Static, so shared by every instance; true between onStart and onStop, and decides whether
     * the handler updates the views now or defers.
     */
    static boolean active = false;
    /**
     * Set when results arrive while the dialog is stopped; onResume clears it before showing the
     * list, so it is used at most once.
     */
    static boolean mDialog_kkk = false;
    /**
     * website keeps the address as given to runAsync before any vimeo rewrite, so the desktop
     * retry starts from the same input.
     */
    String HTML, website;
    /**
     * Not cancelable by the user; only the handler's dismiss calls close it once a search ends.
     */
    ProgressDialog prgDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // requestFeature has to run before the window content is set, which is why it is done
            // here ahead of onCreateView; if it fails the title bar simply stays.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        // A touch outside does not close the dialog; the cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mp4searcher_dialog_kkk, container, false);



        editurltagret=v.findViewById(R.id.editurltagret);

        past=v.findViewById(R.id.btnpast);
        cancel=v.findViewById(R.id.btncancel);
        search=v.findViewById(R.id.btnsearch);
        groupurltarget_kkk=v.findViewById(R.id.groupurltarget);
        grouprecycler=v.findViewById(R.id.grouprecyler);
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setCancelable(false);
        header=v.findViewById(R.id.header);
        recycler_Searcher=v.findViewById(R.id.my_recycler_Searcher);




        editurltagret.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty result from extractUrl is the only reject case checked here; any other
                // text starts a search.
                URL_TARGET_kkk= UrlHelper.extractUrl  (v.getText().toString());
                if(!URL_TARGET_kkk.isEmpty()){
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        // Every new search starts with the mobile agent, and nextTry decides
                        // whether a desktop pass follows.
                        runAsync(URL_TARGET_kkk, "get", UrlHelper.getUserAgent("mobile"));
                    } catch (Exception ignored) {

                    }
                }else{
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search." ,Toast.LENGTH_LONG).show();
                } return false;

            }
        });

//paste url
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editurltagret.setText(MediaUtils.getClipboardText(getActivity()));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                URL_TARGET_kkk= UrlHelper.extractUrl  (editurltagret.getText().toString());
                if(!URL_TARGET_kkk.isEmpty()){
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        runAsync(URL_TARGET_kkk, "get", UrlHelper.getUserAgent("mobile"));
                    } catch (Exception ignored) {

                    }
                }else{
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search." ,Toast.LENGTH_LONG).show();
                }

            }
        });


        Bundle mArgs = getArguments();

        // A "try" list in the arguments skips the form: it replaces VIDEO_kkk and updateUI hides
        // the input group right away.
        if ((mArgs != null) && (mArgs.containsKey("try"))) {

            VIDEO_kkk = mArgs.getStringArrayList("try");
            updateUI();

        }

        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Both must hold: results came in while stopped, and the fragment has started again.
        if (active && mDialog_kkk) {
            mDialog_kkk = false;
            updateUI();

        }

     }

    @Override
    public void onStart() {
        super.onStart();

        Dialog d = getDialog();
         if (d != null) {
            try {
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ignored) {
            }
        }
        // From here on the handler may touch the views directly instead of deferring.
        active = true;



    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    public void runAsync(String website, String method, String userAgent) {

        // The field keeps the raw input while the parameter may be rewritten, so the retry passes
        // the raw address and it is rewritten again.
        this.website=website;
        if (website.contains("vimeo.com")) {
            String videoId = MediaUtils.regexFind(website, "(((?!/).)+)$");
            if (videoId.contains("?"))
                website = "https://player.vimeo.com/video/" + videoId.split("\\?")[0] + "?title=0&byline=0&portrait=0";
            else
                website = "https://player.vimeo.com/video/" + videoId + "?title=0&byline=0&portrait=0";
        }

        // A new task for every call, since an AsyncTask instance can be executed only once.
        async async = new async();
        async.execute(website, method, userAgent);

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; doInBackground sends every result here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // An empty string means the read failed, and it yields no matches.
                    HTML = (String) msg.obj;
                    VIDEO_kkk.clear();

                    VIDEO_kkk = MediaUtils.regexFindAll(MediaUtils.unescapeHtml(HTML), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");

                    // Only with nextTry at 0 and no matches is the one desktop retry made; the
                    // progress dialog stays open across it.
                    if ((nextTry == 0)&&(VIDEO_kkk.size() == 0)) {
                        nextTry = 1 ;
                        runAsync(website, "get", UrlHelper.getUserAgent("Desktop"));

                    } else {

                        if (VIDEO_kkk.size() > 0) {
                            // Reset so the next search again has a retry available.
                            nextTry = 0;
                            if (prgDialog != null && prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                            if (active) {
                                /* while open dialog */
                                updateUI();
                            } else {
                                /* if close resume to open dialog */
                                mDialog_kkk = true;
                            }

                        } else {
                            // Reset here as well, so a failed search does not use up the retry for
                            // the next one.
                            nextTry = 0;
                            if (prgDialog != null && prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                            // Skips the toast when the fragment is no longer attached to an
                            // activity.
                            if (getActivity() != null)
                            Toast.makeText(getActivity(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. " , Toast.LENGTH_LONG).show();


                        }
                    }
                    break;

            }
        }
    };

    /**
     * 0 means the desktop retry is still available; 1 means the current request is that retry.
     */
    int nextTry = 0;
    class async extends AsyncTask<String, String, String> {

        /**
         * params are address, method and user agent in that order, as runAsync passes them; the
         * result reaches mHandler only, and the returned string is not used.
         */
        @Override
        public String doInBackground(String... params) {
            URL url;
            HttpURLConnection urlConnection = null;

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder result = new StringBuilder("");
            try {
                url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                // The method is uppercased, so "get" becomes "GET".
                urlConnection.setRequestMethod(params[1].toUpperCase());
                // Connecting and each read may take up to 15 seconds.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent", params[2]);
                urlConnection.setUseCaches(false);

                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = r.readLine()) != null) {
                        // readLine drops line endings, so a newline is added back to keep lines
                        // apart.
                        result.append(line + "\n");

                    }
                    r.close();
                } catch (Exception e) {
                    // Any failure while reading is reported as an empty page, which the handler
                    // treats as no videos found.
                    mHandler.obtainMessage(0, "").sendToTarget();
                    return "";
                } finally {
                    urlConnection.disconnect();
                }

            } catch (IOException e) {
                // An IOException while opening falls through, and the empty builder is posted
                // below as an empty page.
                e.printStackTrace();
            }

            mHandler.obtainMessage(0, result.toString()).sendToTarget();
            return "";

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Switches the dialog from the address form to the result list; the views must already be
     * bound by onCreateView.
     */
    public void updateUI() {
        header.setText("GOOD NEWS !");

        past.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        groupurltarget_kkk.setVisibility(View.GONE);
        grouprecycler.setVisibility(View.VISIBLE);

        recycler_Searcher.setHasFixedSize(true);
        recycler_Searcher.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the current VIDEO_kkk list.
        recycler_Searcher.setAdapter(new AdapterSearcher_kkk(getActivity(), VIDEO_kkk));
        AdapterSearcher_kkk mAdapter = new AdapterSearcher_kkk(getActivity(), VIDEO_kkk);
        mAdapter.notifyDataSetChanged();

    }



}
