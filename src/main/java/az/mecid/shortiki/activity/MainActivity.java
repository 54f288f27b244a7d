/*
 * Shows the five list names from the lists string array and, on a press, starts ShortikiActivity
 * with the type string found at the same index in TYPES.
 */
package az.mecid.shortiki.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import az.mecid.shortiki.R;

/**
 * The launcher: offers the five lists and opens the chosen one in ShortikiActivity.
 */
public class MainActivity extends ListActivity {

    /**
     * TYPES is indexed by the pressed row, so its order must match R.array.lists; a row past the
     * fifth would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPES = { "last", "random", "top", "all", "favourite" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.lists)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(this, ShortikiActivity.class).putExtra("type", TYPES[position]));
    }
}
