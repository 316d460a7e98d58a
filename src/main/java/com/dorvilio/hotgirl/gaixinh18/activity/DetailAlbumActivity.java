/*
 * Shows one album as a vertical column of images. onCreate sets the title, puts an empty column
 * inside a ScrollView and starts a background task on the list address. The task reads the
 * document off the main thread and returns its non-blank lines, trimmed. onPostExecute then runs
 * on the main thread and adds one full-width image view per line, each filled later by Picasso.
 * The column field is the state the task shares with the activity, so it is created before execute
 * is called.
 */
package com.dorvilio.hotgirl.gaixinh18.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows an album: extra "album_name" is its title, extra "list_url" the address of a text
 * document that lists its image addresses, one a line.
 */
public class DetailAlbumActivity extends Activity {
    private LinearLayout imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("album_name"));
        imageList = new LinearLayout(this);
        imageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(imageList);
        setContentView(scrollView);
        new ReadImageListAss().execute(getIntent().getStringExtra("list_url"));
    }

    private class ReadImageListAss extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            List<String> images = new ArrayList<>();
            // An IOException ends reading, whether it comes from opening the address or from the
            // middle of the read. Lines read before it are still returned. A document that can't
            // be opened, or a missing list_url (MalformedURLException is an IOException), gives an
            // empty list and a blank screen.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(params[0]).openStream()))) {
                String str;
                while ((str = in.readLine()) != null) {
                    // Blank and whitespace-only lines are dropped, so a trailing newline adds no
                    // empty view. For example, the lines "a.png", "" and "  b.png " give ["a.png",
                    // "b.png"].
                    if (!str.trim().isEmpty()) {
                        images.add(str.trim());
                    }
                }
            } catch (IOException e) {
                Log.e("APPDEBUG", "ReadImageListAss>>IOException exeption: " + e.toString());
            }
            return images;
        }

        @Override
        protected void onPostExecute(List<String> images) {
            for (String image : images) {
                ImageView imageView = new ImageView(DetailAlbumActivity.this);
                // Adjusting bounds lets the WRAP_CONTENT height follow the picture's aspect ratio
                // at full width.
                imageView.setAdjustViewBounds(true);
                imageList.addView(imageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Picasso loads asynchronously, so the view is already in the column and stays
                // empty until its bitmap arrives.
                Picasso.with(DetailAlbumActivity.this).load(image).into(imageView);
            }
        }
    }
}
