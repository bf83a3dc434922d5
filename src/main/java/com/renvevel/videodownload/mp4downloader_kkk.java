/*
 * Shows one media link's details and either hands it to the system DownloadManager or plays it.
 * onCreateView reads the address, source tag ("fromWeb"), id, size and extension from the
 * arguments and sets up the dialog for three cases: "webview" saves to the public Downloads
 * folder; "addnewdownload" offers paste and a folder picker; any other tag offers copy, a folder
 * picker and streaming. Each storage-related button wraps its action in a Runnable given to
 * PermissionRequester, and onRequestPermissionsResult resumes it through
 * GET_PERMISSION_FOR_STORAGE. The save folder is stored in shared preferences under pref_dir,
 * where "DEFAULT" means unset; downloader, getDirectory and the folder picker result all read or
 * write that key. Each queued download id is added to MainActivity_kkk.downloadid.
 */
package com.renvevel.videodownload;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renvevel.videodownload.utils.PermissionRequester;
import com.renvevel.videodownload.utils.MediaUtils;
import com.renvevel.videodownload.utils.UrlHelper;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/*
*
*  "Mp4downloader_kkk" extends DialogFragment
*
*  Purpose: using DownloadManager to Download or Stream video from URL
*
* */
public class mp4downloader_kkk extends DialogFragment {
    //initialize PermissionRequester
    PermissionRequester mPermission;




    /**
     * Every PermissionRequester here uses this code, and each button press replaces mPermission,
     * so only the latest request is resumed.
     */
    final int GET_PERMISSION_FOR_STORAGE = 6282;
    /**
     * Matched in onActivityResult to pick out the folder chooser's result.
     */
    final int REQUEST_DIRECTORY = 8729;
    Button dir, cancel, stream_kkk, download_kkk, past, copy;
    /**
     * webadress starts empty, comes from the arguments, and is later replaced by non-empty text
     * from the address field.
     */
    String webadress, fromWeb, number, mBaseFolderPath, folderName, extension, filename_kkk, pathToSave, title;
    TextView format,header, btndirdownload;
    SharedPreferences sharedPref;
    /**
     * Read with getLong, which gives 0 when the key is missing.
     */
    Long size;
    EditText editwebadress, editsaveas;
    boolean watch = false;


    public mp4downloader_kkk() {
        this.webadress = "";

    }

    /**
     * Opens the folder chooser with the app's folder name as the suggested new folder; the chosen
     * path comes back through onActivityResult under REQUEST_DIRECTORY.
     */
    public  void dirPicker() {

        final Intent intent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }

    /**
     * Name rule: an empty save-as field uses the name from the URL, or a generated name if that is
     * empty; a typed name has dots turned into underscores, e.g. "clip.v2" becomes "clip_v2", so
     * only the extension taken from the URL is added.
     */
    public void downloader() {

        //get filename
        if (editsaveas.getText().toString().isEmpty()) {
            filename_kkk = UrlHelper.getFileName(webadress);
            if (filename_kkk.isEmpty()) {
                filename_kkk = MediaUtils.generateFileName();
            }
        } else {
            filename_kkk = editsaveas.getText().toString().replace(".", "_");
        }

        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // A stored value other than "DEFAULT" is a folder chosen earlier; otherwise the app folder
        // under external storage is built and saved, so later calls take the first branch.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {

            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        }


        // mkdir creates only the last part of the path.
        if (!new File(mBaseFolderPath).exists())
            new File(mBaseFolderPath).mkdir();

        // The file name is followed directly by whatever getFileExtension returns, with no
        // separator added.
        pathToSave = mBaseFolderPath + File.separator + filename_kkk + UrlHelper.getFileExtension(webadress);

