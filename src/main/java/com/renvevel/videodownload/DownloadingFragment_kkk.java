/*
 * Shows the download queue as a vertical list backed by queueAdapter_kkk. The list is built from a
 * copy of the download ids held in MainActivity_kkk.downloadid.
 */
package com.renvevel.videodownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renvevel.videodownload.AdsClass.AdmobPreLoadAds;

import java.util.ArrayList;

public class DownloadingFragment_kkk extends Fragment {
    private static final String TAG="msg";
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView_kkk;
    private NativeAd nativeAd;
    private AdmobPreLoadAds preLoadAds;
    UnifiedNativeAd AdmobNativeAd_kkk;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter_kkk;
    RelativeLayout native_ADmobAds_Layout_kkk;
    public DownloadingFragment_kkk() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.recycler_queue, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_queue);
        // Declares that adapter changes never resize the RecyclerView itself, letting it skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Wrapping the ids in a new ArrayList takes a snapshot. Ids added to
        // MainActivity_kkk.downloadid later appear only when this view is created again.
        mAdapter_kkk = new queueAdapter_kkk(getActivity(),new ArrayList<Long>(MainActivity_kkk.downloadid));
        mRecyclerView.setAdapter(mAdapter_kkk);
        mAdapter_kkk.notifyDataSetChanged();

        return view;
    }

}
