/*
 * Shows a grid of albums and two side drawers, and grows both from plain-text documents fetched
 * over the network. onCreate takes the stored albums from DataInitializer and the AppSettings from
 * the application, then starts a refresh. Each refresh, initial or pulled, calls readFileText,
 * which picks the next page URL and runs ReadFileTextAss to parse album lines, store the new ones
 * and add them to the grid. Each onResume clears the menu lists and runs ReadSettingAss, which
 * parses a settings document into left and right drawer entries. Both tasks read the network in
 * doInBackground and touch views only in onPostExecute.
 */
package com.dorvilio.hotgirl.gaixinh18;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilio.hotgirl.gaixinh18.activity.DetailAlbumActivity;
import com.dorvilio.hotgirl.gaixinh18.activity.WebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.Album;
import unnamed.AlbumGridAdapter;
import unnamed.AlbumInfo;
import unnamed.AppSettings;
import unnamed.DataInitializer;
import unnamed.MenuAdapter;

public class MainActivity extends Activity implements View.OnClickListener {
    private GridView albumGrid;
    private AlbumGridAdapter albumAdapter;
    private boolean busy = false;
    private List<Album> albums = new ArrayList<>();
    private List<Album> loadedAlbums = new ArrayList<>();
    private Handler handler = new Handler();
    private DataInitializer loader;
    private DrawerLayout drawerLayout;
    private TextView tabNew, tabHot;
    private ListView leftMenu, rightMenu;
    private MenuAdapter leftMenuAdapter;
    private MenuAdapter rightMenuAdapter;
    private ProgressBar progressLeft, progressRight;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * A pull loads the next page through readFileText; the spinner is cleared either by
     * readFileText's early exits or by ReadFileTextAss.onPostExecute.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            readFileText();
            Log.e("APPDEBUG", "onRefresh>>complete>>gaiXinhFromFileEntities count: " + loadedAlbums.size());
        }
    };
    /**
     * Fires on every download-complete broadcast without checking which download finished;
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(MainActivity.this, "download file success", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The adapter is built on leftMenuItems, which ReadSettingAss fills later; a tap opens
     * WebViewActivity with the tapped AlbumInfo as the "data" extra.
     */
    private void initLeftMenu() {
        leftMenu = findViewById(R.id.lvLeftMenu);
        leftMenuAdapter = new MenuAdapter(this, leftMenuItems);
        leftMenu.setAdapter(leftMenuAdapter);
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlbumInfo item = leftMenuItems.get(i);
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("data", item);
                startActivity(intent);
            }
        });

    }

    /**
     * The right drawer shows rightMenuItems and has no tap handler.
     */
    private void initRightMenu() {
        rightMenu = findViewById(R.id.lvRightMenu);
        rightMenuAdapter = new MenuAdapter(this, rightMenuItems);
        rightMenu.setAdapter(rightMenuAdapter);
    }

    /**
     * Picks the page at positionLoadPage and starts ReadFileTextAss for it; when loading is turned
     * off, no pages are known or the index is out of range, it only clears the refresh spinner
     * after 500 ms. Callers are the initial post in onCreate, pull-to-refresh, and
     * ReadFileTextAss.onPostExecute when a page gave nothing new.
     */
    public void readFileText() {
        Log.e("APPDEBUG", "readFileText>>positionLoadPage: " + positionLoadPage);
        Log.e("APPDEBUG", "readFileText>>lstPageLoadData size: " + lstPageLoadData.size());

        if (GaiXinhApplication.getInstance().isLoaded()) {
            // linkLoadData stays empty until a page has been chosen, so the page list is built
            // from settings only on the first pass that finds links; page links "a&&b" give [a,
            // b], and empty pieces such as the middle one in "a&&&&b" are dropped.
            if (TextUtils.isEmpty(linkLoadData) && settings != null && !TextUtils.isEmpty(settings.getPageLinks())) {
                String[] lstAllPageLoadData = settings.getPageLinks().split("&&");
                for (String linkPage : lstAllPageLoadData) {
                    Log.e("APPDEBUG", "readFileText1111>>linkPage: " + linkPage);
                    if (!TextUtils.isEmpty(linkPage))
                        lstPageLoadData.add(linkPage);
                }
            }

            // An out-of-range index ends loading; with two pages, once index 1 returns new albums
            // positionLoadPage becomes 2 and later refreshes stop here.
            if (positionLoadPage == -1 || lstPageLoadData == null || lstPageLoadData.size() <= 0
                    || positionLoadPage >= lstPageLoadData.size()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
                return;
            }

            // Set before the task starts because ReadFileTextAss reads linkLoadData in
            // doInBackground; a non-empty value also keeps the page list from being rebuilt.
            linkLoadData = lstPageLoadData.get(positionLoadPage);
            Log.e("APPDEBUG", "readFileText>>positionLoadPage != -1>>linkLoadData: " + linkLoadData);

            if (!TextUtils.isEmpty(linkLoadData)) {
                new ReadFileTextAss().execute();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab toggles its own drawer: tvNew the left one, tvHot the right one.
        switch (view.getId()) {
            case R.id.tvNew: {
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else drawerLayout.closeDrawer(Gravity.LEFT);
            }
            break;

            case R.id.tvHot:
                if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                } else drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settings = GaiXinhApplication.getInstance().getSettings();
        loader = new DataInitializer(this);
        loader.open();
        albums = loader.getAlbums();

        progressLeft = findViewById(R.id.progressBarLeft);
        progressRight = findViewById(R.id.progressBarRight);
        drawerLayout = findViewById(R.id.drawerLayout);
        tabNew = findViewById(R.id.tvNew);
        tabHot = findViewById(R.id.tvHot);
        tabNew.setVisibility(View.VISIBLE);
        tabHot.setVisibility(View.VISIBLE);
        tabNew.setOnClickListener(this);
        tabHot.setOnClickListener(this);

        initLeftMenu();
        initRightMenu();

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(refreshListener);

        albumGrid = findViewById(R.id.gvList);
        // The adapter and the tap handler are both given albums, so a tap at position p opens the
        // entry at albums.get(p).
        albumAdapter = new AlbumGridAdapter(this, albums);
        albumGrid.setAdapter(albumAdapter);

        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(MainActivity.this,
                        DetailAlbumActivity.class);

                // DetailAlbumActivity receives the album's image list as "list_url" and its name
                // as "album_name".
                intent.putExtra("list_url", albums.get(position).getImageList());
                intent.putExtra("album_name", albums.get(position).getName());
                startActivity(intent);
            }
        });

        // After 300 ms the spinner is shown and the first page is requested, taking the same path
        // as a pull-to-refresh.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                readFileText();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ReadSettingAss appends to these lists, so they are emptied before each reload to avoid
        // duplicate menu entries across resumes; the menus showing them are told.
        leftMenuItems.clear();
        rightMenuItems.clear();
        otherItems.clear();
        leftMenuAdapter.notifyDataSetChanged();
        rightMenuAdapter.notifyDataSetChanged();
        // Settings are fetched only while the application's loaded flag is true; otherwise the
        // menus stay empty after the clear above.
        if (GaiXinhApplication.getInstance().isLoaded()) {
            new ReadSettingAss().execute();
        }
    }

    private String tag = MainActivity.class.getName();
    /**
     * URL of the page last chosen by readFileText; empty until then, which gates building
     * lstPageLoadData.
     */
    private String linkLoadData;
    /**
     * Page URLs split from the settings' page links, built once and read by index.
     */
    private List<String> lstPageLoadData = new ArrayList<>();
    /**
     * Index of the next page to fetch; readFileText reads it and ReadFileTextAss.onPostExecute
     * advances it.
     */
    private int positionLoadPage = 0;

    /**
     * Downloads the page at linkLoadData, read when doInBackground starts, and keeps only albums
     * not already in albums or earlier on the page.
     */
    private class ReadFileTextAss extends AsyncTask<Void, String, List<Album>> {
        @Override
        protected List<Album> doInBackground(Void... params) {
            List<Album> gaiXinhEntities = new ArrayList<>();
            // Works on a copy of albums, taken when the task starts, so rows added during this
            // page can join the comparison set.
            List<Album> knownAlbums = new ArrayList<>(albums);

            BufferedReader in = null;
            try {
                URL url = new URL(linkLoadData);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    if (str.contains("@@")) {
                        String albumName = "";
                        String albumTabID = "";
                        String albumAvatar = "";
                        String lstImageLst = "";

                        // Lines are expected as name@@1tabID@@2avatar~~images. For example,
                        // "Ann@@1t5@@2a.jpg~~b.jpg" gives name "Ann", tabID "t5", avatar "a.jpg"
                        // and images "b.jpg". A line containing "@@" that lacks a marker, or ends
                        // in "~~" with no image list, is skipped.
                        String[] lstStr = str.split("@@1");
                        if (lstStr.length < 2) continue;
                        albumName = lstStr[0];
                        Log.e("APPDEBUG", "readFileText>>@@1>>albumName: " + albumName);
                        String[] lstStr2 = lstStr[1].split("@@2");
                        if (lstStr2.length < 2) continue;
                        albumTabID = lstStr2[0];
                        Log.e("APPDEBUG", "readFileText>>@@2>>tabID: " + albumTabID);
                        // Only the first two "~~" pieces are used: "a.jpg~~b.jpg~~c.jpg" keeps
                        // avatar "a.jpg" and images "b.jpg", and "c.jpg" is dropped.
                        String[] lstStr3 = lstStr2[1].split("~~");
                        if (lstStr3.length < 2) continue;
                        albumAvatar = lstStr3[0];
                        Log.e("APPDEBUG", "readFileText>>~~>>albumAvatar: " + albumAvatar);
                        lstImageLst = lstStr3[1];
                        Log.e("APPDEBUG", "readFileText>>~~>>lstImageLst: " + lstImageLst);

                        Album entity = new Album(albumName, albumAvatar, lstImageLst);

                        // A row counts as new only if, against every known album, its trimmed name
                        // differs and its avatar does not contain the known avatar as a substring;
                        // known avatar "a.jpg" makes a row with avatar "x/a.jpg" a duplicate even
                        // under another name.
                        boolean newItem = true;
                        for (Album item : knownAlbums) {
                            String albumNameC = item.getName();
                            String albumAvatarC = item.getAvatar();

                            if (albumName.trim().equals(albumNameC.trim())) {
                                newItem = false;
                            }

                            if (!albumAvatar.contains(albumAvatarC)) {
                                // new Album
                            } else newItem = false;

                        } // ket thuc vong lap for kiem tra trung lap

                        // Each new row goes to the returned list, which onPostExecute hands to
                        // the grid adapter, and to the loader via insertAlbum.
                        if (newItem) {
                            gaiXinhEntities.add(entity);
                            knownAlbums.add(entity);
                            // Runs on the background thread, once per new row, before the grid
                            // receives the row.
                            loader.insertAlbum(entity.getName(), entity.getAvatar(), entity.getImageList());
                        }
                    } // ket thuc check @@ trong mo ta album
                } // ket thuc vong lap while
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("APPDEBUG", "readFileText>>MalformedURLException exeption: " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("APPDEBUG", "readFileText>>IOException exeption: " + e.toString());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Also returned after an exception, holding the rows parsed up to the failure, each
            // already passed to insertAlbum.
            return gaiXinhEntities;
        }

        @Override
        protected void onPostExecute(List<Album> gaixinh18Entities) {
            super.onPostExecute(gaixinh18Entities);
            // refresh du lieu danh sach album grid view
            for (Album entity : gaixinh18Entities) {
                albumAdapter.addAlbum(entity);
            }
            albumAdapter.notifyDataSetChanged();

            Log.e(tag, "READ FILE TEXT>>onPostExecute>>positionLoadPage: " + positionLoadPage);
            Log.e(tag, "READ FILE TEXT>>onPostExecute>>gaiXinhEntities.size(): " + gaixinh18Entities.size());
            if (gaixinh18Entities.size() <= 0) {

                positionLoadPage++;
                if (lstPageLoadData != null && positionLoadPage >= lstPageLoadData.size()) {
                    Log.e(tag, "READ FILE TEXT>>onPostExecute>>gaiXinhEntities.size() = 0 >>> RETURN");
                    swipeRefresh.setRefreshing(false);
                    // tru 1 de khong cho load data nua
                    positionLoadPage = lstPageLoadData.size() - 1;
                    return;
                } else {
                    Log.e(tag, "READ FILE TEXT>>onPostExecute>>gaiXinhEntities.size() = 0 >>> readFileText()");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readFileText();
                        }
                    }, 500);
                }
            } else {
                // Advancing after a page with new albums means each refresh fetches one further
                // page.
                positionLoadPage++;
                swipeRefresh.setRefreshing(false);
            }
        } // ket thuc onPostExecute
    } // ket thuc ReadFileTextAss

    /**
     * Copied from the application in onCreate; its page links feed lstPageLoadData.
     */
    private AppSettings settings;
    /**
     * The drawer adapters are built on these lists; onResume clears them and
     * ReadSettingAss.onPostExecute refills them.
     */
    private List<AlbumInfo> leftMenuItems = new ArrayList<>();
    private List<AlbumInfo> rightMenuItems = new ArrayList<>();
    private List<AlbumInfo> otherItems = new ArrayList<>();

    /**
     * Reads the settings document, using the settings.url system property or else the built-in
     * default URL, and sorts entries by typeId: "1" to the left drawer, "2" to the right, "3" to
     * otherItems. Every parsed entry is returned, whatever its typeId.
     */
    private class ReadSettingAss extends AsyncTask<Void, String, List<AlbumInfo>> {
        // Filled off the main thread; onPostExecute moves them into the lists the menus show.
        private List<AlbumInfo> leftItems = new ArrayList<>();
        private List<AlbumInfo> rightItems = new ArrayList<>();

        @Override
        protected List<AlbumInfo> doInBackground(Void... params) {
            List<AlbumInfo> lstAlbum = new ArrayList<>();
            BufferedReader in = null;
            try {
                URL url = new URL(System.getProperty("settings.url",
                        "https://docs.google.com/document/d/YOUR_DOCUMENT_ID/export?format=txt"));
                // Read all the text

                in = new BufferedReader(
                        new InputStreamReader(url.openStream()));

                String str;

                while ((str = in.readLine()) != null) {
                    if (str.contains("~~")) {
                        Log.e("APPDEBUG", "ReadFileSettingAss>>str.contains ~~");

                        // Lines are expected as
                        // name~~1avatar~~2web~~3goApp~~4full~~5display~~6typeId. A line containing
                        // "~~" that lacks any marker, or ends in "~~6" with an empty typeId, is
                        // skipped.
                        String[] lstStr = str.split("~~1");
                        if (lstStr.length < 2) continue;
                        String albumName = lstStr[0];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>albumName: " + albumName);

                        String[] lstStr2 = lstStr[1].split("~~2");
                        if (lstStr2.length < 2) continue;
                        String albumAvatar = lstStr2[0];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>albumAvatar: " + albumAvatar);

                        String linkWebAndLinkGoApp = lstStr2[1];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>linkWebAndLinkGoApp: " + linkWebAndLinkGoApp);

                        String[] lstStr3 = linkWebAndLinkGoApp.split("~~3");
                        if (lstStr3.length < 2) continue;
                        String linkWeb = lstStr3[0];

                        String[] lstStr4 = lstStr3[1].split("~~4");
                        if (lstStr4.length < 2) continue;
                        String linkGoApp = lstStr4[0];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>linkGoApp: " + linkGoApp);

                        String[] lstStr5 = lstStr4[1].split("~~5");
                        if (lstStr5.length < 2) continue;
                        String linkFull = lstStr5[0];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>linkFull: " + linkFull);

                        String[] lstStr6 = lstStr5[1].split("~~6");
                        if (lstStr6.length < 2) continue;
                        String typeDisplay = lstStr6[0];

                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>typeDisplay: " + typeDisplay);

                        // typeId is everything after "~~6" and is compared exactly:
                        // "N~~1av~~2w~~3g~~4f~~5d~~61" gives name N, avatar av, web w, goApp g,
                        // full f, display d and typeId "1", which goes left, while a typeId such
                        // as "1 " matches no list but is still returned.
                        String typeId = lstStr6[1];
                        Log.e("APPDEBUG", "ReadFileSettingAss>>@@>>typeDisplay: " + typeDisplay);

                        AlbumInfo info = new AlbumInfo();
                        info.setLinkFull(linkFull);
                        info.setLinkGoApp(linkGoApp);
                        info.setLinkWeb(linkWeb);
                        info.setName(albumName);
                        info.setAvatar(albumAvatar);
                        info.setTypeDisplay(typeDisplay);
                        info.setTypeId(typeId);

                        if (typeId.equals("1")) {
                            leftItems.add(info);
                        } else if (typeId.equals("2")) {
                            rightItems.add(info);
                        } else if (typeId.equals("3")) {
                            // otherItems is the activity's own list, appended here off the main
                            // thread; nothing in this class shows it.
                            otherItems.add(info);
                        }

                        lstAlbum.add(info);
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("APPDEBUG", "ReadFileSettingAss>>MalformedURLException exeption: " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("APPDEBUG", "ReadFileSettingAss>>IOException exeption: " + e.toString());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return lstAlbum;
        }

        @Override
        protected void onPostExecute(List<AlbumInfo> lstData) {
            super.onPostExecute(lstData);
            Log.e("APPDEBUG", "ReadFileSettingAss>>onPostExecute>>SIZE: " + lstData.size());
            // Categories are replaced only when at least one entry was parsed, so a failed or
            // empty read leaves the application's earlier list in place.
            if (lstData != null && lstData.size() > 0) {
                GaiXinhApplication.getInstance().setCategories(lstData);
            }

            // Appended rather than replaced, which relies on onResume having cleared the lists;
            // both progress bars are hidden either way, and a tab becomes INVISIBLE when its list
            // ends up empty.
            leftMenuItems.addAll(leftItems);
            rightMenuItems.addAll(rightItems);
            progressLeft.setVisibility(View.GONE);
            progressRight.setVisibility(View.GONE);
            if (leftMenuItems.size() > 0) {
                tabNew.setVisibility(View.VISIBLE);
                leftMenuAdapter.setItems(leftMenuItems);
            } else {
                tabNew.setVisibility(View.INVISIBLE);
            }

            if (rightMenuItems.size() > 0) {
                tabHot.setVisibility(View.VISIBLE);
                rightMenuAdapter.setItems(rightMenuItems);
            } else {
                tabHot.setVisibility(View.INVISIBLE);
            }
        } // ket thuc onPostExecute
    } // ket thuc ReadSettingAss

}
