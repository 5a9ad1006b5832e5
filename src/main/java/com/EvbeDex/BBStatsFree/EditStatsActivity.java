/*
 * Lets the user browse the active team's recorded game stats, filter them, and move or delete the
 * stat they pick. loadGameStats filters the game's stat list by team name, stat type and player
 * number into mTeam.mGameStatList. setStatListAdapter then rebinds the grid and clears the
 * selection. The grid adapters are attached in layoutComplete, which a Handler runs one to three
 * seconds after onCreate. Picking a row sets mSelectedGameStat and, for an unfinished game,
 * enables Edit and Delete. Delete removes the stat after a confirm dialog; Edit removes it and
 * re-adds a copy under the chosen player.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class EditStatsActivity extends ControlActivity
{
    /**
     * Application object that holds the game, the active team and the settings; onCreate registers
     * this activity in it as mApp.mActivity.
     */
    private McApp mApp;
    private Team mTeam;
    /**
     * The game's other team, found by checking whether the active team is the home team.
     */
    private Team mOpponent;

    /**
     * -1 means the whole team (the "T" button); any other value is a player number that
     * loadGameStats filters on.
     */
    private int mSelectedPlayerNumber;
    private GAME_STAT_TYPE mGameStatType;
    /**
     * Set only by statSelected and cleared by every list rebuild, so Edit and Delete act only on a
     * row picked since the last reload.
     */
    private GameStat mSelectedGameStat;

    private GridView mPlayers;
    private GridView mStatListHeader;
    private GridView mStatList;

    private ButtonAdapter mPlayerButtonsAdapter;
    private StatListHeaderAdapter mStatListHeaderAdapter;
    private StatListAdapter mStatListAdapter;

    /**
     * Row view that is currently highlighted; statSelected sets it back to white when another row
     * is picked.
     */
    private View mSelectedStatView;

    private Button mAllButton;
    private Button mShotButton;
    private Button mRebButton;
    private Button mFoulsButton;
    private Button mOtherButton;
    private Button mPlayingTimeButton;
    private Button mEditButton;
    private Button mDeleteButton;

    /**
     * Filter button that is currently highlighted; it stays null until layoutComplete sets it to
     * the All button.
     */
    private Button mGameStatTypeButton;

    private Handler mLayoutHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stats);
        //---------------------------------------------------------------------
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        //---------------------------------------------------------------------
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mApp = (McApp)getApplication();
        mApp.mActivity = this;
        // After the process is recreated, the game state is reloaded from what onPause saved with
        // saveGameInfo.
        if( savedInstanceState != null ) mApp.restoreGameInfo();
        // Players are sorted by number while this screen is open; onBackPressed switches back to
        // BY_STATUS.
        Player.mSortType = SORT_TYPE.BY_NUMBER;

        GameStat.mApp = mApp;
        mTeam = mApp.mActiveTeam;
        mTeam.sortPlayers();
        // The screen starts on the whole team and all stat types, with no stat selected.
        mSelectedPlayerNumber = -1;
        mGameStatType = GAME_STAT_TYPE.ALL;
        mSelectedGameStat = null;

        if (mTeam == mApp.mGame.mHomeTeam) mOpponent = mApp.mGame.mVisitorTeam;
        else mOpponent = mApp.mGame.mHomeTeam;

        // Player names Buttons.
        mPlayers = (GridView)findViewById(R.id.selectplayers);

        mStatListHeader = (GridView)findViewById(R.id.statlistheader);
        mStatListHeader.setFocusable(false);

        mStatList = (GridView)findViewById(R.id.statlist);
        // statSelected uses the clicked position as an index into mTeam.mGameStatList.
        mStatList.setOnItemClickListener( new GridView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                statSelected(v, position);
            }
        });
        mStatList.setFocusable(false);

        mGameStatType = GAME_STAT_TYPE.ALL;
        mAllButton = (Button)findViewById(R.id.allstats);
        mAllButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStatTypeClick(v);
            }
        });

        mShotButton = (Button)findViewById(R.id.shots);
        mShotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStatTypeClick(v);
            }
        });

        mRebButton = (Button)findViewById(R.id.reb);
        mRebButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStatTypeClick(v);
            }
        });

        mFoulsButton = (Button)findViewById(R.id.fouls);
        mFoulsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStatTypeClick(v);
            }
        });

        mOtherButton = (Button)findViewById(R.id.other);
        mOtherButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStatTypeClick(v);
            }
        });

        mPlayingTimeButton = (Button)findViewById(R.id.playingtime);
        mPlayingTimeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStatTypeClick(v);
            }
        });

        mEditButton = (Button)findViewById(R.id.edit);
        mEditButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onEditClick(v);
            }
        });

        mDeleteButton = (Button)findViewById(R.id.delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onDeleteClick(v);
            }
        });
        // Both buttons stay disabled until a stat row is selected.
        mEditButton.setEnabled(false);
        mDeleteButton.setEnabled(false);

        // One shared confirm builder; onDeleteClick sets its title each time it builds a dialog
        // from it.
        mRUSure = new AlertDialog.Builder(this);
        mRUSure.setMessage("Are You Sure?");
        mRUSure.setPositiveButton("YES",
            new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, int which)
                {
                    confirmDelete();
                    // The list is reloaded after the removal so the deleted stat disappears and
                    // the selection is cleared.
                    loadGameStats(mSelectedPlayerNumber, mGameStatType);
                    dialog.dismiss();
                }
            }
        );
        mRUSure.setNegativeButton("NO",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }
        );
        //----------------------------------------------------
        setTitle("Game Stats - " + mTeam.getTitle());
        // With -1 and ALL, this first load lists every stat of this team, timeouts included.
        loadGameStats(mSelectedPlayerNumber, mGameStatType);

        mLayoutHandler = new Handler();
        mLayoutHandler.removeCallbacks(mLayoutComplete);
        String os = mApp.mOSVersion;
        // Versions up to 4.1.1, e.g. "4.0.4", get a 3 s delay before layoutComplete; other versions
        // get 1 s. The text is compared only on API 16 and below, where versions have one digit.
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && os.compareTo("4.1.1") <= 0 )
        {
            mLayoutHandler.postAtTime(mLayoutComplete, SystemClock.uptimeMillis() + 3000L);
        }
        else
        {
            mLayoutHandler.postAtTime(mLayoutComplete, SystemClock.uptimeMillis() + 1000L);
        }
    }
    //-----------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The help screen is opened with the anchor "editstats".
            case R.id.action_editstatshelp:
            {
                Intent intent = new Intent(this, GameControlHelpActivity.class);
                intent.putExtra("anchor", "editstats" );
                startActivity(intent);
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected( item );
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Restores status order for the other screens, then saves the game before leaving.
        Player.mSortType = SORT_TYPE.BY_STATUS;
        mApp.mActiveTeam.sortPlayers();
        mApp.saveGame();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_stats, menu);
        return true;
    }

    /**
     * Posted from onCreate so the adapters are created only after the delay.
     */
    private Runnable mLayoutComplete = new Runnable()
    {
        @Override
        public void run()
        {
            layoutComplete();
        }
    };

    //=======================================================================
    //
    // Called by runnable when the layout is complete.
    //
    // Set up the list header adapter, player names adapter, and the
    // stat list adapter.
    //
    public void layoutComplete()
    {
        setPlayersAdapter();

        mStatListHeaderAdapter = new StatListHeaderAdapter(this);
        mStatListHeader.setAdapter(mStatListHeaderAdapter);

        setStatListAdapter();

        // The All button is highlighted to match the ALL type that onCreate set.
        mGameStatTypeButton = mAllButton;
        mGameStatTypeButton.setBackgroundResource(R.mipmap.playerselect);

        // When mApp.mFull is false, a long toast asks the user to buy the full version.
        if( !mApp.mFull )
        {
            Toast toast = Toast.makeText( mApp, "Please support this App by purchasing full version: McStats-BBall. Thank you.", Toast.LENGTH_LONG );
            toast.show();
        }
    }
    //-------------------------------------------------------------------------

    //=======================================================================
    //
    // Set up the player buttons adapter
    //
    public void setPlayersAdapter()
    {
        mPlayerButtonsAdapter = new ButtonAdapter(this, mApp.mActiveTeam, true );
        mPlayerButtonsAdapter.setVisibleCount(10);
        mPlayers.setAdapter(mPlayerButtonsAdapter);
    }
    //-------------------------------------------------------------------------

    //=======================================================================
    //
    // When the list of stats is changed call this method to set the stat
    // list adapter to update the list. Also disable the edit and
    // delete buttons and clear the selected stat.
    //
    public void setStatListAdapter()
    {
        mStatListAdapter = new StatListAdapter( this );
        mStatList.setAdapter(mStatListAdapter);
        mEditButton.setEnabled( false );
        mDeleteButton.setEnabled( false );
        mSelectedGameStat = null;
    }
    //-------------------------------------------------------------------------

    // Method called when a player #_Name button is clicked.
    //
    @Override
    public void playerClick(View v)
    {
        Button selectedPlayerButton = (Button) v;
        String bText = selectedPlayerButton.getText().toString();
        // The text "T" marks the team button. Any other text is parsed as a player number, e.g.
        // "23" gives 23 and the title shows that player's name. Text that is neither "T" nor
        // numeric makes Integer.valueOf throw NumberFormatException.
        if( bText.compareTo("T") == 0 )
        {
            mSelectedPlayerNumber = -1;
            setTitle("Game Stats - " + mTeam.mName);
        }
        else
        {
            mSelectedPlayerNumber = Integer.valueOf(bText);
            setTitle("Game Stats - " + mTeam.getPlayer(mSelectedPlayerNumber).getName());
        }
        // Gives the player button adapter the current selection.
        mPlayerButtonsAdapter.mSelected = mSelectedPlayerNumber;
        loadGameStats(mSelectedPlayerNumber, mGameStatType);
    }
    //-------------------------------------------------------------------------

    //=======================================================================
    //
    // Called when a stat is selected.
    //
    public void statSelected(View v, int position)
    {
        // Positions at or past the end of the filtered list are ignored.
        if( v != null && position < mTeam.mGameStatList.size() )
        {
            if (mSelectedStatView != null) mSelectedStatView.setBackgroundColor(Color.WHITE);
            mSelectedStatView = v;
            mSelectedStatView.setBackgroundColor(mApp.mFocusColor);

            // Once the game is complete, rows can still be highlighted but Edit and Delete stay
            // disabled.
            if( !mApp.mGame.mGameComplete )
            {
                mEditButton.setEnabled(true);
                mDeleteButton.setEnabled(true);
            }
            mSelectedGameStat = mTeam.mGameStatList.get(position);
        }
    }
    //-------------------------------------------------------------------------

    public void onStatTypeClick( View v )
    {
        // The old highlight is cleared first. The type defaults to ALL, so the All button, and any
        // button not matched below, shows every type.
        if (mGameStatTypeButton != null) mGameStatTypeButton.setBackgroundResource(R.mipmap.playerout);
        mGameStatTypeButton = (Button) v;
        mGameStatTypeButton.setBackgroundResource(R.mipmap.playerselect);
        mGameStatType = GAME_STAT_TYPE.ALL;
        if( mGameStatTypeButton == mShotButton )
        {
            mGameStatType = GAME_STAT_TYPE.SHOT;
        }
        else if( mGameStatTypeButton == mRebButton )
        {
            mGameStatType = GAME_STAT_TYPE.REB;
        }
        else if( mGameStatTypeButton == mFoulsButton )
        {
            mGameStatType = GAME_STAT_TYPE.FOUL;
        }
        else if( mGameStatTypeButton == mOtherButton )
        {
            mGameStatType = GAME_STAT_TYPE.STAT;
        }
        else if( mGameStatTypeButton == mPlayingTimeButton )
        {
            mGameStatType = GAME_STAT_TYPE.PT;
        }
        // Reloads with the new type while keeping the current player filter.
        loadGameStats(mSelectedPlayerNumber, mGameStatType);
    }
    //-------------------------------------------------------------------------

    //=======================================================================
    //
    // Let the user pick a player; the selected stat is removed and
    // added again for the chosen player.
    //
    public void selectPlayer()
    {

        // Builds one "number name" entry per sorted player, so the dialog index ndx points back to
        // the same player in mSortedPlayers.
        String pList[] = new String[mTeam.mSortedPlayers.size()];
        ArrayList<String> playerList = new ArrayList<>();
        for( int i = 0; i < mTeam.mSortedPlayers.size(); ++i )
        {
            Player p = mApp.mActiveTeam.mSortedPlayers.get(i);
            String pString = new String(p.getDisplayNumber()).concat(" ").concat(p.getName());
            playerList.add(pString);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Assign Stat To Player:");
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    // Cancel does nothing further; the dialog closes itself.
                    public void onClick(DialogInterface dialog, int ndx) {}
                    }
        );
        playerList.toArray(pList);
        builder.setItems(pList,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int ndx)
                    {
                        Player player = mTeam.mSortedPlayers.get(ndx);
                        // Delete comes first, and the order works because removal does not clear
                        // mSelectedGameStat, which addGameStat still reads. The reload inside
                        // addGameStat then clears the selection.
                        confirmDelete();
                        addGameStat( player.getNumber() );

                        loadGameStats(mSelectedPlayerNumber, mGameStatType);
                    }
                }
        );
        builder.show();
    }
    //-------------------------------------------------------------------------

    public void addGameStat( int playerNum )
    {
        // Nothing happens when no stat is selected.
        if( mSelectedGameStat != null )
        {
            Player player = mTeam.getPlayer(playerNum);
            // A player number not found on the team credits the stat to the team object itself.
            if (player == null) player = mTeam;

            // Fields are read by position from the stored stat. A shot uses 0 for the shot type, 1
            // for the made flag, 2 for the location and 4 for the time. The other kinds use 0 for
            // their type and 2 for the time.
            if (mSelectedGameStat.mType == GAME_STAT_TYPE.SHOT)
            {
                PointF shotLoc = ShotData.getLocation( mSelectedGameStat.mStat.getAt(2));
                ShotData shot = new ShotData();
                shot.setLocation(shotLoc);
                // Boolean.valueOf gives true only for "true", ignoring case; any other text counts
                // as a miss.
                shot.setMade( Boolean.valueOf( mSelectedGameStat.mStat.getAt(1) ));
                shot.setType( SHOT_TYPE.valueOf(mSelectedGameStat.mStat.getAt(0) ));
                shot.setTimeString( mSelectedGameStat.mStat.getAt(4) );

                mTeam.addShot(player, shot);
                // Each new GameStat gets the team name so that loadGameStats' team filter matches
                // it.
                GameStat stat = new GameStat(mTeam.mTeamName);
                stat.setStat(shot);
                mApp.mGame.addGameStat(stat);
            }
            else if (mSelectedGameStat.mType == GAME_STAT_TYPE.REB)
            {
                ReboundData reb = new ReboundData();
                reb.setType(REBOUND_TYPE.valueOf( mSelectedGameStat.mStat.getAt(0) ));
                reb.setTimeString( mSelectedGameStat.mStat.getAt(2) );

                mTeam.addReb(player, reb);
                GameStat stat = new GameStat(mTeam.mTeamName);
                stat.setStat(reb);
                mApp.mGame.addGameStat(stat);
            }
            else if (mSelectedGameStat.mType == GAME_STAT_TYPE.FOUL)
            {
                FoulData foul = new FoulData();
                foul.setType( FOUL_TYPE.valueOf( mSelectedGameStat.mStat.getAt(0) ) );
                foul.setTimeString(mSelectedGameStat.mStat.getAt(2));

                mTeam.addFoul(player, foul);
                GameStat stat = new GameStat(mTeam.mTeamName);
                stat.setStat(foul);
                mApp.mGame.addGameStat(stat);
            }
            else if (mSelectedGameStat.mType == GAME_STAT_TYPE.STAT)
            {
                SingleStatData singleStat = new SingleStatData();
                singleStat.setType(STAT_TYPE.valueOf( mSelectedGameStat.mStat.getAt(0)) );
                singleStat.setTimeString(mSelectedGameStat.mStat.getAt(2));
                mTeam.addStat(player, singleStat);

                GameStat stat = new GameStat(mTeam.mTeamName);
                stat.setStat(singleStat);
                mApp.mGame.addGameStat(stat);
            }
            else if (mSelectedGameStat.mType == GAME_STAT_TYPE.PT)
            {
                // The global clock is set to the stored time while setIn or setOut runs, and
                // restored right after.
                double saveGameTime = ClockPanel.mGameTime;
                ClockPanel.mGameTime = Double.valueOf( mSelectedGameStat.mStat.getAt(2));

                PLAY_TYPE playType = PLAY_TYPE.valueOf( mSelectedGameStat.mStat.getAt(0) );
                if( playType == PLAY_TYPE.IN ) player.setIn();
                else player.setOut();
                // The last entry of the player's playing-time list is wrapped as the new game
                // stat.
                PlayingTime pt = player.mPlayingTimeList.get(player.mPlayingTimeList.size() - 1);

                GameStat stat = new GameStat(mTeam.mTeamName);
                stat.setStat(pt);
                mApp.mGame.addGameStat(stat);

                ClockPanel.mGameTime = saveGameTime;
            }
            // The game's stats are reloaded before this screen filters them again.
            mApp.mGame.reloadGameStats();
            loadGameStats(mSelectedPlayerNumber, mGameStatType);
        }
    }
    //-------------------------------------------------------------------------

    AlertDialog.Builder mRUSure;

    //======================================================================
    //
    // Reassign the selected stat to another player.
    //
    public void onEditClick(View v)
    {
        selectPlayer();
    }
    //-------------------------------------------------------------------------

    public void onDeleteClick( View v )
    {
        // The title is set on the shared builder before each dialog is created.
        mRUSure.setTitle("Delete Selected Stat ?");
        AlertDialog alert = mRUSure.create();
        alert.show();
    }
    //-------------------------------------------------------------------------

    public void confirmDelete(  )
    {
        // Does nothing when no stat is selected.
        if( mSelectedGameStat != null )
        {
            mApp.mGame.removeGameStat(mSelectedGameStat);
        }
    }
    //-------------------------------------------------------------------------

    //======================================================================
    //
    // Load the stat list with the filterered list.
    //
    public void loadGameStats(int pNum, GAME_STAT_TYPE type)
    {
        // The list is replaced, not cleared. Matches are the game's own GameStat objects, kept in
        // game order. Example: pNum 12 with type ALL keeps this team's stats for player 12 but
        // drops timeouts, which appear only when pNum is -1.
        mTeam.mGameStatList = new ArrayList<>();
        for (int i = 0; i < mApp.mGame.mGameStatList.size(); ++i)
        {
            GameStat stat = mApp.mGame.mGameStatList.get(i);
            if( stat.mTeamName.compareTo( mTeam.mTeamName ) == 0  &&
                ( type == GAME_STAT_TYPE.ALL || stat.mType == type ) &&
                ( pNum == -1 || stat.mPlayerNumber == pNum )
                && (  (stat.mType != GAME_STAT_TYPE.TIMEOUT) || (pNum == -1) ))
            {
                new GameStat( stat );
                mTeam.mGameStatList.add(stat);
            }
        }
        // Rebinding also disables Edit and Delete and clears the selected stat.
        setStatListAdapter();
    }
    //-------------------------------------------------------------------------

    @Override
    public void onPause()
    {
        super.onPause();
        // Saves the game info that onCreate restores when a saved state is present.
        mApp.saveGameInfo();
    }


}
