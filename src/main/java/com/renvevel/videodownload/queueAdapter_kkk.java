/*
 * Shows DownloadManager downloads as RecyclerView rows, one per download ID held in mData. Binding
 * a row starts a background thread that repeatedly queries DownloadManager for that ID and posts
 * the title, local URI, formatted size and percentage to the row's views on the UI thread. Polling
 * ends when the row is bound again, or when the status becomes successful or failed, at which point
 * mData and the static MainActivity_kkk.downloadid list are both shortened and the adapter redraws.
 * The row's remover view cancels the download and drops it from the same two lists.
 */
package com.renvevel.videodownload;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.utils.MediaUtils;

import java.util.ArrayList;

public class queueAdapter_kkk extends RecyclerView.Adapter<queueAdapter_kkk.ViewHolder> {

	Activity activity;
	public ArrayList<Long> mData;
	/**
	 * Longest title shown; longer titles are cut to this many characters.
	 */
	public int rmCharacter = 19;
	public queueAdapter_kkk(Activity context, ArrayList<Long> jData) {
		mData = jData;
		activity = context;

	}

	/**
	 * Takes the extension from the URL and maps it through MimeTypeMap; returns null when there is
	 * no extension or no known mapping.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}
	/**
	 * Each call owns one thread that loops until a terminal status, any exception, or the next
	 * call for the same views (the title view's tag names the thread that may write to them).
	 */
	public void downloadOnProgress(final TextView titleTextView, final TextView logoTextView, final ProgressBar megaProgress, final TextView megaByte, final TextView percentage, final Long id, final Activity host, final int Position) {
		final Object binding = new Object();
		titleTextView.setTag(binding);
		new Thread(new Runnable() {
			public void run() {

				try{
					// Polls the download manager until the download succeeds or fails, or the views are bound again
					while (titleTextView.getTag() == binding) {
						// A fresh query and cursor on every pass, so each update reflects the
						// current DownloadManager row for this ID.
						DownloadManager mdownloadManager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(id);
						Cursor cursor = mdownloadManager.query(query);
						// The ID filter yields at most one row; if the ID is gone, the column
						// reads throw and the catch below ends the thread.
						cursor.moveToFirst();
						long bytes_downloaded = cursor.getLong(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						final long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						final String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
						// A successful download updates both lists and the adapter, then leaves
						// the loop; the failed case below does the same.
						if (cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
							cursor.close();
							removeDownload(id, host);
							break;
						}
						if(cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
							cursor.close();
							removeDownload(id, host);
							break;
						}
						// Multiplying by 100L keeps the product in long range for large files.
						// A total of 0 throws ArithmeticException, which ends the thread.
						final int progress = (int) ((bytes_downloaded* 100L) / bytes_total);
						final String Url = uri;
						// Views may only be changed on the UI thread, so the values are copied
						// into finals and posted to the host activity.
						host.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (titleTextView.getTag() != binding) return; // the views were bound again meanwhile
								if(title.length() > rmCharacter){
									titleTextView.setText(title.substring(0,rmCharacter));
								}else{
									titleTextView.setText(title);
								}
								logoTextView.setText(Url);
								megaByte.setText(MediaUtils.formatProgress(progress, bytes_total));
								percentage.setText(progress + "%");
								megaProgress.setProgress(progress);
							}
						});
						// Closed after the UI update has been posted; the terminal paths close it before leaving.
						cursor.close();
					}
				}catch (Exception e){
					// Any exception stops polling silently; the row keeps its last shown values.
					e.getMessage();
				}

			}
		}).start();
	}
	/**
	 * Drops the download's row and its entry in MainActivity_kkk.downloadid, and redraws, on the UI thread.
	 */
	void removeDownload(final Long id, Activity host) {
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int row = mData.indexOf(id);
				if (mData.remove(id)) {
					notifyItemRemoved(row);
					notifyItemRangeChanged(row, mData.size());
				}
				MainActivity_kkk.downloadid.remove(id);
			}
		});
	}
	@Override
	public int getItemCount() {
		return mData.size();
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		try{
			// Every bind starts a new polling thread for the ID at this position, ending the one that
			// wrote to these views; errors while starting it are ignored.
			downloadOnProgress(holder.title,holder.path,holder.progress,holder.megabyte,holder.percentage,mData.get(position),activity,position);
		}catch (Exception e){}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.recycler_queue_adapter, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}
	/**
	 * Inner, not static, so clicks can reach mData, activity and the adapter's notify methods.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView title,path,megabyte,percentage;
		public ProgressBar progress;
		LinearLayout remover;
		public ViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			path = itemView.findViewById(R.id.path);
			megabyte = itemView.findViewById(R.id.megabyte);
			percentage = itemView.findViewById(R.id.percentage);
			progress = itemView.findViewById(R.id.progress);
			remover = itemView.findViewById(R.id.remover);
			remover.setOnClickListener(this);
			// Range 0..100 matches the percentage computed in downloadOnProgress.
			progress.setProgress(0);
			progress.setMax(100);
		}
		@Override
		public void onClick(View view) {
			if(R.id.remover == view.getId()){
				try{
					DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
					// The ID is read from mData before the entry is removed, since removal drops
					// it from the list.
					manager.remove(mData.get(ViewHolder.this.getAdapterPosition()).longValue());
					removeDownload(mData.get(ViewHolder.this.getAdapterPosition()), activity);
				}catch (Exception e){
				}
			}
		}
	}
}
