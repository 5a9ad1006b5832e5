/*
 * Builds an HTML summary of the current game, shows it in a web view, and exports the stats as an
 * emailed summary page, a pipe-separated import file or a comma-separated stat file. onCreate
 * makes the home team active and the visitor the opponent, sorts both rosters and renders the page
 * through createSummaryPage into one adapter for display. sendSummary renders the same page into a
 * second adapter with mEmailSummary set, so it gets larger table fonts and may embed shot charts.
 * That page is posted as URL-encoded JSON through a shareGame task when online. processFinish
 * takes the reply and calls sendSummaryPage, which writes the file and passes mSummaryList to
 * emailSummary. Shot charts are picked through team and player dialogs and drawn by the ShotChart
 * view, and a touch or back press removes the chart and restores the title.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSummaryActivity extends AppCompatActivity implements HttpRequestInterface {

	/**
	 * Shared application state; onCreate registers this activity as mApp.mActivity, and all game,
	 * team and option data is read through it.
	 */
	private McApp mApp;
	/**
	 * Display copy of the page, rendered with mEmailSummary false (small fonts, no shot chart
	 * blocks) and read by loadSummary.
	 */
	private ArrayAdapter<String> mGameSummary_html;		// Stores HTML code for stat list
	/**
	 * Email copy of the page, rendered with mEmailSummary true and read by sendSummary and
	 * sendSummaryPage.
	 */
	private ArrayAdapter<String> mEmailGameSummary_html;		// Stores HTML code for stat list
	private RelativeLayout mShotChartLayout;			// Layout of shot chart
	
	/**
	 * Last chart subject picked for each side; the selection dialog listeners write these fields.
	 */
	private ShotChart mShotChart;
	private ImageView mShotChartImageView;
	private Player mPlayer;
	private Player mOpponentPlayer;
	/**
	 * Team whose player list is in the open dialog, so a clicked index is looked up in this team's
	 * mSortedPlayers.
	 */
	public Team mShotChartTeam;
	
	private WebView mHTMLGameSummary;      // Display Summary
	/**
	 * When true, selectPlayer titles its dialog for sending and adds a "None" button;
	 * sendSummaryPage holds it true only while writing the file.
	 */
	private boolean mSendFlag;
	/**
	 * True only for the createSummaryPage call made by sendSummary; it selects large fonts and
	 * lets shot chart blocks into the page.
	 */
	private boolean mEmailSummary;
    public boolean mSelectOpponentShotChart;
	
	private String mTitle;
	/**
	 * Toggled from the menu; when false the _PLAYBYPLAY_ placeholder is replaced with nothing.
	 */
	private boolean mIncludePlayByPlay;
	private boolean mShowShotChart;
	
	/**
	 * File names relative to the download folder; sendSummary and sendMaxPreps clear it, and
	 * emailSummary turns each entry into an attachment Uri.
	 */
	private ArrayList<String> mSummaryList;						// Files (stats, summary) to email
	private ArrayList<String> mSummaryShotChartList;			// Files (shot chart) to email
	
	/**
	 * Set by the sendMaxPreps dialog before maxPrepsExport runs; it picks both the field header
	 * line and whether each row gets a minutes column.
	 */
	private boolean mMaxPrepsMinutesPlayed;			// Include minutes played in max preps export

	/**
	 * Set right before each emailSummary call, which uses it as the email subject.
	 */
	private String mEmailSubject;

    // Game Summary Upload
    public String mSummaryPostData;                  // JSON data to send
    /**
     * Upload tasks are kept so processFinish can tell replies apart by identity and onBackPressed
     * can detach this activity from them.
     */
    public shareGame mShareSummary;
    public shareGame mMaxPrepsUpdate;

	/**
	 * Order matters here: saved game data is restored before mGame is read, the teams are set
	 * before the title and summary use them, and the summary lists exist before loadSummary runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);

		// Retrieve application data
		mApp = (McApp) getApplication();
		mApp.mActivity = this;

        // A non-null bundle means the activity is being recreated, so the game saved in onPause is
        // reloaded before any game field is used below.
        if( savedInstanceState != null) {               // Restore game instance data
            mApp.restoreGameInfo();
        }

		// The active team is always the home team on this screen, so titles and the default shot
		// chart list refer to the home side.
		mApp.mActiveTeam = mApp.mGame.mHomeTeam;	// Set default active team
		mApp.mOpponent = mApp.mGame.mVisitorTeam;
		
		// Configure static interface
		GameStat.mApp = mApp;
		
		// Setup Array adapter
		mGameSummary_html = new ArrayAdapter<String>( mApp.getApplicationContext(), android.R.layout.simple_list_item_1);
		mEmailGameSummary_html = new ArrayAdapter<String>( mApp.getApplicationContext(), android.R.layout.simple_list_item_1);
		
		// Retrieve UI controls
		mHTMLGameSummary = (WebView) findViewById(R.id.gameSummaryHTML);
		
		// Starts in display mode, so selectPlayer builds the viewing dialog rather than the send
		// dialog.
		mSendFlag = false;								// Do not send (display results)
		mIncludePlayByPlay = false;
	
		// Setup shot chart layout
		mShotChartLayout = (RelativeLayout) findViewById(R.id.summaryShotChartLayout);
		mShotChartImageView = (ImageView) findViewById(R.id.summaryShotChart);
		// The court image follows the option type; any other option type keeps the image the
		// layout already sets.
		if(mApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL)	// Professional
			mShotChartImageView.setImageResource(R.mipmap.shotchartnba);
		else if(mApp.mOptions.mOptionType == OPTION_TYPE.COLLEGE)	// College
			mShotChartImageView.setImageResource(R.mipmap.shotchartcollege);

		// FIT_XY stretches the court to fill the image view, whatever the image's aspect ratio.
		mShotChartImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// A touch-down anywhere on the court closes the chart, shows the action bar again and
		// restores the summary title; it returns true only for ACTION_DOWN, so other touch actions
		// are not consumed.
		mShotChartImageView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
			public boolean onTouch(View v, MotionEvent m) {
	        	boolean retValue = false;

	            if ( m.getAction() == MotionEvent.ACTION_DOWN ) {
    				mShotChart.remove();

    				getSupportActionBar().show();
    				mTitle = new String("Game Summary: ");
            		mTitle = mTitle.concat(mApp.mActiveTeam.getTeamString());
    				mTitle = mTitle.concat(" - ").concat(mApp.mGame.getDescription());
    				setPageTitle();

	               	retValue = true;
	            }
	            return retValue;
	        }
		});
		
		// Setup shot chart view
		mShotChart = (ShotChart) findViewById(R.id.chartdrawview);
		// The chart view gets its layout and this activity, then is hidden at once so the summary
		// shows first.
		mShotChart.setupChart(mShotChartLayout, this);
		mShotChart.remove();	// Remove shot chart

		// Sort players by number
        Player.mSortType = SORT_TYPE.BY_NUMBER;
		mApp.mActiveTeam.sortPlayers();
		mApp.mOpponent.sortPlayers();
	
		String statsString = mApp.mActiveTeam.getTitle();
        statsString.concat(" Game Stats");
		
		mTitle = new String("");
		// Title format "Game Summary: <team string> - <description>"; the touch handler, back
		// press and emailSummary rebuild the same text.
		mTitle = new String("Game Summary: ");
		mTitle = mTitle.concat(mApp.mActiveTeam.getTeamString());
		mTitle = mTitle.concat(" - ").concat(mApp.mGame.getDescription());
		setPageTitle();
		
		// Created before loadSummary; each send path clears the relevant list before filling it.
		mSummaryList = new ArrayList<String>();
		mSummaryShotChartList = new ArrayList<String>();
		
		// Load summary
		loadSummary();
	}

	/* Populate the menu; this adds items to the action bar if it is present. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_summary, menu);
		return true;
	}

	/* onOptionsItemSelected() This method handles all the options menu
	 * actions.
	 *
	 * @param item	Menu item
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		
		switch (item.getItemId()) {
		case R.id.action_showshots:
			showShotChart();
			break;
			
		case R.id.action_sendsummary:
			sendSummary();
			break;

		case R.id.action_sendmaxpreps:
			sendMaxPreps();
			break;
			
		case R.id.action_sendstatfile:
			statsExport();
			break;
			
		case R.id.action_showplaybyplay:
			// The check state is read before it is flipped, stored in mIncludePlayByPlay and
			// applied to the item, and the page is re-rendered so the web view matches the check
			// mark.
			mIncludePlayByPlay = !item.isChecked();
			item.setChecked( mIncludePlayByPlay );
			
			loadSummary();
			break;
		
		default:
			retValue = super.onOptionsItemSelected(item);
		}
			
		return retValue;
	}
	
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		// The shot chart entry is disabled whenever the option is off.
		if( !mApp.mOptions.mShowShotChart ) {
			menu.findItem(R.id.action_showshots).setEnabled(false);
		}
		
		MenuItem	pbpItem = menu.findItem(R.id.action_showplaybyplay);
		// Keeps the check mark in step with the field each time the menu is prepared.
		pbpItem.setChecked( mIncludePlayByPlay );
		
		return(true);
	}

	/* onBackPressed() 
	*/
	public void onBackPressed() {
		// Back works in two stages: with a chart showing it only closes the chart and restores the
		// title; otherwise it detaches this activity as delegate of any upload task and then
		// leaves.
		if( mShotChart.mShotChartActive ) {
			getSupportActionBar().show();
			mShotChart.remove();
			mTitle = new String("Game Summary: ");
    		mTitle = mTitle.concat(mApp.mActiveTeam.getTeamString());
			mTitle = mTitle.concat(" - ").concat(mApp.mGame.getDescription());
			setPageTitle();
		} else {
            if( mShareSummary != null) { mShareSummary.delegate = null; }
            if( mMaxPrepsUpdate != null) { mMaxPrepsUpdate.delegate = null; }
			super.onBackPressed();
		}

	}	// End onBackPressed()
	
	/* selectTeam() 
	 * 
	 *  Selects team to show shot chart (if applicable)
	 */
	public void selectTeam() {
		// Index 0 is the active team and 1 the opponent, matching the order the dialog lists them.
		final String[] tList = { mApp.mActiveTeam.getTitle(), mApp.mOpponent.getTitle() };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Team");
		builder.setItems( tList, new DialogInterface.OnClickListener() {  
	    	public void onClick( DialogInterface dialog, int ndx ) {
	    		if(ndx == 0) {
	    			selectPlayer(mApp.mActiveTeam);
	    		} else if(ndx == 1) {
	    			selectPlayer( mApp.mOpponent );
	    		}
	    			
	    		dialog.dismiss();
	    	}
		} );

		builder.show();
	}
	

	/* selectPlayer() 
	 * 
	 *  Selects player to show shot chart
	 */
	public void selectPlayer(final Team team) {		
		// A null team does nothing. Each entry is the player's display number, a space, then the
		// name, built from mSortedPlayers in list order.
		if( team != null ) {	// Valid team pointer?
			mShotChartTeam = team;
	
			// The array has the same size as the sorted list, so toArray() below fills it in
			// place.
			String pList[] = new String[team.mSortedPlayers.size()];
			
			ArrayList<String> playerList = new ArrayList<String>();
	
			int i;
			String pString;
			for(i=0; i<team.mSortedPlayers.size(); i++) {
				Player p = team.mSortedPlayers.get(i);
				
				pString = new String(p.getDisplayNumber());
				pString = pString.concat(" ");
				pString = pString.concat(p.getName());
	
				playerList.add(pString);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
			// In send mode the "None" button calls shotChart(null), which shows nothing, so the
			// dialog just closes.
			if(!mSendFlag) {	// Send shot chart?
				builder.setTitle("Select " + team.getTitle() + " Player");
			} else {
				builder.setTitle("Select " + team.getTitle() + " Shot Chart To Send");
				builder.setPositiveButton( "None", new DialogInterface.OnClickListener() {  
			    	public void onClick(DialogInterface dialog, int ndx) {
			    		shotChart(null);
			    	}
				} );
			}		
	
			// The title is set before shotChart runs, because shotChart applies mTitle through
			// setPageTitle.
			builder.setNegativeButton( "Team", new DialogInterface.OnClickListener() {  
		    	public void onClick(DialogInterface dialog, int ndx) {
		    		if(mShotChartTeam == mApp.mActiveTeam) {
		    			// A Team is stored in a Player field here, and below it is passed to
		    			// shotChart(Player), so the whole-team chart goes through the same display
		    			// path as a single player.
		    			mPlayer = mShotChartTeam;
		    		} else if(mShotChartTeam == mApp.mOpponent) {
		    			mOpponentPlayer = mApp.mOpponent;
		    		}
		    		
					mTitle = new String("Game Summary: " + mShotChartTeam.getTitle() + " Shot Chart");		    		
		    		shotChart(mShotChartTeam);
		    	}
			} );
	
			playerList.toArray(pList);
			builder.setItems( pList, new DialogInterface.OnClickListener() {  
		    	public void onClick(DialogInterface dialog, int ndx) {
		    		// ndx is valid in mSortedPlayers because pList was built from that list in the
		    		// same order.
		    		Player player = mShotChartTeam.mSortedPlayers.get(ndx);
		    		if(mShotChartTeam == mApp.mActiveTeam) {
		    			mPlayer = player;
		    		} else if(mShotChartTeam == mApp.mOpponent) {
		    			mOpponentPlayer = player;
		    		}
		    		
		    		mTitle = new String("Game Summary: " + mShotChartTeam.getTitle() + " - ");
					mTitle = mTitle.concat(player.getName());
					mTitle = mTitle.concat(" Shot Chart");
					
		    		shotChart(player);
		    	}
			} );
	
			builder.show();
		}
	}
	
	/* shotChart() 
	 * 
	 *  Displays shot chart for selected player.
	 */
	public void shotChart(Player player) {
		if( player != null ) {	// Valid player pointer?
	   		// Display shot chart
    		getSupportActionBar().hide();

			mShotChart.show(player);
    		setPageTitle();
		}
	}
	
	/* showShotChart() 
	 * 
	 *  Display Shot Chart.
	 */
	public void showShotChart() {
		// The team choice is offered only when an opponent exists and has shot charting; otherwise
		// the active team's players are listed directly.
		if(mApp.mOpponent != null && mApp.mOpponent.hasShotCharting())
			selectTeam();
		else
			selectPlayer(mApp.mActiveTeam);

	}	// End showShotChart()
	
	/* sendSummary() 
	 * 
	 *  Send Game Summary.
	 */
	public void sendSummary() {
		// The email variant is rendered with mEmailSummary true for this one call and reset at
		// once, so later display renders stay in display mode.
		mSummaryList.clear();

		mEmailSummary = true;
		createSummaryPage(mEmailGameSummary_html);
		mEmailSummary = false;

        // Generate a random game name if required
        if(mApp.mGame.mGameSummaryURL.compareTo("UNKNOWN") == 0) {
            Random rng = new Random();
            int randomNumber = rng.nextInt(100);
            mApp.mGame.mGameSummaryURL = mApp.mGame.getDescription().concat("_Summary").concat(Integer.toString(randomNumber)).concat(".html");
            mApp.mGame.mGameSummaryURL = mApp.mGame.mGameSummaryURL.replace(" ", "_");
        }

        // Without internet the page is emailed at once as an attachment with no link.
        if(mApp.CheckEnabledInternet()) {

            // Create JSON game summary data
            JSONObject summaryData = new JSONObject();
            try {
                summaryData.put("gamename", mApp.mGame.mGameSummaryURL );

                String summaryStr = new String();
                // Joins every adapter item into one string; createSummaryPage adds a single item,
                // so this is the whole page.
                for (int i = 0; i < mEmailGameSummary_html.getCount(); i++) {
                    summaryStr = summaryStr + mEmailGameSummary_html.getItem(i);
                }
                summaryData.put("summary", summaryStr);
            } catch (JSONException e) {
                sendSummaryPage(false);
            }

            // Setup share URL
            String url = "http://" + McApp.mHost + "/BBStats/gamesummary.php";

            try {
                mSummaryPostData = URLEncoder.encode(summaryData.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                sendSummaryPage(false);
            }
            // A new task is made for each send; its reply comes to processFinish tagged
            // "summarydata", which then emails the page.
            mShareSummary = new shareGame();
            mShareSummary.delegate = this;
            mShareSummary.execute("summarydata", url, mSummaryPostData);
        } else {
            sendSummaryPage(false);
        }


	}	// End sendSummary()

    /**
     * Writes the email page to the download folder as "<description>_GameSummary.html" and emails
     * it. The file is listed only if it opened, but the email is started either way. includeLink
     * is true only after the server answered "OK:".
     */
    public void sendSummaryPage(boolean includeLink) {
        // The send flag is raised only while the file is written and lowered before the email
        // starts.
        mSendFlag = true;

        String summaryFileName = mApp.mGame.getDescription().concat("_GameSummary.html");

        // Write game summary
        File publicFolder = mApp.getDownloadFolder();
        BufferedWriter outFile = TeamIO.openOutputFile(publicFolder, summaryFileName);
        if (outFile != null) {    // Write game summary?
            for (int i = 0; i < mEmailGameSummary_html.getCount(); i++) {
                String s = mEmailGameSummary_html.getItem(i);

                TeamIO.writeLine(outFile, s);
            }

            TeamIO.closeFile(outFile);

            // Add game summary file
            mSummaryList.add(summaryFileName);
        }

        mSendFlag = false;

        // Email game summary file
        mEmailSubject = new String("McStats-BBall - Game Summary");
        emailSummary(includeLink);
    }

	/* sendMaxPreps() 
	* 
	*  Send MaxPreps files
	*/
	public void sendMaxPreps() {
		mSummaryList.clear();
	
		EditText mpEdit = new EditText(this);
		new AlertDialog.Builder(this)
		        .setMessage("Include Minutes Played?")
		        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	mMaxPrepsMinutesPlayed = true;
			        	maxPrepsExport();
			        }
		        } )
				.setNegativeButton("No", new DialogInterface.OnClickListener() {   
					public void onClick(DialogInterface dialog, int whichButton) {
						mMaxPrepsMinutesPlayed = false;
						maxPrepsExport();
					}
				}).show();
		
	}	// End sendMaxPreps()

	/* emailSummary 
     * 
     * 		Email team stat file and game summary files. Game summary may be an attachment or link
     * 
     * 	INPUT:	includeLink - Include link to download file
     */
    void emailSummary(boolean includeLink) {
    	ArrayList<Uri> uris = new ArrayList<Uri>();

    	for(int i=0; i<mSummaryList.size(); i++) {
    		//convert from paths to Android friendly Parcelable Uri's
    		File sFile = new File(mApp.getDownloadFolder(), mSummaryList.get(i));
    		sFile.setReadable(true);	// Mark file readable
    		Uri uri = Uri.fromFile(sFile);
    		uris.add(uri);
    	}

        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""} );
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mEmailSubject );
        if(!includeLink) {	// Include attachment?
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "See Attachments");
        } else {
        	String link = "http://" + McApp.mHost + "/BBStats/GameSummary/" + mApp.mGame.mGameSummaryURL;
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "See Attachment or Follow Link -> " + link);
        }
        
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        startActivity(Intent.createChooser(intent, "Send email..."));
        
        mTitle = new String("Game Summary: ");
		mTitle = mTitle.concat(mApp.mActiveTeam.getTeamString());
		mTitle = mTitle.concat(" - ").concat(mApp.mGame.getDescription());
        setPageTitle();
    }
    
    /* setPageTitle() 
     * 
     *  Set page title.
     */
    protected void setPageTitle() {
		setTitle(mTitle);
    }	// End setPageTitle()

	/* maxPrepsExport() 
	* 
	*  Exports stats to MaxPreps format
	*/
	public void maxPrepsExport() {		
		// MaxPreps export data
		String mpFileName = mApp.mGame.getDescription().concat("_MaxPrepsImport.txt");
		
		// Write MaxPreps import file
    	File publicFolder = mApp.getDownloadFolder();
		BufferedWriter outFile = TeamIO.openOutputFile(publicFolder, mpFileName);
	    if (outFile != null ) {	// Open file?
	    	Team team = mApp.mActiveTeam;
	    	
	    	// Write Supplier ID
	    	TeamIO.writeLine(outFile, new String(getResources().getString(R.string.mp_stat_supplier_id)));
	
	    	// Write Fields
	    	if(mMaxPrepsMinutesPlayed)
	    		TeamIO.writeLine(outFile, new String(getResources().getString(R.string.mp_fields)));
	    	else
	    		TeamIO.writeLine(outFile, new String(getResources().getString(R.string.mp_fields_nomp)));
	    		
		    for(int i=0; i<team.mSortedPlayers.size(); i++) {
		    	Player p = team.mSortedPlayers.get(i);
		    	
		    	StringOrderedVector mpData = new StringOrderedVector(p.getDisplayNumber(), "|");
		    	
		    	// Minutes Played
		    	double pt = p.getPlayingTime();
		    	// Playing time is divided by 60 and rounded to the nearest whole unit, after any
		    	// nonzero value under 60 is raised to 60 so a player who played at all gets at
		    	// least 1. For example, 20 becomes 60 and then (60+30)/60 = 1; 89 gives 119/60 =
		    	// 1; 90 gives 120/60 = 2; 0 gives 30/60 = 0.
		    	if( pt>0.0 && pt<60.0) {
		    		pt = 60.0;
		    	}
		    	
		    	// The rounded value is stored on the player even when the minutes column is left
		    	// out.
		    	p.mTotalMinutesPlayed = (int) ((pt + 30.0) /60.0);
		    	// The minutes column is added only with the field line that includes it, so rows
		    	// and header agree.
		    	if(mMaxPrepsMinutesPlayed)
		    		mpData.addString(Integer.toString(p.mTotalMinutesPlayed));
		    	
		    	// Points
		    	mpData.addString(Integer.toString(p.getPoints()));
	
		    	// FG and FGA
		    	mpData.addString(Integer.toString(p.getMade(SHOT_TYPE.FG)));
		    	mpData.addString(Integer.toString(p.getAttempts(SHOT_TYPE.FG)));
	
		    	// 3PT FG and FGA
		    	mpData.addString(Integer.toString(p.getMade(SHOT_TYPE.FG_3)));
		    	mpData.addString(Integer.toString(p.getAttempts(SHOT_TYPE.FG_3)));
	
		    	// FT and FTA
		    	mpData.addString(Integer.toString(p.getMade(SHOT_TYPE.FT)));
		    	mpData.addString(Integer.toString(p.getAttempts(SHOT_TYPE.FT)));
	
		    	// OREB
		    	mpData.addString(Integer.toString(p.getRebounds(REBOUND_TYPE.OFF)));
	
		    	// DREB
		    	mpData.addString(Integer.toString(p.getRebounds(REBOUND_TYPE.DEF)));
	
		    	// TREB
				mpData.addString(Integer.toString(p.getTotalRebounds()));
	
				// Assists
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.ASSIST)));
	
		    	// Blocks
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.BLK)));
	
		    	// Steals
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.STL)));
	
		    	// Deflections
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.DEFL)));
	
		    	// Turnovers
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.TO)));
	
		    	// Charges
		    	mpData.addString(Integer.toString(p.getStat(STAT_TYPE.CHARGE)));
	
		    	// Fouls (total)
		    	mpData.addString(Integer.toString(p.getTotalFouls()));
	
		    	// Technicals
		    	mpData.addString(Integer.toString(p.getFouls(FOUL_TYPE.TECH)));
	
		    	// Write to MaxPreps export file
		    	TeamIO.writeLine(outFile, mpData.getFullString());
		    }
		    // Close MaxPreps file 
		    TeamIO.closeFile(outFile);
		    
		    // Add MaxPreps file
		    mSummaryList.add(mpFileName );

	    	// Email MaxPreps file
	    	mEmailSubject = new String("McStats-BBall - MaxPreps Import File");
	        // The file is emailed first, then the server is told an import file was made.
	        emailSummary(false);
	        
	        // Notify server of MaxPreps export
	        String gameName = mApp.mGame.getGameFilename().replace(".bbg", "");
	        gameName = gameName.replace(" ", "_");
	        
	        Uri.Builder builder = new Uri.Builder();
	        builder.scheme("http")
	        	.encodedAuthority(McApp.mHost)
	        	.appendEncodedPath("BBStats/addgame.php");

	        builder.appendQueryParameter("name", gameName);
	        builder.appendQueryParameter("version", mApp.mVersion);
	        // "0" marks the full build and "1" the free build.
	        if(mApp.mFull) {
	        	builder.appendQueryParameter("system", "0");	// Full version
	        } else {
	        	builder.appendQueryParameter("system", "1");	// Free version
	        }
	        
	        builder.appendQueryParameter("maxpreps", "1");	        
	        Uri uri = builder.build();

            // processFinish only acts on replies from mShareSummary, so this task's reply produces
            // no action here.
            mMaxPrepsUpdate = new shareGame();
            mMaxPrepsUpdate.delegate = this;
            mMaxPrepsUpdate.execute( "ADD", uri.toString(), "");

	    }
	}	// End maxPrepsExport()

	/* statsExport() 
	* 
	*  Exports stats to file format.
	*/
	public void statsExport() {		
		// Stat export data
		String statFileName = mApp.mGame.getDescription().concat("_StatsExport.txt");
				
		Game game = mApp.mGame;

		Team home = game.mHomeTeam;
		Team visitor = game.mVisitorTeam;
		
		// Write stats export file
    	File publicFolder = mApp.getDownloadFolder();
		BufferedWriter outFile = TeamIO.openOutputFile(publicFolder, statFileName);
	    if (outFile != null ) {	// Open file?	    	
	    	StringOrderedVector gameData = new StringOrderedVector("", ",");
	    	gameData.addString(home.mTeamName);
	    	gameData.addString(visitor.mTeamName);
	    	gameData.addString(game.getDescription());
	    	gameData.addString(game.mDateString);
	    	
	    	// The location column is "Home" for a home game, otherwise the stored location, or
	    	// "Away" when that is empty.
	    	if(game.getHomeGame())
	    		gameData.addString("Home");
	    	else if(game.mGameLocation.isEmpty())
    			gameData.addString("Away");
	    	else
	    		gameData.addString(game.mGameLocation);
	    			
	    	// "C" marks a conference (league) game and "N" any other game.
	    	if( game.getLeagueGame() )
	    		gameData.addString("C");	// Conference game
	    	else
	    		gameData.addString("N");	// Non-conference game
	    	
	    	gameData.addString(game.getScoreString());
	    	
	    	TeamIO.writeLine( outFile, gameData.getFullString());
	    	
	    	// Write game stats
	    	for( int i=0; i<game.mGameStatList.size(); i++ ) {	// Write each stat
    			GameStat stat = game.mGameStatList.get(i);

    			StringOrderedVector statData = new StringOrderedVector("", ",");
    			statData.addString(stat.mTeamName);
    			statData.addString(stat.getPeriodString());
    			statData.addString(stat.getGameTimeString());
    			statData.addString(stat.mScore);
    			statData.addString(Integer.toString(stat.mPlayerNumber));
    			statData.addString(stat.getStatString());
    			
    			// A shot adds x and y rounded to 2 decimals; a location of exactly (0,0) counts as
    			// no location, so that row ends without coordinate columns.
    			if(stat.mType == GAME_STAT_TYPE.SHOT) {
    				ShotData shot = new ShotData(stat.mStat);
    				
    				PointF shotLocation = shot.getLocation();
            		if(!shotLocation.equals(0.0f, 0.0f)) {
            			final float shotX = McApp.round(shotLocation.x, 2);
            			final float shotY = McApp.round(shotLocation.y, 2);
              			
              			statData.addString(Float.toString(shotX));
              			statData.addString(Float.toString(shotY));
            		}
    			}
    			
    			// Write to stat export file
		    	TeamIO.writeLine( outFile, statData.getFullString());
	    	}
		    
		    // Close stats file 
		    TeamIO.closeFile(outFile);
		    
		    // Email stats export file
	    	File sFile = new File(mApp.getDownloadFolder(), statFileName);
	    	sFile.setReadable(true);	// Mark file readable
	        Uri uri = Uri.fromFile(sFile);
	        // This path sends one attachment directly and does not use mSummaryList.
	        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""} );
	        intent.putExtra(Intent.EXTRA_SUBJECT, "McStats BBall - Stat Export File");
	        intent.putExtra(Intent.EXTRA_TEXT, "See attachement.");
	        intent.putExtra(Intent.EXTRA_STREAM, uri);

	        startActivity(Intent.createChooser(intent, "Send email..."));
	    }	       
	}	// End statsExport()
	
	/* createSummaryPage() 
	 * 
	 *  Creates HTML Game Summary Page.
	 */
	public void createSummaryPage(ArrayAdapter<String> gameSummary_html) {
		gameSummary_html.clear();
	
		Game game = mApp.mGame;
		Team team = game.mHomeTeam;
		Team opponent = game.mVisitorTeam;
		
		// HOME TEAM
		String entry = new String(getResources().getString(R.string.game_summary));

		// The only difference in fonts between the display page and the email page is this
		// replacement.
		if(!mEmailSummary) {
			entry = entry.replace("_TABLEFONT_", "small");
		} else {
			entry = entry.replace("_TABLEFONT_", "large");
		}
		Summary summary = new Summary();
		
		String gameSummary = summary.gameSummary_table(mApp);
		entry = entry.replace("_GAMESUMMARYTABLE_", gameSummary);

		String teamTotals = summary.teamTotals_table(team);
		entry = entry.replace("_HOMETEAMTOTALS_", teamTotals);

		// The same team-stats template is filled once for each team, with every title placeholder
		// set to that team's title.
		String teamStats = new String(getResources().getString(R.string.game_summary_team_stats));
		teamStats = teamStats.replace("_PT1_", team.getTitle());
		teamStats = teamStats.replace("_PT2_", team.getTitle());
		teamStats = teamStats.replace("_PO_", team.getTitle());
		teamStats = teamStats.replace("_PS1_", team.getTitle());
		teamStats = teamStats.replace("_PS2_", team.getTitle());

		String playerStats = summary.playerStats_table1(game, team, true, true, mApp.mGame.mGameComplete);
		teamStats = teamStats.replace("_PLAYERTOTALS1_", playerStats);
		playerStats = summary.playerStats_table2(team, true);
		teamStats = teamStats.replace("_PLAYERTOTALS2_", playerStats);
		
		String playerShots = summary.playerShooting_table1(team, true);
		teamStats = teamStats.replace("_PLAYERSHOTS1_", playerShots);
		playerShots = summary.playerShooting_table2(team, true);
		teamStats = teamStats.replace("_PLAYERSHOTS2_", playerShots);
		
		String playerOther = summary.playerOtherStats_table(game, team, true);
		teamStats = teamStats.replace("_PLAYEROTHER_", playerOther);
		
		// Include shot chart?
		if(mEmailSummary && mApp.mOptions.mShowShotChart) {	
			String shotChart = new String(getResources().getString(R.string.game_summary_home_shot_chart));
			shotChart = shotChart.replace("_HSC_", team.getTitle());
			String shotData = summary.shotChartJS(mApp, team);
			shotChart = shotChart.replace("_SHOTDATA_", shotData);
			
			teamStats = teamStats.replace("_SHOTCHART_", shotChart);
		} else {
			teamStats = teamStats.replace("_SHOTCHART_", "");
		}
		
		entry = entry.replace("_HOMEPLAYERSTATS_", teamStats);

		// VISITOR TEAM
		teamTotals = summary.teamTotals_table(opponent);
		entry = entry.replace("_VISITORTEAMTOTALS_", teamTotals);

		teamStats = new String(getResources().getString(R.string.game_summary_team_stats));
		teamStats = teamStats.replace("_PT1_", opponent.getTitle());
		teamStats = teamStats.replace("_PT2_", opponent.getTitle());
		teamStats = teamStats.replace("_PO_", opponent.getTitle());
		teamStats = teamStats.replace("_PS1_", opponent.getTitle());
		teamStats = teamStats.replace("_PS2_", opponent.getTitle());

		playerStats = summary.playerStats_table1(game, opponent, true, true, mApp.mGame.mGameComplete);
		teamStats = teamStats.replace("_PLAYERTOTALS1_", playerStats);
		playerStats = summary.playerStats_table2(opponent, true);
		teamStats = teamStats.replace("_PLAYERTOTALS2_", playerStats);

		playerShots = summary.playerShooting_table1(opponent, true);
		teamStats = teamStats.replace("_PLAYERSHOTS1_", playerShots);
		playerShots = summary.playerShooting_table2(opponent, true);
		teamStats = teamStats.replace("_PLAYERSHOTS2_", playerShots);
		
		playerOther = summary.playerOtherStats_table(game, opponent, true);
		teamStats = teamStats.replace("_PLAYEROTHER_", playerOther);
		
		// Include shot chart?
		if(mEmailSummary && mApp.mOptions.mVisitorShotChart) {	// Include opponent shot charts?
			String shotChart = new String(getResources().getString(R.string.game_summary_visitor_shot_chart));
			shotChart = shotChart.replace("_VSC_", opponent.getTitle());
			String shotData = summary.shotChartJS(mApp, opponent);
			shotChart = shotChart.replace("_SHOTDATA_", shotData);
			
			teamStats = teamStats.replace("_SHOTCHART_", shotChart);
		} else {
			teamStats = teamStats.replace("_SHOTCHART_", "");
		}
		
		entry = entry.replace("_VISITORPLAYERSTATS_", teamStats);
		
		// Play by Play?
		if(!mIncludePlayByPlay) {	// Include play-by-play?
			entry = entry.replace("_PLAYBYPLAY_", "");
		} else {		 
			String gameStats = "<b>Play by Play</b><table class=\"recentstats\"><tr><th>Per</th><th>Time</th><th>Team</th><th>Player</th><th>Stat</th><th>Score</th></tr>_STATLIST_</table>";		
			gameStats = gameStats.replace("_STATLIST_", summary.playByPlay_table( mApp, false ));
			
			entry = entry.replace("_PLAYBYPLAY_", gameStats);
		}
		
		// Readers join every adapter item, so adding one finished page item keeps the output
		// whole.
		gameSummary_html.add(new String(entry));
	}	// End createSummaryPage()
	
	
	
	/* loadSummary() 
	 * 
	 *  Loads HTML Game Summary Page.
	 */
	public void loadSummary() {
		// Display game summary page
		createSummaryPage( mGameSummary_html );
		
		String htmlString = new String();
		for(int i=0; i<mGameSummary_html.getCount(); i++) {
			htmlString = htmlString.concat(mGameSummary_html.getItem(i));
		}

		mHTMLGameSummary.getSettings().setLoadWithOverviewMode(true);
		// The page is loaded from a string with no base URL, so it has no base for resolving
		// relative references.
		mHTMLGameSummary.loadDataWithBaseURL(null, htmlString,"text/html", "charset=UTF-8", null);	// Display game summary

	}	// End loadSummary()

	/* processFinish() : HTTP Response */
	@Override
   	public void processFinish(Object source, String msg, String output) {		
		if(source == mShareSummary) {
			if(output != null) {
				if (msg.compareTo("summarydata") == 0) {    // Summary upload response
				   	if(output.length() >= 3 && output.substring(0,3).compareTo("OK:")==0) {
				   		sendSummaryPage(true);
				   	} else {
				   		sendSummaryPage(false);
				   	}
				}
			}
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save game info
        mApp.saveGameInfo();
    }
}
