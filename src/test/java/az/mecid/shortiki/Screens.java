package az.mecid.shortiki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import az.mecid.shortiki.activity.ShortikiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as its user does: from the launch intent, through the launcher, to a list. */
public class Screens {

    public static ListActivity launcher() throws Exception {
        // Resolves the class that the manifest's launch intent names instead of naming
        // MainActivity, so the manifest entry is tested too.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("az.mecid.shortiki");
        return (ListActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /** Presses the launcher's row and returns the intent that it starts. */
    public static Intent choose(ListActivity launcher, int row) {
        shadowOf(launcher.getListView()).performItemClick(row);
        // Pops the intent, so each call sees only what its own click started; null when the click
        // started nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    public static ActivityController<ShortikiActivity> open(Intent intent) throws Exception {
        ActivityController<ShortikiActivity> controller = Robolectric.buildActivity(ShortikiActivity.class, intent).setup();
        await(controller.get());
        return controller;
    }

    /** Runs the UI until the action bar's loader is gone. */
    public static void await(ShortikiActivity activity) throws Exception {
        // Child 1 of the refresh item is its progress bar; child 0 is the button.
        View progress = ((ViewGroup) refresh(activity)).getChildAt(1);
        // Up to 1000 rounds of 20 ms looper time plus 10 ms real sleep, about 10 s of real time in
        // all; the sleep lets work off the main looper advance.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (progress.getVisibility() != View.VISIBLE)
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("still loading");
    }

    public static View refresh(ShortikiActivity activity) {
        // Child 0 of the bar is the title, so child 1 is the first item added, the refresh one.
        return activity.getGDActionBar().getChildAt(1);
    }

    /** The texts of the rows, each checked to be followed by a separator. */
    public static List<String> shown(ShortikiActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> texts = new ArrayList<String>();
        // Stories sit at even positions with a disabled separator at each odd one, hence the step
        // of 2.
        for (int i = 0; i < list.getCount(); i += 2) {
            // Builds a fresh row view rather than reading the screen, so rows scrolled out of
            // sight are read too.
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
            if (list.getAdapter().isEnabled(i + 1))
                throw new AssertionError("no separator after row " + i);
        }
        return texts;
    }

    /** Long-presses the row and presses the quick action at the position given. */
    public static void act(ShortikiActivity activity, int row, int action) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The row's view is found relative to the first visible position; the id passed is the row
        // itself.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        // The action buttons are the popup content's children, in the order they were added.
        ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        actions.getChildAt(action).performClick();
        // Runs what the press posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
