// Stands in for GreenDroid's Item: one row of an ItemAdapter, which makes its own view.
package greendroid.widget.item;

import android.content.Context;
import android.view.View;

public abstract class Item {

    public boolean enabled = true;

    public abstract View newView(Context context);
}
