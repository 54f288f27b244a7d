/*
 * Shows a list of short texts loaded either from a remote feed or from the local favourites
 * provider, chosen by the "type" intent extra read on the first resume. A background task fetches
 * a list of RssItem, keeps it in the items field and turns it into an adapter with two rows per
 * entry, so list position p refers to items.get(p / 2). Long-pressing a row offers share and
 * favourite for feed lists, or delete for the favourites list, and these write through the content
 * resolver. The refresh button repeats the last load.
 */
package az.mecid.shortiki.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import az.mecid.shortiki.R;
import az.mecid.shortiki.content.ShortikiProvider;
import az.mecid.shortiki.model.RssItem;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionBar;
import greendroid.widget.QuickActionWidget;
import greendroid.widget.item.Item;
import greendroid.widget.item.LongTextItem;
import greendroid.widget.item.SeparatorItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShortikiActivity extends GDActivity implements AdapterView.OnItemLongClickListener {

    public static final String SHORTIKI_URL = "http://shortiki.com/export/android_EXPORT_KEY/";
    public static final String LAST_URL = "rss.android.php";
    public static final String RANDOM_URL = "rss.android.random.php";
    public static final String TOP_URL = "rss.android.top.php";
    public static final String ALL_URL = "rss.android.all.php";

    /**
     * Either a full feed address or the literal "favourite", which doInBackground and
     * onPostExecute treat as a marker for the local list.
     */
    private String url;
    private ListView listView;
    /**
     * First visible row, saved in onPause and reapplied in onResume when items are already loaded.
     */
    private int state;
    private LoaderActionBarItem loaderItem;
    /**
     * Entries backing the list; null until the first load finishes, which is how onResume decides
     * whether to fetch.
     */
    private List<RssItem> items;
    /**
     * Value of the "type" extra; onItemLongClick uses it to choose between the delete action and
     * the share/favourite actions.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.list);

        getGDActionBar().setType(ActionBar.Type.Empty);
        getGDActionBar().setTitle(getString(R.string.app_name));
        // This is the only action bar item, so it arrives as position 0 in
        // onHandleActionBarItemClick; the task toggles its loading flag.
        loaderItem = (LoaderActionBarItem) addActionBarItem(ActionBarItem.Type.Refresh);
        listView = findViewById(R.id.list);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only when nothing is loaded yet; later resumes, such as returning from the share
        // chooser, reuse items without another request.
        if (items == null) {
            type = getIntent().getStringExtra("type");
            // Unknown values fall back to the latest feed, while "favourite" is kept as the url
            // itself so the task reads the local provider instead.
            if (type.equals("last"))
                url = SHORTIKI_URL + LAST_URL;
            else if (type.equals("random"))
                url = SHORTIKI_URL + RANDOM_URL;
            else if (type.equals("top"))
                url = SHORTIKI_URL + TOP_URL;
            else if (type.equals("all"))
                url = SHORTIKI_URL + ALL_URL;
            else if (type.equals("favourite"))
                url = type;
            else
                url = SHORTIKI_URL + LAST_URL;

            new GetContentAsyncTask().execute(url);
        } else {
            // The adapter is rebuilt from the cached list, and the scroll position saved in
            // onPause is reapplied.
            listView.setAdapter(createAdapter(items));
            listView.setSelection(state);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        state = listView.getFirstVisiblePosition();
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        // Position 0 is the refresh item; the click reloads the current url, whether feed or
        // favourites, and is always reported as handled.
        switch (position) {
        case 0:
            new GetContentAsyncTask().execute(url);
            break;
        }
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
     * worker thread, so the spinner is shown before the load and hidden after it.
     */
    private class GetContentAsyncTask extends AsyncTask<String, Void, List<RssItem>> {

        @Override
        protected void onPreExecute() {
            loaderItem.setLoading(true);
        }

        @Override
        protected List<RssItem> doInBackground(String... params) {
            // The marker value selects the provider; anything else is treated as a feed address.
            if (params[0].equals("favourite"))
                return getFavourites();
            else
                return RssItem.getRssItems(params[0]);
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {
            // items and result are the same list, so removing a feed's first entry, its channel, also
            // shifts the list used for long-click lookups: display entry i maps to items.get(i).
            items = result;
            if (result.size() > 0 && !url.equals("favourite")) result.remove(0);
            listView.setAdapter(createAdapter(result));
            loaderItem.setLoading(false);
        }

    }

    /**
     * Adds a text row and then a separator for each entry, so the entry at index i occupies rows
     * 2i and 2i + 1; for three entries, row 4 is the third entry's text.
     */
    public ListAdapter createAdapter(List<RssItem> result) {
        ItemAdapter adapter = new ItemAdapter(ShortikiActivity.this);
        for (RssItem rssItem : result) {
            adapter.add(new LongTextItem(rssItem.getDescription()));
            adapter.add(new SeparatorItem());
        }
        return adapter;
    }

    public List<RssItem> getFavourites() {
        List<RssItem> result = new ArrayList<RssItem>();
        // No selection or sort order is given, so every stored row comes back in whatever order
        // the query yields; managedQuery leaves closing the cursor to the activity.
        Cursor cursor = managedQuery(ShortikiProvider.CONTENT_URI, ShortikiProvider.projection, null, null, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // The date column holds milliseconds, as written by favourite, and is turned back
                // into a Date.
                RssItem item = new RssItem(cursor.getString(cursor.getColumnIndexOrThrow(ShortikiProvider.Shortiki.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(ShortikiProvider.Shortiki.DESCRIPTION)), new Date(cursor
                                .getLong(cursor.getColumnIndexOrThrow(ShortikiProvider.Shortiki.DATE))), cursor
                        .getString(cursor.getColumnIndexOrThrow(ShortikiProvider.Shortiki.LINK)));
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int itemPosition, long id) {
        // The favourites screen offers only removal; the other lists offer sharing and saving.
        if (type.equals("favourite")) {
            QuickActionBar bar = new QuickActionBar(ShortikiActivity.this);
            bar.addQuickAction(new QuickAction(ShortikiActivity.this, R.drawable.az_action_bar_delete_alt,
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
            bar.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

                @Override
                public void onQuickActionClicked(QuickActionWidget widget, int position) {
                    switch (position) {
                    case 0:
                        // Integer division maps the pressed row to its entry: a long-press on row
                        // 4 removes items.get(2) and deletes its stored row by link.
                        unfavourite(items.remove(itemPosition / 2));
                        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
                        // Remove the text item and the separator that follows it
                        adapter.remove((Item) adapter.getItem(itemPosition));
                        // After the first remove, the separator shifts into itemPosition, so the
                        // same index is removed a second time. The entry left items above, so
                        // later lookups by position / 2 follow the new order.
                        adapter.remove((Item) adapter.getItem(itemPosition));
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            });
            bar.show(view);
        } else {
            QuickActionBar bar = new QuickActionBar(ShortikiActivity.this);
            bar.addQuickAction(new QuickAction(ShortikiActivity.this, R.drawable.az_action_bar_share_alt, "Share"));
            bar.addQuickAction(new QuickAction(ShortikiActivity.this, R.drawable.ic_menu_star, "Favourite"));
            bar.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

                @Override
                public void onQuickActionClicked(QuickActionWidget widget, int position) {
                    switch (position) {
                    case 0:
                        // itemPosition / 2 picks the entry whose row was pressed, looked up in the
                        // list after the channel entry was removed.
                        share(items.get(itemPosition / 2));
                        break;
                    case 1:
                        favourite(items.get(itemPosition / 2));
                        break;
                    }
                }
            });
            bar.show(view);
        }
        // Returning true consumes the long-press, so no normal click follows.
        return true;
    }

    protected void unfavourite(RssItem rssItem) {
        // Rows are matched by link, so every stored row with that link is removed.
        getContentResolver().delete(ShortikiProvider.CONTENT_URI, "link = ?", new String[] { rssItem.getLink() });
    }

    protected void favourite(RssItem rssItem) {
        Cursor cursor = getContentResolver()
                .query(ShortikiProvider.CONTENT_URI, ShortikiProvider.projection, "link = ?", new String[] { rssItem.getLink() }, null);
        // A link that is already stored only shows a toast, which prevents duplicate favourites.
        int count = cursor.getCount();
        cursor.close();
        if (count > 0)
            Toast.makeText(this, "\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
        else {
            // The date is stored as epoch milliseconds so getFavourites can rebuild it, and
            // FAVOURITE is written as 1.
            ContentValues values = new ContentValues(5);
            values.put(ShortikiProvider.Shortiki.TITLE, rssItem.getTitle());
            values.put(ShortikiProvider.Shortiki.DATE, rssItem.getPubDate().getTime());
            values.put(ShortikiProvider.Shortiki.DESCRIPTION, rssItem.getDescription());
            values.put(ShortikiProvider.Shortiki.LINK, rssItem.getLink());
            values.put(ShortikiProvider.Shortiki.FAVOURITE, 1);
            getContentResolver().insert(ShortikiProvider.CONTENT_URI, values);
            Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
        }
    }

    protected void share(RssItem rssItem) {
        // Sends the entry's text as plain text through a chooser, so the user picks the receiving
        // app each time.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, rssItem.getDescription());
        startActivity(Intent.createChooser(intent, "Share ..."));
    }

}
