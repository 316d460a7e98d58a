package com.dorvilio.hotgirl.gaixinh18;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import unnamed.DataInitializer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String stub(String name) {
        return new File("stubs", name).toURI().toString();
    }

    @BeforeClass
    public static void pointAtStubs() {
        System.setProperty("settings.url", stub("settings.txt"));
        // The first page can't be read: the app moves on to page 1 by itself.
        System.setProperty("page.links", stub("missing.txt") + "&&" + stub("page1.txt") + "&&" + stub("page2.txt"));
    }

    static MainActivity start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsStoredAlbums() {
        DataInitializer store = new DataInitializer(GaiXinhApplication.getInstance());
        store.open();
        store.insertAlbum("Stored", "http://127.0.0.1:8000/img/red.png", "http://127.0.0.1:8000/albums/hoa.txt");
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gvList);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Stored", ((unnamed.Album) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void tabsToggleTheirDrawers() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        for (int[] tab : new int[][]{{R.id.tvNew, Gravity.LEFT}, {R.id.tvHot, Gravity.RIGHT}}) {
            for (boolean open : new boolean[]{true, false}) {
                activity.findViewById(tab[0]).performClick();
                settle(drawer);
                assertEquals(open, drawer.isDrawerOpen(tab[1]));
            }
        }
    }

    /** Nothing draws the window here, so the drawer's animation is advanced by hand. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }
}
