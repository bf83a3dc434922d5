/*
 * Launch screen that sets up two ad SDKs, checks the network and storage permissions, and then
 * hands off to the next screen. onCreate initializes Audience Network and AdMob. With a network it
 * either starts at once, when read and write storage are both granted, or asks for them; without a
 * network it only shows the connection view. startfun begins loading one interstitial from each
 * network into static fields and, three seconds later, passes splash2_kkk and a listener to
 * AdmobPreLoadAds.ShowIntertistialAds. The permission callback continues the same flow by calling
 * startfun.
 */
package com.renvevel.videodownload;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.renvevel.videodownload.AdsClass.AdmobPreLoadAds;
import com.renvevel.videodownload.activity.splash2_kkk;

public class SplashActivity_kkk extends AppCompatActivity {

    /**
     * Request code shared by RequestMultiplePermission and onRequestPermissionsResult; the
     * callback acts only when the code it receives matches this value.
     */
    public static final int RequestPermissionCode = 7;
    private AdmobPreLoadAds preLoadAds;
    LinearLayout connection;

    /**
     * Static, so each call to LoadADMOBIntertistialAds replaces the previous ad object, and the ad
     * stays reachable through the class rather than through this activity instance.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    /**
     * Set by LoadFBIntertistialAds on each startfun run; like the AdMob field it is static and is
     * overwritten by every new load.
     */
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    /**
     * Log tag used by every log call in this class except the one in isConnected.
     */
    public static String TAG = "msg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_kkk);
        // Retry view, hidden until onCreate finds no network; its click listener is attached in
        // both branches below.
        connection = findViewById(R.id.connection);



        //fb
        AudienceNetworkAds.initialize(this);
        // Registers the given device ID as a test device with Audience Network, between the two
        // initialize calls.
        AdSettings.addTestDevice("ef656cbc-bb56-4304-8967-53f26a581aa1");
        AudienceNetworkAds.initialize(this);
        //ADMOB
        MobileAds.initialize(this);


        // The permission check runs only with a network. Offline, no ad loads and no permission
        // request happen until the user taps the connection view.
        if (isConnected()) {


            // When both permissions are already granted, the flow starts at once; otherwise it
            // resumes in onRequestPermissionsResult.
            if (CheckingPermissionIsEnabledOrNot()) {

                startfun();

            }else{
                RequestMultiplePermission();
            }

        }else {
              connection.setVisibility(View.VISIBLE);
        }



        // Tapping starts a fresh instance of this activity and finishes the current one, so
        // onCreate repeats the SDK setup, the network check and the permission check from the
        // start.
        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SplashActivity_kkk.this, SplashActivity_kkk.class));
                finish();
            }
        });

    }


    /**
     * Both loads start before the delay, so they run during the 3000 ms wait. The delayed task
     * then gives control to AdmobPreLoadAds with splash2_kkk as the next screen.
     */
    private void startfun() {


            LoadADMOBIntertistialAds();
            LoadFBIntertistialAds();



        // The Handler is created on the main thread during onCreate or the permission callback, so
        // the delayed run also executes on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                    // Only onAdsDismissed and onAllEmpty finish this activity. The loaded, failed,
                    // clicked and impression callbacks only log, so after them the splash stays
                    // open.
                    new AdmobPreLoadAds().ShowIntertistialAds(SplashActivity_kkk.this, splash2_kkk.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            Log.w(TAG, "Interstitial ad dismissed.");
                            finish();
                        }

                        @Override
                        public void onAdsLoaded() {
                            Log.w(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onAdsFailedToLoad(int erroCause) {
                            Log.e(TAG, "Interstitial ad failed to load: " + erroCause);
                        }

                        @Override
                        public void onAllEmpty() {
                            Log.e(TAG, "Interstitial ad failed to load!");
                            finish();
                        }


                        @Override
                        public void onAdClicked() {
                            Log.w(TAG, "Interstitial ad clicked!");

                        }

                        @Override
                        public void onLoggingImpression() {
                            Log.w(TAG, "Interstitial ad impression logged!");

                        }
                    });


            }
        }, 3000);


    }


    public void LoadFBIntertistialAds() {

        // The placement ID comes from R.string.fb_app_Interstitial. A new object replaces any
        // earlier one held in the static field.
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_app_Interstitial));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");


            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // loadAd is called before setAdListener, so the listener is attached only after the
        // request has started.
        FBinterstitialAd.loadAd();

        FBinterstitialAd.setAdListener(interstitialAdListener);


    }

    /**
     * Builds a new AdMob interstitial for the unit ID in R.string.admob_Interstitial, stores it in
     * the static field and requests an ad with a default AdRequest.
     */
    public void LoadADMOBIntertistialAds() {

        ADMOBInterstitialAd = new InterstitialAd(SplashActivity_kkk.this);
        ADMOBInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        ADMOBInterstitialAd.loadAd(adRequest);


        ADMOBInterstitialAd.setAdListener(new AdListener() {
            // The load callback is empty, so success is not logged here; failure, open, close and
            // impression are logged.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e(TAG, "AdmobInterstitial ad displayed.");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // After each close, a fresh request is loaded into the same object, so the static
            // field keeps an ad ready to be shown again.
            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "AdmobInterstitial ad impression logged!");
            }
        });


    }

    /**
     * Returns true only when an active network exists and reports that it is both available and
     * connected. A null NetworkInfo gives false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Any exception, such as a failed service lookup, skips this return, is logged, and
            // leaves connected at false for the return below.
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }


    //checking Permission...............................................................................................................................................
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(SplashActivity_kkk.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

    }

    /**
     * Handles the answer to RequestMultiplePermission. Results follow the order of the request, so
     * grantResults[0] is read storage and grantResults[1] is write storage.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array means the request was cancelled; then nothing runs and the
                // splash stays on screen.
                if (grantResults.length > 0) {
                    // Despite its name, StoragePermission holds the read result and ReadPermission
                    // holds the write result; the flow starts only when both are granted.
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && ReadPermission) {

                        startfun();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Asks again while the system would still show the prompt for either
                        // permission. This can repeat for as long as the user keeps denying
                        // without choosing not to be asked again.
                        RequestMultiplePermission();
                    } else {
                        // denied for good, or never granted here: go on without asking again
                        startfun();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when read and write external storage are both already granted. onCreate
     * uses it to skip the request.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

}
