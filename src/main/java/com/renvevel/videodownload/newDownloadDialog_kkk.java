/*
 * Shows a dialog that offers downloads for the image, video and playlist (m3u8) URLs passed in its
 * arguments, plus an optional description the user can copy. onCreateView removes duplicate URLs,
 * shows one row per URL (up to four images, three videos and three playlists) and wires every
 * button. Image and video rows go through PermissionRequester and then downloader, which queues a
 * system download through DownloadHelper and records its id in MainActivity_kkk.downloadid.
 * Playlist rows start the inner async task, which fetches the playlist, downloads each segment and
 * appends it to one .mp4 file. Each playlist slot keeps its running task and output path in shared
 * fields, so the stop, open, share, delete and cancel buttons can act on that slot later.
 */
package com.renvevel.videodownload;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renvevel.videodownload.utils.DownloadHelper;
import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.utils.PermissionRequester;
import com.renvevel.videodownload.utils.UrlHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The fragment's arguments must hold the string lists "imagelist", "videolist" and "m3u8list" and
 * the string "desc". onCreateView calls size(), addAll and isEmpty on them directly, so none of
 * the four may be absent.
 */
public class newDownloadDialog_kkk extends DialogFragment
{

    /**
     * Row containers for the image and video slots. A row is made visible only when its list has
     * an entry at that index, and downloader hides it again once that entry's download has been
     * queued.
     */
    public LinearLayout linearimage1, linearimage2, linearimage3, linearimage4;
    public LinearLayout linearvideo1, linearvideo2, linearvideo3;


    /**
     * Shows the "desc" argument. The copy button reads its text back, rather than the field, when
     * it fills the clipboard.
     */
    public TextView textview;
    /**
     * Pre-filled with a generated name for each slot. downloader uses whatever the user left there
     * as the file name, and falls back to a new generated name when the field is empty.
     */
    public EditText editimage1, editimage2, editimage3, editimage4;
    public EditText editvideo1, editvideo2, editvideo3;
    /**
     * The initial empty lists are replaced in onCreateView by the lists from the arguments. Every
     * click handler then indexes these deduplicated lists.
     */
    public ArrayList<String> images = new ArrayList<>(), videos = new ArrayList<>(), m3u8 = new ArrayList<>();


    ImageButton image1, image2, image3, image4;
    ImageButton video1, video2, video3;
    /**
     * Each playlist slot N has a whole row (linearm3u8N) with three inner states: btnleaner holds
     * the start button, progressleaner holds the bar and percentage, and finalleaner holds the
     * open, share and delete buttons. The async task switches from progress to final when it
     * succeeds.
     */
    LinearLayout btnleanerm3u81,progressleanerm3u81,finalleanerm3u81,btnleanerm3u82,progressleanerm3u82,finalleanerm3u82,btnleanerm3u83,progressleanerm3u83,finalleanerm3u83,linearm3u81,linearm3u82,linearm3u83;
    Button view1, view2, view3, view4, watch1, watch2, watch3, openm3u81,sharem3u81,deletem3u81,openm3u82,sharem3u82,deletem3u82,openm3u83,sharem3u83,deletem3u83,copytext,m3u8stop1,m3u8stop2,m3u8stop3,m3u81,m3u82,m3u83;
    ProgressBar progressbar1,progressbar2,progressbar3;
    TextView txtprogress1,txtprogress2,txtprogress3;
    /**
     * Replaced by a new requester on every guarded click. onRequestPermissionsResult reports to
     * whichever requester was created last, so that is the Runnable the result is tied to.
     */
    PermissionRequester mPermission;
    /**
     * The request code passed to every PermissionRequester here. onRequestPermissionsResult only
     * acts on results that carry this code.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    /**
     * Counts the image and video downloads still to be queued. downloader decrements it and
     * dismisses the dialog at zero, but only when no playlist rows exist.
     */
    int item;
    Button cancel;
    /**
     * pathm3u8N holds the output file of playlist slot N. It is set only when that slot's start
     * button runs, and it stays null until then.
     */
    String texttocopy,pathm3u81,pathm3u82,pathm3u83;
    SharedPreferences preferences;
    /**
     * Written by doInBackground: each segment read creates a new buffer and stores it here before
     * its bytes are copied to the file.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    boolean breakout=false;
    /**
     * Hold the running task for each playlist slot so it can be cancelled. A stop button clears
     * its own field; the cancel button cancels every field that is not null but leaves it set.
     */
    AsyncTask asyncm3u81=null,asyncm3u82=null,asyncm3u83=null;

