/*
 * Robolectric tests of the lineup screen. Each test reaches it through manageLineup(), which
 * builds a game with a thirteen-player home roster, puts three players in and fouls one out on the
 * game screen, then opens the screen from the game menu. Helpers find player buttons by their
 * leading number, click players in whichever of the two grids holds them, and save a named lineup
 * through the name dialog. They also read back the checked numbers and button labels. Tests cover
 * the five-player limit, saved ".lineup" files, loading and deleting lineups, and what back writes
 * into the saved game file.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The lineup screen, reached from the game screen's menu on a game whose players were set there. */
@RunWith(RobolectricTestRunner.class)
public class ManageLineupTest {

    /** Fixtures.loadedGame with a home roster of the given numbers. */
    private static GameControlActivity loadedGame(int... homeNumbers) {
        TeamManagementActivity launcher = Fixtures.launcher();
        Team home = Fixtures.saveTeam(launcher, "Home", "Hawks", homeNumbers);
        // Only the home roster varies; the visitor always has six players.
        Team visitor = Fixtures.saveTeam(launcher, "Away", "Owls", 20, 21, 22, 23, 24, 25);
        return Fixtures.loadGame(launcher, home, visitor, "Hawks vs Owls").get();
    }

    private static Button button(ViewGroup grid, String text) {
        // Every child is assumed to be a Button. Adding a trailing space to both sides makes the
        // match whole-number: text "1" against "10 Player10" compares "10 Player10 " with "1 " and
        // fails, while "10" matches.
        for (int i = 0; i < grid.getChildCount(); i++)
            if ((((Button) grid.getChildAt(i)).getText().toString().trim() + " ").startsWith(text + " "))
                return (Button) grid.getChildAt(i);
        // check() relies on this error to know the number is not in this grid.
        throw new AssertionError("no button " + text);
    }

    /** A game with thirteen home players; #4, #5 and #10 put in and #11 fouled out on the game screen. */
    private static ManageLineupActivity manageLineup() {
        // Ten of these players fill the first grid and the last three go to the second grid.
        GameControlActivity game = loadedGame(4, 5, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 30);
        GridView home = game.findViewById(R.id.homePlayers);
        for (String n : new String[]{"4", "5", "10"}) {
            // Each player is selected by button, then put in through the menu, with an idle after
            // each one.
            button(home, n).performClick();
            shadowOf(game).clickMenuItem(R.id.action_setplayerin);
            Fixtures.idle();
        }
        button(home, "11").performClick();
        // Five defensive-foul taps on the selected #11; the tests later expect his button to be
        // disabled.
        for (int i = 0; i < 5; i++) game.findViewById(R.id.foulsdef).performClick();
        Fixtures.idle();
        shadowOf(game).clickMenuItem(R.id.action_manageLineup);
        return Fixtures.next(game, ManageLineupActivity.class);
    }

    private static void check(ManageLineupActivity screen, String... numbers) {
        for (String n : numbers) {
            // The first grid is tried first, and an AssertionError sends the click to the second
            // grid. A number found in neither grid fails the test from the second call. Clicking
            // an already checked player unchecks it.
            try {
                button(screen.findViewById(R.id.playerList1), n).performClick();
            } catch (AssertionError e) {
                button(screen.findViewById(R.id.playerList2), n).performClick();
            }
        }
        Fixtures.idle();
    }

    private static void saveLineup(ManageLineupActivity screen, String name) {
        screen.findViewById(R.id.saveLineup).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
    }

