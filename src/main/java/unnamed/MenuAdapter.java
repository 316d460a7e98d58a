/*
 * Adapts a list of menu entries to a list view through the platform's one-line text row, showing
 * each entry's name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A drawer menu: a row shows an entry's name.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The field is not final because setItems swaps in a whole new list.
     */
    private List<AlbumInfo> items;

    public MenuAdapter(Context context, List<AlbumInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swapping the list and notifying in the same call keeps getCount and the list view's own row
     * count in step.
     */
    public void setItems(List<AlbumInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is itself a TextView, which is why getView casts
            // convertView directly instead of calling findViewById.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getName());
        return convertView;
    }
}
