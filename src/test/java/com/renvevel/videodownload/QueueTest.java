/*
 * Tests for the queue screen and its row adapter against Robolectric's DownloadManager shadow.
 * queueTwo builds a main activity, empties the static MainActivity_kkk.downloadid list that the
 * main activity and the queue screen share, and enqueues two downloads through DownloadHelper.
 * running gives a request a total of 2000 bytes, a count of bytes so far and a running status, so
 * 500 reads as 25% and 1500 as 75%. Rows poll the manager, drop a download once it has succeeded,
 * and the remover cancels only its own request.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvevel.videodownload.utils.DownloadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;

/** J10: the queue screen shows a row per queued download until it ends or is removed. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    MainActivity_kkk main;
    DownloadManager manager;
    /**
     * Download ids returned by the manager for the two enqueued files.
     */
    long first, second;

    @Before
    public void queueTwo() {
        main = Robolectric.buildActivity(MainActivity_kkk.class).setup().get();
        // The static list lives as long as the process, so it is emptied before each test to keep
        // counts starting from nothing.
        MainActivity_kkk.downloadid.clear();
        String folder = Environment.getExternalStorageDirectory() + "/VideoDownloader/";
        first = DownloadHelper.enqueueDownload(main, "http://cdn.test/first.mp4", folder + "first.mp4", true);
        second = DownloadHelper.enqueueDownload(main, "http://cdn.test/second.mp4", folder + "second.mp4", true);
        manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The percentage shown is bytesSoFar times 100 over the 2000-byte total, e.g. 500 gives 25%.
     */
    void running(long id, long bytesSoFar) {
        ShadowDownloadManager.ShadowRequest running = shadowOf(shadowOf(manager).getRequest(id));
        running.setTotalSize(2000);
        running.setBytesSoFar(bytesSoFar);
        running.setStatus(DownloadManager.STATUS_RUNNING);
    }

    @Test
    public void finishedDownloadLeavesAndTheRemoverCancelsOnlyItsOwn() {
        // The shared list is filled by hand with both ids in queue order.
        MainActivity_kkk.downloadid.addAll(Arrays.asList(first, second));
        running(first, 500);
        // the second has no size yet: its row's poller stops at once, so only the first one polls

        main.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.queue));
        queue_kkk queue = Robolectric.buildActivity(queue_kkk.class, shadowOf(main).getNextStartedActivity()).create().start().resume().get(); // not made visible: its idling would wait on the polling rows
        RecyclerView list = queue.findViewById(R.id.my_recycler_queue);
        assertEquals(2, list.getAdapter().getItemCount());
        AppTest.row(list, 0);
        AppTest.waitFor(() -> AppTest.text(AppTest.row(list, 0), R.id.percentage).equals("25%"));
        assertEquals("first", AppTest.text(AppTest.row(list, 0), R.id.title));

        // Once the first request succeeds, its row must go and its id must leave the shared list,
        // leaving only the second.
        shadowOf(shadowOf(manager).getRequest(first)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(second), MainActivity_kkk.downloadid);

        // Removing the last row empties the shared list, and the manager no longer knows the
        // second request, so it was cancelled as well as dropped.
        AppTest.row(list, 0).findViewById(R.id.remover).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, MainActivity_kkk.downloadid.size());
        assertNull(shadowOf(manager).getRequest(second));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewDownload() throws InterruptedException {
        running(first, 500);
        running(second, 1500);
        // The adapter is given its own list, and a plain FrameLayout serves as the parent, so no
        // RecyclerView is needed.
        queueAdapter_kkk adapter = new queueAdapter_kkk(main, new ArrayList<>(Arrays.asList(first, second)));
        queueAdapter_kkk.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        AppTest.waitFor(() -> row.percentage.getText().toString().equals("25%"));
        adapter.onBindViewHolder(row, 1); // the row scrolled away and came back for the second download
        AppTest.waitFor(() -> row.percentage.getText().toString().equals("75%"));
        // Twenty pauses of 5 ms give any poller left from the first bind the chance to write 25%
        // again; the row must keep showing 75% each time.
        for (int pass = 0; pass < 20; pass++) {
            Thread.sleep(5);
            AppTest.waitFor(() -> true);
            assertEquals("75%", row.percentage.getText().toString());
        }
        shadowOf(shadowOf(manager).getRequest(second)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        AppTest.waitFor(() -> adapter.getItemCount() == 1);
        // mData holds the ids still queued; only the finished second one has left.
        assertEquals(Arrays.asList(first), adapter.mData);
    }
}
