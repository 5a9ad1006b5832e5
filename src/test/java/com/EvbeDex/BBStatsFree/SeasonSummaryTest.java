package com.EvbeDex.BBStatsFree;

import static com.EvbeDex.BBStatsFree.GameSummaryTest.assertNoToken;
import static com.EvbeDex.BBStatsFree.GameSummaryTest.chosen;
import static com.EvbeDex.BBStatsFree.GameSummaryTest.drawn;
import static com.EvbeDex.BBStatsFree.GameSummaryTest.enter;
import static com.EvbeDex.BBStatsFree.GameSummaryTest.menu;
import static com.EvbeDex.BBStatsFree.GameSummaryTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Season summary screen, reached from the launcher's summary button with a team and no game
 * selected, over two games recorded and finished on the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonSummaryTest {

    @Test
    public void seasonPageShowsRecordGamesAndPlayers() {
        SeasonSummaryActivity season = seasonOfTwoGames();
        View loading = season.findViewById(R.id.loadingText);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, season.findViewById(R.id.seasonSummaryHTMLLayout).getVisibility());

        Fixtures.idle();
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, season.findViewById(R.id.seasonSummaryHTMLLayout).getVisibility());
        assertEquals("Season Summary: Home Hawks", season.getTitle().toString());
        String page = page(season);
        assertNoToken(page);
        assertTrue(page.contains("font-size: small;"));
        assertTrue(page.contains("<h3>Home Hawks Varsity 2026</h3>"));
        // Record: a home win and a home loss, neither a league game.
        assertTrue(page.contains("<tr><td>Wins</td><td>1</td><td>0</td><td>1</td><td>1</td><td>0</td><td>0</td></tr>"));
        assertTrue(page.contains("<tr><td>Losses</td><td>1</td><td>0</td><td>1</td><td>1</td><td>0</td><td>0</td></tr>"));
        // Games, oldest first, with the running record; the unfinished Game Three is left out.
        String date = Fixtures.app().mGame.mDateString;
        assertTrue(page.contains("<tr><td>1</td><td>" + date + "</td><td>Away</td><td>6-2</td><td>Home</td><td>W</td><td>1-0</td><td> </td></tr>"
                + "<tr><td>2</td><td>" + date + "</td><td>Away</td><td>1-4</td><td>Home</td><td>L</td><td>1-1</td><td> </td></tr>"));
        // Team totals and averages over both games: 7 points, 2 of 3 FG, 2 of 2 FT.
        assertTrue(page.contains("<th>Hawks Team Totals</th></table><table class=\"teamtotals\">"));
        assertTrue(page.contains("<tr><td>7</td><td>2</td><td>3</td><td>66.7</td><td>1</td><td>2</td><td>50.0</td>"
                + "<td>1</td><td>1</td><td>100.0</td><td>2</td><td>2</td><td>100.0</td></tr>"));
        assertTrue(page.contains("<th>Hawks Team Averages</th></table><table class=\"teamtotals\">"));
        assertTrue(page.contains("<tr><td>3.5</td><td>1.0</td><td>1.5</td><td>0.5</td><td>1.0</td><td>0.5</td><td>0.5</td><td>1.0</td><td>1.0</td><td>0.0</td></tr>"));
        // Player lines: #4 played both games (3 + 1 points), #5 one game (3 points, 1 reb, 1 ast).
        assertTrue(page.contains("<th>Games Played</th><th>Min/Game</th>"));
        assertTrue(page.contains("<tr><td>4</td><td>Player4</td><td>2</td><td></td><td>2.0</td><td>0.0</td>"));
        assertTrue(page.contains("<tr><td>5</td><td>Player5</td><td>1</td><td></td><td>3.0</td><td>1.0</td><td>1.0</td>"));
        // Season totals table.
        assertTrue(page.contains("<tr><td>4</td><td>Player4</td><td>4</td><td>0</td>"));
        assertTrue(page.contains("<tr><td></td><td>Hawks</td><td>7</td><td>1</td><td>1</td>"));
        assertTrue(page.endsWith("</table> </body></html>"));
    }

    @Test
    public void seasonShotChartForAPlayerAndTheTeam() {
        SeasonSummaryActivity season = seasonOfTwoGames();
        Fixtures.idle();
        ShotChart chart = season.findViewById(R.id.chartdrawview);
        View layout = season.findViewById(R.id.summaryShotChartLayout);

        menu(season, R.id.action_showshots);
        AlertDialog players = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Player", shadowOf(players).getTitle().toString());
        assertEquals("4 Player4", players.getListView().getAdapter().getItem(0));
        shadowOf(players).clickOnItem(0);
        Fixtures.idle();
        assertTrue(chart.mShotChartActive);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Season Summary: Player4 Shot Chart", season.getTitle().toString());
        assertTrue(drawn(chart, Color.GREEN, 0.1f, 0.4f));      // his two of the first game
        assertFalse(drawn(chart, Color.GREEN, 0.45f, 0.4f));    // not #5's three

        touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(chart.mShotChartActive);
        assertEquals("Season Summary: Home Hawks", season.getTitle().toString());

        menu(season, R.id.action_showshots);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(chart.mShotChartActive);
        assertEquals("Season Summary: Hawks - Team Shot Chart", season.getTitle().toString());
        assertTrue(drawn(chart, Color.GREEN, 0.45f, 0.4f));     // #5's three
        season.onBackPressed();
        assertFalse(chart.mShotChartActive);
        assertFalse(season.isFinishing());
    }

    @Test
    public void emailSeasonSummaryWritesThePage() throws Exception {
        SeasonSummaryActivity season = seasonOfTwoGames();
        Fixtures.idle();

        menu(season, R.id.action_sendsummary);
        Intent send = chosen(season);
        File file = new File(Fixtures.app().getDownloadFolder(), "Home Hawks - SeasonSummary.html");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Home Hawks - Season Summary", send.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(file), files.get(0));

        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertNoToken(html);
        assertTrue(html.contains("font-size: medium;"));
        // The page shown on screen, with the larger font.
        assertEquals(page(season), html.replace("\n", "").replace("font-size: medium;", "font-size: small;"));

        // Issue 19: turned, the screen shows the cached page and still mails the whole summary.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(season);
        SeasonSummaryActivity turned = Robolectric.buildActivity(SeasonSummaryActivity.class, season.getIntent())
                .setup(new Bundle()).get();
        Fixtures.idle();
        assertTrue(file.delete());
        menu(turned, R.id.action_sendsummary);
        chosen(turned);
        assertEquals(html, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** Issue 19: the visitor's season takes its own points less the opponent's for the team's plus/minus. */
    @Test
    public void visitorSeasonCountsItsOwnMargin() {
        SeasonSummaryActivity season = seasonOf("Away Owls");
        Fixtures.idle();
        // The Owls lost 2-6 and won 4-1: -1 over two games.
        assertTrue(page(season).endsWith("<td>Owls</td><td></td><td></td><td>0.0</td><td>0.0</td><td>0.0</td><td>0.0</td>"
                + "<td>-0.5</td></tr></table> </body></html>"));
    }

    @Test
    public void longClickedGamesOnly() {
        SeasonSummaryActivity season = seasonOfTwoGames("Game Three", "Game Two");
        Fixtures.idle();
        String page = page(season);
        assertTrue(page.contains("<tr><td>Wins</td><td>0</td>"));
        assertTrue(page.contains("<tr><td>Losses</td><td>1</td>"));
        assertTrue(page.contains("<tr><td>1</td><td>" + Fixtures.app().mGame.mDateString + "</td><td>Away</td><td>1-4</td>"));
        assertFalse(page.contains("<td>6-2</td>"));
        assertTrue(page.contains("<tr><td>4</td><td>Player4</td><td>1</td><td></td><td>1.0</td>"));
        assertTrue(page.contains("<tr><td>5</td><td>Player5</td><td>1</td><td></td><td>0.0</td><td>0.0</td><td>0.0</td>"));
    }

    // ---- games of the Hawks, recorded and finished on the game screen ----

    /**
     * Game One: Hawks 6 - Owls 2 (GameSummaryTest.record); Game Two: Hawks 1 - Owls 4; Game
     * Three is saved but never played. Then the Hawks are selected on the launcher, the given
     * games are long-clicked (none: all games) and the summary button is pressed; the season
     * screen is returned as created, before its page is built.
     */
    private static SeasonSummaryActivity seasonOfTwoGames(String... longClicked) {
        return seasonOf("Home Hawks", longClicked);
    }

    /** As above, for the team on the given launcher row. */
    private static SeasonSummaryActivity seasonOf(String teamRow, String... longClicked) {
        TeamManagementActivity launcher = Fixtures.launcher();
        Team home = Fixtures.saveTeam(launcher, "Home", "Hawks", 4, 5, 10, 11);
        Team visitor = Fixtures.saveTeam(launcher, "Away", "Owls", 20, 21);
        Fixtures.saveGame(launcher, home, visitor, "Game One");
        Fixtures.saveGame(launcher, home, visitor, "Game Two");
        Fixtures.saveGame(launcher, home, visitor, "Game Three");

        GameControlActivity game = load("Game One");
        GameSummaryTest.record(game);
        GameSummaryTest.finish(game);
        GameSummaryTest.exit(game);

        game = load("Game Two");
        enter(game, R.id.visitorPlayers, 20, R.id.fgm, R.id.fgm);
        enter(game, R.id.homePlayers, 4, R.id.ftm);
        GameSummaryTest.finish(game);
        GameSummaryTest.exit(game);

        launcher = Fixtures.launcher();
        Fixtures.clickRow((ListView) launcher.findViewById(R.id.teamList), teamRow);
        ListView games = launcher.findViewById(R.id.gameList);
        for (String name : longClicked)
            for (int i = 0; i < games.getAdapter().getCount(); i++) {
                View row = games.getAdapter().getView(i, null, games);
                if (((TextView) row).getText().toString().startsWith(name))
                    games.getOnItemLongClickListener().onItemLongClick(games, row, i, i);
            }
        Button summary = launcher.findViewById(R.id.summary);
        assertEquals("Season Summary", summary.getText().toString());
        summary.performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SeasonSummaryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SeasonSummaryActivity.class, intent).setup().get();
    }

    /** Selects the Hawks and the game on a new launcher screen and presses Load Game. */
    private static GameControlActivity load(String description) {
        TeamManagementActivity launcher = Fixtures.launcher();
        Fixtures.selectGame(launcher, "Home Hawks", description);
        launcher.findViewById(R.id.loadGame).performClick();
        return Fixtures.next(launcher, GameControlActivity.class);
    }

    private static String page(SeasonSummaryActivity season) {
        WebView view = season.findViewById(R.id.seasonSummaryHTML);
        return shadowOf(view).getLastLoadData().data;
    }
}
