// Stands in for GreenDroid's ItemAdapter: a list adapter whose rows are Items.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import greendroid.widget.item.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void add(Item item) {
        items.add(item);
    }

    public void remove(Item item) {
        items.remove(item);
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is built on every call, unlike GreenDroid, which
        // reuses convertView and binds the item to it.
        return items.get(position).newView(context);
    }
}
