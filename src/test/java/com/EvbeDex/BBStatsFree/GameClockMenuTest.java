package com.EvbeDex.BBStatsFree;

import static com.EvbeDex.BBStatsFree.Fixtures.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.time.Duration;

/**
 * The game screen's clock panel, shot chart and play-by-play views, its options menu, and leaving
 * the game, on games the tests save and load from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameClockMenuTest {

    @After
    public void stopClock() {
        Fixtures.freshClock();
    }

    /** Job 8: the clock panel runs, stops and sets the clocks, the period and the possession arrow. */
    @Test
    public void clockPanelRunsAndSetsTheClocks() throws Exception {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        assertEquals("8:00", text(g, R.id.gameClock));
        assertEquals("35", text(g, R.id.shotClock));
        assertEquals("1", text(g, R.id.period));

        // The clock ticks on a timer thread against the wall clock; each tick is posted to the
        // main looper, which shows it.
        g.findViewById(R.id.gameClock).performClick();
        assertTrue(ClockPanel.mTimerActive);
        assertEquals(View.INVISIBLE, g.findViewById(R.id.gameClockUp).getVisibility());
        Thread.sleep(1500);
        looper();
        g.findViewById(R.id.gameClock).performClick();
        double left = ClockPanel.mTimeRemaining;
        assertFalse(ClockPanel.mTimerActive);
        assertEquals(View.VISIBLE, g.findViewById(R.id.gameClockUp).getVisibility());
        assertTrue("ran " + left, left > 470 && left < 479);
        assertTrue(text(g, R.id.gameClock), text(g, R.id.gameClock).matches("7:5\\d"));
        assertEquals(Integer.toString((int) (ClockPanel.mShotClockRemaining + 0.999)), text(g, R.id.shotClock));
        assertTrue(read(gameFile(app)).contains("\n1;" + left + ";"));
        looper(); // a tick posted while the clock stopped

        // Stopped, the arrows step both clocks by a second, the game clock up to the period length.
        for (int i = 0; i < 3; i++)
            press(g.findViewById(R.id.gameClockUp));
        assertEquals("8:00", text(g, R.id.gameClock));
        assertEquals("35", text(g, R.id.shotClock));
        press(g.findViewById(R.id.gameClockDown));
        assertEquals("7:59", text(g, R.id.gameClock));
        assertEquals("34", text(g, R.id.shotClock));

        // The shot clock button resets the shot clock; its arrows step it, up to 35.
        press(g.findViewById(R.id.shotClockDown));
        press(g.findViewById(R.id.shotClockDown));
        assertEquals("32", text(g, R.id.shotClock));
        g.findViewById(R.id.shotClock).performClick();
        assertEquals("35", text(g, R.id.shotClock));
        press(g.findViewById(R.id.shotClockUp));
        press(g.findViewById(R.id.shotClockDown));
        assertEquals("34", text(g, R.id.shotClock));

        // The arrow flips to the visitor and the change is logged for the visitor.
        g.findViewById(R.id.possession).performClick();
        assertFalse(ClockPanel.mHomePossession);
        assertEquals(R.mipmap.pos_visitor, shadowOf(g.findViewById(R.id.possession).getBackground()).getCreatedFromResId());
        GameStat pos = lastStat(app);
        assertEquals(GAME_STAT_TYPE.POS, pos.mType);
        assertEquals("Away", pos.mTeamName);

        // With time left the period moves on only after a confirmation, to a full clock.
        press(g.findViewById(R.id.period));
        assertEquals("Time Still Remaining", shadowOf(dialog()).getTitle());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", text(g, R.id.period));
        press(g.findViewById(R.id.period));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2", text(g, R.id.period));
        assertEquals(2, ClockPanel.mPeriod);
        assertEquals("8:00", text(g, R.id.gameClock));
        assertEquals("35", text(g, R.id.shotClock));
    }

    /** Job 9: show shots draws the selected player's or the team's shots; the play-by-play lists the stats. */
    @Test
    public void showShotsAndPlayByPlay() {
        GameControlActivity g = Fixtures.loadedGame();
        ShotChart chart = g.findViewById(R.id.chartdrawview);
        chartShot(g, 5, -38f, 6f);
        chartShot(g, 4, -40f, 0f);
        press(g.findViewById(R.id.ftm));

        // Player 4 selected: his one charted shot (the free throw has no place on the chart).
        g.findViewById(R.id.showShots).performClick();
        assertTrue(chart.mShotChartActive);
        assertEquals(View.VISIBLE, g.findViewById(R.id.shotChartLayout).getVisibility());
        ShadowLegacyCanvas drawn = draw(chart);
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        PointF at = chart.getShotLocation(-40f, 0f);
        assertEquals(at.x, drawn.getDrawnCircle(0).centerX, 1f);
        assertEquals(at.y, drawn.getDrawnCircle(0).centerY, 1f);
        // A tap closes the chart and gives the selection back.
        tap(chart, at);
        Fixtures.idle();
        assertFalse(chart.mShotChartActive);
        assertTrue(text(g, R.id.playerselected).startsWith("Hawks: 4 Player4   Points: 3"));

        // The team selected: both players' shots.
        g.findViewById(R.id.home).performClick();
        g.findViewById(R.id.showShots).performClick();
        assertEquals(2, draw(chart).getCirclePaintHistoryCount());
        tap(chart, at);
        Fixtures.idle();

        g.findViewById(R.id.showplaybyplay).performClick();
        assertEquals(View.VISIBLE, g.findViewById(R.id.playbyplayLayout).getVisibility());
        String html = shadowOf((WebView) g.findViewById(R.id.playbyplayHTML)).getLastLoadData().data;
        assertTrue(html.contains("font-size: medium;"));
        int ft = html.indexOf("<tr><td>1</td><td>8:00</td><td>Hawks</td><td>4: Player4</td><td>Free Throw Made</td><td>5 - 0</td></tr>");
        int two = html.indexOf("<td>5: Player5</td><td>2 Point FG Made</td><td>2 - 0</td></tr>");
        assertTrue(html, ft > 0 && two > ft);
        // Selecting a player puts the stats back over it.
        player(g, R.id.homePlayers, 4).performClick();
        assertEquals(View.INVISIBLE, g.findViewById(R.id.playbyplayLayout).getVisibility());
    }

    /** Job 10: the menu follows the selection; Player In and Player Out, Undo Last Stat, Delete Player Stats. */
    @Test
    public void menuFollowsTheSelectionAndChangesPlayers() {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        Menu m = menu(g);
        enabled(m, true, R.id.action_gamesummary, R.id.action_sharegame, R.id.action_manageLineup,
                R.id.action_removeLastStat, R.id.action_vieweditstats, R.id.action_setperiod,
                R.id.action_changegamedescription, R.id.action_changegamelocation, R.id.action_conferencegame,
                R.id.action_changegameoptions, R.id.action_disableback, R.id.action_gamecontrol_help,
                R.id.action_exitgame);
        // Nobody selected; the opponent has a roster; only a new game edits players.
        enabled(m, false, R.id.action_setplayerin, R.id.action_setplayerout, R.id.action_deleteplayerstats,
                R.id.action_changeopponentname, R.id.action_editplayers, R.id.action_unlockgame);
        assertTrue(m.findItem(R.id.action_changegamelocation).isChecked());

        player(g, R.id.homePlayers, 4).performClick();
        enabled(menu(g), true, R.id.action_setplayerin, R.id.action_deleteplayerstats);
        enabled(menu(g), false, R.id.action_setplayerout);
        choose(g, R.id.action_setplayerin);
        assertTrue(app.mGame.mHomeTeam.getPlayer(4).in());
        assertEquals(GAME_STAT_TYPE.PT, lastStat(app).mType);

        player(g, R.id.homePlayers, 4).performClick();
        enabled(menu(g), true, R.id.action_setplayerout);
        enabled(menu(g), false, R.id.action_setplayerin);
        choose(g, R.id.action_setplayerout);
        assertFalse(app.mGame.mHomeTeam.getPlayer(4).in());
        assertEquals(2, app.mGame.mGameStatList.size());

        // Undo takes the last entry (the player going out) back.
        choose(g, R.id.action_removeLastStat);
        assertEquals(1, app.mGame.mGameStatList.size());
        assertTrue(app.mGame.mHomeTeam.getPlayer(4).in());

        // Delete Player Stats asks first, then clears the selected player's stats.
        player(g, R.id.homePlayers, 4).performClick();
        press(g.findViewById(R.id.ftm));
        assertEquals("1", text(g, R.id.home));
        choose(g, R.id.action_deleteplayerstats);
        assertEquals("Are You Sure?", shadowOf(dialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, app.mGame.mHomeTeam.getPlayer(4).getPoints());
        assertEquals(0, app.mGame.mGameStatList.size());
    }

    /** Job 10: the items that open another screen. */
    @Test
    public void menuOpensTheOtherScreens() {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        choose(g, R.id.action_gamesummary);
        assertEquals(GameSummaryActivity.class.getName(), started(g));
        choose(g, R.id.action_manageLineup);
        assertEquals(ManageLineupActivity.class.getName(), started(g));
        assertSame(app.mGame.mHomeTeam, app.mActiveTeam);
        choose(g, R.id.action_gamecontrol_help);
        assertEquals(GameControlHelpActivity.class.getName(), started(g));

        // Edit Stats asks for the team: the visitor is the positive answer.
        choose(g, R.id.action_vieweditstats);
        assertEquals("Select Team", shadowOf(dialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(EditStatsActivity.class.getName(), started(g));
        assertSame(app.mGame.mVisitorTeam, app.mActiveTeam);

        // The menu keeps Edit Players disabled for a loaded game; the item itself opens AddPlayers.
        g.onOptionsItemSelected(new RoboMenuItem(R.id.action_editplayers));
        assertEquals(AddPlayersActivity.class.getName(), started(g));

        // Share Game starts the create request (to McApp.mHost) with the screen as its delegate.
        choose(g, R.id.action_sharegame);
        assertNotNull(g.mShareGameTask);
        assertSame(g, g.mShareGameTask.delegate);
        assertFalse(g.mUpdateGameActive);
    }

    /** Job 10: description, location, league game, set period, disable back and exit game. */
    @Test
    public void menuDialogsChangeTheGame() {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        File oldFile = gameFile(app);
        choose(g, R.id.action_changegamedescription);
        ((EditText) shadowOf(dialog()).getView()).setText("Hawks at Owls");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Hawks at Owls", app.mGame.getDescription());
        assertTrue(gameFile(app).exists());
        assertFalse(oldFile.exists());
        assertTrue(g.getTitle().toString().endsWith("Hawks at Owls - Active"));

        choose(g, R.id.action_changegamelocation);
        answer(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(dialog()).getView()).setText("City Arena");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("City Arena", app.mGame.mGameLocation);
        assertFalse(menu(g).findItem(R.id.action_changegamelocation).isChecked());
        choose(g, R.id.action_changegamelocation);
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(app.mGame.getHomeGame());
        assertEquals("", app.mGame.mGameLocation);

        choose(g, R.id.action_conferencegame);
        assertTrue(app.mGame.getLeagueGame());
        assertTrue(menu(g).findItem(R.id.action_conferencegame).isChecked());

        // Set Period lists the periods played so far and goes back to the one picked.
        press(g.findViewById(R.id.period));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2", text(g, R.id.period));
        choose(g, R.id.action_setperiod);
        assertEquals(2, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(0);
        Fixtures.idle();
        assertEquals("1", text(g, R.id.period));
        assertEquals(1, ClockPanel.mPeriod);

        // With Back disabled, Back asks nothing; Exit Game leaves without asking.
        choose(g, R.id.action_disableback);
        assertTrue(menu(g).findItem(R.id.action_disableback).isChecked());
        AlertDialog before = dialog();
        g.onBackPressed();
        assertSame(before, dialog());
        assertFalse(g.isFinishing());
        choose(g, R.id.action_exitgame);
        assertSame(before, dialog());
        assertTrue(g.isFinishing());
    }

    /** Issue 13: after Set Period the next tap on the period button asks "Update Period?" as usual. */
    @Test
    public void setPeriodLeavesTheNextPeriodTapWorking() {
        GameControlActivity g = Fixtures.loadedGame();
        choose(g, R.id.action_setperiod);
        shadowOf(dialog()).clickOnItem(0);
        Fixtures.idle();
        press(g.findViewById(R.id.period));
        assertEquals("Update Period?", shadowOf(dialog()).getMessage().toString());
    }

    /** Issue 18: a two-second hold on the period button goes back to period 1 only with the clock stopped. */
    @Test
    public void holdingThePeriodButtonResetsAStoppedClockOnly() {
        GameControlActivity g = Fixtures.loadedGame();
        press(g.findViewById(R.id.period));
        answer(AlertDialog.BUTTON_POSITIVE);
        g.findViewById(R.id.gameClock).performClick();
        hold(g.findViewById(R.id.period));
        assertEquals(2, ClockPanel.mPeriod);

        g.findViewById(R.id.gameClock).performClick();
        hold(g.findViewById(R.id.period));
        assertEquals(1, ClockPanel.mPeriod);
        assertEquals("1", text(g, R.id.period));
    }

    /** Jobs 10 and 8: Game Options in game mode; on return the clock panel follows the new options. */
    @Test
    public void gameOptionsRebuildTheClockPanel() {
        ActivityController<GameControlActivity> screen = Fixtures.loadedGameScreen();
        GameControlActivity g = screen.get();
        McApp app = Fixtures.app();
        choose(g, R.id.action_changegameoptions);
        assertTrue(app.mInGameOptions);
        screen.pause();
        GameOptionsActivity options = Fixtures.next(g, GameOptionsActivity.class);
        options.findViewById(R.id.gameClock).performClick();
        options.onBackPressed();
        assertTrue(options.isFinishing());
        assertFalse(app.mOptions.mShowGameClock);
        assertFalse(app.mOptions.mShowShotClock);
        screen.resume();
        Fixtures.idle();

        assertFalse(app.mInGameOptions);
        assertEquals(View.VISIBLE, g.findViewById(R.id.noClockImageView).getVisibility());
        assertEquals(View.INVISIBLE, g.findViewById(R.id.gameClock).getVisibility());
        assertEquals(View.INVISIBLE, g.findViewById(R.id.shotClock).getVisibility());
        assertTrue(read(gameFile(app)).contains(";19.75;false;false;"));
        // Without a game clock the period moves on without asking.
        AlertDialog before = dialog();
        press(g.findViewById(R.id.period));
        assertSame(before, dialog());
        assertEquals("2", text(g, R.id.period));
    }

    /** Job 10: a game completed at the end of regulation; the menu locks it and Unlock Game opens it again. */
    @Test
    public void unlockGameReopensACompletedGame() {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        freeThrow(g, 4);
        endRegulation(g);
        press(g.findViewById(R.id.period));
        assertEquals("Game Over?", shadowOf(dialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.mGame.mGameComplete);
        assertEquals("Final", text(g, R.id.gameClock));
        assertTrue(g.getTitle().toString().endsWith(" - Game Complete"));

        Menu m = menu(g);
        enabled(m, true, R.id.action_unlockgame, R.id.action_deleteplayerstats, R.id.action_vieweditstats);
        enabled(m, false, R.id.action_editplayers, R.id.action_changegamelocation, R.id.action_conferencegame,
                R.id.action_changegamedescription, R.id.action_changeopponentname, R.id.action_manageLineup,
                R.id.action_changegameoptions, R.id.action_setplayerin, R.id.action_setplayerout,
                R.id.action_removeLastStat);
        choose(g, R.id.action_unlockgame);
        assertFalse(app.mGame.mGameComplete);
        assertTrue(g.getTitle().toString().endsWith(" - Active"));
        assertEquals("0.0", text(g, R.id.gameClock));
        assertTrue(g.findViewById(R.id.gameClock).isClickable());
        assertTrue(g.findViewById(R.id.ftm).isClickable());
    }

    /** Job 11: Back asks, leaving stops the clock, completes a decided game and saves; Load Game shows it again. */
    @Test
    public void backLeavesTheGameAndLoadGameShowsItAgain() throws Exception {
        GameControlActivity g = Fixtures.loadedGame();
        McApp app = Fixtures.app();
        freeThrow(g, 4);
        g.findViewById(R.id.gameClock).performClick();
        g.onBackPressed();
        assertEquals("Exit Game?", shadowOf(dialog()).getTitle());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(g.isFinishing());
        assertTrue(ClockPanel.mTimerActive);
        Thread.sleep(1200);
        g.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(g.isFinishing());
        assertFalse(ClockPanel.mTimerActive);
        assertFalse(app.mGame.mGameComplete);

        g = reload();
        assertEquals("1", text(g, R.id.home));
        assertEquals(1, app.mGame.mHomeTeam.getPlayer(4).getMade(SHOT_TYPE.FT));
        assertTrue(ClockPanel.mTimeRemaining < 479);
        assertTrue(g.getTitle().toString().endsWith(" - Active"));

        // At the end of regulation with the score not tied, leaving completes the game.
        endRegulation(g);
        g.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.mGame.mGameComplete);

        g = reload();
        assertTrue(app.mGame.mGameComplete);
        assertTrue(g.getTitle().toString().endsWith(" - Game Complete"));
        assertEquals("Final", text(g, R.id.gameClock));
        assertEquals("1", text(g, R.id.home));
        assertEquals("4", text(g, R.id.period));
    }

    // --- helpers ---

    /** Loads the saved game again from a new launcher. */
    private static GameControlActivity reload() {
        TeamManagementActivity launcher = Fixtures.launcher();
        Fixtures.selectGame(launcher, "Home Hawks", "Hawks vs Owls");
        launcher.findViewById(R.id.loadGame).performClick();
        return Fixtures.next(launcher, GameControlActivity.class);
    }

    /** Period 4 by the period button, and its clock run down to 0 by holding the down arrow. */
    private static void endRegulation(GameControlActivity g) {
        for (int i = 0; i < 3; i++) {
            press(g.findViewById(R.id.period));
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        View down = g.findViewById(R.id.gameClockDown);
        touch(down, MotionEvent.ACTION_DOWN, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        touch(down, MotionEvent.ACTION_UP, 0, 0);
        assertEquals("4", text(g, R.id.period));
        assertEquals(0.0, ClockPanel.mTimeRemaining, 0.0);
    }

    private static void freeThrow(GameControlActivity g, int number) {
        player(g, R.id.homePlayers, number).performClick();
        press(g.findViewById(R.id.ftm));
    }

    /** A made two for a home player, placed on the chart that the button opens. */
    private static void chartShot(GameControlActivity g, int number, float x, float y) {
        player(g, R.id.homePlayers, number).performClick();
        press(g.findViewById(R.id.fgm));
        ShotChart chart = g.findViewById(R.id.chartdrawview);
        assertTrue(chart.mShotChartActive);
        tap(chart, chart.getShotLocation(x, y));
        Fixtures.idle();
        assertFalse(chart.mShotChartActive);
    }

    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, PointF at) {
        touch(v, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(v, MotionEvent.ACTION_UP, at.x, at.y);
    }

    /** A press and release, as a finger gives it; a click that follows runs from the looper. */
    private static void press(View v) {
        tap(v, new PointF(1, 1));
        looper();
    }

    private static void hold(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        looper();
    }

    private static void looper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static GameStat lastStat(McApp app) {
        return app.mGame.mGameStatList.get(app.mGame.mGameStatList.size() - 1);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        Fixtures.idle();
    }

    private static Menu menu(GameControlActivity g) {
        Menu m = new RoboMenu(g);
        g.onCreateOptionsMenu(m);
        g.onPrepareOptionsMenu(m);
        return m;
    }

    private static void enabled(Menu m, boolean enabled, int... ids) {
        for (int id : ids)
            assertEquals(m.findItem(id).getTitle().toString(), enabled, m.findItem(id).isEnabled());
    }

    /** Picks a menu item as a user can: only while onPrepareOptionsMenu leaves it enabled. */
    private static void choose(GameControlActivity g, int id) {
        MenuItem item = menu(g).findItem(id);
        assertTrue(item.getTitle() + " enabled", item.isEnabled());
        g.onOptionsItemSelected(item);
        Fixtures.idle();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static File gameFile(McApp app) {
        return new File(new File(app.mTeamsFolder, app.mGame.mHomeTeam.getTeamPathName()), app.mGame.getGameFilename());
    }

    private static String read(File f) {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
