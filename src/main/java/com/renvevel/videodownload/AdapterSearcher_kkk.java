/*
 * Lists candidate video URLs as rows and hands a tapped row to the downloader dialog. The
 * constructor keeps the caller's list object itself, so removing a row also removes the entry from
 * the caller's list. Each bound row shows a name cut to 17 characters, the file extension and the
 * row's zero-based position. A row click goes through onClick, which unescapes the stored string
 * and passes it to mDialogDownloader. That method packs the arguments into a Bundle and shows
 * mp4downloader_kkk.
 */
package com.renvevel.videodownload;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.utils.UrlHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterSearcher_kkk extends RecyclerView.Adapter<AdapterSearcher_kkk.ViewHolder> {
    ArrayList<String> VIDEO = new ArrayList<>();
    Activity activity;
    /**
     * Maximum number of filename characters shown in a row title; longer names are cut to this
     * length.
     */
    int limitCharacter = 17;

    public AdapterSearcher_kkk(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.VIDEO = list;
    }

    @Override
    public int getItemCount() {
        return this.VIDEO.size();
    }

    public void mDialogDownloader(String url, String fromWeb, Long size, String extension, FragmentActivity fragmentActivity) {
        // An empty URL still opens the dialog when fromWeb is "addnewdownload". Any other caller
        // needs a non-empty url.
        if (!url.isEmpty() || fromWeb.equals("addnewdownload")) {
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            mp4downloader_kkk mp4downloader_kkk = new mp4downloader_kkk();
            Bundle bundle = new Bundle();
            bundle.putString("webadress", url);
            bundle.putString("id", "");
            bundle.putString("fromWeb", fromWeb);
            // size is unboxed here, so callers must pass a non-null Long.
            bundle.putLong("size", size.longValue());
            bundle.putString("extension", extension);
            mp4downloader_kkk.setArguments(bundle);
            try {
                mp4downloader_kkk.show(supportFragmentManager, "fragment_downloader");
            } catch (Exception e) {
                // Retry once, allowing the state loss that made the first show fail
                try {
                    supportFragmentManager.beginTransaction().add(mp4downloader_kkk, "fragment_downloader").commitAllowingStateLoss();
                } catch (Exception e1) {
                    Toast.makeText(fragmentActivity, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String link;
        // Checks for a literal backslash-slash after ".mp4" and drops it, so "clip.mp4\/" displays
        // as "clip.mp4".
        if (this.VIDEO.get(i).contains(".mp4\\/")) {
            link = this.VIDEO.get(i).replace(".mp4\\/", ".mp4");
        } else {
            link = this.VIDEO.get(i);
        }
        // Example: a 20-character filename shows only its first 17 characters, while a
        // 10-character one shows whole.
        viewHolder.title.setText(UrlHelper.getFileName(link).length() > this.limitCharacter ? UrlHelper.getFileName(link).substring(0, this.limitCharacter) : UrlHelper.getFileName(link));
        viewHolder.format.setText(UrlHelper.getFileExtension(link));
        viewHolder.number.setText(String.valueOf(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_mp4searcher_adapter, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card_view;
        int id;
        TextView number;
        TextView title;
        TextView format;
        LinearLayout remover;

        public ViewHolder(View view) {
            super(view);
            this.number = view.findViewById(R.id.number);
            this.title = view.findViewById(R.id.title);
            this.format = view.findViewById(R.id.format);
            this.remover = view.findViewById(R.id.remove);
            this.card_view = view.findViewById(R.id.card_view);

            this.card_view.setOnClickListener(this);
            this.remover.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String video;
            this.id = view.getId();
            if (this.id == R.id.remove) {
                // The entry is removed from the backing list first, then the same position is
                // reported so the RecyclerView animates that row away.
                AdapterSearcher_kkk.this.VIDEO.remove(getAdapterPosition());
                AdapterSearcher_kkk.this.notifyItemRemoved(getAdapterPosition());
            } else if (this.id == R.id.card_view) {
                try {
                    FragmentActivity fragmentActivity = (FragmentActivity) AdapterSearcher_kkk.this.activity;
                    // Parsing through JSON unescapes sequences such as "\/"
                    JSONObject jsonObject = new JSONObject("{\"video\" : \"" + AdapterSearcher_kkk.this.VIDEO.get(getAdapterPosition()) + "\"}");
                    // Once "\/" has become "/" through JSON, a trailing ".mp4/" is reduced to
                    // ".mp4" before download.
                    if (jsonObject.getString("video").contains(".mp4/")) {
                        video = jsonObject.getString("video").replace(".mp4/", ".mp4");
                    } else {
                        video = jsonObject.getString("video");
                    }
                    // From a row tap the dialog always gets an empty fromWeb, a size of 1 and an
                    // empty extension. A JSON parse failure, such as one caused by an unescaped
                    // quote in the string, is swallowed, and the tap then does nothing.
                    AdapterSearcher_kkk.this.mDialogDownloader(video, "", 1L, "", fragmentActivity);

                } catch (Exception e) {
                }
            }
        }
    }

}