                /**
                 * Hands a permission result for REQUEST_WRITE_STORAGE to the most recent
                 * PermissionRequester as granted or denied. Results with any other request code
                 * are passed to the superclass only.
                 */
                @Override
                public void onRequestPermissionsResult (int requestCode, String[] permissions,
	int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_WRITE_STORAGE:
                // Only one permission is ever requested, so only the first result is checked. An
                // empty array, which the platform delivers when the request is interrupted, counts
                // as denied.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    mPermission.onPermissionGranted(getActivity());
                }
                else
                {
                    mPermission.onPermissionDenied(getActivity());
                }
        }
    }

    /**
     * Widens the dialog window to full screen width, with height fitted to content, once the
     * window exists in onStart. Any exception from the window is caught and dropped, leaving the
     * default size.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            try
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(width, height);
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }

        }

    }
    
    /**
     * True when the arguments carried at least one playlist URL. While true, downloader never
     * counts item down to dismiss the dialog, so the playlist rows stay reachable after the image
     * and video downloads are queued.
     */
    boolean isM3u8There=false;

    /**
     * Inflates the layout, binds every view, loads the argument lists and removes duplicates from
     * them, reveals one row per entry, and attaches all click listeners. It also loads the shared
     * preferences that downloader and mBaseFolderPath read later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.newdownloaddialog_kkk, container, false);
        editimage1 = view.findViewById(R.id.editimage1);
        editimage2 = view.findViewById(R.id.editimage2);
        editimage3 = view.findViewById(R.id.editimage3);
        editimage4 = view.findViewById(R.id.editimage4);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);
        linearimage1 = view.findViewById(R.id.linearimage1);
        linearimage2 = view.findViewById(R.id.linearimage2);
        linearimage3 = view.findViewById(R.id.linearimage3);
        linearimage4 = view.findViewById(R.id.linearimage4);


        editvideo1 = view.findViewById(R.id.editvideo1);
        editvideo2 = view.findViewById(R.id.editvideo2);
        editvideo3 = view.findViewById(R.id.editvideo3);
        video1 = view.findViewById(R.id.video1);
        video2 = view.findViewById(R.id.video2);
        video3 = view.findViewById(R.id.video3);
        watch1 = view.findViewById(R.id.watch1);
        watch2 = view.findViewById(R.id.watch2);
        watch3 = view.findViewById(R.id.watch3);
        linearvideo1 = view.findViewById(R.id.linearvideo1);
        linearvideo2 = view.findViewById(R.id.linearvideo2);
        linearvideo3 = view.findViewById(R.id.linearvideo3);
        
        m3u81 = view.findViewById(R.id.m3u81);
        m3u82 = view.findViewById(R.id.m3u82);
        m3u83 = view.findViewById(R.id.m3u83);
        linearm3u81 = view.findViewById(R.id.linearm3u81);
        linearm3u82 = view.findViewById(R.id.linearm3u82);
        linearm3u83 = view.findViewById(R.id.linearm3u83);
        btnleanerm3u81 = view.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = view.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = view.findViewById(R.id.btnleanerm3u83);
        progressleanerm3u81 = view.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = view.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = view.findViewById(R.id.progressleanerm3u83);
        finalleanerm3u81 = view.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = view.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = view.findViewById(R.id.finalleanerm3u83);
        openm3u81 = view.findViewById(R.id.openm3u81);
        openm3u82 = view.findViewById(R.id.openm3u82);
        openm3u83 = view.findViewById(R.id.openm3u83);
        sharem3u81 = view.findViewById(R.id.sharem3u81);
        sharem3u82 = view.findViewById(R.id.sharem3u82);
        sharem3u83 = view.findViewById(R.id.sharem3u83);
        deletem3u81 = view.findViewById(R.id.deletem3u81);
        deletem3u82 = view.findViewById(R.id.deletem3u82);
        deletem3u83 = view.findViewById(R.id.deletem3u83);
        progressbar1 = view.findViewById(R.id.progressbar1);
        progressbar2 = view.findViewById(R.id.progressbar2);
        progressbar3 = view.findViewById(R.id.progressbar3);
        txtprogress1 = view.findViewById(R.id.txtprogress1);
        txtprogress2 = view.findViewById(R.id.txtprogress2);
        txtprogress3 = view.findViewById(R.id.txtprogress3);
        m3u8stop1 = view.findViewById(R.id.m3u8stop1);
        m3u8stop2=view.findViewById(R.id.m3u8stop2);
        m3u8stop3 = view.findViewById(R.id.m3u8stop3);

        textview = view.findViewById(R.id.copytext);
        copytext = view.findViewById(R.id.btncopytext);
        cancel = view.findViewById(R.id.cancel);

        // The lists come from the arguments as given. The deduplication steps below clear and
        // refill these same list objects.
        images = getArguments().getStringArrayList("imagelist");
        videos = getArguments().getStringArrayList("videolist");
        m3u8 = getArguments().getStringArrayList("m3u8list");
        texttocopy = getArguments().getString("desc");
        
        // Checked before deduplication, which gives the same result, because removing duplicates
        // never empties a list that had entries.
        if(m3u8.size()>0){
            isM3u8There=true;
        }

        // Round-trips through a HashSet to drop repeated URLs, so the list afterwards follows the
        // set's iteration order. For example, [a, b, a] becomes two entries in hash order, and
        // images.get(0) is not necessarily the first URL that was passed in.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(images);
        images.clear();
        images.addAll(hashSet);//remove duplicate image

        HashSet<String> hashSet2 = new HashSet<>();
        hashSet2.addAll(videos);
        videos.clear();
        videos.addAll(hashSet2);

        HashSet<String> hashSet3 = new HashSet<>();
        hashSet3.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(hashSet3);
        
        
        // Counts the deduplicated images and videos only; playlists are excluded. For example, two
        // images and one video give 3, so the third successful downloader call dismisses the
        // dialog when no playlists exist.
        item = images.size() + videos.size();


        // Index i only picks the slot, so images beyond the fourth get no row. Each visible slot's
        // name is the generated name with i appended; if generateFileName returned X, slot three
        // would show X2.
        for (int i = 0; i < images.size(); i++)
        {
            if (i == 0)
            {
                linearimage1.setVisibility(View.VISIBLE);
                editimage1.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
            else if (i == 1)
            {
                linearimage2.setVisibility(View.VISIBLE);
                editimage2.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
            else if (i == 2)
            {
                linearimage3.setVisibility(View.VISIBLE);
                editimage3.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
            else if (i == 3)
            {
                linearimage4.setVisibility(View.VISIBLE);
                editimage4.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
        }


        // Same slot filling for videos, but with three slots, so only indexes 0 to 2 get a row.
        for (int i = 0; i < videos.size(); i++)
        {
            if (i == 0)
            {
                linearvideo1.setVisibility(View.VISIBLE);
                editvideo1.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
            else if (i == 1)
            {
                linearvideo2.setVisibility(View.VISIBLE);
                editvideo2.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }
            else if (i == 2)
            {
                linearvideo3.setVisibility(View.VISIBLE);
                editvideo3.setText(String.valueOf(MediaUtils.generateFileName() + i));
            }

        }
        
        
        // Playlist slots have no name field. Their file name is generated when the user presses
        // start.
        for (int i = 0; i < m3u8.size(); i++)
        {
            if (i == 0)
            {
                linearm3u81.setVisibility(View.VISIBLE);
            }
            else if (i == 1)
            {
                linearm3u82.setVisibility(View.VISIBLE);
            }
            else if (i == 2)
            {
                linearm3u83.setVisibility(View.VISIBLE);
            }
        }


        // The description row and its copy button appear only for non-empty text. "desc" must not
        // be null, or isEmpty throws.
        if (!texttocopy.isEmpty())
        {
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }


        // Wraps the download of image slot 0 in a Runnable and hands it to a fresh
        // PermissionRequester for WRITE_EXTERNAL_STORAGE. The permission result later reaches that
        // same object through onRequestPermissionsResult. The button is inside a row that is only
        // visible when images has index 0, so get(0) stays in range.
        image1.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {

                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(images.get(0), editimage1, linearimage1);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Same as the first image button, but for index 1 with the second slot's name field and
        // row.
        image2.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(images.get(1), editimage2, linearimage2);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Same permission-guarded download for image index 2.
        image3.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(images.get(2), editimage3, linearimage3);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });
        // Same permission-guarded download for image index 3, the last image slot.
        image4.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(images.get(3), editimage4, linearimage4);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        view1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        view2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        view3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        view4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        // Queues the video at index 0 under the name in editvideo1, behind the same storage
        // permission check used for images.
        video1.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(videos.get(0), editvideo1, linearvideo1);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Same as the first video button, for video index 1.
        video2.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(videos.get(1), editvideo2, linearvideo2);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Same as the first video button, for video index 2.
        video3.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      downloader(videos.get(2), editvideo3, linearvideo3);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Opens videoPlayer_kkk with the remote URL of video 0 in the "vid" extra; nothing is
        // downloaded first. The launch is still placed behind the storage permission check.
        watch1.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      Intent in = new Intent(getActivity(), videoPlayer_kkk.class);
                                                      in.putExtra("vid", videos.get(0));
                                                      getActivity().startActivity(in);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());
                                          }
                                      });

        // Plays video 1 the same way.
        watch2.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      Intent in = new Intent(getActivity(), videoPlayer_kkk.class);
                                                      in.putExtra("vid", videos.get(1));
                                                      getActivity().startActivity(in);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());

                                          }
                                      });

        // Plays video 2 the same way.
        watch3.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      Intent in = new Intent(getActivity(), videoPlayer_kkk.class);
                                                      in.putExtra("vid", videos.get(2));
                                                      getActivity().startActivity(in);
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());
                                          }
                                      });
        
        
        
        
        // Starts playlist slot 1. It hides the start button, shows the progress area, picks a new
        // .mp4 path in the base folder, resets the bar to 0 of 100, and runs the async task on
        // m3u8 index 0. The returned task is stored in asyncm3u81 so the stop and cancel buttons
        // can reach it.
        m3u81.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      btnleanerm3u81.setVisibility(View.GONE);
                                                      progressleanerm3u81.setVisibility(View.VISIBLE);
                                                      // For a base folder F and a generated name N, the
                                                      // path is F + separator + N + ".mp4". The open,
                                                      // share, delete and stop buttons of this slot use
                                                      // this stored path.
                                                      pathm3u81 = mBaseFolderPath() + File.separator + MediaUtils.generateFileName()+".mp4";
                                                      progressbar1.setMax(100);
                                                      progressbar1.setProgress(0);
                                                      // execute returns the task itself. params[0] is the
                                                      // playlist URL and params[1] "get" becomes the HTTP
                                                      // method GET; the third value is not read by
                                                      // doInBackground.
                                                      asyncm3u81 = new async(progressleanerm3u81, finalleanerm3u81, pathm3u81, progressbar1,txtprogress1).execute(m3u8.get(0), "get", "");
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());
                                          }
                                      });
                                      
                                      
        // Starts playlist slot 2 with m3u8 index 1, using the same steps as slot 1.
        m3u82.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      btnleanerm3u82.setVisibility(View.GONE);
                                                      progressleanerm3u82.setVisibility(View.VISIBLE);
                                                      pathm3u82 = mBaseFolderPath() + File.separator + MediaUtils.generateFileName()+".mp4";
                                                      progressbar2.setMax(100);
                                                      progressbar2.setProgress(0);
                                                      asyncm3u82 = new async(progressleanerm3u82, finalleanerm3u82, pathm3u82, progressbar2,txtprogress2).execute(m3u8.get(1), "get", "");
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());
                                          }
                                      });
        // Starts playlist slot 3 with m3u8 index 2, using the same steps as slot 1.
        m3u83.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              Runnable r = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      btnleanerm3u83.setVisibility(View.GONE);
                                                      progressleanerm3u83.setVisibility(View.VISIBLE);
                                                      pathm3u83 = mBaseFolderPath() + File.separator + MediaUtils.generateFileName()+".mp4";
                                                      progressbar3.setMax(100);
                                                      progressbar3.setProgress(0);
                                                      asyncm3u83 = new async(progressleanerm3u83, finalleanerm3u83, pathm3u83, progressbar3,txtprogress3).execute(m3u8.get(2), "get", "");
                                                  }
                                              };
                                              mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},r, REQUEST_WRITE_STORAGE);
                                              mPermission.checkAndRequest(getActivity());
                                          }
                                      });
                                      
                                      
           // Stops slot 1 only if its task exists. Clearing the field makes a second press do
           // nothing. Cancelling means AsyncTask skips onPostExecute, and the whole row is hidden.
           // The partly written file is deleted, because doInBackground checks isCancelled before
           // each append.
           m3u8stop1.setOnClickListener(new View.OnClickListener()
           {
               
                                          @Override
                                          public void onClick(View v)
                                          {
                                              if(asyncm3u81!=null){
                                              asyncm3u81.cancel(true);
                                              asyncm3u81=null;
                                              linearm3u81.setVisibility(View.GONE);
                                              breakout=true;
                                              File f=new File(pathm3u81);
                                              if(f.exists())
                                              f.delete();
                                              }
                                          }
                                      });
         // Stops playlist slot 2 and deletes its partial file, the same way as slot 1.
         m3u8stop2.setOnClickListener(new View.OnClickListener()
           {
               
                                          @Override
                                          public void onClick(View v)
                                          {
                                              if(asyncm3u82!=null){
                                              asyncm3u82.cancel(true);
                                              asyncm3u82=null;
                                              linearm3u82.setVisibility(View.GONE);
                                              breakout=true;
                                              File f=new File(pathm3u82);
                                              if(f.exists())
                                              f.delete();
                                              }
                                          }
                                      });
          // Stops playlist slot 3 and deletes its partial file, the same way as slot 1.
          m3u8stop3.setOnClickListener(new View.OnClickListener()
           {
               
                                          @Override
                                          public void onClick(View v)
                                          {
                                              if(asyncm3u83!=null){
                                              asyncm3u83.cancel(true);
                                              asyncm3u83=null;
                                              linearm3u83.setVisibility(View.GONE);
                                              breakout=true;
                                              File f=new File(pathm3u83);
                                              if(f.exists())
                                              f.delete();
                                              }
                                          }
                                      });
          // The open, share and delete buttons sit in finalleanerm3u8N, which onPostExecute shows
          // only after success, so pathm3u8N is set by the time they can be pressed.
          openm3u81.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                             MediaUtils.openMedia(pathm3u81,getActivity());
                                          }
                                      });
                                      
            // Opens slot 2's finished file through MediaUtils.
            openm3u82.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                             MediaUtils.openMedia(pathm3u82,getActivity());
                                          }
                                      });
                                      
            // Opens slot 3's finished file through MediaUtils.
            openm3u83.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                             MediaUtils.openMedia(pathm3u83,getActivity());
                                          }
                                      });                          
            // Shares slot 1's finished file through MediaUtils.shareFile.
            sharem3u81.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                             MediaUtils.shareFile(pathm3u81,getActivity());
                                          }
                                      });
             // Shares slot 2's finished file.
             sharem3u82.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              MediaUtils.shareFile(pathm3u82,getActivity());
                                          }
                                      });
            // Shares slot 3's finished file.
            sharem3u83.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              MediaUtils.shareFile(pathm3u83,getActivity());
                                          }
                                      });
              // Deletes slot 1's file and hides the whole row. The toast appears only if delete
              // returned true and the fragment is visible. If the file is already gone, nothing
              // changes on screen.
              deletem3u81.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              File f=new File(pathm3u81);
                                              if(f.exists()){
                                              {
                                                 boolean b= f.delete();
                                                 linearm3u81.setVisibility(View.GONE);
                                                 if(isVisible()&&b==true)
                                                  Toast.makeText(getContext(),"File has been deleted!",Toast.LENGTH_SHORT).show();
                                              }}
                                          }
                                      });                           
            // Deletes slot 2's file, with the same row hiding and toast rule as slot 1.
            deletem3u82.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              File f=new File(pathm3u82);
                                              if(f.exists()){
                                              {
                                                  boolean b= f.delete();
                                                 linearm3u82.setVisibility(View.GONE);
                                                 if(isVisible()&&b==true)
                                                  Toast.makeText(getContext(),"File has been deleted!",Toast.LENGTH_SHORT).show();
                                              }}
                                          }
                                      });
                                      
              // Deletes slot 3's file, with the same row hiding and toast rule as slot 1.
              deletem3u83.setOnClickListener(new View.OnClickListener()
                                   {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              File f=new File(pathm3u83);
                                              if(f.exists()){
                                              {
                                                  boolean b= f.delete();
                                                  linearm3u83.setVisibility(View.GONE);
                                                  if(isVisible()&&b==true)
                                                  Toast.makeText(getContext(),"File has been deleted!",Toast.LENGTH_SHORT).show();
                                                 
                                              }}
                                          }
                                      });                                      


        // Loaded before onCreateView returns, so it is always ready by the time any click handler
        // reaches downloader or mBaseFolderPath.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // Puts the description shown in textview on the clipboard as a plain-text clip labelled
        // "text". The toast appears only while the fragment is visible.
        copytext.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(
                                                    Activity.CLIPBOARD_SERVICE);
                                                ClipData clip = android.content.ClipData.newPlainText("text", textview.getText());
                                                clipboard.setPrimaryClip(clip);
                                                if(isVisible())
                                                Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
                                            }
                                        });

        // Cancels every playlist task that has been started, then closes the dialog. Unlike the
        // stop buttons, it neither clears the task fields nor deletes partial files.
        cancel.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              if(asyncm3u81!=null){
                                                  asyncm3u81.cancel(true);
                                              }
                                              if(asyncm3u82!=null){
                                                  asyncm3u82.cancel(true);
                                              }
                                              if(asyncm3u83!=null){
                                                  asyncm3u83.cancel(true);
                                              }
                                              getDialog().dismiss();
                                          }
                                      });


        return view;
    }

    /**
     * Hides the soft keyboard and then queues url with DownloadHelper. The destination is the base
     * folder plus either the typed name or a generated one, followed by the URL's extension.
     * Notifications follow the pref_notificationdownloader setting, which defaults to true. The
     * returned id is added to MainActivity_kkk.downloadid and the slot's row is hidden. If
     * anything throws, it retries once with a generated name; a second failure only shows a toast
     * and leaves the row visible.
     */
    public void downloader(final String url, final EditText edittext, final LinearLayout linear)
    {
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        try
        {
            // With folder F and the text "clip" in the field, the target is F + separator +
            // "clip", followed directly by whatever UrlHelper.getFileExtension returns for url. No
            // separator is added before the extension.
            MainActivity_kkk.downloadid.add(DownloadHelper.enqueueDownload(getActivity(), url, (edittext.getText().toString().isEmpty()? mBaseFolderPath() + File.separator + MediaUtils.generateFileName() : mBaseFolderPath() + File.separator + edittext.getText().toString()) + UrlHelper.getFileExtension(url),preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));

                if(isVisible())
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

            linear.setVisibility(View.GONE);
            if(!isM3u8There){
            // Counts down only on success. With item 2, the first queued download leaves 1 and the
            // second reaches 0 and dismisses the dialog.
            if (--item == 0)
            {
                getDialog().dismiss();
            }
            }
        }
        catch (Exception e)
        {
            // The retry ignores the typed name and always uses a generated one, so a name the user
            // typed that made the first attempt throw is not reused.
            try
            {
                MainActivity_kkk.downloadid.add(DownloadHelper.enqueueDownload(getActivity(), url, mBaseFolderPath() + File.separator + MediaUtils.generateFileName() + UrlHelper.getFileExtension(url),preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
                if(isVisible())
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                linear.setVisibility(View.GONE);
                if(!isM3u8There){
                if (--item == 0)
                {
                    getDialog().dismiss();
                }}
            }
            catch (Exception e2)
            {
                // Both attempts failed. The row stays visible and item is unchanged, so the user
                // can press the button again.
                if(isVisible())
                    {Toast.makeText(getActivity(), "Failed. Please try again or try Other link." ,Toast.LENGTH_SHORT).show();}
            }
        }
    }

    /**
     * Returns the folder that downloads are saved to. A pref_dir value other than "DEFAULT" is
     * used as stored. Otherwise it builds the external storage root plus the foldername string and
     * saves that to pref_dir, so later calls take the first branch. Either way, a missing folder
     * is created with mkdir, which makes only the last path level, and its result is not checked.
     */
    public String mBaseFolderPath()
    {
        String mBaseFolderPath;
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT"))
        {
            mBaseFolderPath = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(mBaseFolderPath).exists())
            {
                new File(mBaseFolderPath).mkdir();
            }
        }
        else
        {
            mBaseFolderPath = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.foldername);
            if(!new File(mBaseFolderPath).exists())
            new File(mBaseFolderPath).mkdir();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        }
        return mBaseFolderPath;
    }

    /**
     * Removes the title bar before any content is set, which requestFeature requires; any
     * exception is dropped. Touches outside the dialog no longer dismiss it, but that call does
     * not change whether the back button can cancel it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try
        {
            dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        }
        catch (Exception ex)
        {   
            ex.getMessage();
        }

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    
    /**
     * Downloads one playlist into one file. The params are the playlist URL and the HTTP method,
     * progress values are percentage strings, and the result is "done" on success or "" on
     * failure. It is a non-static inner class, so its UI callbacks can call the fragment's
     * getActivity and isVisible. Each instance keeps the views and path of one slot.
     */
    private class async extends AsyncTask<String,String,String>{
        LinearLayout linearTwo,linearThree;
        ProgressBar progress;
        String pathtosave;
        TextView textProgress;
        
        /**
         * linearTwo is the slot's progress area and linearThree its finished area; onPostExecute
         * swaps between the two on success.
         */
        async(LinearLayout linearTwo,LinearLayout linearThree,String pathtosave,ProgressBar progress,TextView text){
            this.linearTwo=linearTwo;
            this.linearThree=linearThree;
            this.pathtosave=pathtosave;
            this.progress=progress;
            textProgress=text;
        }
        /**
         * Runs on a worker thread in three steps: fetch the playlist text, following one redirect;
         * have UrlHelper extract the segment links; then download each segment in order and append
         * it to pathtosave. Any connection or read failure returns "" straight away, and
         * onPostExecute reports that as a failed download.
         */
        @Override
        public String doInBackground(String[] params){
            // Sets a thread policy that permits all operations for the worker thread that runs
            // this task.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Stays "" on every early return. It becomes "done" only after the segment loop ends.
            String message="";
            StringBuilder CompleteData=new StringBuilder("");

            try{
            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The method string is uppercased, so the "get" passed by the start buttons becomes
            // GET.
            connection.setRequestMethod(params[1].toUpperCase());
            // A 15-second connect timeout and read timeout; exceeding either throws an
            // IOException, which ends the task with "".
            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(15 * 1000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
            connection.setUseCaches(false);

            // getResponseCode sends the request. Only 301, 302 and 303 lead to a new request; any
            // other non-200 status is still read below.
            int status = connection.getResponseCode();

            boolean redirect = false;
            if (status != HttpURLConnection.HTTP_OK)
            {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }

            // Opens one more connection to the Location header, always using GET, without checking
            // that connection's status. HttpURLConnection already follows redirects within one
            // protocol by default, so a 3xx seen here is typically one that switches between http
            // and https.
            if (redirect)
            {
                String newUrl = connection.getHeaderField("Location");
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                connection.setRequestMethod("get".toUpperCase());
                connection.setReadTimeout(15 * 1000);
                connection.setConnectTimeout(15 * 1000);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                connection.setUseCaches(false);
            }
            
            // Reads the whole playlist as lines and rejoins them with "\n". If the body cannot be
            // read, for example because the status was an error, the method returns "".
            try{
            BufferedReader readBuffer=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line="";
            while((line=readBuffer.readLine())!=null){
            CompleteData.append(line).append("\n");
            }
            readBuffer.close();            
            connection.disconnect();
            }
            catch(Exception e){
            connection.disconnect();
            return message;
            }  
            }
            catch(IOException ex){
            return message;
            }
            // Only the segment links UrlHelper finds are used. A playlist that yields no links
            // skips the loop, leaves message at "", and ends as a failure.
            ArrayList<String> links=UrlHelper.parseM3u8Segments(CompleteData.toString());
            
            
            
            if(links.size()>0){
                for(int i=0;i<links.size();i++){
                    // Checked before each segment, so cancelling stops the loop between segments.
                    if(isCancelled()){
                       
                        break;
                }
                    
                    try{
                    // Integer division happens before adding 1. With 4 segments, the values are 1,
                    // 26, 51 and 76 as segments 0 to 3 begin, so the bar never reaches 100 inside
                    // the loop.
                    publishProgress(String.valueOf((100*i/links.size())+1));
                    
                    // relative segment paths are resolved against this playlist's address
                    if(!links.get(i).startsWith("http")){
                      // Resolved against the playlist URL from params[0], not any redirect target.
                      // For example, a base of .../a/list.m3u8 and the link seg1.ts give
                      // .../a/seg1.ts. A link that cannot be resolved is logged and left
                      // unchanged; if new URL then rejects it, that MalformedURLException is an
                      // IOException and ends the whole task with "".
                      try {
                                links.set(i,new URL(new URL(params[0]),links.get(i)).toString());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                    }
                        // Reads the whole segment into memory in 1024-byte chunks before anything
                        // is written, so the file only ever receives complete segments.
                        BufferedInputStream in = new BufferedInputStream(new URL(links.get(i)).openStream());
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] processedBuf = new byte[1024];
                        int n = 0;
                        while (-1 != (n = in.read(processedBuf)))
                        {
                            // A cancel during a read stops collecting bytes. The check below then
                            // keeps those partial bytes out of the file.
                            if(isCancelled()){
                                break;
                            }
                            byteArrayOutputStream.write(processedBuf, 0, n);
                        }

                        byteArrayOutputStream.close();
                        in.close();
                        byte[] processedByteArray = byteArrayOutputStream.toByteArray();
                        if(!isCancelled()){
                            // pathtosave is a plain file path. Uri.parse(...).getPath() gives that
                            // path back as long as it contains no characters such as '?' or '#'
                            // that URIs treat specially.
                            File newfile=new File(Uri.parse(pathtosave).getPath());
                            // Append mode adds each segment after the previous ones. The first
                            // write creates the file.
                            FileOutputStream fout=new FileOutputStream(newfile,true);
                            fout.write(processedByteArray);
                            fout.close();
                        }
                    }
                    catch(IOException ex){
                        ex.printStackTrace();
                        return message;
                    }
                    catch(Exception e){
                        e.getStackTrace();
                    }
                    
                }

                // Also reached after a cancellation break. AsyncTask then calls onCancelled
                // instead of onPostExecute, so a cancelled run never shows the success state.
                message="done";
            }
            
            
            return message;
        }
            /**
             * Runs on the UI thread. On "done" it hides the progress area, shows the open, share
             * and delete buttons, and hands the file to MediaUtils.handleDownloadedFile. On
             * failure it only shows a toast, so the progress area stays on screen.
             */
            @Override
            public void onPostExecute(String result)
            {
                super.onPostExecute(result);
                if(result.equals("done")){
                    linearTwo.setVisibility(View.GONE);
                    linearThree.setVisibility(View.VISIBLE);
                    MediaUtils.handleDownloadedFile(new File(pathtosave),getActivity());
                     if(isVisible())
                    Toast.makeText(getActivity(),"Downloaded Successful.",Toast.LENGTH_LONG).show();
                }
                else{
                    if(isVisible())
                    Toast.makeText(getActivity(),"failed download.",Toast.LENGTH_LONG).show();
                }
                
                
            }

            /**
             * Runs on the UI thread for each publishProgress value. The value is parsed back to an
             * int for the bar and shown as text; a value of 26, for example, reads "Downloading
             * ... 26%".
             */
            @Override
            public void onProgressUpdate(String[] values)
            {
                super.onProgressUpdate(values);
                progress.setProgress(Integer.valueOf(values[0]));
                textProgress.setText("Downloading ... "+values[0]+"%");
            }
            
                
            }
        
    }
