/*
 * Builds a season summary for the active team from the stored games named in
 * McApp.mSeasonSummaryGameList, shows it as HTML in a WebView, shows a shot chart for a chosen
 * player or the whole team, and emails the summary as an HTML file. onCreate sets up the views and
 * posts layoutComplete 250 ms later. layoutComplete calls seasonSummary, which reads each listed
 * game into mApp.mGame, adds up its stats into the team when the team has no games played yet, and
 * adds one game-list line per game through gamesList_html. seasonSummary_html then fills two
 * parallel adapters, one for display and one for email. The display page is cached in
 * mApp.mSummaryString, and sendSummary writes the email chunks to a file in the download folder
 * before emailSummary hands it to a mail chooser.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;

public class SeasonSummaryActivity extends AppCompatActivity {
	/**
	 * Assigned from mApp.mActiveTeam, so the stats added up in seasonSummary are written into the
	 * application's active team object itself.
	 */
	private Team 				mSeason;			// season being summarized
	private McApp				mApp;				// application state data
	private WebView 			mHTMLSeasonSummary;		// summary stats in html format
	private LinearLayout		mHTMLSeasonSummaryLayout;
	private RelativeLayout		mShotChartLayout;
	private ImageView			mShotChartImageView;	// shot chart image
	private String				mTitle;				// title displayed
	/**
	 * These adapters are never bound to a view; they hold HTML chunks in order, and layoutComplete
	 * joins them into one page.
	 */
	private ArrayAdapter<String> mSeasonSummary_html;	// Used for show
	/**
	 * Holds the same chunks as the display adapter, except that the first one uses a medium table
	 * font; sendSummary writes them out one chunk per line.
	 */
	private ArrayAdapter<String> mEmailSeasonSummary_html;	// Used for email
	/**
	 * One entry per game from gamesList_html; seasonSummary_html joins them into the games
	 * section.
	 */
	private ArrayAdapter<String> mGamesList_html;	// game list for email or show
	private int					mSummaryPage;		// summary page being sent
	/**
	 * Despite its name, this is the sum of the season team's points over every game passed to
	 * gamesList_html, whether that team was home or visitor.
	 */
	private int 				mTotalHomeScore;
	/**
	 * Sum of the opponents' points for the same games; seasonSummary subtracts it from
	 * mTotalHomeScore to get the team plus-minus.
	 */
	private int					mTotalVisitorScore;
	/**
	 * File names relative to the download folder, each attached to the email.
	 */
	private ArrayList<String>   mSummaryList;		// list of summaries to send via email
	private TextView			mLoading;
	private Handler         	mLayoutHandler;
	private Player				mSelectedPlayer;
    private ShotChart			mShotChart;

    private Handler 			mSendSummaryHandler;
    private Runnable mSendSummaryPage = new Runnable()
    {
        public void run()
        {
            sendSummaryPage();
        }
    };

    /**
     * Posted from onCreate so that the summary is built on the main thread after the loading text
     * is shown.
     */
    private Runnable mLayoutComplete = new Runnable()
    {
    	public void run()
    	{
    		layoutComplete();
    	}
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_summary);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        
		mApp = (McApp) this.getApplication();
		mApp.mActivity = this;
		// Restores the state that onPause saved with saveGameInfo when the activity is recreated.
		if (savedInstanceState != null)
			mApp.restoreGameInfo();
		
		mSeasonSummary_html = new ArrayAdapter<String>(mApp.getApplicationContext(), android.R.layout.simple_list_item_1);
		mEmailSeasonSummary_html = new ArrayAdapter<String>(mApp.getApplicationContext(), android.R.layout.simple_list_item_1);
		mGamesList_html = new ArrayAdapter<String>(mApp.getApplicationContext(), android.R.layout.simple_list_item_1);
		mHTMLSeasonSummary = (WebView) findViewById(R.id.seasonSummaryHTML);
		mHTMLSeasonSummaryLayout = (LinearLayout) findViewById(R.id.seasonSummaryHTMLLayout);
		mLoading=(TextView) findViewById(R.id.loadingText);
		// The summary stays hidden and the loading text stays visible until layoutComplete swaps
		// them.
		mHTMLSeasonSummaryLayout.setVisibility(View.INVISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		
        mShotChartLayout = (RelativeLayout) findViewById(R.id.summaryShotChartLayout);
        mShotChartLayout.setVisibility(View.INVISIBLE);
		mShotChartImageView = (ImageView) findViewById(R.id.summaryShotChart);
		mShotChartImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Any ACTION_DOWN on the chart image closes the chart and restores the toolbar and the
		// season title; only that action is consumed.
		mShotChartImageView.setOnTouchListener(
				new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						boolean retVal = false;
						if (event.getAction() == MotionEvent.ACTION_DOWN) 
						{
				            getSupportActionBar().show();
							mShotChart.remove();
							mTitle = new String("Season Summary: ");
							mTitle = mTitle.concat(mSeason.mTeamName);
							mTitle = mTitle.concat(" ").concat(mSeason.getName());
							setPageTitle();
							retVal = true;
						}
						return retVal;
					}
				});
		mShotChart = (ShotChart) findViewById(R.id.chartdrawview);
	    mShotChart.setupChart(mShotChartLayout, this);
		// Hidden right after setup, so the chart opens only through the menu.
		mShotChart.remove();

		// The sort type is static, so it applies to every Player; the resulting mSortedPlayers
		// order is what selectPlayer lists and indexes.
		Player.mSortType =  SORT_TYPE.BY_NUMBER;
		mApp.mActiveTeam.sortPlayers();
		// These totals are zeroed only here, so each activity instance counts every game once.
		mTotalHomeScore = 0;
		mTotalVisitorScore = 0;

		String statsString = new String(mApp.mActiveTeam.getName());
		if (statsString.isEmpty())
		{
			statsString = mApp.mActiveTeam.mTeamName;
		}
		mSeason = mApp.mActiveTeam;
		mTitle = new String("Season Summary: ");
		mTitle = mTitle.concat(mSeason.mTeamName);
		mTitle = mTitle.concat(" ").concat(mSeason.getName());
		setPageTitle();
		
		mLayoutHandler = new Handler();
		// Clearing any pending post first leaves at most one layoutComplete queued.
		mLayoutHandler.removeCallbacks(mLayoutComplete);
		mLayoutHandler.postAtTime(mLayoutComplete, SystemClock.uptimeMillis() + 250);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.season_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId())
        {
	        case R.id.action_showshots:
    		showShotChart();
    		break;
    	case R.id.action_sendsummary:
    		sendSummary();
    		break;
    	default:
    		retVal = super.onOptionsItemSelected(item);
    		break;
        }
        return retVal;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		// The shot chart item is disabled when the shot chart option is off.
		if (mApp.mOptions.mShowShotChart == false)
			menu.findItem(R.id.action_showshots).setEnabled(false);
		return true;
    }
    
	@Override
	public void onBackPressed()
	{
		// Back first closes an open shot chart. Only when no chart is showing does it clear the
		// app's game, active team and cached summary, so the next visit rebuilds from scratch.
		if (mShotChart.mShotChartActive)
		{
			getSupportActionBar().show();
			mShotChart.remove();
			mTitle = new String("Season Summary: ");
			mTitle = mTitle.concat(mSeason.mTeamName);
			mTitle = mTitle.concat(" ").concat(mSeason.getName());
			setPageTitle();
		}
		else
		{
			mApp.mGame = null;
			mApp.mActiveTeam = null;
			mApp.mSummaryString = null;
			super.onBackPressed();
		}
	}

	public void onResume()
	{
		super.onResume();
	}
	
	public void layoutComplete()
	{
		String htmlString = new String();
		// mSummaryString caches the page while the activity is recreated; onBackPressed clears it.
		// The summary is built on both paths, for the email version and the shot charts, and a
		// cached page is shown as it is.
		seasonSummary();
		// A null cache means a fresh build: the display chunks are joined in adapter order and
		// stored for later recreations.
		if (mApp.mSummaryString == null)
	    {
			mSummaryList = new ArrayList<String>();
			for ( int i = 0; i < mSeasonSummary_html.getCount(); i++ )
	    	{
	    		String htmlLine = mSeasonSummary_html.getItem(i);
	    		htmlString = htmlString.concat(htmlLine);
	    	}
			mApp.mSummaryString = new String(htmlString);
	    }
		else
		{
			htmlString = new String(mApp.mSummaryString);
		}
		
		mSelectedPlayer = null;
		// The attachment list starts empty; sendSummary fills it.
		mSummaryList = new ArrayList<String>();
		// Opens the page zoomed out so that its full width fits the view.
		mHTMLSeasonSummary.getSettings().setLoadWithOverviewMode(true);
	    mHTMLSeasonSummary.loadData(htmlString, "text/html; charset=UTF-8", null);
		// The loading text is hidden only after the page has been handed to the WebView.
		mLoading.setVisibility(View.INVISIBLE);
		mHTMLSeasonSummaryLayout.setVisibility(View.VISIBLE);
	}

	public void selectPlayer()
	{
		// pList and playerList are filled in mSortedPlayers order, so a dialog index maps straight
		// to mSortedPlayers.get(ndx).
		String[] pList = new String[mApp.mActiveTeam.mSortedPlayers.size()];
		ArrayList<String> playerList = new ArrayList<String>();
        for (int i = 0; i < mApp.mActiveTeam.mSortedPlayers.size(); i++)
        {
        	Player p = mApp.mActiveTeam.mSortedPlayers.get(i);
        	String pString = new String(p.getDisplayNumber()).concat(" ").concat(p.getName());
        	playerList.add(pString);
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Player");
		// The Team button passes the active team itself, which is assignable to Player, so the
		// chart shows every shot of the team.
		builder.setNegativeButton("Team", new DialogInterface.OnClickListener() 
   		{
				public void onClick(DialogInterface dialog, int ndx) 
				{
					Player player = mApp.mActiveTeam;
					mTitle = new String("Season Summary: ");
					mTitle = mTitle.concat(mApp.mActiveTeam.getName());
					mTitle = mTitle.concat(" - Team Shot Chart");
					shotChart(player);
				}});
		playerList.toArray(pList);
		builder.setItems(pList, new DialogInterface.OnClickListener() 
   		{
				public void onClick(DialogInterface dialog, int ndx) 
				{
					// The index is valid because the item array was built from mSortedPlayers in
					// the same order.
					Player player = mApp.mActiveTeam.mSortedPlayers.get(ndx);
					mTitle = new String("Season Summary: ");
					mTitle = mTitle.concat(player.getName());
					mTitle = mTitle.concat(" Shot Chart");
					shotChart(player);
				}});
		builder.show();	
	}

	/**
	 * Callers set mTitle first; a null player does nothing. Otherwise the toolbar is hidden while
	 * the chart shows, and the touch handler or back press restores it.
	 */
	public void shotChart(Player player)
	{
		if (player != null)
		{
			getSupportActionBar().hide();
			mShotChart.show(player);
			setPageTitle();
		}
	}

	public void showShotChart()
	{
		selectPlayer();
	}

    public void sendSummary()
	{
		//  write the email version of the season summary to a file
    	//  in the download folder and email it

    	mSummaryList.clear();
		// For example, team name "Hawks" and season name "Varsity" give "Hawks Varsity -
		// SeasonSummary.html".
		String summaryFileName = new String(mSeason.mTeamName).concat(" ").concat(mSeason.getName()).concat(" - SeasonSummary.html");
		File publicFolder = mApp.getDownloadFolder();
		BufferedWriter outFile = TeamIO.openOutputFile(publicFolder, summaryFileName);
		// When the file cannot be opened nothing is written, but the name is still queued and the
		// chooser still opens.
		if (outFile != null)
		{
			for ( int i = 0; i < mEmailSeasonSummary_html.getCount(); i++ )
			{
				// write each line to the file
				String htmlLine = mEmailSeasonSummary_html.getItem(i);
				TeamIO.writeLine(outFile, htmlLine);
			}
			TeamIO.closeFile(outFile);
		}
	    // The list was cleared at the start, so only this one file is attached.
	    mSummaryList.add(summaryFileName);

	    emailSummary();
	}

	public void sendSummaryPage()
	{
		
	}
	
    void emailSummary() 
    {
    	// Each queued name is resolved against the download folder, made readable and attached as
    	// a file Uri through EXTRA_STREAM.
    	ArrayList<Uri> uris = new ArrayList<Uri>();
    	
    	for (int i = 0; i < mSummaryList.size(); i++)
    	{
    		File sFile = new File(mApp.getDownloadFolder(), mSummaryList.get(i));
			sFile.setReadable(true);
			Uri uri = Uri.fromFile(sFile);
			uris.add(uri);
    	}
        String subject = new String(mSeason.mTeamName).concat(" ").concat(mSeason.getName()).concat(" - Season Summary");

    	Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		// The recipient list holds one empty address, so the user fills in the To field in the
		// mail app.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, "See attachement.");
		intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);

		// The chooser lets the user pick which app sends the message.
		startActivity(Intent.createChooser(intent, "Send email..."));
	}
	
	public void seasonSummary()
	{
		mSeason = mApp.mActiveTeam;
		// With no team or an empty game list nothing is added, so layoutComplete shows an empty
		// page.
		if ((mSeason == null) || (McApp.mSeasonSummaryGameList.size() == 0))
			return;
		
		// copy mSeasonSummaryGameList and remove empty entries
		ArrayList<String> gameList = new ArrayList<String>();
		for (int i = 0; i < McApp.mSeasonSummaryGameList.size(); i++)
		{
			if (McApp.mSeasonSummaryGameList.get(i).isEmpty() == false)
				gameList.add(McApp.mSeasonSummaryGameList.get(i));
		}
		
		//  If the team already has games played, only build the game list
		//  and the summary from its stored stats.
		if (mSeason.mGamesPlayed != 0)
		{
			// Games are read from the last list entry back to the first; readGame replaces
			// mApp.mGame each time, so gamesList_html gets the game just read.
			for (int i = gameList.size()-1; i >= 0; i--)
			{
				mApp.readGame(gameList.get(i));
				//  create summary display lines for each game
				//  and add them to mGamesList_html
				gamesList_html(mSeason, mApp.mGame);
			}
			// create season summary and add to season stats array adapter
			seasonSummary_html(mSeason, mApp.mGame);
		}
		else
		{
			// Record counters are local and copied into the team after each completed game, so the
			// team holds the final totals after the loop.
			int wins = 0; 
			int losses = 0;
			int leagueWins = 0; 
			int leagueLosses = 0;
			int homeWins = 0; 
			int homeLosses = 0;
			int awayWins = 0; 
			int awayLosses = 0;
			int neutralWins = 0; 
			int neutralLosses = 0;
			// Games played and every player's games and minutes are reset, so rebuilding does not
			// add to old totals.
			mSeason.mGamesPlayed = 0;
			// set all players to zero games played
			for (int s = 0; s < mSeason.mPlayers.size(); s++)
			{
				mSeason.mPlayers.get(s).mGamesPlayed = 0;
				mSeason.mPlayers.get(s).mTotalMinutesPlayed = 0;
			}
			for (int i = gameList.size()-1; i >= 0; i--)
			{
				mApp.readGame(gameList.get(i));
				// Games that are not complete are skipped entirely: not counted, not aggregated
				// and not listed.
				if (mApp.mGame.mGameComplete)
				{
					mSeason.mGamesPlayed++;
					// Game time is divided by 60 and truncated; for example 1950 gives 32.5, which
					// becomes 32.
					mSeason.mTotalMinutesPlayed += (int) (mApp.mGame.getTotalGameTime()/60.0);
					Team gTeam = null;
					// The team is found by matching its name against the home and visitor names.
					// With no match, the game adds to games played and minutes but to no record or
					// player stat.
					if (mApp.mGame.mHomeTeam.getName().compareTo(mSeason.getName()) == 0)
						gTeam = mApp.mGame.mHomeTeam;
					else if (mApp.mGame.mVisitorTeam.getName().compareTo(mSeason.getName()) == 0)
						gTeam = mApp.mGame.mVisitorTeam;
					
					if (gTeam != null)
					{
						// Any winning team name other than this team's counts as a loss, including
						// a winning name that matches neither team.
						if (mApp.mGame.getWinningTeam().compareTo(gTeam.mTeamName) == 0)
						{
							wins++;
							if (mApp.mGame.getLeagueGame())
								leagueWins++;
							// A game that is not at home counts as away when the location is
							// empty, and as neutral otherwise.
							if (mApp.mGame.getHomeGame())
								homeWins++;
							else
							{
								if (mApp.mGame.mGameLocation.isEmpty())
									awayWins++;
								else
									neutralWins++;
							}
						}
						else
						{
							losses++; 
							if (mApp.mGame.getLeagueGame())
								leagueLosses++;
							if (mApp.mGame.getHomeGame())
								homeLosses++;
							else
							{
								if (mApp.mGame.mGameLocation.isEmpty())
									awayLosses++;
								else
									neutralLosses++;
							}
						}
						// add all players played to season
						for (int j = 0; j < gTeam.mPlayers.size(); j++)
						{
							Player gPlayer = gTeam.mPlayers.get(j);
							// Players are matched by number, so a number that is new to the season
							// adds a player copied from the game player's details.
							Player player = mSeason.getPlayer(gPlayer.getNumber());
							if (player == null)
							{
								player = new Player(this);
								player.setName(gPlayer.getName());
								player.setNumber(gPlayer.getNumber());
								player.setTeam(mSeason);
								player.setAge(gPlayer.getAge());
								player.setHeight(gPlayer.getHeight());
								player.setWeight(gPlayer.getWeight());
								mSeason.addPlayer(player);
							}
							for (int k = 0; k < gPlayer.mShotList.size(); k++)
							{
								mSeason.addShot(player, gPlayer.mShotList.get(k));
							}
							for (int k = 0; k < gPlayer.mRebList.size(); k++)
							{
								mSeason.addReb(player, gPlayer.mRebList.get(k));
							}
							for (int k = 0; k < gPlayer.mSingleStatList.size(); k++)
							{
								mSeason.addStat(player, gPlayer.mSingleStatList.get(k));
							}
							for (int k = 0; k < gPlayer.mFoulList.size(); k++)
							{
								mSeason.addFoul(player, gPlayer.mFoulList.get(k));
							}
							for (int k = 0; k < gPlayer.mPlayingTimeList.size(); k++)
							{
								player.mPlayingTimeList.add(gPlayer.mPlayingTimeList.get(k));
							}
							// Counts every recorded entry for the player, so a player with events
							// but no time still counts as having played.
							int sCount = gPlayer.mShotList.size()+gPlayer.mRebList.size()+gPlayer.mSingleStatList.size();
							sCount += (gPlayer.mFoulList.size()+gPlayer.mPlayingTimeList.size());
							double pt = gPlayer.getPlayingTime();
							// Any time between 0 and 60 is raised to 60, then (pt+30)/60 rounds to
							// the nearest whole number: 20 gives 1, and 150 gives 3.
							if (pt > 0 && pt < 60)
								pt = 60;
							player.mTotalMinutesPlayed += (int) ((pt+30)/60);
							// A game counts for games played when the player has any entry or any
							// time, but counts toward mGamesForMinutesPlayed only when there was
							// time.
							if (sCount > 0 || pt > 0)
							{
								player.mGamesPlayed++;
								if (pt > 0)
									player.mGamesForMinutesPlayed++;
							}
							// Plus-minus is summed from each game's player value.
							player.mTotalPlusMinus += gPlayer.plusMinus(); 
						}
						for (int k = 0; k < gTeam.mTimeoutList.size(); k++)
						{
							mSeason.addTimeout(gTeam.mTimeoutList.get(k));
						}
					}
					mSeason.mWins = wins;
					mSeason.mLosses = losses;
					mSeason.mLeagueWins = leagueWins;
					mSeason.mLeagueLosses = leagueLosses;
					mSeason.mHomeWins = homeWins;
					mSeason.mHomeLosses = homeLosses;
					mSeason.mAwayWins = awayWins;
					mSeason.mAwayLosses = awayLosses;
					mSeason.mNeutralWins = neutralWins;
					mSeason.mNeutralLosses = neutralLosses;
					//  create game list summary lines for each game
					//  and add them to mGamesList_html
					gamesList_html(mSeason, mApp.mGame);
				}
			}
			// create season summary and add to season stats array adapter
			mSeason.mTotalPlusMinus = mTotalHomeScore - mTotalVisitorScore;
			seasonSummary_html(mSeason, mApp.mGame);
		}
	}

    protected void setPageTitle()
    {
    	this.setTitle(mTitle);
    }
	
	/**
	 * Chunks are added to both adapters in a fixed order, and the email version differs only in
	 * the font of the first one. The static Summary.mFormatType is switched between AVG and TOT
	 * before the tables that read it, and it is left at TOT when the method returns.
	 */
	private void seasonSummary_html(Team season, Game game)
	{
		// build the display and email versions of the season summary
		String entry;
		Summary summary = new Summary();
			
		entry =  getResources().getString(R.string.season_summary1);
		String title = new String(season.mTeamName).concat(" ").concat(season.getName()).concat(" ").concat(season.getAge()).concat(" ").concat(season.mYear);
		entry = entry.replace("_TITLE_", title);
		// The copy is taken after the title is filled in but before the font is set, so both
		// versions share the title.
		String emailEntry = entry;
		entry = entry.replace("_TABLEFONT_", "small");
		emailEntry = emailEntry.replace("_TABLEFONT_", "medium");
		String seasonSum = summary.seasonSummaryRecord_table(season);
		// The record table is built once and appended to both versions.
		entry = entry + seasonSum;
		emailEntry = emailEntry + seasonSum;
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(emailEntry));
		
		String gamesList = new String("");
		// add mGamesList_html to season summary list
		for ( int i = 0; i < mGamesList_html.getCount(); i++ )
    	{
			// Joins every game line collected so far in gamesList_html order.
			gamesList = gamesList + mGamesList_html.getItem(i);
    	}
		entry =  getResources().getString(R.string.season_summary2) + gamesList;
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));

		entry =  getResources().getString(R.string.season_summary3);
		entry = entry + summary.teamTotals_table(season);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		entry =  getResources().getString(R.string.season_summary4);
		entry = entry + summary.teamAverages_table(season);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));

		Summary.mFormatType = FORMAT_TYPE.AVG;
		entry =  getResources().getString(R.string.season_summary5);
		// The completion flag comes from the last game read, and the game passed in is that same
		// game.
		entry = entry + summary.playerStats_table1(game, season, true, true, mApp.mGame.mGameComplete);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));

		entry =  getResources().getString(R.string.season_summary6);
		entry = entry + summary.playerStats_table2(season, true);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		entry =  getResources().getString(R.string.season_summary7);
		entry = entry + summary.playerShooting_table1(season, true);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		entry =  getResources().getString(R.string.season_summary8);
		entry = entry + summary.playerShooting_table2(season, true);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		Summary.mFormatType = FORMAT_TYPE.TOT;
		entry =  getResources().getString(R.string.season_summary9);
		// This is the same table as the averages one, but with TOT formatting and false in place
		// of the averages flag.
		entry = entry + summary.playerStats_table1(game, season, false, true, mApp.mGame.mGameComplete);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));

		entry =  getResources().getString(R.string.season_summary10);
		entry = entry + summary.playerStats_table2(season, true);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		Summary.mFormatType = FORMAT_TYPE.AVG;
		entry =  getResources().getString(R.string.season_summary11);
		entry = entry + summary.playerOtherStats_table(game, season, true);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));
		
		// This closing chunk comes from a string resource alone, with no table appended.
		entry =  getResources().getString(R.string.season_summary12);
		mSeasonSummary_html.add(new String(entry));
		mEmailSeasonSummary_html.add(new String(entry));

		Summary.mFormatType = FORMAT_TYPE.TOT;
	}
	
	private void gamesList_html(Team season, Game game)
	{
		Summary summary = new Summary();
		
		// The game line is added for every call; the score totals below also assume the season
		// team is home unless its name matches the visitor's.
		mGamesList_html.add(summary.gameInfo(season, game));
		// These totals accumulate across calls and are zeroed only in onCreate. The season's team
		// counts first; as in gameInfo it is the visitor when its name matches the visitor's.
		Team t = game.mHomeTeam;
		Team opp = game.mVisitorTeam;
		// Teams are matched by mTeamName here, while seasonSummary matches them by getName.
		if (season.mTeamName.compareTo(game.mVisitorTeam.mTeamName) == 0)
		{
			t = game.mVisitorTeam;
			opp = game.mHomeTeam;
		}
		mTotalHomeScore += t.getPoints();
		mTotalVisitorScore += opp.getPoints();
	}	

	public void onPause() 
	{
		// The state saved here is what onCreate restores through restoreGameInfo when
		// savedInstanceState is not null.
		super.onPause();
		//  Save the current app state.
		mApp.saveGameInfo();
	}
}
