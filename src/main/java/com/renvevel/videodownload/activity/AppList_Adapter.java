/*
 * Shows a list of app entries from the splash data, each as a row with a name and an icon, and
 * opens the store page for an entry when its row is tapped. The adapter keeps the list it was
 * given and reads it by position in onBindViewHolder. Each icon address is built from
 * splash2_kkk.appListUrl, so icons load relative to where the app list came from.
 */
package com.renvevel.videodownload.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvevel.videodownload.R;

import java.util.ArrayList;
import java.util.List;

public class AppList_Adapter extends RecyclerView.Adapter<AppList_Adapter.MyViewHolder> {
    private LayoutInflater inflater = null;
    private Activity activity;
    List<splashmodelclass.AppdetailDatum> exitList = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;

    public AppList_Adapter(Activity activity, List<splashmodelclass.AppdetailDatum> exitList) {
        this.activity = activity;
        this.exitList = exitList;
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        mSparseBooleanArray = new SparseBooleanArray(exitList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row inflates list_appstore without attaching it; RecyclerView adds the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_appstore, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        myViewHolder.txtname.setText(exitList.get(position).appname);
        // TextView scrolls a marquee only while selected, so this keeps a long name moving when
        // the layout sets marquee ellipsizing.
        myViewHolder.txtname.setSelected(true);

        // Keeps appListUrl up to and including its last slash and appends the icon name with
        // spaces escaped; for "x/y/list.json" and "my icon.png" this gives "x/y/my%20icon.png".
        String image_url = splash2_kkk.appListUrl.substring(0, splash2_kkk.appListUrl.lastIndexOf("/") + 1) + exitList.get(position).appicon.replace(" ", "%20");
        Log.e("msg", "" + image_url);
        Glide.with(activity).load(image_url).into(myViewHolder.imgIcon);

        myViewHolder.main_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens an installed store app; when no activity handles it, the
                // same package id is opened as a web page instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + exitList.get(position).applink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + exitList.get(position).applink)));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public int getItemCount() {
        return exitList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtname;
        public ImageView imgIcon;
        public int position = getAdapterPosition();
        RelativeLayout main_box;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);
            main_box = itemView.findViewById(R.id.main_box);
        }
    }
}
