/*
 * Settings screen built from R.xml.preference. It covers the download folder, two notification
 * switches and links to rate, share, browse more apps and send mail. All values are kept in the
 * SharedPreferences file named by R.string.pref_appname. On creation it requests storage write
 * permission; the Runnable it hands over fills the path summary through mBaseFolderPath(). Picking
 * a folder goes out through dirPicker() and returns through onActivityResult, which stores the
 * choice and updates the summary.
 */
package com.renvevel.videodownload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.renvevel.videodownload.utils.PermissionRequester;
import com.renvevel.videodownload.utils.MediaUtils;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class SettingsFragment_kkk extends PreferenceFragmentCompat {
    SharedPreferences preferences_kkk;
    Preference rateus,sharethisapp,moreapp,path,contactme;
    /**
     * Request code that onRequestPermissionsResult matches for the storage permission request made
     * in onCreatePreferences.
     */
    final int GET_PERMISSION_FOR_DIR = 1920;
    /**
     * Request code tying the directory chooser launch in dirPicker() to its result in
     * onActivityResult.
     */
    int REQUEST_DIRECTORY=198;
    PermissionRequester mPermission;

    String folderName_kkk;
    public void dirPicker(){
        Intent intent = new Intent(getActivity(), DirectoryChooserActivity.class);
        // The chooser suggests the app folder name as the new directory name and lets the user
        // edit it or choose a read-only directory.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }
    private String mBaseFolderPath;

    /**
     * Resolves the download folder: the stored pref_dir if set, otherwise the app folder name
     * under external storage. "DEFAULT" serves as the marker for "nothing stored". The folder is
     * created when missing, but mkdir creates only the last directory, so its parent must already
     * exist. Depends on preferences_kkk and folderName_kkk, which onCreatePreferences sets.
     */
    public String mBaseFolderPath(){
            String mBaseFolderPath;
            if(!preferences_kkk.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")){
                mBaseFolderPath = preferences_kkk.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
                if(!new File(mBaseFolderPath).exists()){
                    new File(mBaseFolderPath).mkdir();
                }
            }else{
                mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + folderName_kkk; //folder name
                if(!new File(mBaseFolderPath).exists()){
                    new File(mBaseFolderPath).mkdir();
                }
                // Saving the default path means the next call takes the stored-value branch and
                // returns the same folder.
                try{
                    SharedPreferences.Editor preferencesEditor = preferences_kkk.edit();
                    preferencesEditor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
                    preferencesEditor.apply();
                }catch (Exception e){ e.getStackTrace();}
            }
        return mBaseFolderPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selection is handled; cancelling the chooser leaves the stored folder
        // and summary unchanged.
        if (requestCode == REQUEST_DIRECTORY && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            // Writes to the same named preferences file that mBaseFolderPath() reads, so the new
            // folder is used from then on.
            SharedPreferences preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
            preferencesEditor.apply();
            path.setSummary(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
        }
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);
        rateus = findPreference("rateus");
        sharethisapp = findPreference("sharethisapp");
        moreapp=findPreference("moreapp");
        path=findPreference("path");
        contactme=findPreference("contactme");
        // Both fields are set before the permission check because its Runnable calls
        // mBaseFolderPath(), which reads them.
        preferences_kkk = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName_kkk = getResources().getString(R.string.foldername);

        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        mPermission = new PermissionRequester(permissions, new Runnable() {
            @Override
            public void run() {
                path.setSummary(mBaseFolderPath());
            }
        }, GET_PERMISSION_FOR_DIR);
        mPermission.checkAndRequest(getActivity());

        SwitchPreferenceCompat switchPreferenceCompat=(SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // A switch with no stored value shows as on, since true is the fallback.
        switchPreferenceCompat.setChecked(preferences_kkk.getBoolean(getString(R.string.pref_notification),true));
        switchPreferenceCompat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A SwitchPreferenceCompat delivers its new state as a Boolean. Copying it into
                // the named file keeps it in step with the file setChecked reads above. Returning
                // true accepts the change so the switch flips.
                boolean b=(boolean)newValue;
                SharedPreferences preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean(getResources().getString(R.string.pref_notification), b);
                preferencesEditor.apply();
                return true;
            }
        });
        SwitchPreferenceCompat switchPreferenceCompat2=(SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notificationdownloader));
        switchPreferenceCompat2.setChecked(preferences_kkk.getBoolean(getString(R.string.pref_notificationdownloader),true));
        switchPreferenceCompat2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same mirroring as the first switch, but under the downloader-notification key.
                boolean b=(boolean)newValue;
                SharedPreferences preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), b);
                preferencesEditor.apply();
                return true;
            }
        });
        path.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                dirPicker();
                return true;
            }
        });
        rateus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Tries the market: scheme first. If no installed app handles it,
                    // ActivityNotFoundException falls through to the same page on the web store.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                return true;
            }
        });
        sharethisapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MediaUtils.shareText("All video downloader for android \n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n", getActivity());
                return true;
            }
        });
        moreapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the store search for the publisher named in R.string.dev_acc, with a web
                // fallback when no store app is installed.
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_acc))));
                }
                catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_acc))));
                }
                return true;
            }
        });
        contactme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try{
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // The subject is the package name, URL-encoded so the mailto URI stays valid.
                    intent.setData(Uri.parse("mailto:"+"contact@developer.example"+"?subject="+ Uri.encode(getActivity().getPackageName())));
                    startActivity(intent);
                }catch (Exception e){}
                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case GET_PERMISSION_FOR_DIR:{
                // An empty results array, which Android gives when the request is interrupted,
                // counts as a denial and shows the toast. On a grant the activity is started again
                // with its own intent, so the screen is rebuilt with the permission in place.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getActivity().startActivity(getActivity().getIntent());
                } else{
                    Toast.makeText(getActivity(),"The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }
}
