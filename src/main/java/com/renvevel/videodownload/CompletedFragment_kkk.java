/*
 * Builds the completed-downloads tab: it inflates a list layout, gives the RecyclerView a vertical
 * linear layout manager and fills it through recyclerview_kkk.loadFiles. loadMedia reads the
 * folder from preferences each time it runs and clears jData first, so it can be called again to
 * refresh the list.
 */
package com.renvevel.videodownload;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/*
 * The Completed tab: the media files of the download folder, newest first, listed as
 * recyclerview_kkk lists them.
 */
public class CompletedFragment_kkk extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * The row list handed to loadFiles; this same instance is reused on every reload.
     */
    ArrayList<recylerview_map_adapter_kkk> jData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_queue, container, false);
        mRecyclerView = view.findViewById(R.id.my_recycler_queue);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs only after mRecyclerView is found and has its layout manager, because loadFiles
        // receives the view to fill.
        loadMedia();
        return view;
    }

    public void loadMedia() {
        // Folder from the pref_dir key of the pref_appname preferences; when the key is unset, it
        // falls back to the external storage root joined with the foldername string.
        String folder = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername));
        // Without this clear, a second loadMedia call would add the same files again.
        jData.clear();
        recyclerview_kkk.loadFiles(getActivity(), folder, jData, mRecyclerView);
    }
}
