package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Game summary screen, reached from the launcher's summary button and from the game screen's
 * menu, over a game recorded with the game screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSummaryTest {

    @Test
    public void boxScoreFromLauncherSummaryButton() {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        finish(game);
        exit(game);

        TeamManagementActivity launcher = Fixtures.launcher();
        Fixtures.selectGame(launcher, "Home Hawks", "Hawks vs Owls");
        launcher.findViewById(R.id.summary).performClick();
        GameSummaryActivity summary = Fixtures.next(launcher, GameSummaryActivity.class);

        String page = page(summary);
        assertEquals("Game Summary: Home Hawks - Hawks vs Owls", summary.getTitle().toString());
        assertNoToken(page);
        assertTrue(page.contains("font-size: small;"));
        // Score table: the periods the game went through, then Final.
        assertTrue(page.contains("<th>4</th><th>Final</th></tr>"));
        assertTrue(page.contains("<tr><td>Hawks</td><td>6</td><td>0</td><td>0</td><td>0</td><td>6</td></tr>"));
        assertTrue(page.contains("<tr><td>Owls</td><td>2</td><td>0</td><td>0</td><td>0</td><td>2</td></tr>"));
        // Team totals: 6 points, 2 of 3 field goals (one 2, one 3), 1 of 1 free throw.
        assertTrue(page.contains("<th>Hawks Team Totals</th></table><table class=\"teamtotals\">"));
        assertTrue(page.contains("<tr><td>6</td><td>2</td><td>3</td><td>66.7</td><td>1</td><td>2</td><td>50.0</td>"
                + "<td>1</td><td>1</td><td>100.0</td><td>1</td><td>1</td><td>100.0</td></tr>"));
        // Player lines of both teams.
        assertTrue(page.contains("<tr><td>4</td><td>Player4</td><td></td><td>3</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td></tr>"));
        assertTrue(page.contains("<tr><td>5</td><td>Player5</td><td></td><td>3</td><td>1</td><td>1</td><td>0</td><td>0</td><td>0</td><td>0</td></tr>"));
        assertTrue(page.contains("<tr><td>20</td><td>Player20</td><td></td><td>2</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>1</td></tr>"));
        assertTrue(page.contains("<tr><td>5</td><td>Player5</td><td>0</td><td>0</td><td>0.0</td><td>1</td><td>1</td><td>100.0</td><td>150.0</td></tr>"));
        assertTrue(page.contains("<tr><td></td><td>Hawks</td><td>+1</td><td></td><td></td><td></td><td>0</td><td>0</td><td>4</td></tr>"));
        assertFalse(page.contains("Play by Play"));

        // The Owls charted no shot, so Show Shots offers the Hawks players at once.
        menu(summary, R.id.action_showshots);
        AlertDialog players = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Hawks Player", shadowOf(players).getTitle().toString());
        assertEquals("4 Player4", players.getListView().getAdapter().getItem(0));
    }

    @Test
    public void playByPlayTogglesFromGameScreenMenu() {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);
        assertTrue(page(summary).contains("<th>4</th><th>Total</th></tr>"));
        assertFalse(page(summary).contains("Play by Play"));

        menu(summary, R.id.action_showplaybyplay);
        String page = page(summary);
        assertTrue(menuItem(summary, R.id.action_showplaybyplay).isChecked());
        assertNoToken(page);
        assertTrue(page.contains("<b>Play by Play</b><table class=\"recentstats\">"));
        assertTrue(page.contains("<td>Hawks</td><td>4: Player4</td>"));
        assertTrue(page.contains("<td>Owls</td><td>20: Player20</td>"));
        assertTrue(page.contains("<td>6 - 2</td></tr></table>"));      // last row: the final score

        menu(summary, R.id.action_showplaybyplay);
        assertFalse(menuItem(summary, R.id.action_showplaybyplay).isChecked());
        assertFalse(page(summary).contains("Play by Play"));
    }

    @Test
    public void shotChartPicksTeamAndPlayerAndCloses() {
        GameControlActivity game = Fixtures.loadedGame();
        Fixtures.app().mOptions.mVisitorShotChart = true;   // the option "chart visitor shots"
        record(game);
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);
        ShotChart chart = summary.findViewById(R.id.chartdrawview);
        View layout = summary.findViewById(R.id.summaryShotChartLayout);

        // The visitor charted a shot, so a team is asked for first.
        menu(summary, R.id.action_showshots);
        AlertDialog teams = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Team", shadowOf(teams).getTitle().toString());
        assertEquals("Owls", teams.getListView().getAdapter().getItem(1));
        shadowOf(teams).clickOnItem(1);
        AlertDialog players = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Owls Player", shadowOf(players).getTitle().toString());
        assertEquals("20 Player20", players.getListView().getAdapter().getItem(0));
        shadowOf(players).clickOnItem(0);
        Fixtures.idle();
        assertTrue(chart.mShotChartActive);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertFalse(summary.getSupportActionBar().isShowing());
        assertEquals("Game Summary: Owls - Player20 Shot Chart", summary.getTitle().toString());
        assertTrue(drawn(chart, Color.GREEN, 0.1f, 0.4f));     // his made shot, where it was charted

        // A touch on the chart closes it.
        touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(chart.mShotChartActive);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertTrue(summary.getSupportActionBar().isShowing());
        assertEquals("Game Summary: Home Hawks - Hawks vs Owls", summary.getTitle().toString());

        // "Team" shows all the home team's shots; Back closes the chart, not the screen.
        menu(summary, R.id.action_showshots);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(chart.mShotChartActive);
        assertEquals("Game Summary: Hawks Shot Chart", summary.getTitle().toString());
        assertTrue(drawn(chart, Color.GREEN, 0.45f, 0.4f));    // Player5's three
        assertTrue(drawn(chart, Color.RED, 0.1f, 0.4f));       // Player4's two and Player10's miss
        summary.onBackPressed();
        assertFalse(chart.mShotChartActive);
        assertFalse(summary.isFinishing());
    }

    @Test
    public void emailBoxScoreWritesLargePageWithShotChart() throws Exception {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);

        menu(summary, R.id.action_sendsummary);
        Intent send = chosen(summary);      // the upload to the sharing host fails: attachment only
        File file = new File(Fixtures.app().getDownloadFolder(), "Hawks vs Owls_GameSummary.html");
        assertTrue(file.exists());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("McStats-BBall - Game Summary", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See Attachments", send.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(file), files.get(0));

        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertNoToken(html);
        assertTrue(html.contains("font-size: large;"));
        assertTrue(html.contains("<tr><td>Hawks</td><td>6</td><td>0</td><td>0</td><td>0</td><td>6</td></tr>"));
        // Home shots are charted by the default options, visitor shots are not.
        assertTrue(html.contains("<th>Hawks Shot Chart</th>"));
        assertTrue(html.contains("var d = {\"teamname\":\"Hawks\""));
        assertFalse(html.contains("Owls Shot Chart"));
        // The on-screen page keeps the small font and has no chart.
        assertTrue(page(summary).contains("font-size: small;"));
        assertFalse(page(summary).contains("Shot Chart"));
    }

    @Test
    public void maxPrepsExportHasAColumnForEachValue() throws Exception {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);
        File file = new File(Fixtures.app().getDownloadFolder(), "Hawks vs Owls_MaxPrepsImport.txt");

        for (boolean minutes : new boolean[] {true, false}) {
            menu(summary, R.id.action_sendmaxpreps);
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Include Minutes Played?", shadowOf(ask).getMessage().toString());
            ask.getButton(minutes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            Intent send = chosen(summary);
            assertEquals("McStats-BBall - MaxPreps Import File", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(Uri.fromFile(file), send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

            List<String> lines = Files.readAllLines(file.toPath());
            assertEquals(summary.getString(R.string.mp_stat_supplier_id), lines.get(0));
            assertEquals(summary.getString(minutes ? R.string.mp_fields : R.string.mp_fields_nomp), lines.get(1));
            assertEquals(2 + 7, lines.size());     // one line per home player
            String[] header = lines.get(1).split("\\|");
            for (String line : lines.subList(2, lines.size()))
                assertEquals(line, header.length, line.split("\\|", -1).length);
            String m = minutes ? "0|" : "";
            // Jersey|[Minutes|]Points|2PM|2PA|3PM|3PA|FTM|FTA|OReb|DReb|Reb|Ast|Blk|Stl|Defl|TO|Charges|Fouls|Tech
            assertEquals("4|" + m + "3|1|1|0|0|1|1|0|0|0|0|0|0|0|0|0|0|0", lines.get(2));
            assertEquals("5|" + m + "3|0|0|1|1|0|0|0|1|1|1|0|0|0|0|0|0|0", lines.get(3));
            assertEquals("10|" + m + "0|0|1|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0", lines.get(4));
        }
    }

    @Test
    public void statsExportWritesGameLineAndOneLinePerStat() throws Exception {
        GameControlActivity game = Fixtures.loadedGame();
        record(game);
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);

        menu(summary, R.id.action_sendstatfile);
        Intent send = chosen(summary);
        File file = new File(Fixtures.app().getDownloadFolder(), "Hawks vs Owls_StatsExport.txt");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("McStats BBall - Stat Export File", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        List<String> lines = Files.readAllLines(file.toPath());
        Game recorded = Fixtures.app().mGame;
        assertEquals("Home,Away,Hawks vs Owls," + recorded.mDateString + ",Home,N,6 - 2", lines.get(0));
        assertEquals(1 + recorded.mGameStatList.size(), lines.size());
        // A charted shot carries its court location; a free throw and an uncharted shot do not.
        assertTrue(lines.get(1), lines.get(1).matches("Home,1,8:00,2 - 0,4,.+,-37\\.6\\d?,5\\.0\\d?"));
        assertTrue(lines.get(2), lines.get(2).matches("Home,1,8:00,3 - 0,4,[^,]+"));
        assertTrue(lines.get(7), lines.get(7).matches("Away,1,8:00,6 - 2,20,[^,]+"));
    }

    // ---- recording a game with the game screen's buttons ----

    /**
     * Hawks 6 - Owls 2: #4 a two (charted) and a free throw, #5 a three (charted), a defensive
     * rebound and an assist, #10 a missed two (charted); Owls #20 a two (charted only when the
     * visitor chart option is on), a missed free throw and a defensive foul.
     */
    static void record(GameControlActivity game) {
        enter(game, R.id.homePlayers, 4, R.id.fgm, R.id.ftm);
        enter(game, R.id.homePlayers, 5, R.id.fgm3, R.id.rebdef, R.id.assists);
        enter(game, R.id.homePlayers, 10, R.id.fga);
        enter(game, R.id.visitorPlayers, 20, R.id.fgm, R.id.fta, R.id.foulsdef);
        assertEquals(6, Fixtures.app().mGame.mHomeTeam.getPoints());
        assertEquals(2, Fixtures.app().mGame.mVisitorTeam.getPoints());
    }

    /** Presses a player's button, then each stat button; a field goal is placed on the court chart when it opens. */
    static void enter(GameControlActivity game, int grid, int number, int... stats) {
        GridView players = game.findViewById(grid);
        for (int i = 0; i < players.getChildCount(); i++)
            if (((Button) players.getChildAt(i)).getText().toString().trim().equals(Integer.toString(number)))
                players.getChildAt(i).performClick();
        ShotChart chart = game.findViewById(R.id.chartdrawview);
        for (int stat : stats) {
            game.findViewById(stat).performClick();
            if (chart.mShotChartActive) {   // near the left basket for a two, out past the arc for a three
                float x = chart.getWidth() * (stat == R.id.fgm3 || stat == R.id.fga3 ? 0.45f : 0.1f);
                touch(chart, MotionEvent.ACTION_DOWN, x, chart.getHeight() * 0.4f);
                touch(chart, MotionEvent.ACTION_UP, x, chart.getHeight() * 0.4f);
                Fixtures.idle();
            }
        }
    }

    /** Presses the period button, answering YES, until the game screen declares the game over. */
    static void finish(GameControlActivity game) {
        View period = game.findViewById(R.id.period);
        for (int i = 0; i < 8 && !Fixtures.app().mGame.mGameComplete; i++) {
            touch(period, MotionEvent.ACTION_DOWN, 1, 1);
            touch(period, MotionEvent.ACTION_UP, 1, 1);
            yes();                          // "Time Still Remaining"
            if (ShadowAlertDialog.getLatestAlertDialog().isShowing())
                yes();                      // "Game Over?"
        }
        assertTrue(Fixtures.app().mGame.mGameComplete);
    }

    /** Back, then YES to "Exit Game?": the screen closes and, paused as it goes, saves the game. */
    static void exit(GameControlActivity game) {
        game.onBackPressed();
        yes();
        assertTrue(game.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
    }

    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- reading the screens ----

    static android.view.MenuItem menuItem(Activity screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Picks an item of the screen's options menu as a tap on it does. */
    static boolean menu(Activity screen, int id) {
        boolean done = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Fixtures.idle();
        return done;
    }

    static String page(GameSummaryActivity summary) {
        WebView view = summary.findViewById(R.id.gameSummaryHTML);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The intent inside the chooser the screen started, waiting for a reply of the sharing host first. */
    static Intent chosen(Activity screen) throws InterruptedException {
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(screen).getNextStartedActivity();
            if (chooser == null)
                Thread.sleep(25);
        }
        assertNotNull("a chooser was started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** No placeholder of a template is left unreplaced. */
    static void assertNoToken(String html) {
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("_[A-Z][A-Z0-9%]*_").matcher(html);
        if (token.find())
            fail("placeholder left: " + token.group());
    }

    /** Whether the chart draws a shot of the colour (ignoring alpha) within a few pixels of a point given as fractions of its size. */
    static boolean drawn(View chart, int colour, float fx, float fy) {
        float px = chart.getWidth() * fx, py = chart.getHeight() * fy;
        boolean[] found = {false};
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                if ((paint.getColor() & 0xFFFFFF) == (colour & 0xFFFFFF) && Math.hypot(x - px, y - py) <= radius + 6)
                    found[0] = true;
            }
        });
        return found[0];
    }
}
