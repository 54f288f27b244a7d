// Stands in for GreenDroid's LongTextItem: a row of text wrapped over as many lines as it needs.
package greendroid.widget.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LongTextItem extends Item {

    private final String text;

    public LongTextItem(String text) {
        this.text = text;
    }

    @Override
    public View newView(Context context) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(12, 12, 12, 12);
        return view;
    }
}
