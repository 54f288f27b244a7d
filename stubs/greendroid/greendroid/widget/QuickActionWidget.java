// Stands in for GreenDroid's QuickActionWidget: a popup by a view with one button per action;
// a press tells the listener which and closes the popup.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class QuickActionWidget extends PopupWindow {

    public interface OnQuickActionClickListener {
        void onQuickActionClicked(QuickActionWidget widget, int position);
    }

    private final LinearLayout actions;
    private OnQuickActionClickListener listener;

    protected QuickActionWidget(Context context) {
        super(context);
        actions = new LinearLayout(context);
        setContentView(actions);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setFocusable(true);
    }

    public void addQuickAction(QuickAction action) {
        final int position = actions.getChildCount();
        Button button = new Button(getContentView().getContext());
        button.setText(action.title);
        button.setCompoundDrawablesWithIntrinsicBounds(action.drawable, null, null, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onQuickActionClicked(QuickActionWidget.this, position);
                dismiss();
            }
        });
        actions.addView(button);
    }

    public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Always drops down under the anchor, unlike GreenDroid's widget, which places itself
        // above or below the anchor with an arrow pointing at it.
        showAsDropDown(anchor);
    }
}
