// Stands in for GreenDroid's ActionBarItem: what one press on the action bar offers.
package greendroid.widget;

import android.view.View;

public abstract class ActionBarItem {

    public enum Type {
        Refresh
    }

    public abstract View getItemView();
}