        try {


            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));
            // "webview" downloads go to the public Downloads folder, using the extension from the
            // arguments or the URL's extension when that is empty; all others go to pathToSave.
            if (fromWeb.equals("webview"))
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename_kkk+((extension.isEmpty())?UrlHelper.getFileExtension(webadress):extension));
            else
                request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
            request.allowScanningByMediaScanner();


            // The notification preference defaults to true, which shows the download in the UI and
            // notifies on completion.
            if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }


            request.setTitle(filename_kkk + UrlHelper.getFileExtension(webadress));


            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            // enqueue returns the download id, kept in the activity's shared list.
            MainActivity_kkk.downloadid.add(downloadManager.enqueue(request));
            Toast.makeText(getActivity(), "Download started ..." , Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // A second attempt with a generated name for the folder path; the "webview" branch
            // still uses filename_kkk, and if this also fails only a failure toast is shown.
            try {

                pathToSave = mBaseFolderPath + File.separator + MediaUtils.generateFileName() + UrlHelper.getFileExtension(webadress);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));
                if (fromWeb.equals("webview"))
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename_kkk+((extension.isEmpty())?UrlHelper.getFileExtension(webadress):extension));
                else
                    request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
                request.allowScanningByMediaScanner();


                if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                } else {
                    request.setVisibleInDownloadsUi(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }


                request.setTitle(filename_kkk + UrlHelper.getFileExtension(webadress));


                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                MainActivity_kkk.downloadid.add(downloadManager.enqueue(request));
                Toast.makeText(getActivity(), "Download started ..." , Toast.LENGTH_LONG).show();
            } catch (Exception ignored1) {
                Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same folder rule as downloader, but uses the folderName field set in onCreateView and
     * creates the folder before saving it; the permission runnable shows the result on the dir
     * button.
     */
    public String getDirectory() {

        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT"))
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        else {
            // folderName must already be set; onCreateView sets it before any permission callback
            // can run this.
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + folderName;
            if (!new File(mBaseFolderPath).exists())
                new File(mBaseFolderPath).mkdir();

            try {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
                editor.apply();
            } catch (Exception ignored) {
            }
        }
        return mBaseFolderPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == REQUEST_DIRECTORY) {
            // Make sure the request was successful
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                // Save the selected directory
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                // The chosen folder overwrites pref_dir, so later downloads and getDirectory use
                // it instead of the default.
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                editor.apply();
                dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));

            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // As in the search dialog, this must run before the content is set, and a failure only
            // leaves the title bar.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mp4video_info_dialog_kkk, container, false);




        //keep the soft keyboard hidden
        try {
            // Keeps the host activity's soft keyboard hidden; a failure is only logged.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.i("keyboards", e.getMessage());
        }

        //add element in dialog
        copy=v.findViewById(R.id.btncopy);
        past=v.findViewById(R.id.btnpast);
        dir = v.findViewById(R.id.btndir);
        cancel = v.findViewById(R.id.btncancel);
        stream_kkk = v.findViewById(R.id.btnstream);
        download_kkk = v.findViewById(R.id.btndownload);
        editwebadress = v.findViewById(R.id.editwebadress);
        editsaveas = v.findViewById(R.id.editsaveas);
        format = v.findViewById(R.id.format);
        btndirdownload = v.findViewById(R.id.btndirdownload);
        header = v.findViewById(R.id.header);

        //initialize bundles
        Bundle mArgs = new Bundle();
        // All keys come from getArguments, which therefore has to be set before the dialog is
        // shown.
        webadress = getArguments().getString("webadress");
        fromWeb = getArguments().getString("fromWeb");
        number = getArguments().getString("id");
        size = getArguments().getLong("size");
        extension = getArguments().getString("extension");
        title  = getArguments().getString("title");

        // The title from the arguments is discarded and replaced by an empty string.
        title = "";

        editwebadress.setText(webadress);
        // A generated name fills the save-as field, so downloader's URL-based name is used only if
        // the user clears the field.
        editsaveas.setText(MediaUtils.generateFileName());
        if ((editwebadress.getText() != null)&&(webadress.isEmpty())&&(!editwebadress.getText().toString().isEmpty()))
            webadress = editwebadress.getText().toString();
        // Shows the URL's extension until a size replaces it.
        format.setText(UrlHelper.getFileExtension(webadress));

        //check if the URL from website  "change the dialog form"
        if (fromWeb.equals("webview")) {
            header.setText(getResources().getString(R.string.dialog_title));
            dir.setVisibility(View.GONE);
            stream_kkk.setVisibility(View.GONE);
            try {
                btndirdownload.setText(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).toString()
                );
            } catch (Exception ignored) {
            }
            btndirdownload.setVisibility(View.VISIBLE);
            // A size over 10 replaces the extension label with the formatted size.
            if (size>10) {
                format.setText(MediaUtils.formatSize(size));
            }



        }
        else if (fromWeb.equals("addnewdownload")) {
            header.setText(getResources().getString(R.string.dialog_title3));
            copy.setVisibility(View.GONE);
            past.setVisibility(View.VISIBLE);
            stream_kkk.setVisibility(View.GONE);

            dir.setVisibility(View.VISIBLE);
            // Puts the id from the arguments after the heading.
            header.setText(header.getText().toString() + number);
        }
        else {

            header.setText(getResources().getString(R.string.dialog_title));
            copy.setVisibility(View.VISIBLE);
            past.setVisibility(View.GONE);
            stream_kkk.setVisibility(View.VISIBLE);

            dir.setVisibility(View.VISIBLE);
            header.setText(header.getText().toString() + number);

        }

        //get foldername
         folderName = getResources().getString(R.string.foldername);
         sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

         dir.setText(getResources().getString(R.string.dialog_subtitle2));

        final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
         // Checks permission as soon as the dialog opens; once granted, the dir button shows the
         // folder from getDirectory.
         mPermission = new PermissionRequester(mPermissions, new Runnable() {
            @Override
            public void run() {
                dir.setText(getDirectory());
            }
        }, GET_PERMISSION_FOR_STORAGE);

        mPermission.checkAndRequest(getActivity());
        
        //add actions for the buttons
        // copy button
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MediaUtils.copyToClipboard(getActivity(), editwebadress.getText().toString());
            }
        });
        //past button
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editwebadress.setText(MediaUtils.getClipboardText(getActivity()));
            }
        });
        //diractory picker button
        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only after storage permission is confirmed.
                Runnable mDirPicker = new Runnable() {
                    @Override
                    public void run() {

                        dirPicker();

                    }
                };
                final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                mPermission = new PermissionRequester(mPermissions, mDirPicker, GET_PERMISSION_FOR_STORAGE);

                mPermission.checkAndRequest(getActivity());
            }
        });
        //cancel the dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        //stream the video
        stream_kkk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text in the address field, if present, takes priority over the address from the
                // arguments.
                if ((editwebadress.getText() != null)&&(!editwebadress.getText().toString().isEmpty()))
                    webadress = editwebadress.getText().toString();
                Runnable mWatch = new Runnable() {
                    @Override
                    public void run() {
                        // With watch false, opens videoPlayer_kkk with the address and save-as
                        // name; if starting it throws, MediaUtils.playStream plays the address
                        // instead.
                        if (watch)
                            MediaUtils.playStream(pathToSave,getActivity());
                        else {
                            try {
                                Intent in = new Intent(getActivity(),videoPlayer_kkk.class);
                                in.putExtra("vid",webadress);
                                in.putExtra("name",editsaveas.getText().toString());
                                getActivity().startActivity(in);
                            }catch (Exception e){
                                MediaUtils.playStream(webadress,getActivity());
                            }
                        }
                    }
                };
                final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                mPermission = new PermissionRequester(mPermissions, mWatch, GET_PERMISSION_FOR_STORAGE);
                mPermission.checkAndRequest(getActivity());

            }
        });
        //download button
        download_kkk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((editwebadress.getText() != null)&&(!editwebadress.getText().toString().isEmpty()))
                    webadress = editwebadress.getText().toString();
                // Refuses when extractUrl finds no address in the text.
                if (webadress.isEmpty()|| (UrlHelper.extractUrl(webadress).isEmpty())) {
                    Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
                } else {

                    Runnable mDownload = new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes after the download attempt whether or not it was
                            // queued.
                            downloader();
                            getDialog().dismiss();
                        }
                    };
                    final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    mPermission = new PermissionRequester(mPermissions, mDownload, GET_PERMISSION_FOR_STORAGE);
                    mPermission.checkAndRequest(getActivity());

                }
            }
        });

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_PERMISSION_FOR_STORAGE:
                // Only one permission is requested, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission.onPermissionGranted(getActivity());

                } else {

                    mPermission.onPermissionDenied(getActivity());

                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog d = getDialog();
        if (d != null) {
            try {
                // Widens the dialog to full width each time it starts; a failure keeps the default
                // size.
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ignored) {
            }
        }

    }



}
