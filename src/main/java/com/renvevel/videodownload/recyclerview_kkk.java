/*
 * Lists media files from one storage folder, newest first, filters them by title as the user
 * types, and lets the user pick a different folder. The folder path lives in the app's
 * SharedPreferences under pref_dir; a stored "DEFAULT" means external storage plus the foldername
 * string, which is then written back. Loading starts only through PermissionRequester once
 * write-storage permission is held, and a grant answer restarts the activity so onCreate runs
 * again with access. Results from the directory chooser update the preference and reload the list,
 * and results for the move request copy a file and rescan both paths.
 */
package com.renvevel.videodownload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.utils.PermissionRequester;
import com.renvevel.videodownload.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class recyclerview_kkk extends AppCompatActivity implements SearchView.OnQueryTextListener, dialog_rename_kkk.OnCompleteListener {
	static int ACTIVITY_CODE_REQUEST_PATH_kkk = 34;
	/**
	 * Must be non-empty when the move result arrives, otherwise the move is refused with a toast.
	 */
	public static String filepath = "";
	private RecyclerView mRecyclerView;

	final int CODE_REQUEST_PERMISSION_STORAGE = 123;
	final int REQUEST_DIRECTORY = 8729;
	Button dir;
	PermissionRequester mPermission;
	SharedPreferences sharedPref_kkk;
	public String folderName_kkk = "";

	/**
	 * The full, unfiltered list; searching builds filtered copies and never changes it.
	 */
	public ArrayList<recylerview_map_adapter_kkk> jData = new ArrayList<recylerview_map_adapter_kkk>();
	 
	/**
	 * The chosen path comes back to onActivityResult under REQUEST_DIRECTORY as the "selected_dir"
	 * extra; read-only folders may be picked and the suggested new folder name can be edited.
	 */
	public void dirPicker() {

		final Intent chooserIntent = new Intent(this,DirectoryChooserActivity.class);

		final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
				.newDirectoryName(getResources().getString(R.string.foldername))
				.allowReadOnlyDirectory(true)
				.allowNewDirectoryNameModification(true)
				.build();

		chooserIntent.putExtra("config", config);

		startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
	}
	/**
	 * Appends to jDataArray without clearing it, so callers must clear first to avoid duplicates.
	 */
	public static void loadFiles(Activity activity, String folderPath, ArrayList<recylerview_map_adapter_kkk> jDataArray, RecyclerView recyclerView) {
		File folder = new File(folderPath);
		File [] files = folder.listFiles();
		// listFiles returns null when the folder is missing or unreadable; then the current
		// adapter stays in place.
		if(files!=null) {
			for (File file : files) {
				// By && precedence the isDirectory test covers only the video check; the audio,
				// image and PDF checks are applied to every entry.
				if ((!file.isDirectory()&&MediaUtils.isVideoFile(file.getAbsolutePath()))||MediaUtils.isAudioFile(file.getAbsolutePath())||MediaUtils.isImageFile(file.getAbsolutePath())||MediaUtils.isPdfFile(file.getAbsolutePath())) {
					jDataArray.add(new recylerview_map_adapter_kkk(file.getAbsolutePath(), file.getName(), file.lastModified()));
				}
			}
			// Sorted descending by last-modified time: newest first.
			Collections.sort(jDataArray, new Comparator<recylerview_map_adapter_kkk>() {
				@Override
				public int compare(
						recylerview_map_adapter_kkk thisData,
						recylerview_map_adapter_kkk thatData) {
					return thatData.getLastModifed().compareTo(thisData.getLastModifed());
				}
			});
			// A new adapter is built on each load instead of updating the old one.
			RecyclerView.Adapter adapter = new recylerview_adapter_kkk(activity, jDataArray);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does nothing extra; filtering already happens on every text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Case-insensitive substring match on title; empty text matches every file. Returning
		// false leaves the SearchView's default handling in place.
		ArrayList jDataSearched = new ArrayList<recylerview_map_adapter_kkk>();
		for (int i = 0; i < jData.size(); i++) {
			if(jData.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())){
				jDataSearched.add(jData.get(i));
			}
		}
		RecyclerView.Adapter adapter = new recylerview_adapter_kkk(recyclerview_kkk.this, jDataSearched);
		mRecyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return false;
	}

	public void loadMedia() {
		// Cleared here because loadFiles only appends.
		jData.clear();
		loadFiles(this, mBaseFolderPath(), jData, mRecyclerView);
	}

	/**
	 * Has side effects: the first call stores the default path, and a missing folder is created
	 * with mkdir, which creates only the last path level.
	 */
	public String mBaseFolderPath() {
		String path;
		if(sharedPref_kkk.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")) {
			path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
			if(! new File(path).exists()){
				new File(path).mkdir();
			}
			SharedPreferences.Editor editor = sharedPref_kkk.edit();
			editor.putString(getResources().getString(R.string.pref_dir),path);
			editor.apply();
		}else {
			path = sharedPref_kkk.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
			if(!new File(path).exists()){
				new File(path).mkdir();
			}
		}
		return path;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_CODE_REQUEST_PATH_kkk) {
			// The copy runs before the reload so the list shows the file in its new place, and
			// both paths are rescanned afterwards.
			if(!filepath.isEmpty() && null != data){
				File source = new File(filepath);
				File destination = new File(data.getStringExtra("selected_dir"));
				MediaUtils.copyFile(source,destination,true);
				loadMedia();
				Toast.makeText(this,"Moved Successful.", Toast.LENGTH_SHORT).show();
				MediaUtils.broadcastMediaScan(source, this);
				MediaUtils.scanMediaFile(destination, this);
			}else {
				Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
			}
		}else if (requestCode == REQUEST_DIRECTORY) {
			// With no returned Intent, the folder setting and list stay as they were.
			if(data != null) {
				// Same preferences file as sharedPref_kkk, so the reload below reads the new
				// folder through mBaseFolderPath.
				SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra("selected_dir"));
				editor.apply();
				dir.setText(data.getStringExtra("selected_dir"));
				loadMedia();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recyclerview);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		dir = findViewById(R.id.btndir);
		dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						dirPicker();
					}
				};

				// The picker opens only through the permission check, with dirPicker as the action
				// to run.
				mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable, CODE_REQUEST_PERMISSION_STORAGE);
				mPermission.checkAndRequest(recyclerview_kkk.this);
			}
		});
		// Assigned before the permission check below, because onGranted reads it through
		// mBaseFolderPath.
		sharedPref_kkk = recyclerview_kkk.this.getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
		folderName_kkk = getResources().getString(R.string.foldername);
		mRecyclerView = findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		Runnable onGranted = new Runnable() {
			@Override
			public void run() {
				dir.setText(mBaseFolderPath());
				loadMedia();
			}
		};

		// Shows the folder path and loads files only through PermissionRequester.
		mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},onGranted,CODE_REQUEST_PERMISSION_STORAGE);
		mPermission.checkAndRequest(this);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recycler, menu);
		// The activity itself handles query changes for the action-bar search field.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setOnQueryTextListener(this);
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CODE_REQUEST_PERMISSION_STORAGE:
				// An empty grantResults counts as a denial. On grant, after 500 ms the activity
				// finishes and starts again with the same Intent so onCreate reloads with access.
				if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
							startActivity(getIntent());
						}
					}, 500);
				} else {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mPermission.onPermissionDenied(recyclerview_kkk.this);
						}
					}, 500);
				}
		}
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	public void renameFromDialog() {
		// Rereads the folder from disk so renamed files appear under their new names.
		loadMedia();
	}
}
