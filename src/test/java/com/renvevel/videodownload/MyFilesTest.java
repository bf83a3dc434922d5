/*
 * Tests for the my-files screen and the completed tab, both reading a VideoDownloader folder that
 * files() fills before each test with four empty files at set modification times. Both lists show
 * three rows, so notes.txt is expected to be left out. Rows are ordered newest first: newest.gif
 * at 3000, paper.pdf at 2000, old.mp4 at 1000. Row actions go through each row's menu and
 * AppTest.pick, and renaming fills the latest alert dialog. Move and folder choice go through
 * DirectoryChooserActivity, whose result is handed back with receiveResult as if a folder had been
 * picked.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** J12 my files, J14 rename, J11 completed tab, the move through J15, J13 and J20 started from a row. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    /**
     * The folder the lists read by default; every test starts from the same four files in it.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
    /**
     * A second folder, used as the target of moves and of the folder button.
     */
    final File other = new File(Environment.getExternalStorageDirectory(), "Other");

    @Before
    public void files() throws IOException {
        AppTest.grantStorage();
        folder.mkdirs();
        other.mkdirs();
        // Modification times are in milliseconds and only their order matters. notes.txt has the
        // latest time, 4000, so its absence from row 0 shows that it is filtered out and not just
        // sorted last.
        file("old.mp4", 1000);
        file("newest.gif", 3000);
        file("paper.pdf", 2000);
        file("notes.txt", 4000);
    }

    /**
     * Creates an empty file and then sets its time. Setting the time after creation keeps it from
     * being replaced by the moment of creation.
     */
    void file(String name, long modified) throws IOException {
        File file = new File(folder, name);
        file.createNewFile();
        file.setLastModified(modified);
    }

    /**
     * Titles are shown without the extension, so paper.pdf reads "paper".
     */
    String title(RecyclerView list, int position) {
        return AppTest.text(AppTest.row(list, position), R.id.title);
    }

    recyclerview_kkk myFiles() {
        return Robolectric.buildActivity(recyclerview_kkk.class).setup().get();
    }

    RecyclerView list(recyclerview_kkk activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void listsMediaNewestFirstFiltersAndDeletes() {
        recyclerview_kkk activity = myFiles();
        RecyclerView list = list(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("newest", title(list, 0));
        assertEquals("paper", title(list, 1));
        assertEquals("old", title(list, 2));

        // "PAP" matches "paper", so the filter ignores case.
        activity.onQueryTextChange("PAP");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("paper", title(list(activity), 0));

        // Delete removes both the file on disk and its row, so the list drops from 1 to 0.
        AppTest.row(list(activity), 0).findViewById(R.id.menu).performClick();
        AppTest.pick("Delete");
        assertFalse(new File(folder, "paper.pdf").exists());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /**
     * Types the name into the first EditText of the newest alert dialog and presses OK. The looper
     * is then idled so that the toast and the list refresh run before the checks.
     */
    void rename(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnUnchangedName() {
        recyclerview_kkk activity = myFiles();
        AppTest.row(list(activity), 2).findViewById(R.id.menu).performClick();
        AppTest.pick("Rename");
        // Keeping the same name is refused with a toast and leaves old.mp4 as it was.
        rename("old");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());

        AppTest.row(list(activity), 2).findViewById(R.id.menu).performClick();
        AppTest.pick("Rename");
        // Only the base name is typed; the file must come out as trip.mp4, so the extension is
        // kept, and the row stays at position 2.
        rename("trip");
        assertTrue(new File(folder, "trip.mp4").exists());
        assertFalse(new File(folder, "old.mp4").exists());
        assertEquals("trip", title(list(activity), 2));
    }

    @Test
    public void moveSendsTheFileToTheChosenFolder() {
        recyclerview_kkk activity = myFiles();
        AppTest.row(list(activity), 1).findViewById(R.id.menu).performClick();
        AppTest.pick("Move");
        // Move starts the chooser for a result, and the test answers with the other folder as if
        // the user had picked it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getAbsolutePath()));
        assertTrue(new File(other, "paper.pdf").exists());
        assertFalse(new File(folder, "paper.pdf").exists());
        // The moved file has left the folder, so three rows become two.
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void folderButtonListsTheChosenFolder() throws IOException {
        new File(other, "song.mp3").createNewFile();
        recyclerview_kkk activity = myFiles();
        activity.findViewById(R.id.btndir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getAbsolutePath()));
        // After a folder is picked, the button shows its path and the list shows that folder's
        // files, here song.mp3 alone.
        assertEquals(other.getAbsolutePath(), AppTest.text(activity.getWindow().getDecorView(), R.id.btndir));
        assertEquals("song", title(list(activity), 0));
    }

    @Test
    public void tapPlaysTheVideoOpensOtherFilesInTheirViewerAndLongPressShowsTheGif() {
        recyclerview_kkk activity = myFiles();
        // Row 2 is old.mp4; a tap starts the app's player with the full path in the "vid" extra.
        AppTest.row(list(activity), 2).findViewById(R.id.card_view).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoPlayer_kkk.class.getName(), player.getComponent().getClassName());
        assertEquals(new File(folder, "old.mp4").getAbsolutePath(), player.getStringExtra("vid"));

        // Row 1 is paper.pdf, which is not a video, so it opens as a plain view intent with its
        // mime type.
        AppTest.row(list(activity), 1).findViewById(R.id.card_view).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Row 0 is newest.gif. A long press must be consumed and offer Play, which starts the gif
        // screen with the path in the "gif" extra.
        assertTrue(AppTest.row(list(activity), 0).findViewById(R.id.card_view).performLongClick());
        AppTest.pick("Play");
        Intent gif = shadowOf(activity).getNextStartedActivity();
        assertEquals(gifanimate_kkk.class.getName(), gif.getComponent().getClassName());
        assertEquals(new File(folder, "newest.gif").getAbsolutePath(), gif.getStringExtra("gif"));
    }

    /**
     * Picks the completed tab on a fresh main activity and waits until its fragment sits in the
     * container, since the swap is not done at once.
     */
    MainActivity_kkk completedTab() {
        MainActivity_kkk activity = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.completed);
        AppTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompletedFragment_kkk);
        return activity;
    }

    RecyclerView completedList(MainActivity_kkk activity) {
        return ((CompletedFragment_kkk) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).mRecyclerView;
    }

    @Test
    public void completedTabListsRenamesAndMoves() {
        MainActivity_kkk activity = completedTab();
        BottomNavigationView tabs = activity.findViewById(R.id.my_btn_nav_view);
        // Labels are always shown and there is no tint list, so each icon keeps its own colour;
        // four distinct colours over the first four tabs show that none of them share one.
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, tabs.getLabelVisibilityMode());
        assertEquals(null, tabs.getItemIconTintList());
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int tab = 0; tab < 4; tab++) {
            colours.add(((GradientDrawable) tabs.getMenu().getItem(tab).getIcon()).getColor().getDefaultColor());
        }
        assertEquals(4, colours.size());
        // The completed tab reads the same folder, so it lists the same three files in the same
        // order.
        assertEquals(3, completedList(activity).getAdapter().getItemCount());
        assertEquals("newest", title(completedList(activity), 0));

        AppTest.row(completedList(activity), 2).findViewById(R.id.menu).performClick();
        AppTest.pick("Rename");
        rename("trip");
        assertTrue(new File(folder, "trip.mp4").exists());
        assertEquals("trip", title(completedList(activity), 2));

        // Moving from the completed tab uses the same chooser round trip and must shrink this list
        // from three to two.
        AppTest.row(completedList(activity), 0).findViewById(R.id.menu).performClick();
        AppTest.pick("Move");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getAbsolutePath()));
        assertTrue(new File(other, "newest.gif").exists());
        assertEquals(2, completedList(activity).getAdapter().getItemCount());
    }
}
