/*
 * Provides the screen where the active team's on-court players are chosen and where named lineups
 * are saved, loaded and deleted as ".lineup" files in the team's folder. On creation it records
 * the numbers of the players currently in as a baseline, wires the three buttons and fills the
 * lineup list. About 250 ms later it builds two grids of player checkboxes. Ticking players,
 * picking a saved lineup or reverting to the current one changes the checkbox state, and
 * setControls then re-enables buttons by comparing that state with the baseline. On back, each
 * difference between the checkboxes and the team's in/out status becomes a substitution, logged as
 * a GameStat, and the game is saved only if something changed.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class ManageLineupActivity extends ControlActivity
{
	private McApp mApp;
	/**
	 * Runs mLayoutComplete once, posted from onCreate; until then the player grids and their
	 * adapters are null.
	 */
	private Handler mLayoutHandler;
	private Runnable mLayoutComplete =
			new Runnable()
			{
				@Override
				public void run()
				{
					layoutComplete();
				}
			};

	public GridView mPlayerList1;
	/**
	 * Grid adapters hold the checkbox state, which is the working selection until onBackPressed
	 * applies it to the team.
	 */
	public PlayerRadioList mPlayerList1Adapter;
	public GridView mPlayerList2;
	public PlayerRadioList mPlayerList2Adapter;

	public Button mSaveLineupButton;
	public Button mDeleteLineupButton;
	public Button mCurrentLineupButton;
	public ListView mLineupList;

	public FileListAdapter mLineupListAdapter;
	public TextView mSelectedLineupView;
	/**
	 * Name of the highlighted saved lineup without its ".lineup" extension; the empty string means
	 * no saved lineup is selected.
	 */
	public String mSelectedLineup;
	public float mLineupListFontSize;
	public int mLineupListItemHeight;

	/**
	 * Jersey numbers of the players who were in when the screen opened; lineupChanged compares the
	 * checkboxes against this list.
	 */
	public ArrayList< Integer > mCurrentLineup;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_manage_lineup );
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
      mApp = (McApp)getApplication();
      mApp.mActivity = this;
      // Sort by number so both grids list players in jersey order; onBackPressed switches back to
      // status order.
      Player.mSortType = SORT_TYPE.BY_NUMBER;
      if( savedInstanceState != null )
      {
         mApp.restoreGameInfo();
      }

      // Capture the baseline before any checkbox can change.
      mCurrentLineup = new ArrayList< Integer >();
      for( int i = 0; i < mApp.mActiveTeam.mPlayers.size(); i++ )
      {
        if( mApp.mActiveTeam.mPlayers.get( i ).in() )
        {
          mCurrentLineup.add( mApp.mActiveTeam.mPlayers.get( i ).getNumber() );
        }
      }
      mSaveLineupButton = (Button)findViewById( R.id.saveLineup );
      mSaveLineupButton.setOnClickListener(  new View.OnClickListener()
      {
          @Override
          public void onClick( View v )
          {
            saveLineup();
          }
      });
      mDeleteLineupButton = (Button)findViewById( R.id.deleteLineup );
      mDeleteLineupButton.setOnClickListener(  new View.OnClickListener()
      {
          @Override
          public void onClick( View v )
          {
            deleteLineup();
          }
      });

       mCurrentLineupButton = (Button)findViewById( R.id.currentLineup );
       mCurrentLineupButton.setOnClickListener(  new View.OnClickListener()
       {
           @Override
           public void onClick( View v )
           {
                       currentLineup();
           }
       });
       mLineupListFontSize = getResources().getDimension( R.dimen.lineups_font_size );
       mLineupListItemHeight = getResources().getDimensionPixelSize( R.dimen.lineups_grid_item_height );
       mLineupList = (ListView)findViewById( R.id.lineupList );
      setLineupListAdapter();
      mLineupList.setOnItemClickListener(
          new AdapterView.OnItemClickListener()
          {
          @Override
              public void onItemClick( AdapterView< ? > parent, View v, int position, long id )
              {
                lineupSelected( v );
              }
          }
      );
    mLayoutHandler = new Handler();
    // The player grids are built by layoutComplete about 250 ms after creation rather than here,
    // so the buttons stay in their layout state until then.
    mLayoutHandler.postAtTime( mLayoutComplete, SystemClock.uptimeMillis() + 250L );
    setTitle( "Manage Lineup - " + mApp.mActiveTeam.getTitle() );
  }

  void layoutComplete()
  {
    mApp.mActiveTeam.sortPlayers();
    mLayoutHandler.removeCallbacks( mLayoutComplete );
    // Starts with save enabled and delete and revert disabled, since nothing is selected yet and
    // the grids match the team.
    setPlayerListAdapters();
    mSaveLineupButton.setEnabled( true );
    mDeleteLineupButton.setEnabled( false );
    mCurrentLineupButton.setEnabled( false );
  }

  /**
   * Both grids show the same team; the second adapter gets the first adapter's mVisibleCount where
   * the first got 0. Calling this again rebuilds both from the team, which discards unsaved
   * checkbox edits.
   */
  void setPlayerListAdapters()
  {
    mPlayerList1 = (GridView)findViewById( R.id.playerList1 );
    mPlayerList1Adapter = new PlayerRadioList( this, mApp.mActiveTeam, 0 );
    mPlayerList1.setAdapter( mPlayerList1Adapter );
    mPlayerList2 = (GridView)findViewById( R.id.playerList2 );
    mPlayerList2Adapter = new PlayerRadioList( this, mApp.mActiveTeam, mPlayerList1Adapter.mVisibleCount );
    mPlayerList2.setAdapter( mPlayerList2Adapter );
  }

  @Override
  public void onBackPressed()
  {
    // Before the grids are built nothing can have changed on this screen.
    if( mPlayerList1Adapter == null )
    {
      super.onBackPressed();
      return;
    }
    // Every sub out is applied and logged before any sub in, so the game log records outs first
    // for the same change.
    boolean changed = false;
    Team team = mApp.mActiveTeam;
    for( int i = 0; i < team.mPlayers.size(); i++ )
    {
      Player player = team.mPlayers.get( i );
      if( player.in() && !playerSelected( player.getNumber() ) )
      {
        team.setPlayerOut( player.getNumber() );
        // After the status change, the player's last PlayingTime entry is copied into a GameStat
        // and added to the game log.
        PlayingTime pt = player.mPlayingTimeList.get( player.mPlayingTimeList.size() - 1 );
        GameStat stat = new GameStat( player.getTeam().mTeamName );
        stat.setStat( pt );
        mApp.mGame.addGameStat( stat );
        changed = true;
      }
    }
    for( int i = 0; i < team.mPlayers.size(); i++ )
    {
      Player player = team.mPlayers.get( i );
      if( !player.in() && playerSelected( player.getNumber() ) )
      {
        team.setPlayerIn( player.getNumber() );
        PlayingTime pt = player.mPlayingTimeList.get( player.mPlayingTimeList.size() - 1 );
        GameStat stat = new GameStat( player.getTeam().mTeamName );
        stat.setStat( pt );
        mApp.mGame.addGameStat( stat );
        changed = true;
      }
    }
    // Restore status order, undoing the by-number sort set in onCreate.
    Player.mSortType = SORT_TYPE.BY_STATUS;
    mApp.mActiveTeam.sortPlayers();
    if( changed )
    {
      mApp.saveGame();
    }
    super.onBackPressed();
  }

  @Override
  public void playerClick( View v )
  {
    CheckBox playerBtn = (CheckBox)v;
    // The checkbox already holds its new state here, so the count includes it: ticking a sixth
    // player gives 6, which is over 5, and the tick is undone.
    if( playerBtn.isChecked() && getNumberOfPlayersIn() > 5 )
    {
      playerBtn.setChecked( false );
      Toast toast = Toast.makeText( mApp, "5 players in, de-select a player first.", Toast.LENGTH_SHORT );
      toast.show();
    }
    // Any manual change detaches the screen from the saved lineup, so setControls enables save and
    // disables delete.
    mSelectedLineup = "";
    setLineupListAdapter();
    setControls();
  }

  public int getNumberOfPlayersIn()
  {
    return mPlayerList1Adapter.getNumberOfPlayersChecked() + mPlayerList2Adapter.getNumberOfPlayersChecked();
  }

  public boolean playerSelected( int playerNum )
  {
    // A player's checkbox lives in only one of the two grids, so both are asked.
    return mPlayerList1Adapter.playerSelected( playerNum ) || mPlayerList2Adapter.playerSelected( playerNum );
  }

  public void setPlayerSelected( int playerNum, boolean selected )
  {
    mPlayerList1Adapter.setPlayerSelected( playerNum, selected );
    mPlayerList2Adapter.setPlayerSelected( playerNum, selected );
  }

  public void saveLineup()
  {
    final EditText input;
    input = new EditText( this );
    input.setInputType( InputType.TYPE_TEXT_FLAG_CAP_WORDS );
    new AlertDialog.Builder( this )
        .setTitle( "Save Lineup" )
        .setMessage( "Enter Lineup Description" )
        .setView( input )
        .setPositiveButton( "Ok", new DialogInterface.OnClickListener()
        {
          public void onClick( DialogInterface dialog, int whichButton )
          {
            // An empty description closes the dialog without saving; other text is validated in
            // writeLineup.
            if( !input.getText().toString().isEmpty() )
            {
              writeLineup( input.getText().toString() );
            }
          }
        })
        .setNegativeButton( "Cancel", new DialogInterface.OnClickListener()
        {
          public void onClick( DialogInterface dialog, int whichButton )
          {
          }
        })
        .show();
  }

  // Write the selected players to a lineup file in the team folder.
  public void writeLineup( String aLineupName )
  {
    // The file holds one line of ';'-separated jersey numbers in roster order.
    StringOrderedVector lineup = new StringOrderedVector( "", ";" );
    for( int i = 0; i < mApp.mActiveTeam.mPlayers.size(); i++ )
    {
      int pNum = mApp.mActiveTeam.mPlayers.get( i ).getNumber();
      if( playerSelected( pNum ) )
      {
        lineup.addString( new String( Integer.toString( pNum ) ) );
      }
    }
    if( lineup.size() == 0 )
    {
      // With no player ticked, "-1" is written so the line is never empty; on reading, every
      // player is cleared and -1 is passed to setPlayerSelected.
      lineup.addString( "-1" );
    }
    // The name must start with a letter followed by word characters, '-', '_' or spaces: "Starting
    // Five" passes, "5 Guards" is rejected and nothing is written.
    String checker = new String( "[A-Za-z][\\w-_ ]*" );
    if( !aLineupName.matches( checker ) )
    {
      new AlertDialog.Builder( this )
        .setTitle( "Save Lineup" )
        .setMessage( "Invalid Lineup Description: Must start with a letter. Valid characters are [A-Z][a-z][0-9][_-+<space>]." )
        .setPositiveButton( "Ok", new DialogInterface.OnClickListener() { public void onClick( DialogInterface dialog, int whichButton ) { } })
        .show();
    }
    else
    {
      // The saved lineup becomes the selected one, so setControls enables delete and disables
      // save.
      mSelectedLineup = aLineupName;
      String lineupFileName = aLineupName.concat( ".lineup" );
      // The lineup is stored as <teams folder>/<team path name>/<name>.lineup.
      File teamDir = new File( mApp.mTeamsFolder, mApp.mActiveTeam.getTeamPathName() );
      BufferedWriter outFile = TeamIO.openOutputFile( teamDir, lineupFileName );
      TeamIO.writeLine( outFile, lineup.getFullString() );
      TeamIO.closeFile( outFile );
      setLineupListAdapter();
      setControls();
    }
  }

  public void setLineupListAdapter()
  {
    // A new adapter is built on every change so the list reflects the files on disk and the
    // current selection.
    mLineupListAdapter = new FileListAdapter( this, getLineupList(), mLineupListFontSize, mLineupListItemHeight, mSelectedLineup );
    mLineupList.setAdapter( mLineupListAdapter );
  }

  public ArrayAdapter< String > getLineupList()
  {
    ArrayAdapter< String > rList =	new ArrayAdapter< String >( mApp.getApplicationContext(), android.R.layout.simple_list_item_1 );
    FilenameFilter filter =
        new FilenameFilter()
        {
          public boolean accept( File dir, String filename )
            {
              // Any name containing ".lineup" anywhere is accepted, not only as a suffix.
              return filename.contains( ".lineup" );
            }
        };
    File teamDir = new File( mApp.mTeamsFolder, mApp.mActiveTeam.getTeamPathName() );
    String[ ] fileList = teamDir.list( filter );
    // A missing or unreadable team folder gives null here and an empty list.
    if( fileList != null )
    {
      ArrayList< String > lineupList = new ArrayList< String >();
      for( int i = 0; i < fileList.length; i++ )
      {
        // Strips every ".lineup" occurrence to get the display name; names are then sorted
        // alphabetically.
        String fileStr = fileList[ i ].replace( ".lineup", "" );
        lineupList.add( fileStr );
      }
      Collections.sort( lineupList );
      for( int i = 0; i < lineupList.size(); i++ )
      {
        rList.add( lineupList.get( i ) );
      }
    }
      return rList;
  }

  public void lineupSelected( View v )
  {
    // Only one row is highlighted: the previous row goes back to the default blue before the new
    // one turns green.
    if( mSelectedLineupView != null )
    {
      mSelectedLineupView.setBackgroundColor( getResources().getColor( android.R.color.holo_blue_light ) );
    }
    mSelectedLineupView = (TextView)v;
    mSelectedLineupView.setBackgroundColor( Color.GREEN );
    mSelectedLineup = mSelectedLineupView.getText().toString();
    // Loads the file into the checkboxes before setControls, so the revert button reflects the
    // loaded lineup.
    readLineup();
    setControls();
  }

  public void deleteLineup()
  {
    if( !mSelectedLineup.isEmpty() )
    {
      File teamDir = new File( mApp.mTeamsFolder, mApp.mActiveTeam.getTeamPathName() );
      String lineupName = new String( mSelectedLineup ).concat( ".lineup" );
      File lineupFile = new File( teamDir, lineupName );
      // The lineup file is removed through the app's deleteFolder helper with the single file as
      // its argument.
      mApp.deleteFolder( lineupFile );
      mSelectedLineup = "";
      setLineupListAdapter(  );
      setControls();
    }
  }

  public void currentLineup()
  {
    // Rebuilding the grids from the team resets the checkboxes to the current lineup, which
    // matches the baseline again, so revert is disabled.
    setPlayerListAdapters();
    mSelectedLineup = "";
    setLineupListAdapter(  );
    mCurrentLineupButton.setEnabled(  false );
  }

  // Read a lineup file into the player list radio buttons setting the players checked or not.
  public void readLineup()
  {
    File teamDir = new File( mApp.mTeamsFolder, mApp.mActiveTeam.getTeamPathName() );
    String lineupName = new String( mSelectedLineup ).concat( ".lineup" );
    BufferedReader aFile = TeamIO.openFile( teamDir, lineupName );
    if( aFile != null )
    {
      String inLine = TeamIO.readLine( aFile );
      TeamIO.closeFile( aFile );
      if( inLine != null && !inLine.isEmpty() )
      {
        StringOrderedVector playerList = new StringOrderedVector( inLine, ";" );
        for( int i = 0; i < mApp.mActiveTeam.mPlayers.size(); i++ )
        {
          setPlayerSelected( mApp.mActiveTeam.mPlayers.get( i ).getNumber(), false );
        }
        for( int i = 0; i < playerList.size(); i++ )
        {
          int number = Integer.valueOf( playerList.getAt( i ) );
          setPlayerSelected( number, true );
        }
      }
    }
  }

  /**
   * Returns true if the tick count differs from the baseline size, or if any ticked number is
   * absent from the baseline. For example, baseline {4,7,10,12,23} against ticks {4,7,10,12,30}
   * finds 30 missing and returns true.
   */
  public boolean lineupChanged()
  {
    boolean result = true;
    if( getNumberOfPlayersIn() != mCurrentLineup.size() )
    {
      result = true;
    }
    else
    {
      for( int i = 0; i < mApp.mActiveTeam.mPlayers.size(); i++ )
      {
        int pNum = mApp.mActiveTeam.mPlayers.get( i ).getNumber();
        if( playerSelected( pNum ) )
        {
          boolean found = false;
          for( int j = 0; j < mCurrentLineup.size(); j++ )
          {
            if( pNum == mCurrentLineup.get( j ) )
            {
              found = true;
              break;
            }
          }
          if( !found )
          {
            return true;
          }
        }
      }
      result = false;
    }
    return result;
  }

  /**
   * Save and delete are mutually exclusive: save only when no saved lineup is selected, delete
   * only when one is. Revert is enabled only while the ticks differ from the baseline.
   */
  public void setControls()
  {
    if( mSelectedLineup.isEmpty() )
    {
      mDeleteLineupButton.setEnabled( false );
      mSaveLineupButton.setEnabled( true );
    }
    else
    {
      mDeleteLineupButton.setEnabled( true );
      mSaveLineupButton.setEnabled( false );
    }

    if( lineupChanged() )
    {
      mCurrentLineupButton.setEnabled( true );
    }
    else
    {
      mCurrentLineupButton.setEnabled( false );
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Persists game info so onCreate can restore it with restoreGameInfo when the activity is
    // recreated.
    mApp.saveGameInfo();
  }

}
