/*
 * Robolectric tests of the main screen and of the two activities it opens. Every remote document
 * is replaced by a local file under stubs, named through two system properties. start runs each
 * AsyncTask inline and brings the activity to resumed. idle advances the paused main looper so
 * that posted results and delayed work run. names turns an adapter view's items, albums or menu
 * entries, into their display names, and most assertions compare those lists.
 */
package com.dorvilio.hotgirl.gaixinh18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvilio.hotgirl.gaixinh18.activity.DetailAlbumActivity;
import com.dorvilio.hotgirl.gaixinh18.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Album;
import unnamed.AlbumInfo;
import unnamed.DataInitializer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Turns a file name into a file: URI under the stubs directory, relative to the working
     * directory, so URL.openStream reads it like a remote document.
     */
    static String stub(String name) {
        return new File("stubs", name).toURI().toString();
    }

    /**
     * The properties are set once for the class. A test that changes one calls this method again
     * to restore them.
     */
    @BeforeClass
    public static void pointAtStubs() {
        System.setProperty("settings.url", stub("settings.txt"));
        // The first page can't be read: the app moves on to page 1 by itself.
        System.setProperty("page.links", stub("missing.txt") + "&&" + stub("page1.txt") + "&&" + stub("page2.txt"));
    }

    static MainActivity start() {
        // Each task's background work runs on the calling thread as soon as it is executed. Its
        // result is still posted to the main looper, so tests call idle to receive it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs everything due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsStoredAlbums() {
        // The row is written straight into the store before the activity starts. No idle follows
        // start, so the single name in the grid comes from the store.
        DataInitializer store = new DataInitializer(GaiXinhApplication.getInstance());
        store.open();
        store.insertAlbum("Stored", "http://127.0.0.1:8000/img/red.png", "http://127.0.0.1:8000/albums/hoa.txt");
        assertEquals(Arrays.asList("Stored"), names(start(), R.id.gvList));
    }

    @Test
    public void tabsToggleTheirDrawers() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Each pair is a tab view and the gravity of the drawer it controls. Each tab is clicked
        // twice, and the drawer is expected open after the first click and closed after the
        // second.
        for (int[] tab : new int[][]{{R.id.tvNew, Gravity.LEFT}, {R.id.tvHot, Gravity.RIGHT}}) {
            for (boolean open : new boolean[]{true, false}) {
                activity.findViewById(tab[0]).performClick();
                settle(drawer);
                assertEquals(open, drawer.isDrawerOpen(tab[1]));
            }
        }
    }

    @Test
    public void settingsDocumentFillsTheMenus() {
        MainActivity activity = start();
        // Lets the posted result of the settings read run before the menus are checked.
        idle(100);
        assertEquals(Arrays.asList("Tin moi", "Bo suu tap"), names(activity, R.id.lvLeftMenu));
        assertEquals(Arrays.asList("Hot nhat", "Xem nhieu"), names(activity, R.id.lvRightMenu));
        for (int id : new int[]{R.id.progressBarLeft, R.id.progressBarRight}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.tvNew, R.id.tvHot}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void unreadableSettingsLeaveMenusEmptyAndHideTabs() {
        // A file that doesn't exist makes the settings read fail. The finally block restores the
        // property, because system properties outlive a test.
        System.setProperty("settings.url", stub("missing.txt"));
        try {
            MainActivity activity = start();
            idle(100);
            // The sum of both counts is zero only if both menus are empty.
            assertEquals(0, names(activity, R.id.lvLeftMenu).size() + names(activity, R.id.lvRightMenu).size());
            for (int id : new int[]{R.id.tvNew, R.id.tvHot}) {
                assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
            }
        } finally {
            pointAtStubs();
        }
    }

    @Test
    public void readsChangeTheShownListsOnlyWithANotice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        List<Integer> unnoticed = new ArrayList<>();
        // Checked as each read ends, before its result reaches the main thread, and after a resume.
        Runnable check = () -> {
            for (int id : new int[]{R.id.gvList, R.id.lvLeftMenu, R.id.lvRightMenu}) {
                AdapterView<?> view = controller.get().findViewById(id);
                // An AdapterView keeps the count from its last notification. A mismatch with the
                // adapter's current count means the data changed without notifyDataSetChanged,
                // which ListView and GridView reject.
                if (view.getCount() != view.getAdapter().getCount()) unnoticed.add(id);
            }
        };
        // From here on every task runs inline, and the views are checked right after its
        // background work, while its result is still waiting on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            check.run();
        });
        controller.setup();
        // 2000 ms lets both the failed first page and the automatic move to page 1 finish.
        idle(2000);
        assertEquals(PAGE_1, names(controller.get(), R.id.gvList));
        // The resume runs with the application's loaded flag cleared, and the check after it
        // covers any list change that resume makes.
        GaiXinhApplication.getInstance().setLoaded(false);
        controller.pause().resume();
        check.run();
        assertEquals(new ArrayList<>(), unnoticed);
    }

    @Test
    public void leftMenuRowOpensItsWebPage() {
        MainActivity activity = start();
        idle(100);
        ((ListView) activity.findViewById(R.id.lvLeftMenu)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // WebViewActivity sets its WebView as the whole content, so the WebView is the content
        // frame's first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8000/gallery.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Bo suu tap", page.getTitle());
    }

    @Test
    public void notLoadedReadsNoDocument() {
        // The loaded flag is cleared before the activity starts. The test expects both menus and
        // the grid to be empty after two seconds, and no refresh spinner left running.
        GaiXinhApplication.getInstance().setLoaded(false);
        MainActivity activity = start();
        idle(2000);
        assertEquals(0, names(activity, R.id.lvLeftMenu).size() + names(activity, R.id.lvRightMenu).size());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gvList)).getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void pagesFillTheGridAndEachPullReadsTheNext() {
        MainActivity activity = start();
        idle(2000);
        assertEquals(PAGE_1, names(activity, R.id.gvList));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read by reflection from the private mListener field, and calling
        // it stands in for a user's pull.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        idle(2000);
        List<String> all = new ArrayList<>(PAGE_1);
        // The second page's two albums are expected after page 1's three, in document order.
        all.addAll(Arrays.asList("Album Pho", "Album Song"));
        assertEquals(all, names(activity, R.id.gvList));
        // The spinner is turned on by hand before a third pull that finds no page left. The grid
        // must keep its five albums, and the spinner must be switched off.
        swipe.setRefreshing(true);
        pull.onRefresh();
        idle(2000);
        assertEquals(all, names(activity, R.id.gvList));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void albumsReadInOneStartAreInTheNext() {
        start();
        idle(2000);
        // A second activity, with no idle after its start, already shows page 1. This means the
        // first start's reads were kept in the store.
        assertEquals(PAGE_1, names(start(), R.id.gvList));
    }

    @Test
    public void gridCellOpensItsAlbum() throws Exception {
        MainActivity activity = start();
        idle(2000);
        ((GridView) activity.findViewById(R.id.gvList)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8000/albums/bien.txt", intent.getStringExtra("list_url"));
        assertEquals("Album Bien", intent.getStringExtra("album_name"));

        // The list address is swapped for a temp file holding two local image URIs, so
        // DetailAlbumActivity reads them without a server.
        File list = File.createTempFile("album", ".txt");
        Files.write(list.toPath(), Arrays.asList(stub("img/red.png"), stub("img/blue.png")));
        intent.putExtra("list_url", list.toURI().toString());
        DetailAlbumActivity album = Robolectric.buildActivity(DetailAlbumActivity.class, intent).setup().get();
        idle(100);
        assertEquals("Album Bien", album.getTitle());
        // The path goes from the content frame to the ScrollView, then to its LinearLayout, whose
        // children are the image views.
        ViewGroup images = (ViewGroup) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, images.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            // Picasso decodes on its own threads and delivers after a delay on the main looper.
            for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
                // Each round sleeps 50 ms of real time for Picasso's threads, then runs 250 ms of
                // looper time. The 100 rounds cap the wait at about five seconds of real time.
                Thread.sleep(50);
                idle(250);
            }
            assertNotNull(image.getDrawable());
        }
    }

    @Test
    public void finishedDownloadShowsNotice() {
        MainActivity activity = start();
        // Sends the platform's download-complete action, which the activity is expected to answer
        // with a toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(100);
        assertEquals("download file success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The grid's names after the first readable page, page1.txt, is read, in order.
     */
    static final List<String> PAGE_1 = Arrays.asList("Album Hoa", "Album Bien", "Album Nui");

    /** The names that a menu or the album grid shows, in order. */
    static List<String> names(MainActivity activity, int id) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(id)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Albums and menu entries share no type, so each item is cast by its class. Any other
            // item type throws ClassCastException.
            names.add(item instanceof Album ? ((Album) item).getName() : ((AlbumInfo) item).getName());
        }
        return names;
    }

    /** Nothing draws the window here, so the drawer's animation is advanced by hand. */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms cover one second of animation time, with computeScroll called each
        // step as drawing would call it.
        for (int i = 0; i < 50; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }
}
