// Stands in for GreenDroid's QuickActionBar: its actions in one row.
package greendroid.widget;

import android.content.Context;

public class QuickActionBar extends QuickActionWidget {

    public QuickActionBar(Context context) {
        super(context);
    }
}
