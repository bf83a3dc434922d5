/*
 * Lists files from disk in a RecyclerView and lets the user play, rename, move, share or delete
 * each one. Binding shows a thumbnail or icon chosen by media type, a shortened title, the
 * modification time and the size. Tapping the card opens videos in videoPlayer_kkk through an
 * interstitial ad helper and opens other files with MediaUtils.openMedia. Tapping the menu button
 * or long-pressing the card opens the same popup menu, though the play action differs between the
 * two. Moving a file stores its path in the static recyclerview_kkk.filepath and starts a
 * directory chooser for a result. Deleting a file removes its row from mData, and the file_kkk
 * field is reused by both binding and deleting.
 */
package com.renvevel.videodownload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvevel.videodownload.AdsClass.AdmobPreLoadAds;
import com.renvevel.videodownload.utils.MediaUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

class recylerview_adapter_kkk extends RecyclerView.Adapter<recylerview_adapter_kkk.ViewHolder> {

    /**
     * Backing list: getItemCount returns its size, rows index into it by adapter position, and
     * delete removes entries from it in place.
     */
    public ArrayList<recylerview_map_adapter_kkk> mData;
    /**
     * Used as the context for Glide, popups, intents and broadcasts, and cast to FragmentActivity
     * for the rename dialog, so the host must be a FragmentActivity.
     */
    public Activity activity;
    /**
     * Scratch file reassigned on every bind and on every delete, so it only holds the most
     * recently touched entry.
     */
    public File file_kkk;
    /**
     * Title length cap: longer titles are cut to this many characters instead of having the
     * extension stripped.
     */
    int rmCharacter = 20;
    /**
     * Index 0 is the menu button and index 1 is the card; the click handlers compare view IDs
     * against these to pick a branch.
     */
    public int[] clickIds_kkk = {R.id.menu,R.id.card_view};
    /**
     * Size in bytes of the last file bound.
     */
    Long size;

    // data is passed into the constructor
    recylerview_adapter_kkk(Activity activity, ArrayList<recylerview_map_adapter_kkk> data) {
        this.mData = data;
        this.activity = activity;
    }
    /**
     * Treats timeStamp as seconds, multiplies it by 1000 and formats it with the default locale
     * and time zone. For example, 1700000000 becomes 1700000000000 ms before formatting. The
     * Calendar offset computed above does not affect the result.
     */
    private String getDate(long timeStamp){
        Calendar c = Calendar.getInstance();
        int offset = TimeZone.getDefault().getOffset(c.getTimeInMillis());
        c.add(Calendar.MILLISECOND, offset);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date netDate = (new Date(timeStamp*1000));
        return sdf.format(netDate);
    }
    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.my_videos_view_kkk, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only non-directory entries are bound; rows for directories skip everything below.
        final recylerview_map_adapter_kkk recylerview_map_kkk = mData.get(position);
        file_kkk = new File(recylerview_map_kkk.getFilePath());

