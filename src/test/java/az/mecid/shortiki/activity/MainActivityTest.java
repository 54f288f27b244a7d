/*
 * Checks that the app's launch intent opens a list activity whose rows, pressed in turn, each
 * start ShortikiActivity with the matching type extra.
 */
package az.mecid.shortiki.activity;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;
import android.content.Intent;

import az.mecid.shortiki.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchIntentOpensLauncherThatOpensEachList() throws Exception {
        ListActivity launcher = Screens.launcher();
        // Listed in row order; this must stay in step with MainActivity's TYPES.
        String[] types = { "last", "random", "top", "all", "favourite" };
        for (int row = 0; row < types.length; row++) {
            Intent intent = Screens.choose(launcher, row);
            assertEquals(ShortikiActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[row], intent.getStringExtra("type"));
        }
    }
}
