/*
 * Launches the activity the manifest names for the launcher intent, using the real McApp. It
 * checks that this is the team management screen of the free build, then prints the title, the
 * visible buttons, the team rows and the latest toast to standard output. collectButtons walks the
 * window's view tree to gather the button labels.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher would: the activity the manifest names for MAIN/LAUNCHER, with the
 * real McApp. Prints what the screen shows; this is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsTeamManagement() throws Exception {
        McApp app = (McApp) RuntimeEnvironment.getApplication();
        // The package manager resolves the MAIN/LAUNCHER entry from the manifest; null would mean
        // none is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest names a launcher activity", launch);
        // asSubclass fails if the named class is not an Activity.
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, with the launch intent as the activity's intent.
        Activity screen = Robolectric.buildActivity(start, launch).setup().get();
        // Runs work the screen has posted, such as the toast, before anything is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TeamManagementActivity.class, start);
        assertFalse("the free build", app.mFull);
        // The free build shows a support toast at start.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please support this App"));
        ListView teams = screen.findViewById(R.id.teamList);
        assertNotNull(screen.findViewById(R.id.gameList));

        StringBuilder shown = new StringBuilder("Screen: ").append(screen.getTitle()).append('\n');
        StringBuilder buttons = new StringBuilder();
        collectButtons(screen.getWindow().getDecorView(), buttons);
        shown.append("Buttons:").append(buttons).append('\n');
        shown.append("Teams:");
        // Each row is built through the adapter with no recycled view, so its text can be read
        // whether or not the list has been laid out.
        for (int i = 0; i < teams.getAdapter().getCount(); i++)
            shown.append(" [").append(((TextView) teams.getAdapter().getView(i, null, teams)).getText()).append(']');
        shown.append('\n').append("Toast: ").append(ShadowToast.getTextOfLatestToast());
        System.out.println(shown);
        assertTrue(buttons.toString().contains("[New Team]"));
        assertTrue(buttons.toString().contains("[Load Game]"));
    }

    /**
     * Depth-first over the view tree, so labels appear in layout order. Only visible buttons are
     * recorded, each as " [label]", which is the form the assertions search for.
     */
    private static void collectButtons(View view, StringBuilder out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE)
            out.append(" [").append(((Button) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectButtons(((ViewGroup) view).getChildAt(i), out);
    }
}
