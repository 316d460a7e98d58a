/*
 * Holds process-wide state for the app: a static instance handed out by getInstance, the
 * AppSettings built in onCreate from the page.links system property (empty when unset), and a
 * loaded flag that MainActivity checks before fetching pages or settings.
 */
package com.dorvilio.hotgirl.gaixinh18;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import unnamed.Album;
import unnamed.AlbumInfo;
import unnamed.AppSettings;
import unnamed.DataInitializer;

public class GaiXinhApplication extends Application {
    private AppSettings settings;
    private static GaiXinhApplication instance = null;
    private DataInitializer loader;
    private List<Album> albums = new ArrayList<>();
    private List<AlbumInfo> categories = new ArrayList<>();
    /**
     * Starts true, so fetching is allowed unless setLoaded(false) is called.
     */
    private boolean loaded = true;
    private String title = "";

    /**
     * Returns the object stored by onCreate; if called before onCreate, it builds and keeps a new
     * one whose settings are still null.
     */
    public static GaiXinhApplication getInstance() {
        if (instance == null) {
            instance = new GaiXinhApplication();
        }

        return instance;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public void setCategories(List<AlbumInfo> items) {
        this.categories = items;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public AppSettings getSettings() {
        return settings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setSettings(new AppSettings(System.getProperty("page.links", "")));
        this.loader = new DataInitializer(this);
    }
}
