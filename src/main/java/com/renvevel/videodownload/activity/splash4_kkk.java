/*
 * Exit screen: reuses splash2_kkk.loadAppList for its list of apps. The yes button calls
 * finishAffinity, which closes this activity and those below it in the task that share its
 * affinity; the no button finishes only this screen, returning to the one beneath it.
 */
package com.renvevel.videodownload.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.R;

/*
 * Exit screen: shows the maker's other apps and lets the user leave the app or go back.
 */
public class splash4_kkk extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash4_kkk);
        splash2_kkk.loadAppList(this, (RecyclerView) findViewById(R.id.app_list));

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
