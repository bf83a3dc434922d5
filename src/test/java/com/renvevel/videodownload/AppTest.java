/*
 * Static helpers for Robolectric tests: granting storage permissions, running the paused main
 * looper until a condition holds, laying out list rows, picking popup menu items, finding views
 * and dialog fragments, and serving fixed texts over HTTP. The helpers share no state. server()
 * returns a started server that the caller must stop, and address() builds URLs on that server's
 * port.
 */
package com.renvevel.videodownload;

import static org.junit.Assert.fail;

import android.Manifest;
import android.os.Looper;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: what the user, the system or a web server does around the app. */
public class AppTest {
    /**
     * Grants both storage permissions through the application shadow, so permission checks pass
     * without a prompt; call it before building an activity that checks them.
     */
    public static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread until the condition holds, while background work goes on (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Tasks that background threads post to the main looper wait here until this loop runs
        // them.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // At most 100 tasks per round, so the condition is still checked regularly even when
            // new tasks keep arriving.
            for (int task = 0; task < 100 && !looper.isIdle(); task++) { // a few at a time: a polling thread may post without end
                looper.runOneTask();
            }
            // Checked on the test thread between batches, so it sees whatever the main-thread
            // tasks just changed.
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeps only when the queue is empty, which gives background threads time to post;
            // while work is queued, the loop continues at once.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // fail throws an AssertionError, which ends the test.
        fail("waited 30 s in vain");
    }

    /** The row at a position of a list, laid out as the screen would. */
    public static View row(RecyclerView list, int position) {
        // Measures at exactly 720 x 1280 px and lays out the list, so view holders get bound;
        // without a layout, findViewHolderForAdapterPosition returns null. A position that falls
        // outside the laid-out area also gives null, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the popup menu on screen, as a tap would. */
    public static void pick(String title) {
        // The popup most recently shown in the application; its content holds a ListView whose
        // adapter items are MenuItems, which is what the title match below relies on.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Calls the list's item-click listener with position i, as a tap would, then idles
                // the looper so work posted by the choice runs before pick returns.
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /**
     * Pre-order search: the view itself is checked first, then its children in order, and the
     * first match wins; null when no view of the type exists. For example, find(popupContent,
     * ListView.class) returns the popup's list.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException when the id belongs to a view that is not a TextView, and
     * NullPointerException when no view has the id.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Null when no fragment has the tag; a fragment under that tag that is not a DialogFragment
     * throws ClassCastException.
     */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A web server on 127.0.0.1 that answers each path with the given text; a POST gets its body back. */
    public static HttpServer server(final String... pathsAndBodies) throws IOException {
        // Bound to loopback only; port 0 takes a free port and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A POST body is read first and sent back unchanged, whatever the path, because a
            // non-null body skips the path loop below.
            byte[] body = null;
            if (exchange.getRequestMethod().equals("POST")) {
                body = exchange.getRequestBody().readAllBytes();
            }
            // The arguments alternate path and body, and the first exact path match wins; for
            // example, server("/a", "x", "/b", "y") answers /b with y.
            for (int i = 0; i < pathsAndBodies.length && body == null; i += 2) {
                if (exchange.getRequestURI().getPath().equals(pathsAndBodies[i])) {
                    body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
                }
            }
            // Length -1 sends no body, which goes with the 404 for a path not listed.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Port from the bound address; path is appended as given, so it should start with "/".
     */
    public static String address(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
