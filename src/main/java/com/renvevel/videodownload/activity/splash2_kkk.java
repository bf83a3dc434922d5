/*
 * Shows the start layout, fills its app list and wires the Start and privacy buttons. loadAppList
 * is static and splash4_kkk uses it too. It attaches an adapter over an empty list at once, sends
 * a GET to appListUrl through TaskDispatcher, and a main-looper Handler parses the reply with Gson
 * into splashmodelclass. That handler appends appdetailData to the same list and notifies the
 * adapter; a reply that fails to parse is logged and leaves the list as it was.
 */
package com.renvevel.videodownload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvevel.videodownload.MainActivity_kkk;
import com.renvevel.videodownload.R;
import com.renvevel.videodownload.utils.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

/*
 * Start screen: goes on to the main screen, opens the privacy policy, and lists the maker's other
 * apps, read as JSON from appListUrl. With no list reachable the list stays empty.
 */
public class splash2_kkk extends AppCompatActivity {
    /**
     * Public and non-final so it can be replaced before the screen is created, as StartApp does;
     * each loadAppList call reads it once.
     */
    public static String appListUrl = "http://apps.example/admin/applist.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2_kkk);
        loadAppList(this, (RecyclerView) findViewById(R.id.app_list));

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(splash2_kkk.this, MainActivity_kkk.class));
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(splash2_kkk.this, pp_kkk.class));
            }
        });
    }

    /**
     * The adapter wraps the very list that the handler fills later, so addAll followed by
     * notifyDataSetChanged is enough to show the rows without setting a new adapter.
     */
    public static void loadAppList(Activity activity, RecyclerView recyclerView) {
        final List<splashmodelclass.AppdetailDatum> apps = new ArrayList<>();
        final AppList_Adapter adapter = new AppList_Adapter(activity, apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Bound to the main looper, so the adapter is updated on the UI thread whichever thread
        // sends the message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Gson gives null for an empty reply, which the null check below covers; a
                    // reply that is not a String, or is malformed JSON, throws and ends in the
                    // catch.
                    splashmodelclass list = new Gson().fromJson((String) msg.obj, splashmodelclass.class);
                    if (list != null && list.appdetailData != null) {
                        apps.addAll(list.appdetailData);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("msg", "app list: " + e.getMessage());
                }
            }
        };
        // Message code 0, method "get" and an empty body. handleMessage ignores msg.what, so every
        // message this handler receives is parsed as the list.
        new TaskDispatcher(handler, 0).executeTask(appListUrl, "get", "");
    }
}
