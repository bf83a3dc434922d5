/*
 * Rename dialog for one file path passed through newInstance. onCreateDialog splits the last path
 * segment into a base name and an extension and shows the base name for editing. On Change it
 * renames the file inside the same folder and keeps the old extension. After a successful rename
 * it hands the old and new files to the media-scan helpers and calls renameFromDialog on the host
 * activity captured in onAttach.
 */
package com.renvevel.videodownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renvevel.videodownload.utils.MediaUtils;

import java.io.File;

public class dialog_rename_kkk extends DialogFragment {
    /**
     * Holds either the extension or the marker "emptyorerror" when splitting the name fails. The
     * Change handler refuses to rename whenever it sees the marker.
     */
    String extension_kkk="";
    String filepath_kkk="";
    String name="";
    /**
     * The last path segment, the file name with its extension; it is also removed from the path
     * when the target path is built.
     */
    String split_kkk="";
 public OnCompleteListener mListener_kkk;
    /**
     * Stores the path in the arguments bundle under "filepath". onCreateDialog reads it back from
     * there, so the fragment needs arguments set this way.
     */
    public static dialog_rename_kkk newInstance(String filepath) {

        dialog_rename_kkk f = new dialog_rename_kkk();
        Bundle args = new Bundle();
        args.putString("filepath", filepath);

        f.setArguments(args);

        return f;
    }

    // Container Activity must implement this interface
    interface OnCompleteListener {
        /**
         * Called on the host only after a rename has succeeded.
         */
        public void renameFromDialog();
        public boolean onCreateOptionsMenu(Menu menu);
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only an Activity host is cast; any other Context leaves mListener_kkk unset. An Activity
        // that does not implement the interface fails here with a rethrown ClassCastException.
        if (activity instanceof Activity) {
            try {
                mListener_kkk = (OnCompleteListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnCompleteListener");
            } catch (Exception e) {

            }
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText=new EditText(getActivity());
        editText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(lp);
      filepath_kkk=   getArguments().getString("filepath");

         // The pattern matches the trailing run of non-slash characters, which is the file name.
         split_kkk=MediaUtils.regexFind(filepath_kkk,"([^/]+$)");
        try {
           // Splits at the last dot: "clip.final.mp4" gives extension "mp4" and name "clip.final".
           // Without a dot, lastIndexOf returns -1 and the second substring throws, so the catch
           // sets the marker and an empty name.
           extension_kkk = split_kkk.substring(split_kkk.lastIndexOf(".")+1);
            name = split_kkk.substring(0, split_kkk.lastIndexOf("."));
        }catch (Exception e){
             name="";
             extension_kkk="emptyorerror";
        }

        editText.setText(name);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(Html.fromHtml("<font color='#000000'>Change Name :</font>"));
            dialog.setView(editText);
            dialog.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Also rejects an unchanged name, so pressing Change without editing never
                    // touches the file.
                    if(extension_kkk.equals("emptyorerror")||name.equals(editText.getText().toString())){
                        Toast.makeText(getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            File from = new File(Uri.parse(filepath_kkk).getPath());
                            // The target keeps the folder, because the old file name is removed by
                            // replace; the new name and old extension are then appended. For
                            // example, "/sdcard/Videos/clip.mp4" renamed to "trip" becomes
                            // "/sdcard/Videos/trip.mp4".
                            File to = new File(Uri.parse(filepath_kkk.replace(split_kkk, "") + editText.getText().toString() + "." + extension_kkk).getPath());
                            // The listener and the success toast run only when renameTo reports
                            // success. A false result, or any exception while building the paths
                            // or scanning, shows the retry toast instead.
                            if (from.renameTo(to)) {
                                MediaUtils.broadcastMediaScan(from, getActivity());
                                MediaUtils.scanMediaFile(to, getActivity());

                               mListener_kkk.renameFromDialog();
                                Toast.makeText(getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        return dialog.create();
    }
}
