/*
 * Runs ShortikiActivity end to end under Robolectric against the FeedServer feeds. Each test opens
 * a list through the launcher or an explicit intent and waits for loading to end. It then checks
 * the rows shown, the count of feed requests, or the favourites stored through ShortikiProvider.
 * Rows of the list view include separators, so the nth story (from 0) sits at row 2n.
 */
package az.mecid.shortiki.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import az.mecid.shortiki.R;
import az.mecid.shortiki.Screens;
import az.mecid.shortiki.content.ShortikiProvider;
import az.mecid.shortiki.model.RssItem;

import feeds.FeedServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortikiActivityTest {

    /**
     * The opening words of the stories in newest-first order, the order the plain feed sorts them
     * by date.
     */
    private static final String[] LATEST = { "I told", "Grandma", "My cat", "A man", "The teacher" };

    /**
     * The server must be listening before the first fetch; FeedServer.start returns at once if a
     * server already exists, so calling it for every class is harmless.
     */
    @BeforeClass
    public static void startSite() throws Exception {
        FeedServer.start();
    }

    /**
     * launcherRow follows the launcher's order: 0 last, 1 random, 2 top, 3 all, 4 favourite.
     */
    private static ShortikiActivity open(int launcherRow) throws Exception {
        return Screens.open(Screens.choose(Screens.launcher(), launcherRow)).get();
    }

    /**
     * Matching by prefix means only each story's opening words need to be known, while the counts
     * must still agree exactly.
     */
    private static void assertShows(ShortikiActivity activity, String... starts) {
        List<String> shown = Screens.shown(activity);
        assertEquals(starts.length, shown.size());
        for (int i = 0; i < starts.length; i++)
            assertTrue(shown.get(i), shown.get(i).startsWith(starts[i]));
    }

    private static Cursor favourites() {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(ShortikiProvider.CONTENT_URI, ShortikiProvider.projection, null, null, null);
    }

    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void latestListsNewestFirst() throws Exception {
        assertShows(open(0), LATEST);
    }

    @Test
    public void randomListsAPickOfTheStories() throws Exception {
        List<String> random = Screens.shown(open(1));
        // The random feed shuffles and keeps at most three stories (RANDOM_PICK). Three distinct
        // texts means no repeats, and each must also appear in the full list.
        assertEquals(3, new HashSet<String>(random).size());
        assertTrue(Screens.shown(open(3)).containsAll(random));
    }

    @Test
    public void topListsBestRatedFirst() throws Exception {
        assertShows(open(2), "My cat", "I told", "Grandma", "A man", "The teacher");
    }

    @Test
    public void allListsEveryStory() throws Exception {
        assertShows(open(3), "A man", "My cat", "The teacher", "I told", "Grandma");
    }

    @Test
    public void unknownTypeFallsBackToLatest() throws Exception {
        // "new" is not one of the launcher's types, so the activity has to fall back to the latest
        // feed.
        assertShows(Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShortikiActivity.class).putExtra("type", "new")).get(),
                LATEST);
    }

    @Test
    public void missingFeedGivesEmptyList() {
        // This path does not match FeedServer's feed pattern, so it answers 404. openStream then
        // throws, and getRssItems returns its empty list.
        assertTrue(RssItem.getRssItems(ShortikiActivity.SHORTIKI_URL + "rss.missing.php").isEmpty());
    }

    @Test
    public void refreshFetchesAgainShowingLoader() throws Exception {
        ShortikiActivity activity = open(0);
        // The count is taken after the first load so that only the refresh's own fetch is counted.
        int requests = FeedServer.requests.get();
        Screens.refresh(activity).performClick();
        // This is checked right after the click, before the main looper runs, so the loader must
        // already be showing.
        assertEquals(View.VISIBLE, ((ViewGroup) Screens.refresh(activity)).getChildAt(1).getVisibility());
        Screens.await(activity);
        assertEquals(requests + 1, FeedServer.requests.get());
        assertShows(activity, LATEST);
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void comingBackKeepsListAndPlace() throws Exception {
        ActivityController<ShortikiActivity> controller = Screens.open(Screens.choose(Screens.launcher(), 0));
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        ListAdapter before = list.getAdapter();
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        int requests = FeedServer.requests.get();
        // The activity is left and resumed without being recreated. It must come back with a new
        // adapter yet keep its scroll place, and it must fetch nothing.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, list.getAdapter());
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals(requests, FeedServer.requests.get());
        assertShows(controller.get(), LATEST);
    }

    @Test
    public void shareSendsTheStoryPressed() throws Exception {
        ShortikiActivity activity = open(0);
        // Row 2 is the second story, after the separator at row 1; quick action 0 is share.
        Screens.act(activity, 2, 0);
        // The started intent is a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Screens.shown(activity).get(1), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteStoresTheStoryOnce() throws Exception {
        ShortikiActivity activity = open(0);
        Screens.act(activity, 2, 1);
        Screens.act(activity, 2, 1);
        // Both presses show a toast, yet the provider must end up holding the story only once.
        assertEquals(2, ShadowToast.shownToastCount());
        Cursor cursor = favourites();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The second-latest story has id 5 in the feed, so its title is #5 and its link ends in
        // /5. The date column holds epoch milliseconds as text.
        assertEquals("#5", column(cursor, ShortikiProvider.Shortiki.TITLE));
        assertEquals(Screens.shown(activity).get(1), column(cursor, ShortikiProvider.Shortiki.DESCRIPTION));
        assertEquals(String.valueOf(Instant.parse("2026-11-28T21:30:00Z").toEpochMilli()), column(cursor, ShortikiProvider.Shortiki.DATE));
        assertEquals("http://shortiki.com/5", column(cursor, ShortikiProvider.Shortiki.LINK));
    }

    private static void favouriteFirstThree() throws Exception {
        ShortikiActivity latest = open(0);
        // Rows 0, 2 and 4 are the first three stories; quick action 1 is favourite.
        for (int row = 0; row < 6; row += 2)
            Screens.act(latest, row, 1);
    }

    @Test
    public void favouritesListsEveryStored() throws Exception {
        favouriteFirstThree();
        // Expected in the order the stories were stored, which here is also newest first.
        assertShows(open(4), "I told", "Grandma", "My cat");
    }

    @Test
    public void deleteRemovesTheFavouritePressed() throws Exception {
        favouriteFirstThree();
        ShortikiActivity activity = open(4);
        // In the favourites list, quick action 0 deletes, and the shown rows must update without
        // the list being reopened.
        Screens.act(activity, 0, 0);
        assertShows(activity, "Grandma", "My cat");
        Screens.act(activity, 0, 0);
        assertShows(activity, "My cat");
        Cursor cursor = favourites();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Link /2 is the third-latest story, the only favourite left after both deletes.
        assertEquals("http://shortiki.com/2", column(cursor, ShortikiProvider.Shortiki.LINK));
    }
}
