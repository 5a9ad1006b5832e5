/*
 * Drives the game screen's online sharing against a ShareServer that each test starts on a free
 * loopback port and stops afterwards, then fetches over plain HTTP what the app sent. Every test
 * takes McApp from Fixtures and loads the game screen through loadedGame, which points McApp.mHost
 * at this server; it then opens the share screen, records stats or sends a summary. Replies arrive
 * while the test waits, so await sleeps and idles the main looper until a condition holds.
 * openShare and the explicit pause and resume calls reproduce the lifecycle the screens react to.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ShareServer;

/**
 * Online sharing through the stand-in server in stubs/, started on loopback for each test: the
 * game screen's Share Game, live updates, stop sharing, the game's registration, the box score
 * link, and a server that is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGameTest {

    /**
     * A new server for each test. Its port is both what loadedGame writes into McApp.mHost and
     * what the expected links are built from, and its games and added collections record what the
     * app sent.
     */
    private ShareServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, which is then read back through
        // server.port().
        server = ShareServer.start(0);
    }

    @After
    public void stopServer() {
        // This also runs after the down-server test, which has already stopped the server itself.
        server.stop();
    }

    @Test
    public void shareGameMailsTheLinkTheServerHandsOut() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = loadedGame();
        // Sharing asks the server for a link before the share screen opens, so the link is already
        // on the game here.
        ShareGameActivity share = openShare(game);

        // The link comes from this server: its loopback port and the /BBStats/Game/ path prove it.
        String link = app.mGame.mGameURL;
        assertTrue(link, link.startsWith("http://localhost:" + server.port() + "/BBStats/Game/"));
        // The server already holds the game's JSON with the home team's title before anything is
        // sent.
        assertTrue(get(link).contains("\"hometeam\":\"" + app.mGame.mHomeTeam.getTitle() + "\""));
        // Opening the share screen alone leaves sharing off; only Send URL turns it on.
        assertFalse(app.mGame.mSharing);

        share.findViewById(R.id.sendurl).performClick();
        assertTrue(app.mGame.mSharing);
        // Send URL also saves the game, and the header written to disk ends with the link,
        // UNKNOWN, an empty field and the sharing flag true.
        assertTrue(savedHeader(app).endsWith(link + ";UNKNOWN;;true"));
        // The mail is wrapped in a chooser, and the wrapped intent's text carries the link.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Follow Game -> " + link, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRecordedStatReachesTheSharedGame() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = loadedGame();
        ShareGameActivity share = openShare(game);
        // Send URL turns sharing on and Resume Game finishes the share screen; the test then
        // resumes the game screen itself, as the system would.
        share.findViewById(R.id.sendurl).performClick();
        share.findViewById(R.id.resumegame).performClick();
        assertTrue(share.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        String link = app.mGame.mGameURL;

        Fixtures.idle();
        // The server escapes slashes in its JSON, so the link is matched with each "/" written as
        // "\/", for example "http:\/\/localhost:…".
        await(() -> get(link).contains("\"gamename\":\"" + link.replace("/", "\\/") + "\""));
        // Before any stat is recorded, the shared score is 0.
        assertTrue(get(link).contains("\"score\":\"0\""));

        // One made free throw is 1 point; idling runs the queued update, and await then waits for
        // the server to show it.
        madeFreeThrow(game);
        assertEquals(1, app.mGame.mHomeTeam.getPoints());
        Fixtures.idle();
        await(() -> get(link).contains("\"score\":\"1\""));

        // Issue 18: an update whose reply the paused screen never handles does not stop later ones.
        await(() -> !game.mUpdateGameActive);
        // The second free throw is recorded locally, and the updateGame call below sends it while
        // the screen is paused before the reply is handled.
        madeFreeThrow(game);
        game.updateGame();  // the 5 s tick sends, and the screen pauses before the reply is handled
        // Pause and resume both happen before await idles the looper, so the reply arrives only
        // after the screen has gone through them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // The update still arrived, so the server shows 2.
        await(() -> get(link).contains("\"score\":\"2\""));
        Fixtures.idle();
        // A third point must still reach the server, which shows that the unhandled reply did not
        // block later updates.
        madeFreeThrow(game);
        assertEquals(3, app.mGame.mHomeTeam.getPoints());
        Fixtures.idle();
        // Idled a second time so that work posted during the first pass also runs before waiting
        // on the server.
        Fixtures.idle();
        await(() -> get(link).contains("\"score\":\"3\""));
    }

    @Test
    public void stopSharingKeepsTheServerCopyAndReturnsToTheGame() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = loadedGame();
        ShareGameActivity share = openShare(game);
        share.findViewById(R.id.sendurl).performClick();
        // A snapshot of the server copy while sharing is on, used to show that later play leaves
        // it unchanged.
        String link = app.mGame.mGameURL, before = get(link);

        // Stop Sharing clears the flag and saves it, so the saved header now ends with false.
        share.findViewById(R.id.cancelurl).performClick();
        assertFalse(app.mGame.mSharing);
        assertTrue(savedHeader(app).endsWith(";false"));
        // With nothing left to stop, the stop button is hidden.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.cancelurl).getVisibility());
        share.findViewById(R.id.resumegame).performClick();
        assertTrue(share.isFinishing());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        Fixtures.idle();
        // After the screen resumes and a point is scored, the server copy is unchanged: no more
        // updates are sent, and the game is not removed.
        madeFreeThrow(game);
        Fixtures.idle();
        Fixtures.idle();
        assertEquals(before, get(link));
    }

    @Test
    public void sharingAgainKeepsTheSameOnlineGame() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = loadedGame();
        ShareGameActivity share = openShare(game);
        share.findViewById(R.id.sendurl).performClick();
        // The chooser intent is consumed here. Otherwise the next openShare would see it as the
        // started activity and would not wait for the share screen.
        shadowOf(share).getNextStartedActivity(); // the chooser
        String link = app.mGame.mGameURL;
        share.findViewById(R.id.resumegame).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);

        // While sharing, Share Game only reopens the share screen.
        share = openShare(game);
        // Sharing is still on, so the stop button shows.
        assertEquals(View.VISIBLE, share.findViewById(R.id.cancelurl).getVisibility());
        share.findViewById(R.id.cancelurl).performClick();
        share.findViewById(R.id.resumegame).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);

        // Shared again, the game is named by its link and the server hands back the same one.
        openShare(game);
        // The game keeps its link, and the server holds a single game rather than a second copy.
        assertEquals(link, app.mGame.mGameURL);
        assertEquals(1, server.games.size());
    }

    @Test
    public void theGameScreenRegistersTheGame() throws Exception {
        McApp app = Fixtures.app();
        loadedGame();
        // Loading the game screen alone sends a registration; the test waits until the server has
        // recorded it.
        await(() -> !server.added.isEmpty());
        Map<String, String> added = server.added.get(0);
        // The registered name is the game filename without .bbg and with spaces turned into
        // underscores; for example, "Opener 1.bbg" becomes "Opener_1".
        assertEquals(app.mGame.getGameFilename().replace(".bbg", "").replace(" ", "_"), added.get("name"));
        // The free build reports version 1.0, free as 1, and system and maxpreps as 0.
        assertEquals("1.0", added.get("version"));
        assertEquals("1", added.get("free"));
        assertEquals("0", added.get("system"));
        assertEquals("0", added.get("maxpreps"));
    }

    @Test
    public void theBoxScoreLinkServesThePage() throws Exception {
        McApp app = Fixtures.app();
        GameControlActivity game = loadedGame();
        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);
        shadowOf(summary).clickMenuItem(R.id.action_sendsummary);
        // The chooser starts only after the summary upload has been answered, hence the wait.
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);

        Intent mail = shadowOf(summary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The box score link is the server's /BBStats/GameSummary/ path followed by the game's
        // mGameSummaryURL.
        String link = "http://localhost:" + server.port() + "/BBStats/GameSummary/" + app.mGame.mGameSummaryURL;
        assertEquals("See Attachment or Follow Link -> " + link, mail.getStringExtra(Intent.EXTRA_TEXT));
        String page = get(link);
        File attached = new File(app.getDownloadFolder(), "Hawks vs Owls_GameSummary.html");
        // readAllLines drops the line endings, so the served page must equal the attached HTML
        // with its lines joined and nothing between them.
        assertEquals(String.join("", Files.readAllLines(attached.toPath())), page);
        assertTrue(page.contains("Hawks"));
    }

    @Test
    public void aServerThatIsDownLeavesTheGameUnsharedAndMailsTheAttachment() throws Exception {
        McApp app = Fixtures.app();
        // Stopped before the game loads, so both the registration and the share request fail.
        server.stop();
        GameControlActivity game = loadedGame();
        shadowOf(game).clickMenuItem(R.id.action_sharegame);
        // The toast text is matched exactly, trailing space included.
        await(() -> "Unable to share game online ".equals(ShadowToast.getTextOfLatestToast()));
        // No share screen starts, and the game keeps UNKNOWN as its URL.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("UNKNOWN", app.mGame.mGameURL);

        shadowOf(game).clickMenuItem(R.id.action_gamesummary);
        GameSummaryActivity summary = Fixtures.next(game, GameSummaryActivity.class);
        shadowOf(summary).clickMenuItem(R.id.action_sendsummary);
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent mail = shadowOf(summary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without an online link, the mail text mentions only attachments, and exactly one file is
        // attached.
        assertEquals("See Attachments", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** The game screen loaded from the launcher, with the app's server setting on the stand-in. */
    private GameControlActivity loadedGame() {
        // This call must come before mHost is set, or its setup would undo the assignment.
        Fixtures.app(); // its setup points the setting at a closed port first
        // mHost is static and holds host:port with no scheme; the app builds its request URLs from
        // it.
        McApp.mHost = "localhost:" + server.port();
        return Fixtures.loadedGame();
    }

    /** Share Game from the game screen's menu; the game screen pauses as the share screen opens. */
    private static ShareGameActivity openShare(GameControlActivity game) {
        shadowOf(game).clickMenuItem(R.id.action_sharegame);
        // The share screen starts only after the server replies to the share request, so the test
        // waits for it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The test pauses the game screen, as the system would when the share screen comes up.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        return Fixtures.next(game, ShareGameActivity.class);
    }

    /** The first home player makes a free throw, entered with the game screen's buttons. */
    private static void madeFreeThrow(GameControlActivity game) {
        ((GridView) game.findViewById(R.id.homePlayers)).getChildAt(0).performClick();
        // With the first home player selected, the ftm button records a made free throw worth 1
        // point.
        game.findViewById(R.id.ftm).performClick();
    }

    /** The first line of the game file as last saved. */
    private static String savedHeader(McApp app) throws Exception {
        // mGameFilename is the path of the current game file; its first line is the header that
        // holds the sharing fields.
        return Files.readAllLines(new File(app.mGameFilename).toPath()).get(0);
    }

    private static String get(String link) {
        try {
            // The whole body is read as UTF-8; any failure becomes an AssertionError whose message
            // is the link.
            return new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(link, e);
        }
    }

    /** Runs the main looper until the request in flight has come back, for at most 5 s. */
    private static void await(BooleanSupplier done) {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. Otherwise there are at most 100 rounds of 50 ms, which is 5 s.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling runs callbacks that the reply has posted to the main looper; without it the
            // app would never handle the response.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition still fails after the last round, the assertion fails with "in time".
        assertTrue("in time", done.getAsBoolean());
    }
}
