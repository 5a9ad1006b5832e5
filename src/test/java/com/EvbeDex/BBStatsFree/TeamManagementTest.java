/*
 * Drives TeamManagementActivity and the screens it starts through Robolectric ActivityControllers,
 * then checks the files under McApp's teams, restore and download folders. Helpers start the
 * launcher, seed two teams with three games through McApp.saveGame, and move between screens. open
 * hands a started intent to a new controller while pausing the screen that started it, and back
 * finishes a screen and resumes the one beneath, so lifecycle callbacks that save or reload data
 * run in device order. Text is typed one character at a time so that input filters act on each
 * keystroke. File pickers are answered by choosing an item by name in the latest AlertDialog.
 */
package com.EvbeDex.BBStatsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher screen's team jobs: create and edit teams and rosters, select teams and games.
 * Its help menu item is tested with the help pages (HelpTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamManagementTest {

    // Job 1
    @Test
    public void newTeamIsTypedInSavedAndListed() {
        ActivityController<TeamManagementActivity> home = launcher();
        home.get().findViewById(R.id.newTeam).performClick();
        ActivityController<CreateTeamActivity> edit = open(home, CreateTeamActivity.class);
        CreateTeamActivity form = edit.get();
        // The default here is false, so passing proves that the new-team intent sets NEW_TEAM to
        // true.
        assertTrue(form.getIntent().getBooleanExtra(TeamManagementActivity.NEW_TEAM, false));
        // Field order is school, mascot, location, age, year.
        fillTeam(form, "Central", "Tigers", "Springfield", "Varsity", "2026");
        // Ticking college gives the team the COLLEGE game option type.
        form.findViewById(R.id.college).performClick();

        // Back with unsaved input asks "Save Team?". Dismissing that question keeps the form open,
        // so Save can still be pressed.
        form.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Team?", shadowOf(ask).getMessage());
        ask.dismiss();

        // Save finishes the form, and back then returns to the launcher.
        form.findViewById(R.id.saveTeam).performClick();
        back(edit, home);
        // The folder name joins school, mascot, age and year with underscores:
        // Central_Tigers_Varsity_2026.
        Team saved = readTeam("Central_Tigers_Varsity_2026");
        assertEquals("Springfield", saved.mLocation);
        assertEquals(OPTION_TYPE.COLLEGE, saved.mGameOptionType);
        // No placeholder "New Team" folder is left behind.
        assertFalse(new File(app().mTeamsFolder, "New Team").exists());
        // The list row joins the same four parts with spaces.
        assertEquals(Arrays.asList("Central Tigers Varsity 2026"), rows(home.get(), R.id.teamList));
    }

    // Job 2
    @Test
    public void playersAddedToNewTeamAreSavedAndWrongEntriesRefused() {
        ActivityController<TeamManagementActivity> home = launcher();
        home.get().findViewById(R.id.newTeam).performClick();
        ActivityController<CreateTeamActivity> edit = open(home, CreateTeamActivity.class);
        fillTeam(edit.get(), "Central", "Tigers", "", "Varsity", "2026");
        edit.get().findViewById(R.id.addPlayers).performClick();
        ActivityController<AddPlayersActivity> add = open(edit, AddPlayersActivity.class);
        AddPlayersActivity roster = add.get();

        // Arguments are number, name, age, height and weight, in that order.
        addPlayer(roster, "23", "Sam Jones", "17", "6-2", "180");
        // The name filter drops a typed '%', a name must start with a letter, numbers stop at 999.
        EditText name = roster.findViewById(R.id.playerName);
        // The '%' is dropped as it is typed, so the field holds "Al".
        type(name, "Al%");
        assertEquals("Al", name.getText().toString());
        // A name that starts with a digit is refused, and the error is shown on the name field.
        addPlayer(roster, "5", "9Lives", "", "", "");
        assertNotNull(name.getError());
        // 1000 is over the 999 limit, so the number field gets an error.
        addPlayer(roster, "1000", "Max", "", "", "");
        assertNotNull(((EditText) roster.findViewById(R.id.playerNumber)).getError());
        // Only Sam Jones made it onto the roster; both refused entries were left out.
        assertEquals(1, app().mActiveTeam.mPlayers.size());
        // Back finishes the roster screen and returns to the team form, which still has to be
        // saved.
        roster.onBackPressed();
        back(add, edit);

        edit.get().findViewById(R.id.saveTeam).performClick();
        back(edit, home);
        Team saved = readTeam("Central_Tigers_Varsity_2026");
        assertEquals(1, saved.mPlayers.size());
        // Players are looked up by their number.
        Player player = saved.getPlayer(23);
        assertEquals("Sam Jones", player.getName());
        assertEquals("17", player.getAge());
        assertEquals("6-2", player.getHeight());
        assertEquals("180", player.getWeight());
    }

    // Job 3
    @Test
    public void editedTeamIsSavedAndItsFolderFollowsWithItsGames() {
        ActivityController<TeamManagementActivity> home = launcher();
        // Hawks get players 4 and 5, and Owls get player 20.
        Team hawks = Fixtures.saveTeam(home.get(), "Home", "Hawks", 4, 5);
        Team owls = Fixtures.saveTeam(home.get(), "Away", "Owls", 20);
        // McApp.saveGame writes the game under both team folders.
        saveGame(hawks, owls, "Opener", "01-05-2026");
        // The teams were saved after the launcher loaded, so its list is rebuilt before a row is
        // clicked.
        home.get().setTeamListAdapter();
        Fixtures.clickRow(list(home.get(), R.id.teamList), "Home Hawks");
        home.get().findViewById(R.id.editTeam).performClick();
        ActivityController<CreateTeamActivity> edit = open(home, CreateTeamActivity.class);
        // The default here is true, so passing proves that the edit intent carries NEW_TEAM set to
        // false.
        assertFalse(edit.get().getIntent().getBooleanExtra(TeamManagementActivity.NEW_TEAM, true));
        EditText mascot = edit.get().findViewById(R.id.mascot);
        assertEquals("Hawks", mascot.getText().toString());
        type(mascot, "Falcons");
        // Issue 19: a pause saves the first rename, and the second rename moves on from it.
        edit.pause().resume();
        // The pause above has already saved the Falcons rename; changing the age to JV must now
        // rename from that folder to Home_Falcons_JV_2026.
        type((EditText) edit.get().findViewById(R.id.age), "JV");
        edit.get().findViewById(R.id.saveTeam).performClick();
        back(edit, home);

        // Neither the original folder nor the one from the intermediate rename remains, and the
        // roster moved with the team.
        assertFalse(new File(app().mTeamsFolder, "Home_Hawks_Varsity_2026").exists());
        assertFalse(new File(app().mTeamsFolder, "Home_Falcons_Varsity_2026").exists());
        assertEquals(2, readTeam("Home_Falcons_JV_2026").mPlayers.size());
        // The game in the renamed folder names its home team by that folder.
        assertEquals("Home_Falcons_JV_2026", readGame(new File(app().mTeamsFolder,
                "Home_Falcons_JV_2026/Opener_01-05-2026.bbg")).mHomeTeam.getTeamPathName());
        // Both teams are listed under their current names, with Away Owls first.
        assertEquals(Arrays.asList("Away Owls Varsity 2026", "Home Falcons JV 2026"),
                rows(home.get(), R.id.teamList));
    }

    // Job 4
    @Test
    public void teamClickListsGamesNewestFirstAndGameClicksSelect() {
        TeamManagementActivity screen = launcherWithGames().get();
        Button summary = screen.findViewById(R.id.summary);
        // Summary stays disabled until a team is picked.
        assertFalse(summary.isEnabled());
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Hawks");
        // Rows read "description\ndate" and are ordered by date, newest first. Plain string order
        // would instead put "12-01-2025" first.
        assertEquals(Arrays.asList("Final\n03-10-2026", "Opener\n01-05-2026", "Scrimmage\n12-01-2025"),
                rows(screen, R.id.gameList));
        // With only a team picked, the button offers the season summary, and Load Game waits for a
        // game.
        assertEquals("Season Summary", summary.getText().toString());
        assertTrue(summary.isEnabled());
        assertFalse(screen.findViewById(R.id.loadGame).isEnabled());

        // Picking a game switches to Game Summary and enables Load Game. The season list keeps
        // each row's filename in that row's slot and empty strings elsewhere: for rows Final,
        // Opener, Scrimmage it becomes ["", "Opener_01-05-2026", ""].
        Fixtures.clickRow(list(screen, R.id.gameList), "Opener");
        assertEquals("Game Summary", summary.getText().toString());
        assertTrue(screen.findViewById(R.id.loadGame).isEnabled());
        assertEquals(Arrays.asList("", "Opener_01-05-2026", ""), McApp.mSeasonSummaryGameList);

        // Long clicks on rows 0 and 2 add those games too. With more than one game chosen, the
        // button goes back to Season Summary and Load Game is disabled again.
        longClickRow(screen, 0);
        longClickRow(screen, 2);
        assertEquals("Season Summary", summary.getText().toString());
        assertTrue(summary.isEnabled());
        assertFalse(screen.findViewById(R.id.loadGame).isEnabled());
        assertEquals(Arrays.asList("Final_03-10-2026", "Opener_01-05-2026", "Scrimmage_12-01-2025"),
                McApp.mSeasonSummaryGameList);
    }

    // Job 5
    @Test
    public void emailTeamWritesTeamWithGamesToDownloadsAndSendsIt() {
        TeamManagementActivity screen = launcherWithGames().get();
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Hawks");
        // Email Team first asks whether to include the games; the positive button says yes, and
        // idling runs the write.
        screen.findViewById(R.id.emailTeam).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Include All Team Games?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();

        // The file lays out the team, then a line with the game count, then that many games.
        File sent = new File(app().getDownloadFolder(), "Home_Hawks_Varsity_2026.bbt");
        BufferedReader in = TeamIO.openFile(sent.getPath());
        Team team = new Team(screen);
        assertTrue(team.readTeam(in));
        assertEquals(2, team.mPlayers.size());
        assertEquals("3", TeamIO.readLine(in));
        List<String> games = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Game game = new Game(screen);
            game.readGame(in);
            games.add(game.getDescription());
        }
        TeamIO.closeFile(in);
        // Games are written in the same newest-first order as the list.
        assertEquals(Arrays.asList("Final", "Opener", "Scrimmage"), games);
        assertSent(screen, sent);
    }

    // Job 6
    @Test
    public void importTeamReadsChosenTeamFileFromDownloadsWithItsGames() {
        TeamManagementActivity screen = launcher().get();
        // The downloads folder has no team file yet, so the picker is not offered.
        screen.findViewById(R.id.importTeam).performClick();
        assertEquals("No teams found.", ShadowToast.getTextOfLatestToast());

        // Builds a .bbt in downloads with the same layout the export writes: the team, a count of
        // 1, then one game.
        Team eagles = Fixtures.team(screen, "North", "Eagles", 3, 8);
        Team bears = Fixtures.team(screen, "South", "Bears", 10);
        BufferedWriter out = TeamIO.openOutputFile(app().getDownloadFolder(), "eagles.bbt");
        eagles.saveTeam(out);
        TeamIO.writeLine(out, "1");
        game(screen, eagles, bears, "Derby", "02-14-2026").saveGame(out);
        TeamIO.closeFile(out);

        screen.findViewById(R.id.importTeam).performClick();
        choose("eagles.bbt");
        // Importing creates the team folder, with its roster and the game inside it, and lists the
        // team.
        assertEquals(2, readTeam("North_Eagles_Varsity_2026").mPlayers.size());
        assertTrue(new File(app().mTeamsFolder, "North_Eagles_Varsity_2026/Derby_02-14-2026.bbg").isFile());
        assertEquals(Arrays.asList("North Eagles Varsity 2026"), rows(screen, R.id.teamList));
    }

    // Job 7
    @Test
    public void deleteTeamAsksThenBacksUpToRestoreAndRemovesFolder() {
        TeamManagementActivity screen = launcherWithGames().get();
        File folder = new File(app().mTeamsFolder, "Home_Hawks_Varsity_2026");
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Hawks");
        screen.findViewById(R.id.deleteTeam).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure?", shadowOf(ask).getMessage());
        // The negative answer keeps the folder.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(folder.isDirectory());

        screen.findViewById(R.id.deleteTeam).performClick();
        // Confirming deletes the folder after a .bbt copy has been written to the restore folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertFalse(folder.exists());
        assertTrue(new File(app().mRestoreFolder, "Home_Hawks_Varsity_2026.bbt").isFile());
        // Only the other team remains listed.
        assertEquals(Arrays.asList("Away Owls Varsity 2026"), rows(screen, R.id.teamList));
    }

    // Job 8
    @Test
    public void emailGameCopiesSelectedGameToDownloadsAndSendsIt() {
        TeamManagementActivity screen = launcherWithGames().get();
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Hawks");
        // Without a selected game, the button only shows a toast and starts nothing.
        screen.findViewById(R.id.emailGame).performClick();
        assertEquals("Please Select Game", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Fixtures.clickRow(list(screen, R.id.gameList), "Opener");
        screen.findViewById(R.id.emailGame).performClick();
        // The selected game is copied into downloads under its file name before it is sent.
        File sent = new File(app().getDownloadFolder(), "Opener_01-05-2026.bbg");
        assertEquals("Opener", readGame(sent).getDescription());
        assertSent(screen, sent);
    }

    // Job 9
    @Test
    public void importGameSavesChosenGameUnderItsHomeTeam() {
        TeamManagementActivity screen = launcher().get();
        // Downloads holds no game file yet.
        screen.findViewById(R.id.importGame).performClick();
        assertEquals("No games found.", ShadowToast.getTextOfLatestToast());

        // The file is named by getGameFilename, which the picker lists as Derby_02-14-2026.bbg.
        Game derby = game(screen, Fixtures.team(screen, "North", "Eagles", 3, 8), Fixtures.team(screen, "South", "Bears", 10),
                "Derby", "02-14-2026");
        BufferedWriter out = TeamIO.openOutputFile(app().getDownloadFolder(), derby.getGameFilename());
        derby.saveGame(out);
        TeamIO.closeFile(out);

        screen.findViewById(R.id.importGame).performClick();
        choose("Derby_02-14-2026.bbg");
        // The import is stored under the folder of the game's home team.
        assertEquals("Derby", readGame(new File(app().mTeamsFolder,
                "North_Eagles_Varsity_2026/Derby_02-14-2026.bbg")).getDescription());
        // Importing also creates the home team, which did not exist before.
        assertEquals(Arrays.asList("North Eagles Varsity 2026"), rows(screen, R.id.teamList));
        Fixtures.clickRow(list(screen, R.id.teamList), "North Eagles");
        assertEquals(Arrays.asList("Derby\n02-14-2026"), rows(screen, R.id.gameList));

        // Issue 19: imported again, the game leaves the team's own roster as it is.
        Fixtures.saveTeam(screen, "North", "Eagles", 3, 8, 12);
        screen.findViewById(R.id.importGame).performClick();
        choose("Derby_02-14-2026.bbg");
        // The re-import left the team's own roster of three as it was.
        assertEquals(3, readTeam("North_Eagles_Varsity_2026").mPlayers.size());
    }

    // Job 10
    @Test
    public void deleteGameAsksThenBacksUpToRestoreAndRemovesIt() {
        TeamManagementActivity screen = launcherWithGames().get();
        // Issue 19: a team delete dismissed with Back does not turn the game delete into one.
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Hawks");
        screen.findViewById(R.id.deleteTeam).performClick();
        // cancel() uses neither button, the way Back dismisses a dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Fixtures.idle();
        // selectGame clicks the team row and then the game row.
        Fixtures.selectGame(screen, "Home Hawks", "Opener");
        screen.findViewById(R.id.deleteGame).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure?", shadowOf(ask).getMessage());
        // The game file is removed after a copy has been placed in the restore folder.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertFalse(new File(app().mTeamsFolder, "Home_Hawks_Varsity_2026/Opener_01-05-2026.bbg").exists());
        assertTrue(new File(app().mRestoreFolder, "Opener_01-05-2026.bbg").isFile());
        assertEquals(Arrays.asList("Final\n03-10-2026", "Scrimmage\n12-01-2025"), rows(screen, R.id.gameList));
        // No game is selected after the delete, so Delete Game is disabled.
        assertFalse(screen.findViewById(R.id.deleteGame).isEnabled());
    }

    // Job 11
    @Test
    public void restoreMenuBringsBackDeletedTeamAndGameAndEmptiesRestore() {
        TeamManagementActivity screen = launcherWithGames().get();
        // Deletes one Hawks game and the whole Owls team, which puts both backups in the restore
        // folder.
        Fixtures.selectGame(screen, "Home Hawks", "Opener");
        screen.findViewById(R.id.deleteGame).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.clickRow(list(screen, R.id.teamList), "Away Owls");
        screen.findViewById(R.id.deleteTeam).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();

        // Restoring the game puts it back under its home team's folder.
        shadowOf(screen).clickMenuItem(R.id.action_restoregame);
        choose("Opener_01-05-2026.bbg");
        assertTrue(new File(app().mTeamsFolder, "Home_Hawks_Varsity_2026/Opener_01-05-2026.bbg").isFile());
        shadowOf(screen).clickMenuItem(R.id.action_restoreteam);
        choose("Away_Owls_Varsity_2026.bbt");
        assertEquals(1, readTeam("Away_Owls_Varsity_2026").mPlayers.size());
        // The folder holds team.bbt plus the files of the three games, so the team backup carried
        // all of them.
        assertEquals(3, new File(app().mTeamsFolder, "Away_Owls_Varsity_2026").list().length - 1);

        // Emptying the restore folder leaves nothing for Restore Team to offer.
        shadowOf(screen).clickMenuItem(R.id.action_emptyrestore);
        assertEquals(0, app().mRestoreFolder.list().length);
        shadowOf(screen).clickMenuItem(R.id.action_restoreteam);
        assertEquals("No teams found.", ShadowToast.getTextOfLatestToast());
    }

    // Job 12
    @Test
    public void loadGameReadsGameAndBothTeamsAndOpensGameScreen() {
        TeamManagementActivity screen = launcherWithGames().get();
        // The game is chosen from the Owls' row, yet home and visitor are still taken from the
        // game itself: Hawks with two players, Owls with one.
        Fixtures.selectGame(screen, "Away Owls", "Final");
        screen.findViewById(R.id.loadGame).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameControlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Final", app().mGame.getDescription());
        assertEquals(2, app().mHomeTeam.mPlayers.size());
        assertEquals("Owls", app().mVisitorTeam.getName());
        assertEquals(1, app().mVisitorTeam.mPlayers.size());
    }

    // Job 13
    @Test
    public void summaryButtonOpensGameOrSeasonSummary() {
        TeamManagementActivity screen = launcherWithGames().get();
        // Game Summary makes the clicked row's team the active team and the other team the
        // opponent.
        Fixtures.selectGame(screen, "Home Hawks", "Final");
        screen.findViewById(R.id.summary).performClick();
        assertEquals(GameSummaryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Final", app().mGame.getDescription());
        assertEquals("Hawks", app().mActiveTeam.getName());
        assertEquals("Owls", app().mOpponent.getName());

        // Adding row 2 to the selected Final gives two games, so Summary opens the season summary
        // and clears mGame.
        longClickRow(screen, 2);
        screen.findViewById(R.id.summary).performClick();
        assertEquals(SeasonSummaryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().mGame);
        assertEquals(Arrays.asList("Final_03-10-2026", "", "Scrimmage_12-01-2025"), McApp.mSeasonSummaryGameList);

        // Clicking another team resets the season list to all of that team's games.
        Fixtures.clickRow(list(screen, R.id.teamList), "Away Owls");
        screen.findViewById(R.id.summary).performClick();
        assertEquals(SeasonSummaryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Owls", app().mActiveTeam.getName());
        assertEquals(Arrays.asList("Final_03-10-2026", "Opener_01-05-2026", "Scrimmage_12-01-2025"),
                McApp.mSeasonSummaryGameList);
    }

    // Issue 14: the launcher drops the old name, so Delete and Email Team wait for a row.
    @Test
    public void renamedTeamCanBeEmailedAndDeletedRightAway() {
        ActivityController<TeamManagementActivity> home = launcherWithGames();
        // The rename goes through Edit Team, Save and Back, as a user would do it.
        rename(home, "Home Hawks", R.id.mascot, "Falcons");
        TeamManagementActivity screen = home.get();
        // After the rename, no team is selected, so these buttons wait for a row click.
        assertFalse(screen.findViewById(R.id.deleteTeam).isEnabled());
        assertFalse(screen.findViewById(R.id.emailTeam).isEnabled());
        Fixtures.clickRow(list(screen, R.id.teamList), "Home Falcons");
        screen.findViewById(R.id.emailTeam).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        // The export uses the new folder name, and the delete removes the renamed folder.
        assertSent(screen, new File(app().getDownloadFolder(), "Home_Falcons_Varsity_2026.bbt"));
        screen.findViewById(R.id.deleteTeam).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertFalse(new File(app().mTeamsFolder, "Home_Falcons_Varsity_2026").exists());
    }

    // Issue 14: a renamed visitor stays the visitor in its own copy and the opponent's.
    @Test
    public void renamedVisitorStaysTheVisitorInBothCopies() {
        ActivityController<TeamManagementActivity> home = launcherWithGames();
        // Both teams' copies of the game must keep Hawks as home and the renamed Owls as visitor.
        rename(home, "Away Owls", R.id.mascot, "Eagles");
        for (String folder : new String[]{"Home_Hawks_Varsity_2026", "Away_Eagles_Varsity_2026"}) {
            Game game = readGame(new File(app().mTeamsFolder, folder + "/Opener_01-05-2026.bbg"));
            assertEquals(folder, "Home_Hawks_Varsity_2026", game.mHomeTeam.getTeamPathName());
            assertEquals(folder, "Away_Eagles_Varsity_2026", game.mVisitorTeam.getTeamPathName());
        }
    }

    // Issue 14: a new school carries the team's recorded stats with it.
    @Test
    public void renamedSchoolKeepsItsRecordedStats() {
        ActivityController<TeamManagementActivity> home = launcherWithGames();
        McApp app = app();
        // Records a made field goal by player 4 in the Opener, adds the matching game stat and
        // saves. mGame is then cleared so that the launcher holds no loaded game during the
        // rename.
        app.mGame = readGame(new File(app.mTeamsFolder, "Home_Hawks_Varsity_2026/Opener_01-05-2026.bbg"));
        ShotData shot = new ShotData(SHOT_TYPE.FG, true, new PointF(), "");
        app.mGame.mHomeTeam.addShot(app.mGame.mHomeTeam.getPlayer(4), shot);
        GameStat stat = new GameStat("Home");
        stat.setStat(shot);
        app.mGame.addGameStat(stat);
        app.saveGame();
        app.mGame = null;

        // Renaming the school moves the folder to Central_Hawks_Varsity_2026.
        rename(home, "Home Hawks", R.id.school, "Central");
        Game game = readGame(new File(app.mTeamsFolder, "Central_Hawks_Varsity_2026/Opener_01-05-2026.bbg"));
        // The field goal is worth 2 points, so both player 4 and the score show it after the move.
        assertEquals(2, game.mHomeTeam.getPlayer(4).getPoints());
        assertEquals("2 - 0", game.getScoreString());
    }

    // ---- helpers ----

    private static McApp app() {
        return Fixtures.app();
    }

    private static ActivityController<TeamManagementActivity> launcher() {
        // setup runs create, start and resume; idling then runs what the screen has posted.
        ActivityController<TeamManagementActivity> controller =
                Robolectric.buildActivity(TeamManagementActivity.class).setup();
        Fixtures.idle();
        return controller;
    }

    /** Home Hawks (4, 5) and Away Owls (20) with three games between them. */
    private static ActivityController<TeamManagementActivity> launcherWithGames() {
        ActivityController<TeamManagementActivity> home = launcher();
        // Teams and games are saved after the launcher has started.
        Team hawks = Fixtures.saveTeam(home.get(), "Home", "Hawks", 4, 5);
        Team owls = Fixtures.saveTeam(home.get(), "Away", "Owls", 20);
        saveGame(hawks, owls, "Opener", "01-05-2026");
        saveGame(hawks, owls, "Scrimmage", "12-01-2025");
        saveGame(hawks, owls, "Final", "03-10-2026");
        // No game is left loaded, so each test starts from the launcher with none open.
        app().mGame = null;
        // Cycling pause and resume lets the screen's resume path pick up the data saved after it
        // was created.
        home.pause().resume();
        Fixtures.idle();
        return home;
    }

    /** Starts the activity the given screen started last, pausing that screen as the system does. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The starting screen is paused before the new one is built, matching the system's order.
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Fixtures.idle();
        return controller;
    }

    /** The finished screen goes away and the one below it resumes. */
    private static void back(ActivityController<?> finished, ActivityController<?> below) {
        // Only a screen that has finished may be taken down. It pauses, the screen below resumes,
        // and only then is the finished one stopped and destroyed, as Android orders it.
        assertTrue(finished.get().isFinishing());
        finished.pause();
        below.resume();
        finished.stop().destroy();
        Fixtures.idle();
    }

    /** Edit Team on the team's row, one field changed, Save, Back. */
    private static void rename(ActivityController<TeamManagementActivity> home, String row, int field, String text) {
        Fixtures.clickRow(list(home.get(), R.id.teamList), row);
        home.get().findViewById(R.id.editTeam).performClick();
        ActivityController<CreateTeamActivity> edit = open(home, CreateTeamActivity.class);
        type((EditText) edit.get().findViewById(field), text);
        edit.get().findViewById(R.id.saveTeam).performClick();
        back(edit, home);
    }

    private static void type(EditText field, String text) {
        // The field is cleared, then each character is appended separately so that input filters
        // see every keystroke. For example, "Al%" ends up as "Al".
        field.setText("");
        for (char c : text.toCharArray())
            field.getText().append(String.valueOf(c));
    }

    private static void fillTeam(Activity form, String school, String mascot, String location, String age,
            String year) {
        type((EditText) form.findViewById(R.id.school), school);
        type((EditText) form.findViewById(R.id.mascot), mascot);
        type((EditText) form.findViewById(R.id.location), location);
        type((EditText) form.findViewById(R.id.age), age);
        type((EditText) form.findViewById(R.id.year), year);
    }

    private static void addPlayer(Activity roster, String... fields) {
        // fields needs at least five entries, in the order of ids; an empty string leaves that
        // field blank.
        int[] ids = {R.id.playerNumber, R.id.playerName, R.id.playerAge, R.id.playerHeight, R.id.playerWeight};
        for (int i = 0; i < ids.length; i++)
            type((EditText) roster.findViewById(ids[i]), fields[i]);
        roster.findViewById(R.id.addPlayer).performClick();
    }

    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static List<String> rows(Activity screen, int id) {
        ListView list = list(screen, id);
        List<String> rows = new ArrayList<>();
        // Each row is built with no recycled view and cast to TextView to read its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    private static void longClickRow(TeamManagementActivity screen, int position) {
        ListView games = list(screen, R.id.gameList);
        android.view.View row = games.getAdapter().getView(position, null, games);
        // Calls the long-click listener directly, passing the position also as the row id.
        games.getOnItemLongClickListener().onItemLongClick(games, row, position, position);
    }

    /** Picks the named file in TeamIO's file picker. */
    private static void choose(String fileName) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Items come from the most recent dialog, and the name must match exactly; the failure
        // message lists what was offered.
        CharSequence[] items = shadowOf(picker).getItems();
        int index = Arrays.asList(items).indexOf(fileName);
        assertTrue(fileName + " offered in " + Arrays.toString(items), index >= 0);
        shadowOf(picker).clickOnItem(index);
        Fixtures.idle();
    }

    private static void assertSent(Activity screen, File sent) {
        // Sending means a chooser that wraps an ACTION_SEND whose stream is the file's Uri.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(sent), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static Game game(Activity activity, Team home, Team visitor, String description, String date) {
        // Builds the game in memory only; it is written to disk only when a caller saves it.
        Game game = new Game(activity);
        game.mHomeTeam = home;
        game.mVisitorTeam = visitor;
        game.setDescription(description);
        game.mDateString = date;
        return game;
    }

    /** A game on a given date, written by McApp.saveGame under both team folders. */
    private static void saveGame(Team home, Team visitor, String description, String date) {
        // McApp.saveGame writes the current game, so the new game is set as mGame first.
        app().mGame = game(app().mActivity, home, visitor, description, date);
        app().saveGame();
    }

    private static Team readTeam(String folder) {
        Team team = new Team(app().mActivity);
        // readTeam returns false when the file cannot be read, and the folder name then becomes
        // the failure message.
        assertTrue(folder, team.readTeam(TeamIO.openFile(new File(app().mTeamsFolder, folder), "team.bbt")));
        return team;
    }

    private static Game readGame(File file) {
        Game game = new Game(app().mActivity);
        // A null reader means the file is missing, and the path then becomes the failure message.
        BufferedReader in = TeamIO.openFile(file.getPath());
        assertNotNull(file.getPath(), in);
        game.readGame(in);
        TeamIO.closeFile(in);
        return game;
    }
}
