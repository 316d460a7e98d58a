/*
 * Builds the main activity under Robolectric with the real task executor and lets about four
 * seconds pass. It then prints both tab labels, both menus and the album grid to standard output.
 * Real sleeps give worker threads time to finish, and each matching looper step delivers what they
 * posted to the main thread. Nothing is asserted, so the run passes whatever the screen holds.
 */
package com.dorvilio.hotgirl.gaixinh18;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.Album;
import unnamed.AlbumInfo;

/**
 * Starts the app under Robolectric, its host, the way a user does, waits for the first loads and
 * prints what the main screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 100 ms of real sleep plus 100 ms of main-looper time. The sleep lets
            // worker threads finish, and the idle runs the results they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (int id : new int[]{R.id.tvNew, R.id.tvHot}) {
            TextView tab = activity.findViewById(id);
            // isShown is false when the tab or any ancestor isn't visible, so a tab hidden in
            // either way is marked "(hidden)".
            System.out.println("Tab: " + tab.getText() + (tab.isShown() ? "" : " (hidden)"));
        }
        print("Left menu", ((android.widget.ListView) activity.findViewById(R.id.lvLeftMenu)).getAdapter());
        print("Right menu", ((android.widget.ListView) activity.findViewById(R.id.lvRightMenu)).getAdapter());
        print("Albums", ((android.widget.GridView) activity.findViewById(R.id.gvList)).getAdapter());
    }

    private static void print(String title, Adapter adapter) {
        System.out.println(title + ": " + adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Albums print their name and avatar address, and menu entries print their name and
            // web link. Any other item type throws ClassCastException.
            System.out.println("  " + (item instanceof Album ? ((Album) item).getName() + "  " + ((Album) item).getAvatar()
                    : ((AlbumInfo) item).getName() + "  " + ((AlbumInfo) item).getLinkWeb()));
        }
    }
}
