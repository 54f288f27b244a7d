// Stands in for GreenDroid's QuickAction: one action of a QuickActionWidget, an icon and a title.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QuickAction {

    final Drawable drawable;
    final CharSequence title;

    public QuickAction(Context context, int drawableId, CharSequence title) {
        this.drawable = context.getResources().getDrawable(drawableId);
        this.title = title;
    }
}