    /** The numbers of the checked players in both lists, e.g. "4 5 10". */
    private static String checked(ManageLineupActivity screen) {
        StringBuilder numbers = new StringBuilder();
        for (int list : new int[]{R.id.playerList1, R.id.playerList2}) {
            GridView grid = screen.findViewById(list);
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((CheckBox) grid.getChildAt(i)).isChecked())
                    numbers.append(numbers.length() == 0 ? "" : " ").append(ButtonAdapter.getPlayerNumber((Button) grid.getChildAt(i)));
        }
        return numbers.toString();
    }

    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.append("[").append(((Button) grid.getChildAt(i)).getText().toString().trim()).append("]");
        return names.toString();
    }

    private static File lineupFile(String name) {
        // Lineup files sit in the home team's folder under mTeamsFolder and are named after the
        // lineup description plus ".lineup".
        return new File(new File(Fixtures.app().mTeamsFolder, "Home_Hawks_Varsity_2026"), name + ".lineup");
    }

    @Test
    public void showsWhoIsInAcrossBothListsAndDisablesFouledOutPlayers() {
        ManageLineupActivity screen = manageLineup();
        assertEquals("Manage Lineup - Hawks", screen.getTitle().toString());
        assertEquals("[4 Player4][5 Player5][10 Player10][11 Player11][12 Player12][13 Player13]"
                + "[14 Player14][15 Player15][16 Player16][17 Player17]", names(screen.findViewById(R.id.playerList1)));
        assertEquals("[18 Player18][19 Player19][30 Player30]", names(screen.findViewById(R.id.playerList2)));
        // Only the three players put in on the game screen start checked; the fouled-out #11 does
        // not.
        assertEquals("4 5 10", checked(screen));
        assertFalse(button(screen.findViewById(R.id.playerList1), "11").isEnabled());
        assertTrue(button(screen.findViewById(R.id.playerList1), "12").isEnabled());
    }

    @Test
    public void atMostFivePlayersCanBeChecked() {
        ManageLineupActivity screen = manageLineup();
        check(screen, "12", "30");
        assertEquals("4 5 10 12 30", checked(screen));
        check(screen, "14");
        // A sixth check is refused with a toast and changes nothing. Unchecking #4 then frees the
        // slot, so #14 takes it.
        assertEquals("5 players in, de-select a player first.", ShadowToast.getTextOfLatestToast());
        assertEquals("4 5 10 12 30", checked(screen));
        check(screen, "4", "14");
        assertEquals("5 10 12 14 30", checked(screen));
    }

    @Test
    public void saveWritesANamedLineupFileAndRefusesABadName() {
        ManageLineupActivity screen = manageLineup();
        check(screen, "12");
        saveLineup(screen, "Starters 2");
        // The file holds one line with the checked numbers joined by ';'.
        assertEquals(List.of("4;5;10;12"), readLines(lineupFile("Starters 2")));
        ListView lineups = screen.findViewById(R.id.lineupList);
        assertEquals(1, lineups.getAdapter().getCount());
        // After a save, save is disabled and delete is enabled.
        assertFalse(screen.findViewById(R.id.saveLineup).isEnabled());
        assertTrue(screen.findViewById(R.id.deleteLineup).isEnabled());

        saveLineup(screen, "2nd Unit");
        // A name starting with a digit is rejected in a dialog, and neither a file nor a list row
        // is added.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Invalid Lineup Description: Must start with a letter."));
        assertFalse(lineupFile("2nd Unit").exists());
        assertEquals(1, lineups.getAdapter().getCount());
    }

    @Test
    public void loadChecksASavedLineupDeleteRemovesItAndCurrentRestoresWhoIsIn() {
        ManageLineupActivity screen = manageLineup();
        check(screen, "12", "13");
        saveLineup(screen, "Starters");
        screen.findViewById(R.id.currentLineup).performClick();
        Fixtures.idle();
        // The Current button drops the unsaved checks and restores who is in on the game.
        assertEquals("4 5 10", checked(screen));
        Fixtures.clickRow(screen.findViewById(R.id.lineupList), "Starters");
        // Clicking a saved row checks exactly that lineup's numbers.
        assertEquals("4 5 10 12 13", checked(screen));
        assertTrue(screen.findViewById(R.id.currentLineup).isEnabled());
        screen.findViewById(R.id.deleteLineup).performClick();
        assertFalse(lineupFile("Starters").exists());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lineupList)).getAdapter().getCount());
        screen.findViewById(R.id.currentLineup).performClick();
        Fixtures.idle();
        // Deleting removes both the file and the row, and Current still restores the three players
        // who are in.
        assertEquals("4 5 10", checked(screen));
    }

    @Test
    public void backPutsCheckedPlayersInLogsPlayingTimeAndSavesTheGame() {
        ManageLineupActivity screen = manageLineup();
        McApp app = Fixtures.app();
        check(screen, "10", "12", "30");
        // Checked before back: 4, 5, 12 and 30, since #10 was unchecked.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Team hawks = app.mGame.mHomeTeam;
        assertFalse(hawks.getPlayer(10).in());
        assertTrue(hawks.getPlayer(12).in() && hawks.getPlayer(30).in() && hawks.getPlayer(4).in());
        Game saved = new Game(screen);
        saved.readGame(TeamIO.openFile(app.mGameFilename));
        List<String> logged = new ArrayList<>();
        for (GameStat stat : saved.mGameStatList)
            if (stat.mType == GAME_STAT_TYPE.PT)
                logged.add(stat.mPlayerNumber + " " + stat.getStatString());
        // The saved play-time log lists the three game-screen entries, then #10 going out before
        // #12 and #30 come in, which leaves four players in.
        assertEquals(List.of("4 Player In", "5 Player In", "10 Player In",
                "10 Player Out", "12 Player In", "30 Player In"), logged);
        assertEquals(4, saved.mHomeTeam.getPlayersIn());
    }

    private static List<String> readLines(File file) {
        try {
            return java.nio.file.Files.readAllLines(file.toPath());
        } catch (java.io.IOException e) {
            // The IOException is rethrown as an AssertionError so callers can use readLines inside
            // assertions without a throws clause.
            throw new AssertionError(e);
        }
    }
}
