// Stands in for GreenDroid's ActionBar: a row with the title, then the items.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

    /** Empty: a bar with no home button, the only kind this bar draws. */
    public enum Type {
        Empty
    }

    private final TextView title;

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setPadding(12, 0, 12, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Ignores the type in this stub, unlike GreenDroid's bar, which rebuilds its home area for it.
     */
    public void setType(Type type) {
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
