package az.mecid.shortiki;

import android.app.ListActivity;
import android.widget.TextView;

import az.mecid.shortiki.activity.ShortikiActivity;

import feeds.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, with the feed stand-in: mvn test -Dtest=Start opens the
 * launcher from the manifest's launch intent and prints its rows; -Dlist=N then chooses row N
 * (from 0) and prints the list that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Must be up before a list opens and fetches its feed; a second start does nothing.
        FeedServer.start();
        ListActivity launcher = Screens.launcher();
        for (int i = 0; i < launcher.getListAdapter().getCount(); i++)
            System.out.println(i + ": " + launcher.getListAdapter().getItem(i));
        String list = System.getProperty("list");
        if (list != null) {
            // A value that is not a number throws NumberFormatException.
            ShortikiActivity activity = Screens.open(Screens.choose(launcher, Integer.parseInt(list))).get();
            // Child 0 of the action bar is its title.
            System.out.println("== " + ((TextView) activity.getGDActionBar().getChildAt(0)).getText() + ": " + activity.getIntent().getStringExtra("type"));
            for (String text : Screens.shown(activity))
                System.out.println(text + "\n----");
        }
    }
}
