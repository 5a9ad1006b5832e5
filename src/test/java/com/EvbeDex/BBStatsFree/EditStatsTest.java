/*
 * Drives the stat review screen as a user would: each test loads a saved game through Fixtures,
 * records a fixed set of stats by pressing the game screen's player and stat buttons, then opens
 * the review screen through the menu and a team dialog. Screen contents are compared as text, with
 * each laid-out row of the stat grid flattened into its columns joined by bars. The tests cover
 * the team and player listings, the type filters, deleting and moving a stat with the rescoring
 * and saving that follow, and the locked rows of a completed game.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit stats screen, reached from the game screen's menu after stats were recorded with the
 * game screen's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EditStatsTest {

    /** Records the stats below, then opens View/Edit Stats for the given team. */
    private static EditStatsActivity editStats(GameControlActivity game, boolean home) {
        record(game);
        return open(game, home);
    }

    /**
     * Home #4: free throw made, defensive rebound, put in. Home #5: free throw missed, defensive
     * foul, assist. Visitor #20: a made free throw.
     */
    private static void record(GameControlActivity game) {
        GridView homePlayers = game.findViewById(R.id.homePlayers);
        GridView visitorPlayers = game.findViewById(R.id.visitorPlayers);
        press(game, homePlayers, "4", R.id.ftm, R.id.rebdef);
        // Player In applies to the selection left by the previous press, #4, which is why his
        // Player In row comes after his rebound.
        shadowOf(game).clickMenuItem(R.id.action_setplayerin);
        // Runs the menu action's effects from the looper before the next player is pressed.
        Fixtures.idle();
        press(game, homePlayers, "5", R.id.fta, R.id.foulsdef, R.id.assists);
        press(game, visitorPlayers, "20", R.id.ftm);
    }

    private static EditStatsActivity open(GameControlActivity game, boolean home) {
        shadowOf(game).clickMenuItem(R.id.action_vieweditstats);
        AlertDialog team = ShadowAlertDialog.getLatestAlertDialog();
        // In the team dialog the negative button picks the home team and the positive one the
        // visitor.
        team.getButton(home ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        // Starts the screen the game screen asked for, failing unless it is EditStatsActivity.
        return Fixtures.next(game, EditStatsActivity.class);
    }

    private static void press(GameControlActivity game, GridView players, String number, int... buttons) {
        // The player button is pressed first so the stat buttons that follow are credited to that
        // player.
        button(players, number).performClick();
        for (int id : buttons)
            game.findViewById(id).performClick();
        Fixtures.idle();
    }

    private static Button button(ViewGroup grid, String text) {
        // Only the children the grid has laid out are searched, and a miss fails the test instead
        // of returning null.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((Button) grid.getChildAt(i)).getText().toString().equals(text))
                return (Button) grid.getChildAt(i);
        throw new AssertionError("no button " + text);
    }

    /** The rows the stat list shows, columns joined by "|". */
    private static List<String> rows(EditStatsActivity screen) {
        // Runs pending looper work first so the grid reflects the last click or filter.
        Fixtures.idle();
        GridView list = screen.findViewById(R.id.statlist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++)
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            rows.add(text.toString());
        }
        return rows;
    }

    private static void selectRow(EditStatsActivity screen, int position) {
        GridView list = screen.findViewById(R.id.statlist);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void reviewShowsTheChosenTeamsStatsFromTheGame() {
        GameControlActivity game = Fixtures.loadedGame();
        EditStatsActivity screen = editStats(game, true);
        assertEquals("Game Stats - Hawks", screen.getTitle().toString());
        // Only the home team's six stats are listed; every one reads 1 - 0, as the one home point
        // was the first stat and the visitor's point came after all of them.
        assertEquals(List.of(
                "1|8:00|4 : Player4| |Free Throw Made|1 - 0",
                "1|8:00|4 : Player4| |Rebound, Defensive|1 - 0",
                "1|8:00|4 : Player4| |Player In|1 - 0",
                "1|8:00|5 : Player5| |Free Throw Missed|1 - 0",
                "1|8:00|5 : Player5| |Foul, Defensive|1 - 0",
                "1|8:00|5 : Player5| |Assist|1 - 0"), rows(screen));
        GridView header = screen.findViewById(R.id.statlistheader);
        assertEquals("Period", ((TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(0)).getText().toString());
        // Editing stays disabled until a row is selected.
        assertFalse(screen.findViewById(R.id.edit).isEnabled());

        // The same game screen opens the review again, now for the visitor, whose only row shows
        // the score after both free throws, 1 - 1.
        EditStatsActivity owls = open(game, false);
        assertEquals("Game Stats - Owls", owls.getTitle().toString());
        assertEquals(List.of("1|8:00|20 : Player20| |Free Throw Made|1 - 1"), rows(owls));
    }

    @Test
    public void playerButtonFiltersByPlayerAndTitlesTheScreen() {
        EditStatsActivity screen = editStats(Fixtures.loadedGame(), true);
        GridView players = screen.findViewById(R.id.selectplayers);
        button(players, "5").performClick();
        assertEquals("Game Stats - Player5", screen.getTitle().toString());
        assertEquals(List.of(
                "1|8:00|5 : Player5| |Free Throw Missed|1 - 0",
                "1|8:00|5 : Player5| |Foul, Defensive|1 - 0",
                "1|8:00|5 : Player5| |Assist|1 - 0"), rows(screen));
        // The T button drops the player filter and brings back the team title and all six rows.
        button(players, "T").performClick();
        assertEquals("Game Stats - Hawks", screen.getTitle().toString());
        assertEquals(6, rows(screen).size());
    }

    @Test
    public void typeButtonsFilterByStatType() {
        EditStatsActivity screen = editStats(Fixtures.loadedGame(), true);
        String[] expected = {"Free Throw Made", "Free Throw Missed"};
        // Each type button replaces the previous filter rather than narrowing it, so after reb
        // only the rebound row remains, not rebounds among the shots.
        screen.findViewById(R.id.shots).performClick();
        assertEquals(2, rows(screen).size());
        for (int i = 0; i < 2; i++) assertTrue(rows(screen).get(i).contains(expected[i]));
        screen.findViewById(R.id.reb).performClick();
        assertEquals(List.of("1|8:00|4 : Player4| |Rebound, Defensive|1 - 0"), rows(screen));
        screen.findViewById(R.id.fouls).performClick();
        assertEquals(List.of("1|8:00|5 : Player5| |Foul, Defensive|1 - 0"), rows(screen));
        screen.findViewById(R.id.other).performClick();
        assertEquals(List.of("1|8:00|5 : Player5| |Assist|1 - 0"), rows(screen));
        screen.findViewById(R.id.playingtime).performClick();
        assertEquals(List.of("1|8:00|4 : Player4| |Player In|1 - 0"), rows(screen));
        screen.findViewById(R.id.allstats).performClick();
        assertEquals(6, rows(screen).size());
    }

    @Test
    public void deleteAsksThenRemovesTheStatRescoresAndSavesOnBack() {
        EditStatsActivity screen = editStats(Fixtures.loadedGame(), true);
        McApp app = Fixtures.app();
        // Row 0 is #4's made free throw, the only home point.
        selectRow(screen, 0);
        assertTrue(screen.findViewById(R.id.delete).isEnabled());
        screen.findViewById(R.id.delete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure?", shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        // Deleting it rescores the rows after it: the rebound that read 1 - 0 now reads 0 - 0, and
        // the home total drops to 0.
        assertEquals("1|8:00|4 : Player4| |Rebound, Defensive|0 - 0", rows(screen).get(0));
        assertEquals(5, rows(screen).size());
        assertEquals(0, app.mGame.mHomeTeam.getPoints());
        assertFalse(screen.findViewById(R.id.delete).isEnabled());
        // Back writes the game file; reading it back gives the five home stats plus the visitor's
        // free throw as the sixth entry, its score now 0 - 1.
        screen.onBackPressed();
        Game saved = new Game(screen);
        saved.readGame(TeamIO.openFile(app.mGameFilename));
        assertEquals(6, saved.mGameStatList.size());
        assertEquals("0 - 1", saved.mGameStatList.get(5).mScore);
        assertEquals(0, saved.getPoints(saved.mHomeTeam));
        assertEquals(1, saved.getPoints(saved.mVisitorTeam));
    }

    @Test
    public void editMovesTheSelectedStatToThePickedPlayer() {
        EditStatsActivity screen = editStats(Fixtures.loadedGame(), true);
        Game game = Fixtures.app().mGame;
        Team hawks = game.mHomeTeam;
        // Row 4 is #5's defensive foul; item 2 of the roster dialog is #10.
        selectRow(screen, 4);
        screen.findViewById(R.id.edit).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10 Player10", shadowOf(pick).getItems()[2].toString());
        shadowOf(pick).clickOnItem(2);
        Fixtures.idle();
        assertTrue(rows(screen).contains("1|8:00|10 : Player10| |Foul, Defensive|1 - 1"));
        // As counted by getFouls with FOUL_TYPE.UNKNOWN, the foul now belongs to #10 and no longer
        // to #5, and the game's list ends one entry longer than the six recorded.
        assertEquals(1, game.getFouls(hawks, hawks.getPlayer(10), FOUL_TYPE.UNKNOWN));
        assertEquals(0, game.getFouls(hawks, hawks.getPlayer(5), FOUL_TYPE.UNKNOWN));
        assertEquals(7, game.mGameStatList.size());
    }

    @Test
    public void movingEachKindOfStatRebuildsItForThePickedPlayer() {
        EditStatsActivity screen = editStats(Fixtures.loadedGame(), true);
        Game game = Fixtures.app().mGame;
        Team hawks = game.mHomeTeam;
        for (String kind : new String[]{"Free Throw Made", "Rebound, Defensive", "Assist", "Player In"}) {
            List<String> rows = rows(screen);
            int row = 0;
            while (!rows.get(row).endsWith(kind + "|1 - 0") && !rows.get(row).endsWith(kind + "|1 - 1")) row++;
            selectRow(screen, row);
            screen.findViewById(R.id.edit).performClick();
            // Item 2 is #10 each time, so all four stats end up on one player.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            Fixtures.idle();
        }
        Player ten = hawks.getPlayer(10);
        assertEquals(1, game.getPoints(hawks, ten));
        assertEquals(1, game.getPoints(hawks));
        assertEquals(1, game.getRebounds(hawks, ten, REBOUND_TYPE.DEF));
        assertEquals(1, game.getStat(hawks, ten, STAT_TYPE.ASSIST));
        // Moving the Player In row also changes who is on the floor: #10 is in and #4 is out.
        assertTrue(ten.in());
        assertFalse(hawks.getPlayer(4).in());
        assertEquals(7, game.mGameStatList.size());
        // The moved Player In row is the sixth row listed.
        assertEquals("1|8:00|10 : Player10| |Player In|1 - 1", rows(screen).get(6 - 1));
    }

    @Test
    public void completedGameRowsSelectButCannotBeEditedOrDeleted() {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        // The game is marked complete after recording but before the review opens.
        Fixtures.app().mGame.mGameComplete = true;
        EditStatsActivity screen = open(game, true);
        selectRow(screen, 1);
        GridView list = screen.findViewById(R.id.statlist);
        // A selected row is still highlighted in the app's focus color, while edit and delete both
        // stay disabled.
        assertEquals(Fixtures.app().mFocusColor,
                ((android.graphics.drawable.ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertFalse(screen.findViewById(R.id.edit).isEnabled());
        assertFalse(screen.findViewById(R.id.delete).isEnabled());
    }
}
