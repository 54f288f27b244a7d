// Stands in for GreenDroid's GDActivity: an activity whose own action bar sits above its content.
package greendroid.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class GDActivity extends Activity {

    private ActionBar actionBar;

    public ActionBar getGDActionBar() {
        if (actionBar == null)
            actionBar = new ActionBar(this);
        return actionBar;
    }

    public void setActionBarContentView(int layoutResId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getGDActionBar());
        getLayoutInflater().inflate(layoutResId, root);
        setContentView(root);
    }

    /** Only Refresh is asked for here, and its item is a loader. */
    public ActionBarItem addActionBarItem(ActionBarItem.Type type) {
        // The type argument is ignored and every item is a loader, unlike GreenDroid, which builds
        // an item to match the type.
        final ActionBarItem item = new LoaderActionBarItem(this);
        final int position = getGDActionBar().getChildCount() - 1;
        item.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandleActionBarItemClick(item, position);
            }
        });
        getGDActionBar().addView(item.getItemView());
        return item;
    }

    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        return false;
    }
}
