package com.renvevel.videodownload;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// the download queue as a screen of its own (side menu)
public class queue_kkk extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DownloadingFragment_kkk()).commit();
        }
    }
}
