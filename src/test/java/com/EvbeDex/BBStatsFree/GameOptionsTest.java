/*
 * Drives the options screen through Robolectric, reaching it either from a loaded game's menu or
 * from the launcher's menu. Each test types into the fields, then checks the shared McApp state,
 * the option files in the app's private Options directory, or the game screen afterwards. The ten
 * numeric and true/false fields are read back as one semicolon-joined string in FIELDS order, so
 * one assertion covers them all. The save and restore tests open a second screen to prove that
 * what the first one wrote is read back in.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Game options as the app reaches them: in a game from the game screen's menu, and as stored
 * defaults from the launcher's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOptionsTest {

    /** The stored-options screen, opened from the launcher's menu. */
    private static GameOptionsActivity storedOptions() {
        // The menu click starts the options activity, and Fixtures.next turns the launcher's
        // started activity into the screen returned here, so each call gives a screen that reads
        // the files as they stand now.
        TeamManagementActivity launcher = Fixtures.launcher();
        shadowOf(launcher).clickMenuItem(R.id.action_gameoptions);
        return Fixtures.next(launcher, GameOptionsActivity.class);
    }

    /**
     * Lines come back without their terminators, so tests compare whole records such as the level
     * name or one semicolon row; Files.readAllLines throws if the file was never written.
     */
    private static List<String> optionsFile(String name) throws Exception {
        File file = new File(Fixtures.app().getDir("Options", Context.MODE_PRIVATE), name);
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Setting the text is enough to run the screen's validation and its save-needed bookkeeping,
     * as badValuesAreMarked relies on.
     */
    private static void type(GameOptionsActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String shown(GameOptionsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The order matches the value rows in the option files and in the game file, and every
     * expected string such as "4;8;4;35;5;true;7;10;3;2"; includeTechFouls is a text field holding
     * true or false, not a checkbox.
     */
    private static final int[] FIELDS = { R.id.numberOfPeriods, R.id.periodLength, R.id.overTimeLength,
            R.id.shotClockLength, R.id.maxFouls, R.id.includeTechFouls, R.id.bonusFoulCount,
            R.id.doubleBonusFoulCount, R.id.fullTimeouts, R.id.halfTimeouts };

    /**
     * The first value gets no separator because the builder is still empty when it is appended, so
     * ten fields give nine semicolons.
     */
    private static String fields(GameOptionsActivity screen) {
        StringBuilder all = new StringBuilder();
        for (int id : FIELDS)
            all.append(all.length() == 0 ? "" : ";").append(shown(screen, id));
        return all.toString();
    }

    @Test
    public void changeOptionsInGame() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = Fixtures.loadedGame();
        // The game is paused by hand after the menu click so that the later callActivityOnResume
        // runs the game's resume path, where the new options are applied and mInGameOptions is
        // cleared.
        shadowOf(game).clickMenuItem(R.id.action_changegameoptions);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        GameOptionsActivity options = Fixtures.next(game, GameOptionsActivity.class);

        assertTrue(app.mInGameOptions);
        // In a game the high school level button and the show-names box are hidden, and the fields
        // start from the loaded game's high-school values.
        assertEquals(View.INVISIBLE, options.findViewById(R.id.highSchoolRadioButton).getVisibility());
        assertEquals(View.INVISIBLE, options.findViewById(R.id.showNames).getVisibility());
        assertEquals("4;8;4;35;5;true;7;10;3;2", fields(options));

        type(options, R.id.numberOfPeriods, "2");
        type(options, R.id.periodLength, "20");
        type(options, R.id.overTimeLength, "5");
        type(options, R.id.shotClockLength, "30");
        type(options, R.id.maxFouls, "6");
        // The tech foul field is filled from the dialog that opens when it gains focus.
        options.findViewById(R.id.includeTechFouls).requestFocus();
        // Item 1 of the dialog's list sets the field to false, as the expected row below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(options, R.id.bonusFoulCount, "5");
        type(options, R.id.doubleBonusFoulCount, "9");
        type(options, R.id.fullTimeouts, "4");
        type(options, R.id.halfTimeouts, "1");
        options.findViewById(R.id.visitorShotChart).performClick();
        options.findViewById(R.id.trackSecondChance).performClick();
        // The Save button stays hidden in a game even after edits; Back is what keeps them.
        assertEquals(View.INVISIBLE, options.findViewById(R.id.saveButton).getVisibility());

        // Back finishes the screen and copies the edited values into app.mOptions; the shot chart
        // flag lands on the options and the second-chance flag on the app.
        options.onBackPressed();
        assertTrue(options.isFinishing());
        GameOptions o = app.mOptions;
        assertEquals("2;20;5;30;6;false;5;9;4;1", o.mPeriods + ";" + o.mPeriodLength + ";" + o.mOTLength + ";"
                + o.mShotClockLength + ";" + o.mMaxFouls + ";" + o.mIncludeTechFouls + ";" + o.mBonusFoulCount
                + ";" + o.mDoubleBonusFoulCount + ";" + o.mFullTimeouts + ";" + o.mHalfTimeouts);
        assertTrue(o.mVisitorShotChart);
        assertTrue(app.mTrackSecondChance);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        Fixtures.idle();
        assertFalse(app.mInGameOptions);
        // The game clock now shows the new 20-minute period and the shot clock the new 30, and
        // because second chances are tracked the points layout replaces the percent layout.
        assertEquals("20:00", ((Button) game.findViewById(R.id.gameClock)).getText().toString());
        assertEquals("30", ((Button) game.findViewById(R.id.shotClock)).getText().toString());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.percentLayout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.pointsLayout).getVisibility());
        // The game file is written again with the new options row: the level name, then the ten
        // values in FIELDS order, then the flags.
        List<String> saved = Files.readAllLines(new File(app.mGameFilename).toPath(), StandardCharsets.UTF_8);
        assertTrue(saved.contains("HIGH_SCHOOL;2;20;5;30;6;false;5;9;4;1;19.75;true;true;true;true;false;true;true"));
    }

    /** Issue 18: in a game, Back leaves the options as they were while a field holds a bad value. */
    @Test
    public void badValuesInGameLeaveTheOptions() {
        McApp app = Fixtures.app();
        GameControlActivity game = Fixtures.loadedGame();
        shadowOf(game).clickMenuItem(R.id.action_changegameoptions);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        GameOptionsActivity options = Fixtures.next(game, GameOptionsActivity.class);
        type(options, R.id.periodLength, "10");
        // 12345678901 is beyond the int range (2147483647), so this field cannot be read; the
        // whole form is then left alone, and even the valid period length of 10 does not replace
        // the old 8.
        type(options, R.id.numberOfPeriods, "12345678901");
        options.onBackPressed();
        assertTrue(options.isFinishing());
        assertEquals(4, app.mOptions.mPeriods);
        assertEquals(8, app.mOptions.mPeriodLength);
    }

    @Test
    public void badValuesAreMarked() {
        GameOptionsActivity options = storedOptions();
        // Inclusive bounds per field in FIELDS order: a high of -1 marks the true/false field, and
        // a low of 0 means no below-range value is tried. For numberOfPeriods, 9 is over 8 and 0
        // is under 1.
        int[] low = { 1, 1, 1, 0, 1, -1, 1, 1, 1, 0 };
        int[] high = { 8, 99, 20, 60, 10, -1, 20, 20, 10, 10 };
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = options.findViewById(FIELDS[i]);
            if (high[i] < 0) {
                field.setText("maybe");
                assertEquals("Invalid, enter true or false", field.getError().toString());
            } else {
                field.setText(Integer.toString(high[i] + 1));
                // For the field whose high is 99, one more (100) is reported as not numeric rather
                // than as over the bound.
                assertEquals(high[i] == 99 ? "Invalid, enter numeric value"
                        : "Invalid, number must be <= " + high[i], field.getError().toString());
                if (low[i] > 0) {
                    field.setText(Integer.toString(low[i] - 1));
                    assertEquals("Invalid, number must be >= " + low[i], field.getError().toString());
                }
            }
            // A bad value clears the flag even after earlier fields were already changed to valid
            // values, so Save hides again.
            assertFalse(options.mSaveNeeded);
            assertEquals(View.INVISIBLE, options.findViewById(R.id.saveButton).getVisibility());
            // Typing the upper bound itself, or "true", clears the error, which shows the bounds
            // are inclusive.
            field.setText(high[i] < 0 ? "true" : Integer.toString(high[i]));
            assertNull(field.getError());
        }
        // After the loop every field holds a valid value that differs from the defaults, so a save
        // is needed and Save shows.
        assertTrue(options.mSaveNeeded);
        assertEquals(View.VISIBLE, options.findViewById(R.id.saveButton).getVisibility());
    }

    @Test
    public void pickLevelLoadsItsValues() {
        GameOptionsActivity options = storedOptions();
        assertTrue(((android.widget.RadioButton) options.findViewById(R.id.highSchoolRadioButton)).isChecked());
        assertEquals("4;8;4;35;5;true;7;10;3;2", fields(options));

        // Clicking a level reloads all ten fields with that level's values and sets the app's
        // option type at once.
        options.findViewById(R.id.internationalRadioButton).performClick();
        assertEquals("4;10;5;24;5;true;4;4;5;0", fields(options));
        assertFalse(((android.widget.RadioButton) options.findViewById(R.id.highSchoolRadioButton)).isChecked());
        assertEquals(OPTION_TYPE.INTERNATIONAL, Fixtures.app().mOptions.mOptionType);
    }

    @Test
    public void saveWritesStandardOpt() throws Exception {
        McApp app = Fixtures.app();
        GameOptionsActivity options = storedOptions();
        options.findViewById(R.id.professionalRadioButton).performClick();
        type(options, R.id.numberOfPeriods, "3");
        type(options, R.id.shotClockLength, "30");
        options.findViewById(R.id.showNames).performClick();
        options.findViewById(R.id.trackSecondChance).performClick();
        options.findViewById(R.id.saveButton).performClick();

        assertTrue(options.isFinishing());
        // Row 0 holds the chosen level. Row 1 still holds the high-school values while row 3 holds
        // the edited professional set, so saving one level leaves another level's row as it was.
        List<String> lines = optionsFile("Standard.opt");
        assertEquals("PROFESSIONAL", lines.get(0));
        assertEquals("4;8;4;35;5;true;7;10;3;2", lines.get(1));
        assertEquals("3;12;5;30;6;false;5;5;6;2", lines.get(3));
        assertEquals("true;true;true;false;true;true;true;203;0", lines.get(6));
        assertTrue(app.mShowPlayerNames);
        assertTrue(app.mTrackSecondChance);

        // A new screen reads the file back: the saved level is checked and its values are shown,
        // and with nothing edited yet Save is hidden.
        GameOptionsActivity again = storedOptions();
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.professionalRadioButton)).isChecked());
        assertEquals("3;12;5;30;6;false;5;5;6;2", fields(again));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.showNames)).isChecked());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.saveButton).getVisibility());
    }

    @Test
    public void restoreDefaultsLoadsDefaultsOpt() throws Exception {
        GameOptionsActivity options = storedOptions();
        options.findViewById(R.id.collegeRadioButton).performClick();
        type(options, R.id.numberOfPeriods, "3");
        options.findViewById(R.id.saveButton).performClick();
        assertEquals("COLLEGE", optionsFile("Standard.opt").get(0));

        GameOptionsActivity again = storedOptions();
        assertEquals("3", shown(again, R.id.numberOfPeriods));
        // Restore defaults copies Defaults.opt over Standard.opt line for line and reloads the
        // screen, so the level returns to high school and the fields to its values.
        shadowOf(again).clickMenuItem(R.id.action_restoredefaults);
        assertEquals(optionsFile("Defaults.opt"), optionsFile("Standard.opt"));
        assertEquals("HIGH_SCHOOL", optionsFile("Standard.opt").get(0));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.highSchoolRadioButton)).isChecked());
        assertEquals("4;8;4;35;5;true;7;10;3;2", fields(again));
    }

    @Test
    public void backWithUnsavedEditsAsks() throws Exception {
        GameOptionsActivity options = storedOptions();
        options.onBackPressed();
        assertTrue("no edits: Back just closes", options.isFinishing());

        options = storedOptions();
        type(options, R.id.numberOfPeriods, "6");
        options.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Options?", shadowOf(dialog).getMessage().toString());
        assertEquals("Options Modified", shadowOf(dialog).getTitle().toString());
        // Yes writes the file and finishes, so row 1 of Standard.opt now starts with the typed 6.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertTrue(options.isFinishing());
        assertTrue(optionsFile("Standard.opt").get(1).startsWith("6;"));

        options = storedOptions();
        type(options, R.id.numberOfPeriods, "7");
        options.onBackPressed();
        // No finishes without writing, so the file still holds the 6 saved by the earlier Yes, not
        // the 7.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(options.isFinishing());
        assertTrue("No keeps the file", optionsFile("Standard.opt").get(1).startsWith("6;"));
    }

    @Test
    public void helpOpensAtGameOptions() {
        GameOptionsActivity options = storedOptions();
        shadowOf(options).clickMenuItem(R.id.action_help);
        // Help is opened as a separate activity by intent; the anchor extra names the section to
        // show.
        Intent help = shadowOf(options).getNextStartedActivity();
        assertEquals(BBStatsHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("gameoptions", help.getStringExtra("anchor"));
    }
}
