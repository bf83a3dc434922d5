/*
 * Starts the video player videoPlayer_kkk and the GIF viewer gifanimate_kkk under Robolectric with
 * the intents they are expected to receive, and checks what each shows. The player gets the
 * address and the title as extras. The GIF viewer is started twice for one file written to
 * external storage: once with a path extra and once with an ACTION_VIEW intent carrying a file
 * URI.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J13 video player, J20 GIF viewer. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Test
    public void playerPlaysTheAddressUnderABufferingDialog() {
        // vid and name are the extra keys the player is expected to read: the address for the
        // VideoView and the action-bar title.
        Intent intent = new Intent().putExtra("vid", "http://cdn.test/clip.mp4").putExtra("name", "My clip");
        videoPlayer_kkk player = Robolectric.buildActivity(videoPlayer_kkk.class, intent).setup().get();
        assertEquals("My clip", player.getSupportActionBar().getTitle().toString());
        // The shadow only records the URI handed to the VideoView; nothing is actually played.
        assertEquals("http://cdn.test/clip.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        // The latest dialog is expected to be a ProgressDialog with the buffering message; the
        // cast fails if it is not.
        assertEquals("Buffering video...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    File gif() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "dance.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The Base64 text is decoded into the bytes written as the file's content.
            out.write(java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        }
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the GIF as the device would
    public void gifViewerShowsTheFileFromMyFilesOrAnotherApp() throws Exception {
        File file = gif();
        gifanimate_kkk fromFiles = Robolectric.buildActivity(gifanimate_kkk.class, new Intent().putExtra("gif", file.getAbsolutePath())).setup().get();
        // The title is the file name without its .gif extension: dance.gif gives dance.
        assertEquals("dance", fromFiles.getSupportActionBar().getTitle().toString());
        assertNotNull(((ImageView) fromFiles.findViewById(R.id.gif)).getDrawable());

        // The second start carries only data and type, with no extra, as when another app opens
        // the file. Both routes are expected to give the same title and an image.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/gif");
        gifanimate_kkk fromApp = Robolectric.buildActivity(gifanimate_kkk.class, view).setup().get();
        assertEquals("dance", fromApp.getSupportActionBar().getTitle().toString());
        assertNotNull(((ImageView) fromApp.findViewById(R.id.gif)).getDrawable());
    }
}
