// Stands in for GreenDroid's LoaderActionBarItem: a refresh button that turns into a progress
// indicator while loading.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoaderActionBarItem extends ActionBarItem {

    private final FrameLayout view;
    private final Button button;
    private final ProgressBar progress;

    public LoaderActionBarItem(Context context) {
        view = new FrameLayout(context);
        button = new Button(context);
        button.setText("Refresh");
        // The frame takes the press, the button shows it.
        button.setClickable(false);
        button.setFocusable(false);
        button.setDuplicateParentStateEnabled(true);
        progress = new ProgressBar(context);
        view.addView(button);
        view.addView(progress);
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        button.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getItemView() {
        return view;
    }
}
