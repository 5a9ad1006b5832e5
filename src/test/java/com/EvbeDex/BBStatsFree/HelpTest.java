/*
 * Robolectric tests that drive the help screens from the screens that open them. A menu click
 * produces an Intent whose help activity the test then builds by hand. The test checks the URL its
 * WebView loads first and, after Fixtures.idle, the anchored URL. Bundled HTML is read directly
 * through asset(), so each anchor, link and menu title a screen relies on is checked to exist in
 * the page itself. Links are exercised by calling the WebViewClient's shouldOverrideUrlLoading and
 * inspecting which activity, if any, it starts.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The help screens, opened from the screens that offer help: the bundled pages, the anchor each
 * screen asks for, the links that open other help screens, and the example summary pages.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Every expected URL is this prefix plus a page name and an optional "#anchor".
     */
    private static final String ASSETS = "file:///android_asset/";

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole asset as
     * one string. An empty asset makes next() throw NoSuchElementException instead of returning
     * "". The try-with-resources block closes both the scanner and the stream.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = Fixtures.app().getAssets().open(name);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    /**
     * The view with this id must be a WebView, or the cast throws. Its shadow records what the
     * page loaded, by URL or by data.
     */
    private static ShadowWebView web(android.app.Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id));
    }

    @Test
    public void launcherHelpOpensMainPageAtTeamManagement() throws Exception {
        TeamManagementActivity launcher = Fixtures.launcher();
        shadowOf(launcher).clickMenuItem(R.id.action_help);
        // Robolectric records the started Intent but does not launch it, so the help screen is
        // built from the captured Intent on the next line.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BBStatsHelpActivity.class.getName(), intent.getComponent().getClassName());
        BBStatsHelpActivity help = Robolectric.buildActivity(BBStatsHelpActivity.class, intent).setup().get();

        ShadowWebView page = web(help, R.id.help_bballstats);
        // Right after setup the page is loaded without an anchor.
        assertEquals(ASSETS + "help_bballstats.html", page.getLastLoadedUrl());
        Fixtures.idle();
        // The jump to the section shows up only after Fixtures.idle, so it happens in later work
        // rather than during setup. The assertion before idling tells the two apart.
        assertEquals(ASSETS + "help_bballstats.html#teammanagement", page.getLastLoadedUrl());
        assertTrue(help.getTitle().toString().endsWith(" Help"));
        // The anchor must exist in the bundled page, or the jump has no target.
        assertTrue(asset("help_bballstats.html").contains("id=\"teammanagement\""));
    }

    /** Issue 14: the launcher's part of the page names every item of the launcher's menu. */
    @Test
    public void launcherHelpNamesEachLauncherMenuItem() throws Exception {
        TeamManagementActivity launcher = Fixtures.launcher();
        Menu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        String page = asset("help_bballstats.html");
        // The launcher's part runs from its own id up to the "teams" id. If either id is missing,
        // or they appear in the other order, substring throws.
        String part = page.substring(page.indexOf("id=\"teammanagement\""), page.indexOf("id=\"teams\""));
        for (int i = 0; i < menu.size(); i++)
            assertTrue(menu.getItem(i).getTitle().toString(), part.contains("<b>" + menu.getItem(i).getTitle() + "</b>"));
    }

    @Test
    public void helpLinksOpenTheirScreensOrLoadInPlace() throws Exception {
        TeamManagementActivity launcher = Fixtures.launcher();
        shadowOf(launcher).clickMenuItem(R.id.action_help);
        BBStatsHelpActivity help = Fixtures.next(launcher, BBStatsHelpActivity.class);
        WebView view = help.findViewById(R.id.help_bballstats);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String page = asset("help_bballstats.html");

        assertTrue(page.contains("href=\"gamecontrol.html\""));
        // A true return means the client handled the link itself by starting a screen instead of
        // loading the page.
        assertTrue(client.shouldOverrideUrlLoading(view, ASSETS + "gamecontrol.html"));
        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(GameControlHelpActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());

        assertTrue(page.contains("href=\"gamesummary.html\""));
        assertTrue(client.shouldOverrideUrlLoading(view, ASSETS + "gamesummary.html"));
        started = shadowOf(help).getNextStartedActivity();
        assertEquals(SummaryHelpActivity.class.getName(), started.getComponent().getClassName());
        // Both summary links open SummaryHelpActivity and differ only in the "summary" extra,
        // "Game" here and "Season" below.
        assertEquals("Game", started.getStringExtra("summary"));

        assertTrue(page.contains("href=\"seasonsummary.html\""));
        assertTrue(client.shouldOverrideUrlLoading(view, ASSETS + "seasonsummary.html"));
        started = shadowOf(help).getNextStartedActivity();
        assertEquals(SummaryHelpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Season", started.getStringExtra("summary"));

        // An in-page link loads in place and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, ASSETS + "help_bballstats.html#gameoptions"));
        // A false return leaves loading to the WebView, so no screen is started and the next
        // started activity is null.
        assertNull(shadowOf(help).getNextStartedActivity());
        assertTrue(page.contains("id=\"gameoptions\""));
    }

    @Test
    public void editStatsHelpOpensGameControlPageAtEditStats() throws Exception {
        GameControlActivity game = Fixtures.loadedGame();
        // This path reaches the edit-stats screen: the menu item shows a dialog, and its negative
        // button leads to EditStatsActivity.
        shadowOf(game).clickMenuItem(R.id.action_vieweditstats);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        pick.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        EditStatsActivity edit = Fixtures.next(game, EditStatsActivity.class);

        shadowOf(edit).clickMenuItem(R.id.action_editstatshelp);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(GameControlHelpActivity.class.getName(), intent.getComponent().getClassName());
        GameControlHelpActivity help = Robolectric.buildActivity(GameControlHelpActivity.class, intent).setup().get();
        ShadowWebView page = web(help, R.id.help_gamecontrol);
        assertEquals(ASSETS + "help_gamecontrol.html", page.getLastLoadedUrl());
        Fixtures.idle();
        // The same two-step load as on the launcher, this time ending at the editstats anchor.
        assertEquals(ASSETS + "help_gamecontrol.html#editstats", page.getLastLoadedUrl());
        assertTrue(asset("help_gamecontrol.html").contains("id=\"editstats\""));
        // The page's own links (its URL holds "gamecontrol") load in place and start nothing.
        WebView view = help.findViewById(R.id.help_gamecontrol);
        // A main-page link to "gamecontrol.html" starts a screen, yet this URL, which also
        // contains "gamecontrol", stays on the page.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, ASSETS + "help_gamecontrol.html#undo"));
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void summaryHelpShowsGameOrSeasonExample() {
        String game = Fixtures.app().getString(R.string.help_game_summary);
        String season = Fixtures.app().getString(R.string.help_season_summary);
        // WebView.loadData treats an unencoded '#' as the start of a fragment and would cut the
        // shown page short, so the string resources must not contain one.
        assertFalse(game.contains("#") || season.contains("#"));
        TeamManagementActivity launcher = Fixtures.launcher();
        shadowOf(launcher).clickMenuItem(R.id.action_help);
        BBStatsHelpActivity main = Fixtures.next(launcher, BBStatsHelpActivity.class);
        WebView view = main.findViewById(R.id.help_bballstats);

        // From the help page's links, and with no extra at all (the game page).
        String[][] cases = { { "gamesummary.html", game, "Game" }, { "seasonsummary.html", season, "Season" },
                { null, game, "Game" } };
        // Each case holds the link to follow (null for a plain Intent with no extra), the expected
        // page data and the word in the title. The null case shows that a missing extra falls back
        // to the game example.
        for (String[] c : cases) {
            SummaryHelpActivity help;
            if (c[0] != null) {
                // The return value is ignored here; the started screen is picked up through
                // Fixtures.next instead.
                shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ASSETS + c[0]);
                help = Fixtures.next(main, SummaryHelpActivity.class);
            } else {
                help = Robolectric.buildActivity(SummaryHelpActivity.class,
                        new Intent(main, SummaryHelpActivity.class)).setup().get();
            }
            ShadowWebView.LoadData shown = web(help, R.id.help_summary).getLastLoadData();
            // The string resource must reach the WebView unchanged, as HTML in UTF-8.
            assertEquals(c[1], shown.data);
            assertEquals("text/html; charset=UTF-8", shown.mimeType);
            // For example, the season case expects a title ending in "Example Season Summary
            // Pages".
            assertTrue(help.getTitle().toString().endsWith("Example " + c[2] + " Summary Pages"));
        }
    }
}
