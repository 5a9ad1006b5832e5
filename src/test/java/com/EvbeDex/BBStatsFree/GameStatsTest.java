/*
 * Exercises the game control screen in Robolectric by feeding it raw MotionEvents instead of
 * performClick. A tap records a stat for the selected player or team, and a horizontal swipe
 * undoes the last entry on that button or substitutes a player. Each test starts from
 * Fixtures.loadedGame, with Hawks at home and Owls visiting, and checks app.mGame and the views.
 * Most tests end by saving through app.saveGame and reading the file into a new Game, to show the
 * entries survive. Fixtures.idle after every gesture runs whatever the handlers posted to the main
 * looper.
 */
package com.EvbeDex.BBStatsFree;

import static com.EvbeDex.BBStatsFree.Fixtures.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live game screen, loaded from the launcher, recording stats through its buttons and the
 * touch events its listeners read.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStatsTest {

    /**
     * JUnit builds a new test object for each test, so this is fetched once per test; some tests
     * set flags on it before loading a game so the screen picks them up.
     */
    private final McApp app = Fixtures.app();

    @Test
    public void teamAndPlayerButtonsSelect() {
        GameControlActivity game = Fixtures.loadedGame();
        // A loaded game starts with the home team active and no player selected.
        assertSame(app.mGame.mHomeTeam, app.mActiveTeam);

        tap(game, R.id.visitor);
        assertSame(app.mGame.mVisitorTeam, app.mActiveTeam);
        assertEquals("Owls", text(game, R.id.teamselected));
        assertEquals(R.mipmap.selectedplayer1, bg(game, R.id.visitor));
        assertEquals(View.VISIBLE, game.findViewById(R.id.teamstatslayout).getVisibility());

        // Selecting a player keeps that player's team active and moves the highlight from the team
        // button to the player button. The player panel replaces the team panel, and the status
        // line reads team, number, name, points, rebounds and fouls.
        tap(player(game, R.id.visitorPlayers, 21));
        assertSame(app.mGame.mVisitorTeam, app.mActiveTeam);
        assertEquals(R.mipmap.playerselect, shadowOf(player(game, R.id.visitorPlayers, 21).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.teambutton, bg(game, R.id.visitor));
        assertEquals("Owls: 21 Player21   Points: 0   Reb: 0   Fouls: 0", text(game, R.id.playerselected));
        assertEquals(View.VISIBLE, game.findViewById(R.id.playerstatslayout).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.teamstatslayout).getVisibility());

        tap(player(game, R.id.homePlayers, 10));
        assertSame(app.mGame.mHomeTeam, app.mActiveTeam);
        assertEquals("Hawks: 10 Player10   Points: 0   Reb: 0   Fouls: 0", text(game, R.id.playerselected));

        // A team alone cannot take a player stat: the click is swallowed with a hint.
        tap(game, R.id.home);
        tap(game, R.id.assists);
        assertEquals("Select Player to Enter Stat", ShadowToast.getTextOfLatestToast());
        // The refused stat adds nothing to the game's stat list.
        assertEquals(0, app.mGame.mGameStatList.size());
    }

    /** Issue 18: after a scroll the grid builds #4 a new button, and selecting #4 takes that one. */
    @Test
    public void aRebuiltPlayerButtonIsTheOneSelected() {
        GameControlActivity game = Fixtures.loadedGame();
        GridView grid = game.findViewById(R.id.homePlayers);
        ButtonAdapter adapter = (ButtonAdapter) grid.getAdapter();
        // Position 0 holds #4 here. Handing its view back for position 6, as a scroll would, makes
        // it show another player; getView(0, null) then builds a new button for #4.
        adapter.getView(6, grid.getChildAt(0), grid);
        Button four = (Button) adapter.getView(0, null, grid);
        // selectPlayer takes a player number, not a grid position, and has to reach the newest
        // view made for that number.
        adapter.selectPlayer(4);
        assertEquals(R.mipmap.playerselect, shadowOf(four.getBackground()).getCreatedFromResId());
        assertEquals("Hawks: 4 Player4   Points: 0   Reb: 0   Fouls: 0", text(game, R.id.playerselected));
    }

    @Test
    public void shotsScoreAndPlaceOnTheChart() {
        GameControlActivity game = Fixtures.loadedGame();
        tap(player(game, R.id.homePlayers, 4));
        tap(game, R.id.ftm);
        tap(game, R.id.fta);
        View layout = game.findViewById(R.id.shotChartLayout);
        // Free throws are recorded at once, with no chart; the chart opens only for the field goal
        // below.
        assertEquals("free throws skip the chart", View.INVISIBLE, layout.getVisibility());

        // Home charts shots: a 2 placed at centre court is beyond the arc and is refused.
        tap(game, R.id.fgm);
        assertEquals(View.VISIBLE, layout.getVisibility());
        View chart = game.findViewById(R.id.chartdrawview);
        chartTap(chart, 0f, 0f);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The refused 2 adds nothing: the list still holds just the two free-throw entries.
        assertEquals(2, app.mGame.mGameStatList.size());
        // (40, 2) is inside the arc, so the 2 is taken and the chart closes.
        chartTap(chart, 40f, 2f);
        assertEquals(View.INVISIBLE, layout.getVisibility());

        // A 3 placed under the basket is refused; at centre court it is taken.
        tap(game, R.id.fgm3);
        chartTap(chart, 41f, 0f);
        assertEquals(View.VISIBLE, layout.getVisibility());
        chartTap(chart, 0f, 10f);
        assertEquals(View.INVISIBLE, layout.getVisibility());

        Player p4 = app.mGame.mHomeTeam.getPlayer(4);
        // 1 made free throw + 2 + 3 gives 6. FT% is 1 made of 2 attempts, 50.0. A made shot also
        // counts as an attempt, so FG% is 100.0.
        assertEquals(6, p4.getPoints());
        ShotData two = p4.getLastShot(SHOT_TYPE.FG, true);
        // The location is kept in court coordinates; chartTap's mapping is undone within half a
        // unit, allowing for pixel rounding.
        assertEquals(40f, two.getLocation().x, 0.5f);
        assertEquals(2f, two.getLocation().y, 0.5f);
        assertEquals("6", ((Button) game.findViewById(R.id.home)).getText().toString());
        assertEquals("Hawks: 4 Player4   Points: 6   Reb: 0   Fouls: 0", text(game, R.id.playerselected));
        assertEquals("50.0", text(game, R.id.ftpercent));
        assertEquals("100.0", text(game, R.id.fgpercent));
        assertEquals("1", text(game, R.id.fgm3));

        // The visitor's chart option is off: the shot is saved at once, with no location.
        tap(player(game, R.id.visitorPlayers, 22));
        // With no chart the missed FG is stored at once, and the visitor's 0 made of 1 shows 0.0.
        tap(game, R.id.fga);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals("0.0", text(game, R.id.fgpercent));

        Game saved = savedGame(game);
        assertEquals(6, saved.mHomeTeam.getPoints());
        assertEquals(40f, saved.mHomeTeam.getPlayer(4).getLastShot(SHOT_TYPE.FG, true).getLocation().x, 0.5f);
        assertEquals(1, saved.mVisitorTeam.getPlayer(22).getAttempts(SHOT_TYPE.FG));
        // A shot saved without the chart keeps a zero location.
        assertEquals(0f, saved.mVisitorTeam.getPlayer(22).getLastShot().getLocation().x, 0f);
    }

    @Test
    public void madeShotsTaggedSecondChanceOrOffTurnover() {
        // Set before loading, so the game screen lays out the points panel instead of the
        // percentages.
        app.mTrackSecondChance = true;
        GameControlActivity game = Fixtures.loadedGame();
        assertEquals(View.VISIBLE, game.findViewById(R.id.pointsLayout).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.percentLayout).getVisibility());

        tap(player(game, R.id.visitorPlayers, 20));
        tap(game, R.id.fgm);
        // Tapping the tag right after a made shot marks that shot. The counter shows its points (2
        // for the field goal, 1 for the free throw), and the tag is held at index 5 of the stat
        // record.
        tap(game, R.id.secondchancepoints);
        tap(game, R.id.ftm);
        tap(game, R.id.pointsoffturnovers);
        assertEquals("2", text(game, R.id.secondchancepoints));
        assertEquals("1", text(game, R.id.pointsoffturnovers));
        assertEquals(PT_TYPE.SECCHANCEPT.toString(), app.mGame.mGameStatList.get(0).mStat.getAt(5));
        assertEquals(PT_TYPE.PTOFFTO.toString(), app.mGame.mGameStatList.get(1).mStat.getAt(5));

        Game saved = savedGame(game);
        assertEquals(2, saved.mVisitorTeam.getPlayer(20).getSecondChancePoints());
        assertEquals(1, saved.mVisitorTeam.getPlayer(20).getPointsOffTurnovers());
    }

    @Test
    public void reboundsFoulsAndSingleStats() {
        GameControlActivity game = Fixtures.loadedGame();
        tap(game, R.id.visitor);
        // With no player selected the rebound goes to the team itself.
        tap(game, R.id.rebdef);
        assertEquals("team rebound", 1, app.mGame.mVisitorTeam.getRebounds(REBOUND_TYPE.DEF));
        tap(player(game, R.id.visitorPlayers, 23));
        // Each button is tapped once for #23, so its counts are 1 each and its rebounds 2 (one
        // defensive, one offensive).
        int[] buttons = {R.id.rebdef, R.id.reboff, R.id.assists, R.id.turnovers, R.id.steals,
                R.id.blocks, R.id.charge, R.id.defl, R.id.hball};
        for (int id : buttons)
            tap(game, id);
        Player p23 = app.mGame.mVisitorTeam.getPlayer(23);
        assertEquals(1, p23.getRebounds(REBOUND_TYPE.OFF));
        for (STAT_TYPE type : new STAT_TYPE[]{STAT_TYPE.ASSIST, STAT_TYPE.TO, STAT_TYPE.STL,
                STAT_TYPE.BLK, STAT_TYPE.CHARGE, STAT_TYPE.DEFL, STAT_TYPE.HBALL})
            assertEquals(type.toString(), 1, p23.getStat(type));
        assertEquals("Owls: 23 Player23   Points: 0   Reb: 2   Fouls: 0", text(game, R.id.playerselected));

        // Player 4 goes in, then reaches the foul limit (5) and is taken out.
        swipe(player(game, R.id.homePlayers, 4), 40);
        tap(player(game, R.id.homePlayers, 4));
        // Four defensive and one offensive foul reach the default limit of 5. The fifth fouls the
        // player out: the screen falls back to the team panel and logs a Player Out entry.
        for (int i = 0; i < 4; i++)
            tap(game, R.id.foulsdef);
        tap(game, R.id.foulsoff);
        Player p4 = app.mGame.mHomeTeam.getPlayer(4);
        assertEquals(PLAY_TYPE.FOULED_OUT, p4.mPlayingStatus);
        assertEquals(View.VISIBLE, game.findViewById(R.id.teamstatslayout).getVisibility());
        GameStat last = app.mGame.mGameStatList.get(app.mGame.mGameStatList.size() - 1);
        assertEquals(GAME_STAT_TYPE.PT, last.mType);
        assertEquals("Player Out", last.getStatString());
        // A fouled-out player is sorted to the end of the home list, index 6.
        assertEquals("sorted last", 6, app.mGame.mHomeTeam.mSortedPlayers.indexOf(p4));
        GridView grid = game.findViewById(R.id.homePlayers);
        // The grid is scrolled to position 6 so #4's button is laid out before the swipe.
        grid.setSelection(6);
        Fixtures.idle();
        swipe(player(game, R.id.homePlayers, 4), 40);
        assertEquals("Player has fouled out.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused swipe leaves nobody in, because #4 was the only home player in.
        assertEquals(0, app.mGame.mHomeTeam.getPlayersIn());
        grid.setSelection(0);
        Fixtures.idle();

        // Team fouls: 7 puts the visitor in the bonus, 10 in the double bonus. A technical with
        // no player selected is the team's own.
        tap(player(game, R.id.homePlayers, 5));
        // #4's five fouls, the offensive one included, plus this one for #5 make 6 team fouls. The
        // next makes 7, the bonus count, which puts the visitor in the bonus.
        tap(game, R.id.foulsdef);
        assertFalse(((RadioButton) game.findViewById(R.id.visitorBonus)).isChecked());
        tap(game, R.id.foulsdef);
        assertEquals("7", text(game, R.id.homeTeamFouls));
        assertTrue(((RadioButton) game.findViewById(R.id.visitorBonus)).isChecked());
        assertFalse(((RadioButton) game.findViewById(R.id.visitorDoubleBonus)).isChecked());
        assertFalse(((RadioButton) game.findViewById(R.id.homeBonus)).isChecked());
        // #5's technical makes 8; with only the team selected the next technical is the team's
        // own, making 9.
        tap(game, R.id.foulstech);
        tap(game, R.id.home);
        tap(game, R.id.foulstech);
        GameStat teamFoul = app.mGame.mGameStatList.get(app.mGame.mGameStatList.size() - 1);
        assertEquals("Team Foul, Technical", teamFoul.getStatString());
        assertEquals("9", text(game, R.id.homeTeamFouls));
        // The tenth team foul reaches the double bonus count of 10.
        tap(game, R.id.foulstech);
        assertTrue(((RadioButton) game.findViewById(R.id.visitorDoubleBonus)).isChecked());

        Game saved = savedGame(game);
        assertEquals(10, saved.mHomeTeam.getTeamFouls(true));
        assertEquals(5, saved.mHomeTeam.getPlayer(4).getTotalFouls());
        assertFalse(saved.mHomeTeam.getPlayer(4).in());
        assertEquals(1, saved.mVisitorTeam.getPlayer(23).getStat(STAT_TYPE.HBALL));
        // 3 is the team's own defensive rebound plus #23's two.
        assertEquals(3, saved.mVisitorTeam.getTotalRebounds());
    }

    @Test
    public void timeoutsAndTheirDots() {
        GameControlActivity game = Fixtures.loadedGame();
        assertEquals("3 full timeouts in high school", View.INVISIBLE, game.findViewById(R.id.hfto4).getVisibility());
        // The home team takes one of each, so its counts drop from 3 and 2 to 2 and 1.
        tap(game, R.id.fulltimeouts);
        tap(game, R.id.halftimeouts);
        assertEquals(2, app.mGame.mHomeTeam.getFullTimeoutsRemaining());
        assertEquals(1, app.mGame.mHomeTeam.getHalfTimeoutsRemaining());
        // Dots show a remaining timeout with playerselect and a used one with clockstopped, and
        // are used from the highest number down: hfto3 is used, hfto2 remains. The visitor's dots
        // are all still unused.
        assertEquals(R.mipmap.playerselect, bg(game, R.id.hfto2));
        assertEquals(R.mipmap.clockstopped, bg(game, R.id.hfto3));
        assertEquals(R.mipmap.playerselect, bg(game, R.id.hhto1));
        assertEquals(R.mipmap.clockstopped, bg(game, R.id.hhto2));
        assertEquals(R.mipmap.playerselect, bg(game, R.id.vfto3));
        assertEquals(R.mipmap.playerselect, bg(game, R.id.vhto2));

        tap(game, R.id.fulltimeouts);
        tap(game, R.id.fulltimeouts);
        tap(game, R.id.fulltimeouts);
        // Two taps use the last full timeouts and the third is refused, so the list holds 4
        // entries: full, half, full, full.
        assertEquals("none left: the fourth is refused", 4, app.mGame.mGameStatList.size());
        assertEquals(R.mipmap.clockstopped, bg(game, R.id.hfto1));

        // Timeouts belong to the team: the buttons hide while a player is selected.
        tap(player(game, R.id.visitorPlayers, 20));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.fulltimeouts).getVisibility());
        tap(game, R.id.visitor);
        tap(game, R.id.halftimeouts);
        // The visitor's half timeout uses its second dot, leaving vhto1.
        assertEquals(R.mipmap.playerselect, bg(game, R.id.vhto1));
        assertEquals(R.mipmap.clockstopped, bg(game, R.id.vhto2));

        Game saved = savedGame(game);
        assertEquals(0, saved.mHomeTeam.getFullTimeoutsRemaining());
        assertEquals(1, saved.mVisitorTeam.getHalfTimeoutsRemaining());
    }

    @Test
    public void swipesUndoTheLastEntry() {
        GameControlActivity game = Fixtures.loadedGame();
        // Entries for #24 in order: FT made, FG made, FT made, steal, steal, defensive foul.
        tap(player(game, R.id.visitorPlayers, 24));
        tap(game, R.id.ftm);
        tap(game, R.id.fgm);
        tap(game, R.id.ftm);
        tap(game, R.id.steals);
        tap(game, R.id.steals);
        tap(game, R.id.foulsdef);

        // A swipe undoes in either direction: -40 on the free-throw button takes one of the two
        // made free throws, and +40 takes a steal and the foul.
        swipe(game.findViewById(R.id.ftm), -40);
        swipe(game.findViewById(R.id.steals), 40);
        swipe(game.findViewById(R.id.foulsdef), 40);
        Player p24 = app.mGame.mVisitorTeam.getPlayer(24);
        assertEquals("the swipe is no click", 1, p24.getMade(SHOT_TYPE.FT));
        assertEquals(1, p24.getMade(SHOT_TYPE.FG));
        assertEquals(1, p24.getStat(STAT_TYPE.STL));
        assertEquals(0, p24.getTotalFouls());
        assertEquals("1", text(game, R.id.ftm));
        assertEquals("1", text(game, R.id.steals));

        // A short move is still a press.
        View ftm = game.findViewById(R.id.ftm);
        // The 10-pixel move counts as a press, while the 40-pixel moves above were swipes, so
        // another free throw is recorded and made free throws go back to 2.
        ftm.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        ftm.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 10));
        ftm.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 10));
        Fixtures.idle();
        assertEquals(2, p24.getMade(SHOT_TYPE.FT));

        // A swipe on the team button takes off the team's last made shot.
        tap(game, R.id.visitor);
        // A team timeout swiped straight back leaves all 3 full timeouts.
        tap(game, R.id.fulltimeouts);
        swipe(game.findViewById(R.id.fulltimeouts), 40);
        assertEquals(3, app.mGame.mVisitorTeam.getFullTimeoutsRemaining());
        // Before this swipe the team has 2 free throws plus 2 for the FG, 4 points. Taking the
        // last made shot, a free throw, leaves 3 points and 1 made free throw.
        swipe(game.findViewById(R.id.visitor), 150);
        assertEquals(3, app.mGame.mVisitorTeam.getPoints());
        assertEquals("3", ((Button) game.findViewById(R.id.visitor)).getText().toString());
        assertEquals(1, app.mGame.mVisitorTeam.getPlayer(24).getMade(SHOT_TYPE.FT));

        Game saved = savedGame(game);
        assertEquals(3, saved.mVisitorTeam.getPoints());
        assertEquals(1, saved.mVisitorTeam.getPlayer(24).getStat(STAT_TYPE.STL));
    }

    @Test
    public void playerSwipesSubstitute() {
        GameControlActivity game = Fixtures.loadedGame();
        Team home = app.mGame.mHomeTeam;
        Team visitor = app.mGame.mVisitorTeam;

        // The swipe direction is mirrored between the grids: a right swipe subs a home player in
        // and a left swipe takes that player out, while a visitor goes in on a left swipe and out
        // on a right one.
        swipe(player(game, R.id.homePlayers, 10), 40);
        assertTrue(home.getPlayer(10).in());
        swipe(player(game, R.id.homePlayers, 10), -40);
        assertTrue(home.getPlayer(10).out());
        swipe(player(game, R.id.visitorPlayers, 21), -40);
        assertTrue(visitor.getPlayer(21).in());
        swipe(player(game, R.id.visitorPlayers, 21), 40);
        assertTrue(visitor.getPlayer(21).out());
        // Each substitution is logged as a game stat, so entry 2 is #21 going in.
        assertEquals(4, app.mGame.mGameStatList.size());
        assertEquals("Player In", app.mGame.mGameStatList.get(2).getStatString());
        assertEquals(21, app.mGame.mGameStatList.get(2).mPlayerNumber);

        // Five in, then a sixth is refused.
        for (int number : new int[]{4, 5, 10, 11, 12})
            swipe(player(game, R.id.homePlayers, number), 40);
        assertEquals(5, home.getPlayersIn());
        GridView grid = game.findViewById(R.id.homePlayers);
        // The grid is scrolled to position 6 so #13's button is laid out before the refused sixth
        // swipe.
        grid.setSelection(6);
        Fixtures.idle();
        swipe(player(game, R.id.homePlayers, 13), 40);
        assertEquals(5, home.getPlayersIn());
        assertFalse(home.getPlayer(13).in());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5 players in, remove a player first", shadowOf(dialog).getMessage().toString());

        Game saved = savedGame(game);
        assertEquals(5, saved.mHomeTeam.getPlayersIn());
        assertTrue(saved.mVisitorTeam.getPlayer(21).out());
    }

    /** Issue 12: the buttons show counts, so each name stands right above its count, in both layouts. */
    @Test
    @Config(qualifiers = "w960dp-h600dp-land")
    public void statButtonsKeepTheirNamesAboveTheCounts() {
        // The two arrays pair by index: each button id with the label expected right above it.
        int[] ids = {R.id.fgm, R.id.fga, R.id.fgm3, R.id.fga3, R.id.ftm, R.id.fta, R.id.rebdef,
                R.id.reboff, R.id.assists, R.id.turnovers, R.id.steals, R.id.blocks, R.id.charge,
                R.id.defl, R.id.hball, R.id.foulsdef, R.id.foulsoff, R.id.foulstech};
        String[] names = {"FGM", "FGA", "3PM", "3PA", "FTM", "FTA", "Def Reb", "Off Reb", "Ast",
                "TO", "Stl", "Blk", "Chg", "Defl", "Held", "Def Foul", "Off Foul", "Tech"};
        GameControlActivity game = Fixtures.loadedGame();
        tap(player(game, R.id.homePlayers, 4));
        // With no stats yet each counter shows 0 and each percentage 0.0.
        assertNamed(game, ids, names, "0");
        assertNamed(game, new int[]{R.id.fgpercent, R.id.fg3percent, R.id.ftpercent},
                new String[]{"FG%", "3P%", "FT%"}, "0.0");

        // The layout with player names (the visitor has no roster), tracking second chances.
        app.mShowPlayerNames = true;
        app.mTrackSecondChance = true;
        TeamManagementActivity launcher = Fixtures.launcher();
        game = Fixtures.loadGame(launcher, Fixtures.saveTeam(launcher, "North", "Bears", 7),
                Fixtures.saveTeam(launcher, "South", "Foxes"), "Bears vs Foxes").get();
        assertTrue(app.mShowPlayerNames);
        // The first child of the home grid is tapped to select a player, so the player panel and
        // its buttons are shown.
        tap(((GridView) game.findViewById(R.id.homePlayers)).getChildAt(0));
        assertNamed(game, ids, names, "0");
        assertNamed(game, new int[]{R.id.secondchancepoints, R.id.pointsoffturnovers},
                new String[]{"2nd Ch", "Pts TO"}, "0");
    }

    /** Issue 13: a player who fouled out stays fouled out when the game is read again on return. */
    @Test
    public void foulingOutLastsWhenTheGameIsReadAgain() {
        // The controller is kept so the test can pause and resume the activity itself.
        ActivityController<GameControlActivity> screen = Fixtures.loadedGameScreen();
        GameControlActivity game = screen.get();
        swipe(player(game, R.id.homePlayers, 4), 40);
        tap(player(game, R.id.homePlayers, 4));
        // Five defensive fouls reach the default limit and foul #4 out.
        for (int i = 0; i < 5; i++)
            tap(game, R.id.foulsdef);
        screen.pause().resume();
        Fixtures.idle();
        assertEquals(PLAY_TYPE.FOULED_OUT, app.mGame.mHomeTeam.getPlayer(4).mPlayingStatus);
        ((GridView) game.findViewById(R.id.homePlayers)).setSelection(6);
        Fixtures.idle();
        swipe(player(game, R.id.homePlayers, 4), 40);
        assertEquals("Player has fouled out.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(app.mGame.mHomeTeam.getPlayer(4).in());
    }

    /** Issue 13: after an undo the game is rebuilt, and a later undo still takes the newest entry. */
    @Test
    public void undoAfterAnUndoTakesTheNewestEntry() {
        GameControlActivity game = Fixtures.loadedGame();
        tap(player(game, R.id.visitorPlayers, 24));
        // Trace for #24: FTM, FTA, FTM give 2 made of 3. Undoing the FTA gives 2 of 2, and a new
        // FTA gives 2 of 3. Undoing the newest FTM takes its attempt too, so the result is 1 made
        // of 2 and 1 point.
        tap(game, R.id.ftm);
        tap(game, R.id.fta);
        tap(game, R.id.ftm);
        swipe(game.findViewById(R.id.fta), 40);
        tap(game, R.id.fta);
        swipe(game.findViewById(R.id.ftm), 40);
        Player p24 = app.mGame.mVisitorTeam.getPlayer(24);
        assertEquals(1, p24.getMade(SHOT_TYPE.FT));
        assertEquals(2, p24.getAttempts(SHOT_TYPE.FT));
        assertEquals(1, app.mGame.mVisitorTeam.getPoints());
    }

    // --- helpers ---------------------------------------------------------------------------

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are both set to now, with no meta state.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger down and up on the view, then whatever the press posts. */
    private static void tap(View view) {
        // Down and up at the same point, so the view sees no movement and treats the gesture as a
        // press.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        Fixtures.idle();
    }

    private static void tap(GameControlActivity game, int id) {
        tap(game.findViewById(id));
    }

    /** A horizontal swipe of dx pixels across the view. */
    private static void swipe(View view, float dx) {
        // Starting at x = 200 keeps a leftward swipe of up to 200 pixels at or right of the view's
        // left edge. One MOVE, then UP at the same spot, makes the gesture exactly dx long.
        float x = 200;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, 5));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + dx, 5));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + dx, 5));
        Fixtures.idle();
    }

    /** A tap on the shot chart where court point (x, y) is drawn (origin at centre court). */
    private static void chartTap(View chart, float x, float y) {
        McApp app = Fixtures.app();
        // Maps x from -COURT_LENGTH/2..+COURT_LENGTH/2 onto 0..width, and flips y, since screen y
        // grows downward: +COURT_WIDTH/2 lands at the top and -COURT_WIDTH/2 at the bottom. For
        // example, court point (0, 0) lands at the view's centre.
        float sx = (x + app.COURT_LENGTH / 2) / app.COURT_LENGTH * chart.getWidth();
        float sy = (app.COURT_WIDTH / 2 - y) / app.COURT_WIDTH * chart.getHeight();
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, sx, sy));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, sx, sy));
        Fixtures.idle();
    }

    /** Each view shows the count, with its name in a label right above it, all in the window. */
    private static void assertNamed(GameControlActivity game, int[] ids, String[] names, String count) {
        View root = game.getWindow().getDecorView();
        for (int i = 0; i < ids.length; i++) {
            TextView view = game.findViewById(ids[i]);
            assertTrue(names[i], view.isShown());
            assertEquals(names[i], count, view.getText().toString());
            Rect box = onScreen(view);
            TextView label = label(root, names[i], box);
            Rect at = onScreen(label);
            // A line of text takes about 1.3 times its size.
            assertTrue(names[i] + " fits", at.height() >= 1.3 * label.getTextSize() && at.top >= 0
                    && box.height() >= view.getPaddingTop() + view.getPaddingBottom() + 1.3 * view.getTextSize()
                    && box.bottom <= root.getHeight() && box.right <= root.getWidth());
        }
    }

    /** The shown label with this text that stands right above the box and over its centre. */
    private static TextView label(View view, String name, Rect box) {
        // Depth-first search of the view tree that returns the first match. Buttons are skipped
        // because the counts sit on buttons and the names on separate TextViews.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = label(((ViewGroup) view).getChildAt(i), name, box);
                if (found != null)
                    return found;
            }
        } else if (view instanceof TextView && !(view instanceof Button) && view.isShown()
                && ((TextView) view).getText().toString().equals(name)) {
            Rect at = onScreen(view);
            // The label must end at the box's top or at most 4 pixels above it, and span the box's
            // horizontal centre.
            if (at.bottom <= box.top && at.bottom + 4 >= box.top && at.left < box.centerX() && at.right > box.centerX())
                return (TextView) view;
        }
        // Only the top-level call is made on the root, so an empty search throws there while inner
        // misses return null to their parent.
        if (view == view.getRootView())
            throw new AssertionError("no label " + name + " above " + box);
        return null;
    }

    private static Rect onScreen(View view) {
        int[] xy = new int[2];
        // Window coordinates, so boxes from different parents in the tree can be compared
        // directly.
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    private static String text(GameControlActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int bg(GameControlActivity game, int id) {
        // The resource id the view's current background drawable was created from, which is how
        // selection highlights are told apart.
        return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Saves the game as the app does and reads the file back. */
    private Game savedGame(GameControlActivity game) {
        app.saveGame();
        // A new Game built on the activity parses the written file, so the checks read what was
        // saved rather than the in-memory game.
        Game saved = new Game(game);
        saved.readGame(TeamIO.openFile(app.mGameFilename));
        return saved;
    }
}