        if (!file_kkk.isDirectory()) {
            // Both overlay icons are hidden first so a recycled row does not keep them, and only
            // the matching branch turns one back on.
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagePlayerGif.setVisibility(View.GONE);
            // Videos get a Glide frame thumbnail with a placeholder, audio and PDF files get fixed
            // drawables, and images are loaded directly. Any other type leaves imagevi as it was.
            if (MediaUtils.isVideoFile(recylerview_map_kkk.getFilePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try{
                    Glide.with(activity).load(file_kkk).placeholder(R.drawable.thunbails).into(holder.imagevi);
                }
                catch(Exception ignored){
                }
            } else if (MediaUtils.isAudioFile(recylerview_map_kkk.getFilePath())) {
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (MediaUtils.isImageFile(recylerview_map_kkk.getFilePath())) {
                // The GIF check lowercases the path, so ".GIF" also shows the GIF badge.
                if (recylerview_map_kkk.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Glide.with(activity).load(file_kkk).into(holder.imagevi);
            } else if (MediaUtils.isPdfFile(recylerview_map_kkk.getFilePath())) {
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }

            // Titles over 20 characters are cut to the first 20, for example
            // "a_very_long_video_name.mp4" becomes "a_very_long_video_na". Shorter titles lose
            // everything from the last dot, so "clip.mp4" becomes "clip".
            holder.title.setText(recylerview_map_kkk.getTitle().length() > rmCharacter ?
                    recylerview_map_kkk.getTitle().substring(0, rmCharacter) :
                    recylerview_map_kkk.getTitle().substring(0, recylerview_map_kkk.getTitle().lastIndexOf(".")));

            try {
                // Values whose decimal form is longer than 10 digits are taken as milliseconds and
                // cut to their first 10 digits. For example, 1700000000123 becomes 1700000000,
                // which getDate then reads as seconds. Any parse or format failure is swallowed
                // and the text is left unchanged.
                holder.lastmodifed.setText(getDate(recylerview_map_kkk.getLastModifed().toString().length() > 10 ?
                        Integer.parseInt(recylerview_map_kkk.getLastModifed().toString().substring(0, 10)) :
                        recylerview_map_kkk.getLastModifed()));
            }catch (Exception ignored){
            }

            try {
                size = file_kkk.length();
                // Formats the byte count as a short human-readable size for the device locale. A
                // failure leaves the previous text in place.
                holder.size.setText(Formatter.formatShortFileSize(activity, size));
            }
            catch (Exception e){
            }

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds one row's views and acts as the click and long-click listener for both the menu button
     * and the card. The listeners are registered once in the constructor and resolve the current
     * item at click time through getAdapterPosition.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        public ImageView imagevi,imagePlayer,imagePlayerGif;
        public TextView title,lastmodifed,size;
        private ImageButton menu;
        private CardView cardView;
        String TAG = "msg";

        ViewHolder(View itemView) {
            super(itemView);
            imagevi = itemView.findViewById(R.id.imageView);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            lastmodifed=itemView.findViewById(R.id.lastmodifed);
            menu=itemView.findViewById(R.id.menu);
            cardView=itemView.findViewById(R.id.card_view);
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is read at click time rather than bind time, so the actions use whatever
            // entry currently sits at this row's position.
            final recylerview_map_adapter_kkk recylerview_map_kkk = mData.get(getAdapterPosition());
            if(clickIds_kkk[0] == view.getId()){
                // The popup is anchored to the menu button; its menu items are handled by ID
                // below.
                PopupMenu popup = new PopupMenu(activity, menu);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId()== R.id.menu_play) {

                            // From the menu, Play always targets the video player, whatever the
                            // file type. The path and title go in the "vid" and "name" extras that
                            // videoPlayer_kkk reads.
                            Intent i = new Intent(activity, videoPlayer_kkk.class);
                            i.putExtra("vid", recylerview_map_kkk.getFilePath());
                            i.putExtra("name", recylerview_map_kkk.getTitle());
                            // The intent is passed to the ad helper rather than started here;
                            // every listener callback only logs.
                            new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, i, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    Log.w(TAG, "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onAdsLoaded() {
                                    Log.w(TAG, "Interstitial ad displayed.");
                                }

                                @Override
                                public void onAdsFailedToLoad(int errorState) {
                                    Log.e(TAG, "Interstitial ad failed to load: " + errorState);
                                }

                                @Override
                                public void onAllEmpty() {
                                    Log.e(TAG, "Interstitial ad failed to load!");
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.w(TAG, "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression() {
                                    Log.w(TAG, "Interstitial ad impression logged!");
                                }
                            });


                        } else if (item.getItemId()== R.id.menu_rename) {
                            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                            // Opens the rename dialog for this path. Because it is not cancelable,
                            // it can only be closed through its own buttons.
                            dialog_rename_kkk alertDialog = dialog_rename_kkk.newInstance(recylerview_map_kkk.getFilePath());
                            alertDialog.setCancelable(false);
                            alertDialog.show(fragmentManager, "fragment_alert");
                        } else if (item.getItemId()== R.id.menu_movefile) {
                            final Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            // The chooser suggests "newfile" as the default name for a new folder,
                            // lets the user edit that name, and accepts read-only directories.
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();

                            chooserIntent.putExtra("config", config);
                            // The source path is kept in a static field because the chooser
                            // returns only the chosen directory; the host activity receives the
                            // result under this request code.
                            recyclerview_kkk.filepath = recylerview_map_kkk.getFilePath();
                            activity.startActivityForResult(chooserIntent, recyclerview_kkk.ACTIVITY_CODE_REQUEST_PATH_kkk);

                        } else if (item.getItemId()== R.id.menu_share) {
                            MediaUtils.shareFile(recylerview_map_kkk.getFilePath(), activity);
                        } else if (item.getItemId()== R.id.menu_delete) {
                            // Only a file that exists and is actually deleted changes the list. If
                            // delete returns false, the row stays.
                            file_kkk = new File(recylerview_map_kkk.getFilePath());
                            if (file_kkk.exists())
                                if (file_kkk.delete()) {
                                    try {
                                        activity.sendBroadcast(new
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                (Build.VERSION.SDK_INT >= 24)? FileProvider.getUriForFile(activity,
                                                        activity.getApplicationContext().getPackageName() + ".provider",file_kkk):
                                                        Uri.fromFile(file_kkk)));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }

                                    // Removes the row at its current position.
                                    // notifyItemRangeChanged then rebinds the rows after it so
                                    // their positions stay in step with mData.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }
                        }
                        // Every menu item reports the click as handled, including IDs that match
                        // no branch.
                        return true;
                    }
                });
                popup.show();
            }
            else if(clickIds_kkk[1] == view.getId()){
                // only videos go to the video player; other files open in their own viewer
                if (!MediaUtils.isVideoFile(recylerview_map_kkk.getFilePath())) {
                    // Non-video files open immediately with no ad; the rest of this branch runs
                    // only for videos.
                    MediaUtils.openMedia(recylerview_map_kkk.getFilePath(), activity);
                    return;
                }
                // Same intent and extras as the menu's Play action. It is also passed to the ad
                // helper, whose callbacks only log.
                Intent i = new Intent(activity, videoPlayer_kkk.class);
                i.putExtra("vid",recylerview_map_kkk.getFilePath() );
                i.putExtra("name",recylerview_map_kkk.getTitle());

                new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, i, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Log.w(TAG, "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onAdsLoaded() {
                        Log.w(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onAdsFailedToLoad(int errorState) {
                        Log.e(TAG, "Interstitial ad failed to load: " + errorState);
                    }

                    @Override
                    public void onAllEmpty() {
                        Log.e(TAG, "Interstitial ad failed to load!");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.w(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression() {
                        Log.w(TAG, "Interstitial ad impression logged!");
                    }
                });

            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Same menu and actions as the menu-button popup except Play, which here skips the
            // video player and the ad.
            final recylerview_map_adapter_kkk recylerview_map_kkk = mData.get(getAdapterPosition());
            if(clickIds_kkk[1] == view.getId()){

                // Anchored to the whole card because this popup comes from a long press on it.
                PopupMenu popup = new PopupMenu(activity, cardView);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId()== R.id.menu_play) {
                            // Case-sensitive check, unlike the one in binding: only a lowercase
                            // ".gif" goes to gifanimate_kkk in the "gif" extra. Everything else
                            // goes to MediaUtils.openMedia.
                            if (recylerview_map_kkk.getFilePath().endsWith(".gif")) {
                                Intent i = new Intent(activity,gifanimate_kkk.class);
                                i.putExtra("gif", recylerview_map_kkk.getFilePath());
                                activity.startActivity(i);
                            }
                            else{
                                MediaUtils.openMedia(recylerview_map_kkk.getFilePath(), activity);
                            }
                        } else if (item.getItemId()== R.id.menu_rename) {
                            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                            dialog_rename_kkk alertDialog = dialog_rename_kkk.newInstance(recylerview_map_kkk.getFilePath());
                            alertDialog.setCancelable(false);
                            alertDialog.show(fragmentManager, "fragment_alert");
                        } else if (item.getItemId()== R.id.menu_movefile) {
                            final Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();

                            chooserIntent.putExtra("config", config);
                            recyclerview_kkk.filepath = recylerview_map_kkk.getFilePath();
                            activity.startActivityForResult(chooserIntent, recyclerview_kkk.ACTIVITY_CODE_REQUEST_PATH_kkk);

                        } else if (item.getItemId()== R.id.menu_share) {
                            MediaUtils.shareFile(recylerview_map_kkk.getFilePath(), activity);
                        } else if (item.getItemId()== R.id.menu_delete) {
                            file_kkk = new File(recylerview_map_kkk.getFilePath());
                            if (file_kkk.exists())
                                if (file_kkk.delete()) {
                                    try {
                                        activity.sendBroadcast(new
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                (Build.VERSION.SDK_INT >= 24)? FileProvider.getUriForFile(activity,
                                                        activity.getApplicationContext().getPackageName() + ".provider",file_kkk):
                                                        Uri.fromFile(file_kkk)));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }
                        }
                        return true;
                    }
                });
                popup.show();
                // Returning true consumes the long press so the card's click handler does not also
                // fire; presses on any other view return false.
                return true;
            }
            return false;
        }
    }

}
