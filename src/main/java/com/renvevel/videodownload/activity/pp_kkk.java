/*
 * Shows a privacy policy page in a WebView, with a blocking progress dialog while it loads. The
 * WebViewClient keeps link clicks inside the same view and dismisses the dialog when a page
 * finishes. It reports load errors through both a toast and a reused alert dialog.
 */
package com.renvevel.videodownload.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renvevel.videodownload.R;

public class pp_kkk extends AppCompatActivity {
    private final static String TAG = "Main";
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_kkk);

        WebView mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Shown before loading starts; only onPageFinished dismisses it.
        progressBar = ProgressDialog.show(pp_kkk.this, "Privacy Policy", "Loading...");

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "Processing webview url click...");

                // Loads the clicked link in this WebView and returns true so the system does not
                // hand it to another app.
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);

                // Guards against dismissing twice, since onPageFinished runs for each page loaded,
                // including later link clicks.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();

                }
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(pp_kkk.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                // The same dialog is reused for every error, and each call replaces its title,
                // message and button. The OK button does nothing itself; the dialog closes on its
                // own when a button is tapped.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }

        });


        mWebView.loadUrl("https://policy.example/home");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
