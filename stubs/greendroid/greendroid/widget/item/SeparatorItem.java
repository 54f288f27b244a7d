// Stands in for GreenDroid's SeparatorItem: a thin row between others that can't be pressed.
package greendroid.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SeparatorItem extends Item {

    public SeparatorItem() {
        enabled = false;
    }

    @Override
    public View newView(Context context) {
        // A bare gray line, unlike GreenDroid's separator, which can show text.
        View view = new View(context);
        view.setMinimumHeight(2);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }
}
