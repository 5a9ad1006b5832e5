/*
 * Lists the team folders and the selected team's games, and runs the team and game actions on that
 * screen: edit, delete, email, import, restore, load and summaries. The selection is held as shown
 * names in mSelectedTeamName and mSelectedGameName. getTeamName and getGameName turn these back
 * into folder and file names by matching list positions. Most actions read or write shared McApp
 * state (mActiveTeam, mGame and the static season-summary list) before starting another activity,
 * and setControls is called after selection changes to enable the matching buttons. Imports go
 * through TeamIO's file chooser, which calls fileOpened back; mImportType must be set before the
 * chooser opens.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements fileSelected so that TeamIO.openFile can hand the chosen import file back through
 * fileOpened.
 */
public class TeamManagementActivity extends AppCompatActivity implements
        fileSelected {
    /**
     * Application object shared with the other activities; onCreate and onResume clear its mGame
     * and mActiveTeam so that no earlier team or game stays loaded.
     */
    private McApp mApp;
    private TextView mSelectedTeamView;
    /**
     * Shown name of the selected team, with underscores turned into spaces, or null when none is
     * selected; getTeamName derives the folder name from it.
     */
    private String mSelectedTeamName;
    private TextView mSelectedGameView;
    /**
     * Shown name of the selected game, or null; with a team selected and this null, the summary
     * button starts a season summary instead of a game summary.
     */
    private String mSelectedGameName;
    /**
     * Scratch array of names last read from a folder; getTeamList and each import overwrite it.
     */
    private String[] mFileList;
    private Button mEditTeam;
    private Button mEmailTeam;
    private Button mImportTeam;
    private Button mDeleteTeam;
    private Button mGameSummary;
    private Button mLoadGame;
    private Button mDeleteGame;
    private Button mEmailGame;
    private Button mImportGame;
    private ListView mTeamList;
    private ListView mGameList;
    /**
     * Set by the Email Team dialog just before emailTeam runs; true appends a game count and every
     * game of the team to the sent file.
     */
    public boolean mIncludeGames;
    /**
     * Tell confirmDelete which delete the shared Are You Sure dialog belongs to; the team flag is
     * checked first, and NO clears both flags.
     */
    boolean mTeamDeleteActive;
    boolean mGameDeleteActive;
    AlertDialog.Builder mRUSure;
    /**
     * Intent extra key telling CreateTeamActivity whether it is creating (true) or editing (false)
     * a team.
     */
    public static final String NEW_TEAM = new String("new_team");
    /**
     * Read from dimension resources in onCreate and passed, with the row height, to each new
     * FileListAdapter.
     */
    private float mFileListFontSize;
    private int mFileListItemHeight;
    /**
     * Chosen by importTeam or importGame before the chooser opens, so that fileOpened knows how to
     * parse the file.
     */
    private IMPORT_TYPE mImportType;
    private FileListAdapter mTeamListAdapter;
    private FileListAdapter mGameListAdapter;
    private Handler mLayoutHandler;
    /**
     * Posted from onResume with a 100 ms delay so that the selection is reapplied after the lists
     * have laid out their rows.
     */
    private Runnable mLayoutComplete = new Runnable() {
        @Override
        public void run() {
            layoutComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        mApp = (McApp) getApplication();
        // Registers this screen as McApp's current activity; code below builds Team objects with
        // mApp.mActivity.
        mApp.mActivity = this;
        mApp.mGame = null;
        mApp.mActiveTeam = null;

        mFileListFontSize = getResources().getDimension(
                R.dimen.teammanagement_grid_font_size);
        mFileListItemHeight = getResources().getDimensionPixelSize(
                R.dimen.teammanagement_grid_item_height);
        String title = new String(mApp.mAppName).concat(" Team Management");
        this.setTitle(title);
        // Rosters read on this screen sort their players by status.
        Player.mSortType = SORT_TYPE.BY_STATUS;
        mTeamDeleteActive = false;
        mGameDeleteActive = false;

        // Are You Sure? dialog
        mRUSure = new AlertDialog.Builder(this);
        mRUSure.setMessage("Are You Sure?");
        // One builder serves both team and game deletes; each delete button sets its flag and its
        // title before calling create().
        mRUSure.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDelete(true);
                        dialog.dismiss();
                    }
                });
        mRUSure.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDelete(false);
                        dialog.dismiss();
                    }
                });
        // Dismissing the dialog with Back or a tap outside answers NO.
        mRUSure.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        confirmDelete(false);
                    }
                });

        mTeamList = (ListView) findViewById(R.id.teamList);
        // Only the team list is filled here; the game list first gets an adapter in onResume,
        // which follows onCreate.
        setTeamListAdapter();
        mTeamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                teamSelected(v);
            }
        });

        mGameList = (ListView) findViewById(R.id.gameList);
        mGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                gameSelected(v);
            }
        });
        mGameList.setLongClickable(true);
        // A long press marks a game for the season summary instead of selecting it alone;
        // returning true consumes the event, so no item click follows it.
        mGameList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
               multipleGameSelect(v, pos);
                return true;
            }
        });

        mEditTeam = (Button) findViewById(R.id.editTeam);
        mEmailTeam = (Button) findViewById(R.id.emailTeam);
        mEmailTeam.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mSelectedTeamName == null) {
                    Toast toast = Toast.makeText(mApp, "Please Select Team",
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    selectIncludeGames();
                }
            }
        });
        mImportTeam = (Button) findViewById(R.id.importTeam);
        mImportTeam.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // getDownloadFolder may return null, and then nothing is imported.
                File publicFolder = mApp.getDownloadFolder();
                if (publicFolder != null) {
                    importTeam(publicFolder);
                }
            }
        });

        mDeleteTeam = (Button) findViewById(R.id.deleteTeam);
        mDeleteTeam.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mSelectedTeamName == null) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Please Select Team", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The flag is set before the dialog shows, so that its YES handler deletes the
                    // team and not a game.
                    mTeamDeleteActive = true;
                    String titleString = new String("Confirm Team Delete: ");
                    titleString = titleString.concat(mSelectedTeamName);
                    mRUSure.setTitle(titleString);
                    AlertDialog alert = mRUSure.create();
                    alert.show();
                }
            }
        });

        mGameSummary = (Button) findViewById(R.id.summary);
        mGameSummary.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                gameSummary();
            }
        });

        mLoadGame = (Button) findViewById(R.id.loadGame);
        mLoadGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                loadGame();
            }
        });
        mDeleteGame = (Button) findViewById(R.id.deleteGame);
        mDeleteGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mSelectedGameName == null) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Please Select Game", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    mGameDeleteActive = true;
                    String titleString = new String("Confirm Game Delete: ");
                    titleString = titleString.concat(mSelectedGameName);
                    mRUSure.setTitle(titleString);
                    AlertDialog alert = mRUSure.create();
                    alert.show();
                }
            }
        });
        mEmailGame = (Button) findViewById(R.id.emailGame);
        mEmailGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                emailGame();
            }
        });
        mImportGame = (Button) findViewById(R.id.importGame);
        mImportGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                File publicFolder = mApp.getDownloadFolder();
                if (publicFolder != null) {
                    importGame(publicFolder);
                }
            }
        });

        if (!mApp.mFull) {
            Toast toast = Toast
                    .makeText(
                            mApp,
                            "Please support this App by purchasing full version: McStats-BBall. Thank you.",
                            Toast.LENGTH_LONG);
            toast.show();
        }
        // With nothing selected and no active team, this disables the team buttons, the game
        // buttons and the summary button.
        setControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from editing, a game or a summary, the shared McApp state is reset, so this
        // screen starts with no game or team loaded.
        mApp.mActivity = this;
        mApp.mGame = null;
        mApp.mActiveTeam = null;
        Player.mSortType = SORT_TYPE.BY_STATUS;

        // Rows from the old adapters may still be green; they are reset before new adapters
        // replace them.
        if (mSelectedTeamView != null) {
            mSelectedTeamView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
        if (mSelectedGameView != null) {
            mSelectedGameView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
        // Adapters are rebuilt because other screens may have added or changed teams and games;
        // with a team selected, getGameDisplayList also reloads mApp.mActiveTeam here.
        setTeamListAdapter();
        setGameListAdapter();
        mTeamList.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        mGameList.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        if (mSelectedTeamName != null) {
            int sel = getTeamSelectedIndex();
            // getTeamSelectedIndex returns -1 when the saved name no longer appears in the rebuilt
            // list.
            if (sel >= 0) {
                mTeamList.setSelection(sel);
            } else {
                // The team's row is gone, renamed or deleted elsewhere, so nothing stays selected.
                mSelectedTeamName = null;
                mSelectedGameName = null;
            }
            if (mSelectedGameName != null) {
                sel = getGameSelectedIndex();
                if (sel >= 0)
                    mGameList.setSelection(sel);
            }
            mLayoutHandler = new Handler();
            mLayoutHandler.removeCallbacks(mLayoutComplete);
            // Runs layoutComplete 100 ms from now on this thread's looper, once the lists have
            // rows to highlight.
            mLayoutHandler.postAtTime(mLayoutComplete, SystemClock.uptimeMillis() + 100);
        }
        setControls();
        // Options are reloaded on each return to this screen.
        mApp.mOptions.loadOptions(null);
    }

    /**
     * A null reader does nothing. Otherwise mImportType decides whether the file holds one game or
     * a team with optional games.
     */
    public void fileOpened(BufferedReader file)
    {
        if (file != null) {
            TeamIO.mMyActivity = this;
            if (mImportType == IMPORT_TYPE.GAME) {
                // A single game is read; its home team decides which team folder receives it.
                mApp.readGame(file);
                if (mApp.mGame != null && mApp.mGame.mHomeTeam != null) {
                    File teamFolder = new File(mApp.mTeamsFolder, mApp.mGame.mHomeTeam.getTeamPathName());
                    // mkdir returns true only when the folder did not exist yet, which marks the
                    // home team as new to this device.
                    boolean newTeam = teamFolder.mkdir();
                    teamFolder.isDirectory();
                    // The game is saved while mHomeTeam still holds its players. Clearing happens
                    // afterwards, so a new team's file holds the roster without stats and the game
                    // appears under that team. A team already here keeps its own file.
                    mApp.saveGame();
                    // Create a team without stats for a new HomeTeam
                    if (newTeam) {
                        mApp.mGame.mHomeTeam.clear();
                        mApp.saveTeam(mApp.mGame.mHomeTeam);
                    }
                }
                // The lists are rebuilt so that the imported game, and any new team, show up at
                // once.
                setTeamListAdapter();
                setGameListAdapter();
                mApp.mGame = null;
                mApp.mActiveTeam = null;
                setControls();
            } else if (mImportType == IMPORT_TYPE.TEAM) {
                mApp.mGame = null;
                Team team = new Team(this);
                // A team file holds the team record, then optionally a line with a game count
                // followed by that many games, the layout emailTeam writes. Example: a count line
                // of 2 makes the loop read and save two games.
                boolean result = team.readTeam(file);
                if (result) {
                    mApp.saveTeam(team);
                    String inLine = TeamIO.readLine(file);
                    if (inLine != null) {
                        // A count line that is not a whole number makes Integer.valueOf throw
                        // NumberFormatException.
                        int numGames = Integer.valueOf(inLine);
                        for (int i = 0; i < numGames; i++) {
                            // Each game is read into a fresh Game held in mApp.mGame, and saveGame
                            // is then called with it in place.
                            mApp.mGame = new Game(this);
                            mApp.mGame.readGame(file);
                            mApp.saveGame();
                        }
                    }
                    // Both selections are cleared because the rebuilt lists can shift positions
                    // once the new team is added.
                    mSelectedTeamName = null;
                    mSelectedGameName = null;
                    mApp.mGame = null;
                    mApp.mActiveTeam = null;
                    setTeamListAdapter();
                    setGameListAdapter();
                    setControls();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Handles the answer of the shared dialog. NO or a cancel clears both flags. YES deletes the
     * team folder or the selected game, clears the selections and rebuilds the lists.
     */
    public void confirmDelete(boolean delete) {
        if (!delete) {
            mTeamDeleteActive = false;
            mGameDeleteActive = false;
        } else if (mTeamDeleteActive) {
            // getTeamName maps the shown name back to the folder, so a team shown as "Blue Hawks"
            // opens folder "Blue_Hawks".
            File teamDir = new File(mApp.mTeamsFolder, getTeamName());
            String teamFileName = new String("team.bbt");
            BufferedReader teamFile
                    = TeamIO.openFile(teamDir, teamFileName);
            Team team = new Team(mApp.mActivity);
            mApp.readTeam(teamFile, team);
            // getTeamName is called again here, so the deleted folder is the same one that was
            // just read.
            deleteTeam(getTeamName());
            mTeamDeleteActive = false;
            mSelectedTeamName = null;
            mSelectedGameName = null;
            mApp.mActiveTeam = null;
            mApp.mGame = null;
            setTeamListAdapter();
            setGameListAdapter();
            setControls();
        } else if (mGameDeleteActive) {
            if (mSelectedGameName == null) {
                Toast toast = Toast.makeText(this, "Please Select Game",
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // getGameName(true) appends .bbg, giving the file name inside the team folder.
                deleteGame(getGameName(true));
                // The season summary list holds positions in the old game list, so it is emptied.
                McApp.mSeasonSummaryGameList.clear();
                setGameListAdapter();
                mSelectedGameName = null;
                mGameDeleteActive = false;
                mApp.mGame = null;
                setControls();
            }
        }
    }

    /**
     * Takes the folder name, not the shown name; the removal itself is done by McApp.
     */
    private void deleteTeam(String teamFolderName) {
        mApp.deleteTeam(teamFolderName);
    }

    /**
     * Copies the game file into the restore folder first. Only when that copy succeeds is the
     * original deleted, so Restore Game can bring it back. A failed copy shows a dialog and keeps
     * the game.
     */
    private void deleteGame(String gameFileName) {
        File teamDir = new File(mApp.mTeamsFolder, getTeamName());
        File gameFile = new File(teamDir, gameFileName);
        // Make game available for game restore
        File saveFile = new File(mApp.mRestoreFolder, gameFileName);
        try {
            TeamIO.copyFile(gameFile, saveFile);
        } catch (IOException e) {
            AlertDialog.Builder fileNotFound = new AlertDialog.Builder(this);
            fileNotFound.setTitle("Unable to Backup Game File");
            fileNotFound.setMessage(new String("Game File Not Found - ")
                    .concat(gameFileName));
            AlertDialog alert = fileNotFound.create();
            alert.show();
            return;
        }
        mApp.deleteFolder(gameFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.team_management, menu);
        return true;
    }

    /**
     * The restore entries reuse the import flow on the restore folder, where deleteGame keeps
     * copies of deleted games.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_help: {
                Intent intent = new Intent(this, BBStatsHelpActivity.class);
                intent.putExtra("anchor", "teammanagement");
                startActivity(intent);
                break;
            }
            case R.id.action_gameoptions: {
                startActivity(new Intent(this, GameOptionsActivity.class));
                break;
            }
            case R.id.action_restoreteam: {
                importTeam(mApp.mRestoreFolder);
                break;
            }
            case R.id.action_restoregame: {
                importGame(mApp.mRestoreFolder);
                break;
            }
            case R.id.action_emptyrestore: {
                mApp.emptyRestore();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns every name in the Teams folder, sorted with Collections.sort, which orders by
     * character code, so "Zebra" comes before "apple". getTeamListForDisplay keeps this order, and
     * getTeamName depends on it when picking by index.
     */
    public ArrayAdapter<String> getTeamList() {
        FilenameFilter filter = new FilenameFilter() {
            // Accepts every entry, so files as well as folders in the Teams folder become rows.
            public boolean accept(File dir, String filename) {
                File fileName = new File(dir, filename);
                return true;
            }
        };
        /* Gets all filenames in /Teams folder */
        mFileList = mApp.mTeamsFolder.list(filter);

        ArrayList<String> teamsList = new ArrayList<>();

        int len = mFileList.length;
        for (int i = 0; i < len; i++) {
            teamsList.add(mFileList[i]);
        }
        Collections.sort(teamsList);
        /* Create ArrayAdapter using /Teams files */
        ArrayAdapter<String> tList = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        for (int i = 0; i < teamsList.size(); i++) {
            tList.add(teamsList.get(i));
        }
        return tList;
    }

    /**
     * Builds the shown names from getTeamList in the same order, swapping underscores for spaces;
     * "Blue_Hawks" at index 0 shows as "Blue Hawks" at index 0.
     */
    public ArrayAdapter<String> getTeamListForDisplay() {
        ArrayAdapter<String> displayList = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        ArrayAdapter<String> tList = getTeamList();
        displayList = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        String displayName;
        for (int i = 0; i < tList.getCount(); i++) {
            displayName = tList.getItem(i).replaceAll("_", " ");
            displayList.add(displayName);
        }
        return displayList;
    }

    /**
     * Highlights the tapped row green and restores the previous row's color. Tapping the same team
     * keeps its game selection; a different team clears it and reloads the game list. The season
     * summary list is always emptied, since it belongs to the previous selection.
     */
    public void teamSelected(View v) {
        if (mSelectedTeamView != null) {
            mSelectedTeamView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
        mSelectedTeamView = (TextView) v;
        mSelectedTeamView.setBackgroundColor(Color.GREEN);
        String selectedTeam = mSelectedTeamView.getText().toString();
        if (mSelectedTeamName != null
                && selectedTeam.compareTo(mSelectedTeamName) == 0) {
            mSelectedTeamName = selectedTeam;
        } else {
            mSelectedTeamName = selectedTeam;
            mSelectedGameName = null;
            setGameListAdapter();
        }
        int pos = getTeamSelectedIndex();
        McApp.mSeasonSummaryGameList.clear();
        setControls();
    }

    /**
     * Makes the tapped game the only entry in the season summary list. The list is rebuilt with
     * one empty slot per game, then the game's stored name goes at its position. Example: with
     * three games and the second tapped, it becomes "", the second game's name, "".
     */
    public void gameSelected(View v)
    {
        if (mSelectedGameView != null) {
            mSelectedGameView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
        mSelectedGameView = (TextView) v;
        mSelectedGameView.setBackgroundColor(Color.GREEN);
        mSelectedGameName = mSelectedGameView.getText().toString();
        int pos = getGameSelectedIndex();
        mGameListAdapter.setSelected(mSelectedGameName);

        McApp.mSeasonSummaryGameList.clear();
        for (int i = 0; i < mGameListAdapter.getCount(); i++) {
            McApp.mSeasonSummaryGameList.add("");
        }
        McApp.mSeasonSummaryGameList.set(pos, getGameName(false));
        setControls();
    }

    /**
     * Reloads the selected team from its folder into mApp.mActiveTeam on each call and returns its
     * game names as stored, which getGameName extends with .bbg. With no team it returns an empty
     * adapter. setControls and gameSummary rely on this setting mActiveTeam.
     */
    public ArrayAdapter<String> getGameList() {
        ArrayAdapter<String> gList = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        if (mSelectedTeamName != null) {
            mApp.mActiveTeam = new Team(mApp.mActivity);
            mApp.readTeam(getTeamName(), mApp.mActiveTeam);
            gList = mApp.mActiveTeam.getGameList(false);
        }
        return gList;
    }

    /**
     * Same reload, but returns the games as shown; index i here pairs with index i of getGameList,
     * which getGameName relies on.
     */
    public ArrayAdapter<String> getGameDisplayList() {
        ArrayAdapter<String> gList = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        if (mSelectedTeamName != null) {
            mApp.mActiveTeam = new Team(mApp.mActivity);
            mApp.readTeam(getTeamName(), mApp.mActiveTeam);
            gList = mApp.mActiveTeam.getGameListForDisplay();
        }
        return gList;
    }

    /**
     * Saves a placeholder team named "New Team" and the game info before CreateTeamActivity opens
     * with NEW_TEAM set to true.
     */
    public void newTeam(View v) {
        mApp.mGame = null;
        mApp.mActiveTeam = new Team(this);
        mApp.mActiveTeam.mTeamName = new String("New Team");
        mApp.saveTeam(mApp.mActiveTeam);
        mApp.saveGameInfo();
        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtra(NEW_TEAM, true);
        startActivity(intent);
    }

    /**
     * Loads the selected team into mApp.mActiveTeam, drops any game and saves the game info before
     * CreateTeamActivity opens with NEW_TEAM set to false.
     */
    public void editTeam(View v) {
        if (mSelectedTeamName == null) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Please Select Team", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            mApp.mActiveTeam = new Team(this);
            mApp.readTeam(getTeamName(), mApp.mActiveTeam);
            mApp.mGame = null;
            mApp.saveGameInfo();
            Intent intent = new Intent(this, CreateTeamActivity.class);
            intent.putExtra(NEW_TEAM, false);
            startActivity(intent);
        }
    }

    /**
     * Loads the selected game by its stored name without extension; it does nothing when the
     * selection no longer maps to a game.
     */
    private void readGame() {
        String gameName = getGameName(false);
        if (gameName != null)
            mApp.readGame(gameName);
    }

    /**
     * Deletes the stored Options/GameInfo file and loads the game. Both teams named by the game
     * are then read from their own folders into mHomeTeam and mVisitorTeam, and the game info is
     * saved before GameControlActivity starts.
     */
    public void loadGame() {
        if (mSelectedGameName == null) {
            Toast toast = Toast.makeText(this, "Please Select Game",
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            mApp.deleteFile("Options", "GameInfo");
            readGame();
            mApp.mHomeTeam = new Team(mApp.mActivity);
            mApp.mVisitorTeam = new Team(mApp.mActivity);
            mApp.readTeam(mApp.mGame.mHomeTeam.getTeamPathName(), mApp.mHomeTeam);
            mApp.readTeam(mApp.mGame.mVisitorTeam.getTeamPathName(), mApp.mVisitorTeam);
            mApp.saveGameInfo();
            Intent intent = new Intent(this, GameControlActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Copies the game file to the download folder, makes it readable by all and offers it as an
     * attachment through the system chooser. A failed copy shows a dialog and sends nothing; a
     * null download folder does nothing.
     */
    void emailGame() {
        if (mSelectedGameName == null) {
            Toast toast = Toast.makeText(this, "Please Select Game",
                    Toast.LENGTH_SHORT);
            toast.show();
        } else if (!mSelectedTeamName.isEmpty() && !mSelectedGameName.isEmpty()) {
            TeamIO.mMyActivity = this;
            File teamDir = new File(mApp.mTeamsFolder, getTeamName());

            String gameName = getGameName(true);
            File game = new File(teamDir, gameName);
            File publicFolder = mApp.getDownloadFolder();
            if (publicFolder != null) {
                File sendFile = new File(publicFolder, gameName);
                sendFile.setReadable(true, false);
                try {
                    TeamIO.copyFile(game, sendFile);
                } catch (IOException e) {
                    AlertDialog.Builder fileNotFound = new AlertDialog.Builder(this);
                    fileNotFound.setTitle("Send Email Error");
                    fileNotFound.setMessage(new String(
                            "Game File Not Found - ").concat(gameName));
                    AlertDialog alert = fileNotFound.create();
                    alert.show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // An empty recipient leaves the address for the user to enter in the mail app.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "McStats BBall - Game");
                intent.putExtra(Intent.EXTRA_TEXT, "See attachement.");
                Uri uri = Uri.fromFile(sendFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        }
    }

    /**
     * Each button sets mIncludeGames and then calls emailTeam, so the flag is set right before
     * use; dismissing the dialog any other way sends nothing.
     */
    public void selectIncludeGames() {
        new AlertDialog.Builder(this).setTitle("Email Team")
                .setMessage("Include All Team Games?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mIncludeGames = true;
                        emailTeam();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mIncludeGames = false;
                        emailTeam();
                    }
                }).show();
    }

    /**
     * Writes the selected team to "<folder name>.bbt" in the download folder. When mIncludeGames
     * is set, it then writes a line with the game count and each game in list order, the layout
     * fileOpened reads on a team import. Example: a team with 3 games yields the team record, the
     * line "3", then three games.
     */
    void emailTeam() {
        TeamIO.mMyActivity = this;
        mApp.mActiveTeam = new Team(this);
        String teamName = getTeamName();
        mApp.readTeam(teamName, mApp.mActiveTeam);
        String sendName = new String(teamName).concat(".bbt");
        File publicFolder = mApp.getDownloadFolder();
        BufferedWriter outFile = TeamIO.openOutputFile(publicFolder, sendName);
        mApp.mActiveTeam.saveTeam(outFile);
        if (mIncludeGames) {
            ArrayAdapter<String> gameList = mApp.mActiveTeam.getGameList(false);
            String numGames = Integer.toString(gameList.getCount());
            TeamIO.writeLine(outFile, numGames);
            for (int i = 0; i < gameList.getCount(); i++) {
                // readGame replaces mApp.mGame, and that game is then appended to the same open
                // file.
                mApp.readGame(gameList.getItem(i));
                mApp.mGame.saveGame(outFile);
            }
        }
        TeamIO.closeFile(outFile);
        File sendFile = new File(publicFolder, sendName);
        sendFile.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT,
                "McStats BBall - Team");
        intent.putExtra(Intent.EXTRA_TEXT, "See attachement.");
        Uri uri = Uri.fromFile(sendFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * With a team and no game selected, this starts a season summary; with a game selected, it
     * starts a single-game summary with the home team active and the visitor as opponent.
     * mActiveTeam is non-null here whenever getGameDisplayList has run with a team selected.
     */
    void gameSummary() {
        if ((mSelectedTeamName != null) && (mApp.mActiveTeam != null)) {
            if (mSelectedGameName == null) // Season Summary
            {
                mApp.mGame = null;
                Team summaryTeam = new Team(mApp.mActivity);
                // A fresh copy of the team is read from its folder and becomes the active team for
                // the summary.
                mApp.readTeam(mApp.mActiveTeam.getTeamPathName(), summaryTeam);
                mApp.mActiveTeam = summaryTeam;
                // An empty list means no game was tapped or long-pressed, so every game of the
                // team is added. Example: with no marks and 4 games, the list holds those 4 names.
                if (McApp.mSeasonSummaryGameList.size() == 0) {
                    ArrayAdapter<String> gameList = mApp.mActiveTeam.getGameList(false);
                    for (int i = 0; i < gameList.getCount(); i++) {
                        McApp.mSeasonSummaryGameList.add(gameList.getItem(i));
                    }
                }
                Intent intent = new Intent(this, SeasonSummaryActivity.class);
                startActivity(intent);
            } else if (mSelectedGameName != null) {
                readGame();
                mApp.mActiveTeam = mApp.mGame.mHomeTeam;
                mApp.mOpponent = mApp.mGame.mVisitorTeam;
                startGameSummaryActivity();
            } else {
                Toast toast = Toast.makeText(this, "Please Select Game",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, "Please Select Team or Game",
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Game info is saved before GameSummaryActivity starts.
     */
    public void startGameSummaryActivity() {
        mApp.saveGameInfo();
        Intent intent = new Intent(this, GameSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Counts .bbt candidates first so that an empty folder shows a toast instead of an empty
     * chooser. contains matches the extension anywhere in a name, so "x.bbt.old" also counts.
     */
    public void importTeam(File restoreFolder) {
        if (restoreFolder != null) {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    File fileName = new File(dir, filename);
                    /* Search for our file extension */
                    return filename.contains(".bbt");
                }
            };
            mFileList = restoreFolder.list(filter);
            if (mFileList.length == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "No teams found.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                mImportType = IMPORT_TYPE.TEAM;
                TeamIO.mMyActivity = this;
                TeamIO.openFile(restoreFolder, ".bbt", this,
                        "Select Team File");
            }
        }
    }

    /**
     * Same flow as importTeam, but for .bbg game files and with mImportType set to GAME.
     */
    public void importGame(File restoreFolder) {
        if (restoreFolder != null) {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    File fileName = new File(dir, filename);
                    /* Search for our file extension */
                    return filename.contains(".bbg");
                }
            };
            mFileList = restoreFolder.list(filter);
            if (mFileList.length == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "No games found.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                mImportType = IMPORT_TYPE.GAME;
                TeamIO.mMyActivity = this;
                TeamIO.openFile(restoreFolder, ".bbg", this,
                        "Select Game File");
            }
        }
    }

    /**
     * Enables buttons from the two selections. The game block runs last and overrides the summary
     * button's text and state. Example: with a team that has no games selected and no game
     * selected, the edit, email and delete team buttons are on, and the button reads Season
     * Summary but stays disabled.
     */
    public void setControls() {
        if (mSelectedTeamName != null) {
            mGameSummary.setText("Game Summary");
            mGameSummary.setEnabled(true);
            mEditTeam.setEnabled(true);
            mEmailTeam.setEnabled(true);
            mDeleteTeam.setEnabled(true);
        } else {
            mGameSummary.setText("Season Summary");
            mGameSummary.setEnabled(false);
            mEditTeam.setEnabled(false);
            mEmailTeam.setEnabled(false);
            mDeleteTeam.setEnabled(false);
        }
        if (mSelectedGameName != null) {
            mGameSummary.setText("Game Summary");
            mGameSummary.setEnabled(true);
            mLoadGame.setEnabled(true);
            mDeleteGame.setEnabled(true);
            mEmailGame.setEnabled(true);
        }
        else
        {
            mGameSummary.setText("Season Summary");
            mGameSummary.setEnabled(false);
            if (mApp.mActiveTeam != null) {
                ArrayAdapter<String> gameList = mApp.mActiveTeam.getGameList(false);
                if (gameList.getCount() > 0)
                    mGameSummary.setEnabled(true);
            }
            mLoadGame.setEnabled(false);
            mDeleteGame.setEnabled(false);
            mEmailGame.setEnabled(false);
        }
    }

    /**
     * Runs from the delayed post in onResume. It scrolls to the saved team and, when that row is
     * available, replays teamSelected and gameSelected to redraw the highlights and rebuild the
     * summary list.
     */
    public void layoutComplete() {
        if (mSelectedTeamName != null) {
            int sel = getTeamSelectedIndex();
            mTeamList.setSelection(sel);
            if (sel >= 0) {
                View v = (View) mTeamListAdapter.getItem(sel);
                if (v != null) {
                    teamSelected(v);
                    sel = getGameSelectedIndex();
                    mGameList.setSelection(sel);
                    if (sel >= 0) {
                        View v1 = (View) mGameListAdapter.getItem(sel);
                        if (v1 != null)
                            gameSelected(v1);
                    }
                }
            }
        }
    }

    /**
     * Position of the selected name in the shown list, or -1 when nothing is selected or the name
     * is gone; the list is rebuilt from disk on each call.
     */
    public int getTeamSelectedIndex() {
        if (mSelectedTeamName == null)
            return -1;
        else {
            ArrayAdapter<String> teamList = getTeamListForDisplay();
            return teamList.getPosition(mSelectedTeamName);
        }
    }

    public void setTeamListAdapter() {
        mTeamListAdapter = new FileListAdapter(this, getTeamListForDisplay(), mFileListFontSize,
                mFileListItemHeight, mSelectedTeamName);
        mTeamList.setAdapter(mTeamListAdapter);
    }

    /**
     * Reloads the team's games through getGameDisplayList on each call; returns -1 when either
     * selection is missing or the game is not found.
     */
    public int getGameSelectedIndex() {
        int position;
        if ((mSelectedTeamName == null) || (mSelectedGameName == null)) {
            position = -1;
        } else {
            ArrayAdapter<String> gameList = getGameDisplayList();
            position = gameList.getPosition(mSelectedGameName);
        }
        return position;
    }

    public void setGameListAdapter() {
        mGameListAdapter = new FileListAdapter(this, getGameDisplayList(), mFileListFontSize,
                mFileListItemHeight, mSelectedGameName);
        mGameList.setAdapter(mGameListAdapter);
    }

    /**
     * Maps the shown game back to its stored name by position, or null when nothing matches or the
     * index is past the end. Example: index 1 of g1, g2 with includeExtension gives "g2.bbg".
     */
    public String getGameName(boolean includeExtension)
    {
        int ndx = getGameSelectedIndex();
        if (ndx != -1)
        {
            ArrayAdapter<String> gameList = getGameList();
            if (ndx < gameList.getCount()) {
                String item = gameList.getItem(ndx);
                if (includeExtension)
                    item = item.concat(".bbg");
                return item;
            }
        }
        return null;
    }

    /**
     * Same mapping for teams: the position in the shown list picks the folder name from
     * getTeamList.
     */
    public String getTeamName() {
        int ndx = getTeamSelectedIndex();
        if (ndx != -1) {
            ArrayAdapter<String> teamList = getTeamList();
            if (ndx < teamList.getCount())
                return teamList.getItem(ndx);
        }
        return null;
    }

    /**
     * Marks a long-pressed game for the season summary without unmarking the others. The list gets
     * one empty slot per game only when it is empty, then the game's stored name fills its slot.
     * Clearing mSelectedGameName makes the summary button start a season summary. Example: with 5
     * games, long-pressing rows 0 and 3 gives g0, "", "", g3, "".
     */
    public void multipleGameSelect(View v, int pos) {
        TextView selView = (TextView) v;
        selView.setBackgroundColor(Color.GREEN);
        String selectedGame = selView.getText().toString();

        if (McApp.mSeasonSummaryGameList.size() == 0) {
            for (int i = 0; i < mGameListAdapter.getCount(); i++) {
                McApp.mSeasonSummaryGameList.add("");
            }
        }
        ArrayAdapter<String> gameList = getGameList();
        if ((pos < gameList.getCount()) && (pos < McApp.mSeasonSummaryGameList.size())) {
            McApp.mSeasonSummaryGameList.set(pos, gameList.getItem(pos));
        }
        mSelectedGameName = null;
        setControls();
    }
}
