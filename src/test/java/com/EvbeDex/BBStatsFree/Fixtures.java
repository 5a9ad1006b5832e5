package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Makes teams and games with the app's own classes and reaches the screens the way the app does:
 * from the launcher, by selecting a team and a game and pressing its buttons.
 */
final class Fixtures {

    static {
        // The game screen registers each game with the sharing server; tests keep that on this
        // machine, where nothing listens on the discard port unless a test starts a server.
        McApp.mHost = "localhost:9";
    }

    static McApp app() {
        return (McApp) RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has due, and what is posted for the next five seconds (the game screen lays out after four). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * ClockPanel keeps the clock in statics, which outlive each test's app; a game saved with
     * period 0 gets a fresh clock when the game screen starts.
     */
    static void freshClock() {
        if (ClockPanel.mTimer != null)
            ClockPanel.mTimer.cancel();
        ClockPanel.mTimerActive = false;
        ClockPanel.mPeriod = 0;
    }

    static TeamManagementActivity launcher() {
        freshClock();
        TeamManagementActivity screen = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        idle();
        return screen;
    }

    /** A team with a player for each number, not saved. */
    static Team team(Activity activity, String school, String mascot, int... numbers) {
        Team team = new Team(activity);
        team.mTeamName = school;
        team.setName(mascot);
        team.setAge("Varsity");
        team.mYear = "2026";
        for (int number : numbers) {
            Player player = new Player(activity);
            player.setNumber(number);
            player.setName("Player" + number);
            team.addPlayer(player);
        }
        return team;
    }

    /** A team saved in Teams/, with a player for each number. */
    static Team saveTeam(Activity activity, String school, String mascot, int... numbers) {
        Team team = team(activity, school, mascot, numbers);
        app().saveTeam(team);
        return team;
    }

    /** A game between two saved teams, written by McApp.saveGame under both team folders. */
    static Game saveGame(Activity activity, Team home, Team visitor, String description) {
        McApp app = app();
        Game game = new Game(activity);
        game.mHomeTeam = home;
        game.mVisitorTeam = visitor;
        game.setDescription(description);
        app.mGame = game;
        app.saveGame();
        return game;
    }

    /** Clicks the row of a list whose text starts with the given text. */
    static void clickRow(ListView list, String startOfText) {
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) row).getText().toString().startsWith(startOfText)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + startOfText);
    }

    /** Selects a team and one of its games on the launcher screen. */
    static void selectGame(TeamManagementActivity screen, String teamRow, String gameRow) {
        clickRow((ListView) screen.findViewById(R.id.teamList), teamRow);
        clickRow((ListView) screen.findViewById(R.id.gameList), gameRow);
    }

    /** Starts the activity that the given screen started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        if (!intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Saves two teams with rosters and a game between them, then loads it from the launcher with
     * Load Game: the game screen as the app opens it.
     */
    static GameControlActivity loadedGame() {
        return loadedGameScreen().get();
    }

    /** The game screen as loadedGame() opens it, with its controller for pause and resume. */
    static ActivityController<GameControlActivity> loadedGameScreen() {
        TeamManagementActivity launcher = launcher();
        return loadGame(launcher, saveTeam(launcher, "Home", "Hawks", 4, 5, 10, 11, 12, 13, 14),
                saveTeam(launcher, "Away", "Owls", 20, 21, 22, 23, 24, 25), "Hawks vs Owls");
    }

    /**
     * Saves a game between two saved teams, selects the home team and the game on the launcher
     * and presses Load Game: the game screen it opens, with its controller.
     */
    static ActivityController<GameControlActivity> loadGame(TeamManagementActivity launcher, Team home,
            Team visitor, String description) {
        saveGame(launcher, home, visitor, description);
        launcher.setTeamListAdapter();
        selectGame(launcher, home.mTeamName + " " + home.getName(), description);
        launcher.findViewById(R.id.loadGame).performClick();
        ActivityController<GameControlActivity> screen = Robolectric.buildActivity(
                GameControlActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    /** The player button on the game screen with this number. */
    static Button player(GameControlActivity game, int gridId, int number) {
        GridView grid = game.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = (Button) grid.getChildAt(i);
            if (button.getText().toString().trim().equals(Integer.toString(number)))
                return button;
        }
        throw new AssertionError("no player button " + number);
    }
}
