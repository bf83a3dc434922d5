package com.renvevel.videodownload;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/*
 * Receives text shared from other apps (ACTION_SEND text/plain), keeps it in url and brings up the
 * main screen, which opens the link in it.
 */
public class sharedFile_kkk extends AppCompatActivity {
    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
            url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        startActivity(new Intent(this, MainActivity_kkk.class));
        finish();
    }
}
