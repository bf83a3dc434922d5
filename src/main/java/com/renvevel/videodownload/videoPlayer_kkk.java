/*
 * Plays a local video in a VideoView with a media controller and a title bar with an Up button.
 * onCreate reads the "vid" path and "name" title from the intent, shows a cancelable buffering
 * dialog held in a static field, and then calls PlayVideo. Playback starts only once the player is
 * prepared, and that is also when the dialog is dismissed. If setting up the player throws, the
 * activity closes and passes the path to MediaUtils.playStream instead.
 */
package com.renvevel.videodownload;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvevel.videodownload.utils.MediaUtils;

public class videoPlayer_kkk extends AppCompatActivity{

    /**
     * Static so the prepared callback and the error path in PlayVideo can dismiss it. It must be
     * created in onCreate before PlayVideo runs.
     */
    public static ProgressDialog progressDialog_kkk;
    VideoView videoView_kkk;
    private String videoPath_kkk = "";


    private void PlayVideo() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(videoPlayer_kkk.this);
            mediaController.setAnchorView(videoView_kkk);
            Uri video = Uri.parse(videoPath_kkk);
            videoView_kkk.setMediaController(mediaController);
            videoView_kkk.setVideoURI(video);
            videoView_kkk.requestFocus();
            // The video starts only after preparation, so the buffering dialog stays up until
            // then. Only exceptions thrown synchronously during setup reach the catch below.
            videoView_kkk.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressDialog_kkk.dismiss();
                    videoView_kkk.start();
                }
            });

        } catch (Exception e) {
            // Fallback path: the dialog is dismissed and the screen finished, then the same path
            // is handed to MediaUtils.playStream with this activity as context. Errors from that
            // call are swallowed.
            progressDialog_kkk.dismiss();
            System.out.println("Video Play Error :" + e.toString());
            finish();
            try {
                MediaUtils.playStream(videoPath_kkk, videoPlayer_kkk.this);
            }
            catch (Exception es){
                es.getStackTrace();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview_kkk);

        Toolbar my_toolbar = findViewById(R.id.video_view_toolbar);
        setSupportActionBar(my_toolbar);

        // Get a support ActionBar corresponding to this
        // toolbar and enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title comes from the "name" extra, which the adapter fills with the file's title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        LinearLayout unitads = findViewById(R.id.unitads);


        if (getIntent().hasExtra("vid")) {
            // Without a "vid" extra, the path keeps its initial value.
            videoPath_kkk = getIntent().getStringExtra("vid");
        }
        videoView_kkk = findViewById(R.id.videoView);
        // The dialog is indeterminate and can be cancelled by the user before the video is
        // prepared.
        progressDialog_kkk = ProgressDialog.show(videoPlayer_kkk.this, "", "Buffering video...", true);
        progressDialog_kkk.setCancelable(true);
        PlayVideo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The home ID is the Up button enabled above; it closes the player and returns to the
            // previous screen.
            case android.R.id.home:// button in the bar
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
