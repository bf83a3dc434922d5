package com.renvevel.videodownload;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// the settings as a screen of their own (side menu)
public class SettingsActivity_kkk extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment_kkk()).commit();
        }
    }
}
