/*
 * Adapts a list of albums to a grid, inflating item_album cells and filling each with the album's
 * name and avatar image.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilio.hotgirl.gaixinh18.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the caller's own list, so grid positions index it; a cell shows an album's avatar and name.
 */
public class AlbumGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Album> albums;

    public AlbumGridAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * This appends without notifying, so the grid shows the new album only after
     * notifyDataSetChanged is called. The list must also allow add: a fixed-size list such as
     * Arrays.asList throws here.
     */
    public void addAlbum(Album album) {
        albums.add(album);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an album's id changes whenever the items before it
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come back still showing their last album, so both the name and the image
        // are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        Album album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(album.getName());
        // Picasso re-targets a reused ImageView, so a pending load for the album this cell showed
        // before does not land here.
        Picasso.with(context).load(album.getAvatar()).into((ImageView) convertView.findViewById(R.id.ivAvatar));
        return convertView;
    }
}
