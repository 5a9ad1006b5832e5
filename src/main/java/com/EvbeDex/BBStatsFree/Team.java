/*
 * Models a basketball team as a special Player whose own inherited shot, rebound, foul and stat
 * lists hold team-wide totals, alongside a roster, a sorted copy of that roster and a list of
 * timeouts. The add* methods record each event on the player and then on the team, and the foul,
 * timeout and point queries read those lists against the current period in ClockPanel and the
 * app's rule options. saveTeam and the second branch of readTeam use the same layout: one info
 * line, then timeouts, then the team's own player record, then each player. The team folder name
 * from getTeamPathName is the root that gameExists, getGameList and getGameListForDisplay read.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends Player so the team can take part in any call that takes a Player; when a Player argument
 * is this team itself, events are stored once rather than twice.
 */
public class Team extends Player {
	public String mTeamName;
	public String mLocation;
	public String mLevel;
	public String mYear;
	public int mWins, mLosses;
	public int mHomeWins, mHomeLosses, mAwayWins, mAwayLosses, mNeutralWins, mNeutralLosses, mLeagueWins, mLeagueLosses;
	public OPTION_TYPE mGameOptionType;
	/**
	 * Rebuilt from scratch by each loadGameStats call; null until the first call.
	 */
	public ArrayList<GameStat> mGameStatList;
	private Button mTeamPointsControl;
	/**
	 * Kept in insertion order; playersMatch compares rosters by position in this list, so the
	 * order is part of a team's identity.
	 */
	public ArrayList<Player> mPlayers;
	/**
	 * Same players as mPlayers, re-sorted by sortPlayers after every roster or playing-status
	 * change; used for display and playing-time stats.
	 */
	public ArrayList<Player> mSortedPlayers;
	
	public ArrayList<TimeoutData> mTimeoutList;
	/**
	 * Running count used to build timeout IDs in addTimeout; reset to 0 together with
	 * mTimeoutList.
	 */
	private int mTimeoutCounter;
	private McApp mApp;
	
	boolean mPlayersAdded;
	
	/**
	 * The number -1 marks the team's own Player record as not being a real player, and
	 * setTeam(this) ties the team to itself as its own owner.
	 */
	public Team(Activity activity) {
		super(activity);
		mNumber = -1;
		mApp = (McApp) activity.getApplication();
		mTeamName = new String("");
		mLocation = new String("");
		mLevel = new String("");
		mYear = new String("");
		mGameOptionType = OPTION_TYPE.HIGH_SCHOOL;
		mTeamPointsControl = null;
		mPlayers = new ArrayList<Player>();
		mSortedPlayers = new ArrayList<Player>();
		mTimeoutList = new ArrayList<TimeoutData>();
		mTimeoutCounter = 0;
		mPlayersAdded = false;
		setTeam(this);
	}
	
	/**
	 * Calls Player.setTeam first, then copies the team's descriptive fields and name, so a player
	 * or team linked to aTeam shows the same team identity.
	 */
	@Override
	public void setTeam(Team aTeam) {
		super.setTeam(aTeam);
		mTeamName = aTeam.mTeamName;
		mLocation = aTeam.mLocation;
		mLevel = aTeam.mLevel;
		mYear = aTeam.mYear;
		setName(aTeam.getName());
	}
	
	/**
	 * Empties the roster and the timeouts but leaves the inherited team stat lists alone; readTeam
	 * calls it before loading.
	 */
	public void reset() {
		mPlayers.clear();
		mSortedPlayers.clear();
		mTimeoutList.clear();
		mTimeoutCounter = 0;
	}
	
	/**
	 * Clears the team totals and every player's stats but keeps the roster; setTeam(this) is
	 * re-run last so the team keeps its identity fields after super.clear().
	 */
	@Override
	public void clear() {
		super.clear();
		for (int i=0; i<mPlayers.size(); i++) {
			mPlayers.get(i).clear();
		}
		mTimeoutCounter = 0;
		mTimeoutList.clear();
		setTeam(this);
	}
	
	public Button getTeamPointsControl() {
		return mTeamPointsControl;
	}
	
	public void setTeamPointsControl(Button aControl) {
		mTeamPointsControl = aControl;
	}
	
	/**
	 * Links the player to this team before adding, then re-sorts so mSortedPlayers never lags
	 * behind mPlayers.
	 */
	public void addPlayer(Player player) {
		player.setTeam(this);
		mPlayers.add(player);
		sortPlayers();
	}
	/**
	 * Returns the full timeouts available under the current options minus those used; the count is
	 * not floored, so it can drop below zero if more were recorded.
	 */
	public int getFullTimeoutsRemaining() {
		McApp aApp = (McApp) mActivity.getApplication();
		int timeouts = aApp.mOptions.getFullTimeoutsAvailable();
		int timeoutsUsed = 0;
		
		if (aApp.mOptions.mOptionType == OPTION_TYPE.HIGH_SCHOOL || 
				aApp.mOptions.mOptionType == OPTION_TYPE.COLLEGE ||
				aApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL ||
				aApp.mOptions.mOptionType == OPTION_TYPE.OTHER) {
			for (int i=0; i<mTimeoutList.size(); i++) {
				TimeoutData to = mTimeoutList.get(i);
				timeoutsUsed += to.getTimeout(TIMEOUT_TYPE.FULL);
			}
		}
		else if (aApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL) {
			// International rules count timeouts per window: periods 1-2 share one allowance,
			// periods 3-4 another, and each overtime period stands alone. With the clock in period
			// 3, a full timeout logged in period 1 is skipped and one logged in period 4 is
			// counted.
			for (int i=0; i<mTimeoutList.size(); i++) {
				TimeoutData to = mTimeoutList.get(i);
				if (to.getTimeout(TIMEOUT_TYPE.FULL) != 0) {
					int period = ClockPanel.getPeriodFromGameTimeString(to.getTimeString());
					if (period <= 2 && ClockPanel.mPeriod <= 2) {
						timeoutsUsed++;
					}
					else if (period > 2 && period <= 4 && (ClockPanel.mPeriod > 2 && ClockPanel.mPeriod <= 4)) {
							timeoutsUsed++;
					}
					else if (period > 4 && period == ClockPanel.mPeriod) {
						timeoutsUsed++;
					}		
				}
			}
		}
		timeouts -= timeoutsUsed;
		return (timeouts);
	}
	/**
	 * Professional games get exactly one half timeout: 1 while no HALF-typed timeout exists and 0
	 * after the first. Other rule sets subtract the summed half timeouts from the configured
	 * allowance.
	 */
	public int getHalfTimeoutsRemaining() {
		McApp aApp = (McApp) mActivity.getApplication();
		if (aApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL) {
			for (int i=0; i<mTimeoutList.size(); i++) {
				TimeoutData to = mTimeoutList.get(i);
				if (to.getType() == TIMEOUT_TYPE.HALF) {
					return (0);
				}
			}
			return (1);
		}
		else {
			int timeouts = aApp.mOptions.getHalfTimeoutsAvailable();
			int timeoutsUsed = 0;
			for (int i=0; i<mTimeoutList.size(); i++) {
				TimeoutData to = mTimeoutList.get(i);
				timeoutsUsed += to.getTimeout(TIMEOUT_TYPE.HALF);
			}
			timeouts -= timeoutsUsed;
			return (timeouts);
		}
	}
	
	
	/**
	 * Accepts the timeout only while the count of its type is below the allowance; for
	 * International the count covers every timeout in the current window whatever its type.
	 * Returns false and stores nothing when the limit is reached.
	 */
	public boolean addTimeout(TimeoutData timeout) {
		boolean ok = false;
		McApp app = (McApp) mActivity.getApplication();
		
		if (timeout.getType() == TIMEOUT_TYPE.FULL && getTimeouts(TIMEOUT_TYPE.FULL) < mApp.mOptions.getFullTimeoutsAvailable()) {
			ok = true;
		}
		if (timeout.getType() == TIMEOUT_TYPE.HALF && getTimeouts(TIMEOUT_TYPE.HALF) < mApp.mOptions.getHalfTimeoutsAvailable()) {
			ok = true;
		}
		if (ok == true) {
			// The counter advances on every accepted timeout. A blank ID is filled as
			// counter_counter, so the third accepted timeout gets "3_3".
			mTimeoutCounter++;
			if (timeout.getID().isEmpty() == true) {
				String timeoutID = new String();
				timeoutID = Integer.toString(mTimeoutCounter)+ "_" + Integer.toString(mTimeoutCounter);
				timeout.setID(timeoutID);	
			}
			else
				mTimeoutCounter = counterAfter(mTimeoutCounter, timeout.getID());
			mTimeoutList.add(timeout);
		}
		return (ok);
	}
	
	/**
	 * For non-International rules this sums each timeout's count of aType. For International it
	 * counts timeouts of any type falling in the current window, using the same period grouping as
	 * getFullTimeoutsRemaining.
	 */
	public int getTimeouts(TIMEOUT_TYPE aType) {
		int timeouts = 0;
		for (int i=0; i<mTimeoutList.size(); i++) {
			TimeoutData to = mTimeoutList.get(i);
			int period = ClockPanel.getPeriodFromGameTimeString(to.getTimeString());
			if (mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL) {
				if ((ClockPanel.mPeriod <= 2 && period <= 2)) {
					timeouts++;
				}
				else if (ClockPanel.mPeriod > 2 && ClockPanel.mPeriod <= 4 && (period > 2 && period <= 4)) {
						timeouts++;
				}
				else if (ClockPanel.mPeriod > 4 && ClockPanel.mPeriod == period) {
					timeouts++;
				}		
			}
			else {
				timeouts += to.getTimeout(aType);
			}
		}
		// In period 4 with 120.0 or less on the game clock, one timeout is taken off the
		// International count (never below zero), which lets addTimeout accept one more than the
		// plain window count would allow.
		if (mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL) {
			if (ClockPanel.mPeriod == 4 && ClockPanel.getGameTimeRemaining() <= 120.0
					&& timeouts > 0) {
				timeouts--;
			}
		}
		return (timeouts);
	}
	
	public int getTotalTimeouts() {
		return (mTimeoutList.size());
	}
	
	/**
	 * Scans from the newest timeout backwards, so it returns the most recent timeout of that type,
	 * or null when there is none.
	 */
	public TimeoutData getLastTimeout(TIMEOUT_TYPE aType) {
		for (int i=mTimeoutList.size()-1; i>=0; i--) {
			if (mTimeoutList.get(i).getType() == aType) {
				return (mTimeoutList.get(i));
			}
		}
		return (null);
	}
	
	/**
	 * Removes by identity, searching from the end so the latest copy of the object goes first; an
	 * object not in the list leaves it unchanged.
	 */
	public void removeTimeout(TimeoutData timeout) {
		int ndx = -1;
		
		// A null argument means the latest timeout; the list must not be empty in that case, since
		// get(-1) throws.
		if (timeout == null) {
			timeout = mTimeoutList.get(mTimeoutList.size()-1);
		}
		for (int i=mTimeoutList.size()-1; i>=0; i--) {
			if (mTimeoutList.get(i) == timeout) {
				ndx = i;
				break;
			}
		}
		if (ndx != -1) {
			mTimeoutList.remove(ndx);
		}
	}
	
	/**
	 * Writes the native format that readTeam's second branch parses, and the order of the blocks
	 * here must match the read order there.
	 */
	public void saveTeam(BufferedWriter teamFile) {
		String outLine;
		String id = new String();
		// Fields go out ';'-separated in this order: team name, location, name, level, year,
		// timeout count, player count, rule type. The two counts tell the reader how many
		// following records to expect.
		StringOrderedVector teamInfo = new StringOrderedVector("", ";");
		
		teamInfo.addString(mTeamName);
		teamInfo.addString(mLocation);
		teamInfo.addString(getName());
		teamInfo.addString(mLevel);
		teamInfo.addString(mYear);
		teamInfo.addString(Integer.toString(mTimeoutList.size()));
		teamInfo.addString(Integer.toString(mPlayers.size()));
		
		teamInfo.addString(mGameOptionType.toString());
		outLine = teamInfo.getFullString();
		TeamIO.writeLine(teamFile, outLine);
		for (int i=0; i<mTimeoutList.size(); i++) {
			mTimeoutList.get(i).saveTimeout(teamFile);
		}
		// The team's own Player record sits between the timeouts and the roster, matching where
		// readTeam calls readPlayer.
		savePlayer(teamFile);
		for (int i=0; i<mPlayers.size(); i++) {
				mPlayers.get(i).savePlayer(teamFile);
		}
	}

	/**
	 * Returns true once a file has been parsed. A missing first line or any validation failure in
	 * the text format shows a Toast and returns false, and because reset() has already run, a
	 * failed load leaves an empty or partly filled roster.
	 */
	public boolean readTeam(BufferedReader teamFile) {
		String inLine;
		boolean success = false;
		
		inLine = TeamIO.readLine(teamFile);
		
		if (inLine == null) {
			Toast toast = Toast.makeText(mApp, "Invalid Team File", Toast.LENGTH_SHORT);
			toast.show();
		}
		else {
			reset();
			int numPlayers = 0;
			// A fixed header line selects a line-based text format: an info line, a rule-type
			// line, a player count, then one line per player. Timeouts are not read in this
			// format.
			if (inLine.equalsIgnoreCase("McStats-BBall Team") == true) {
				
				// Every info field and each player's name and age must start with a letter or
				// digit and use only the characters allowed by this pattern.
				String teamPattern = new String("[a-zA-Z0-9][a-zA-Z0-9_'&quot; -]*");
				String playerNumberPattern = new String("\\d+");
				String teamTypePattern = new String("(High School|College|Professional|International|Other)");
				
				inLine = TeamIO.readLineSkipEmpty(teamFile);		// Get Team Info Line
				StringOrderedVector teamInfo = new StringOrderedVector(inLine, ";");
				
				for (int i=0; i<teamInfo.size(); i++) {
					if (teamInfo.getAt(i).matches(teamPattern) == false) {
						Toast toast = Toast.makeText(mApp, "Invalid Team Information -> "+teamInfo.getAt(i)+", must start with alphanumeric.", Toast.LENGTH_SHORT);
						toast.show();
						return (false);
					}
					// Field order differs from saveTeam: here the name comes second and the
					// location third, and the level is also copied into mAge.
					switch (i) {
						case 0: mTeamName = teamInfo.getAt(0);
							break;
						case 1: mName = teamInfo.getAt(1);
							break;
						case 2: mLocation = teamInfo.getAt(2);
							break;
						case 3: mLevel = teamInfo.getAt(3);
								mAge = mLevel;
							break;
						case 4: mYear = teamInfo.getAt(4);
							break;
					}
				}


				// String.matches is case-sensitive, so only the exact capitalisations in
				// teamTypePattern get past this check.
				inLine = TeamIO.readLineSkipEmpty(teamFile);		// Get Team Type
				if (inLine == null || inLine.matches(teamTypePattern) == false) {
					Toast toast = Toast.makeText(mApp, "Invalid Team Type, "+inLine+" - must be High School, College, Professional, International or Other", Toast.LENGTH_SHORT);
					toast.show();
					return (false);
				}
				if (inLine.equalsIgnoreCase("High School") == true) {
					mGameOptionType = OPTION_TYPE.HIGH_SCHOOL; 
				}
				else if (inLine.equalsIgnoreCase("College") == true) {
					mGameOptionType = OPTION_TYPE.COLLEGE; 
				}
				else if (inLine.equalsIgnoreCase("Professional") == true) {
					mGameOptionType = OPTION_TYPE.PROFESSIONAL;
				}
				else if (inLine.equalsIgnoreCase("International") == true) {
					mGameOptionType = OPTION_TYPE.INTERNATIONAL;
				}
				else if (inLine.equalsIgnoreCase("Other") == true) {
					mGameOptionType = OPTION_TYPE.OTHER;
				}
				else {	// default //
					mGameOptionType = OPTION_TYPE.HIGH_SCHOOL;
				}

				inLine = TeamIO.readLineSkipEmpty(teamFile);		// Get Number Of Players
				if (inLine == null || inLine.matches(playerNumberPattern) == false) {
					Toast toast = Toast.makeText(mApp, "Invalid Number of Players, "+inLine, Toast.LENGTH_SHORT);
					toast.show();
					return (false);
				}
				numPlayers = Integer.valueOf(inLine);
				// Each player line begins with a numeric jersey number, then optional name, age,
				// height and weight; fields after the fifth are ignored, and height and weight are
				// not pattern-checked.
				for (int i=0; i<numPlayers; i++) {
					inLine = TeamIO.readLineSkipEmpty(teamFile);		// Get Next Player Line
					StringOrderedVector playerInfo = new StringOrderedVector(inLine, ";");
					if (inLine == null || playerInfo.size() == 0) {
						Toast toast = Toast.makeText(mApp, "Invalid Player Information: "+inLine, Toast.LENGTH_SHORT);
						toast.show();
						return (false);
					}
					if (playerInfo.getAt(0).matches(playerNumberPattern) == false) {
						Toast toast = Toast.makeText(mApp, "Player information must being with the player number: "+inLine, Toast.LENGTH_SHORT);
						toast.show();
						return (false);
					}
					Player player = new Player(mActivity);
					player.mNumber = Integer.valueOf(playerInfo.getAt(0));
					for (int j=1; j<playerInfo.size(); j++) {
						if (j<3 && playerInfo.getAt(j).matches(teamPattern) == false) {
							Toast toast = Toast.makeText(mApp, "Invalid Player Information: "+inLine, Toast.LENGTH_SHORT);
							toast.show();
							return (false);
						}
						switch (j) {
							case 1: player.mName = playerInfo.getAt(j);
								break;
							case 2: player.mAge = playerInfo.getAt(j);
								break;
							case 3: player.mHeight = playerInfo.getAt(j);
								break;
							case 4: player.mWeight = playerInfo .getAt(j);
								break;
						}
					}
					player.setTeam(this);
					addPlayer(player);
				}					
			}
			else {
				// Any other first line is taken as the info line of the native format written by
				// saveTeam, with the same field order.
				StringOrderedVector teamInfo = new StringOrderedVector(inLine, ";");
				
				mTeamName = teamInfo.getAt(0);
				mLocation = teamInfo.getAt(1);
				mName = teamInfo.getAt(2);
				mLevel = teamInfo.getAt(3);
				mYear = teamInfo.getAt(4);
				
				int numTimeouts = 0;
				// Files with only five info fields load no timeouts or players. Non-numeric counts
				// make Integer.valueOf throw NumberFormatException, which this method does not
				// catch.
				if (teamInfo.size() > 5) {
					numTimeouts = Integer.valueOf(teamInfo.getAt(5));
					numPlayers = Integer.valueOf(teamInfo.getAt(6));
				
					if (teamInfo.size() > 7) {
						mGameOptionType = OPTION_TYPE.valueOf(teamInfo.getAt(7));
					}
				}
				// Timeouts are re-added through addTimeout, so any beyond the limits of the
				// current options are dropped, and stored IDs advance mTimeoutCounter.
				for (int i=0; i<numTimeouts; i++) {
					TimeoutData to = new TimeoutData();
					to.readTimeout(teamFile);
					addTimeout(to);
				}
				// After the team's own player record is read, setTeam(this) re-runs the self-link
				// and mNumber is forced back to -1 so the record is not treated as a player.
				readPlayer(teamFile);
				setTeam(this);
				mNumber = -1; // force default number
				
				for (int i=0; i<numPlayers; i++) {
					Player player = new Player(mActivity);
					player.readPlayer(teamFile);
					player.setTeam(this);
					addPlayer(player);
				}					
			}
		success = true;
		}
		return (success);
	}
	
	/**
	 * Builds a flat adapter of cells in sorted order: number and name per player, plus age, height
	 * and weight only when numCols is 5. Any other value gives two cells per player.
	 */
	public ArrayAdapter getPlayerList(int numCols) {
		ArrayAdapter<String> pList = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
	
		for (int i=0; i<mSortedPlayers.size(); i++) {
			pList.add(Integer.toString(mSortedPlayers.get(i).getNumber()));
			pList.add(mSortedPlayers.get(i).getName());
			if (numCols == 5) {
				pList.add(mSortedPlayers.get(i).getAge());
				pList.add(mSortedPlayers.get(i).getHeight());
				pList.add(mSortedPlayers.get(i).getWeight());
			}
		}
		return (pList);	
	}
	
	/**
	 * Returns the first player with that number in roster order, or null.
	 */
	public Player getPlayer(int aNum) {
		for (int i=0; i<mPlayers.size(); i++) {
			if (mPlayers.get(i).getNumber() == aNum) {
				return (mPlayers.get(i));
			}
		}
		return (null);
	}
	
	/**
	 * Joins team name, name, age and year with underscores, then strips trailing underscores left
	 * by empty trailing fields: "Eagles", "Boys", "", "" gives "Eagles_Boys". The result names the
	 * team's folder under mTeamsFolder.
	 */
	public String getTeamPathName() {
		String pathname = new String();
		pathname = mTeamName.concat("_").concat(getName()).concat("_").concat(getAge()).concat("_").concat(mYear);
		
		while (pathname.length() > 0 && pathname.lastIndexOf("_") == pathname.length()-1) {
			pathname = pathname.substring(0, pathname.length()-1);
		}
		pathname.replace("__", "_");
		return (pathname);
	}

	public int getNumberOfPlayers() {
		return (mPlayers.size());
	}
	
	/**
	 * Returns true if the player is already in or could be put in. A player is only put in while
	 * fewer than five are in and that player has not fouled out; an unknown number gives false.
	 */
	public boolean setPlayerIn(int aNum) {
		Player player = getPlayer(aNum);
		if (player != null) {
			if (player.mPlayingStatus == PLAY_TYPE.IN) {
				return (true);
			}
			if (getPlayersIn() < 5 && player.mPlayingStatus != PLAY_TYPE.FOULED_OUT) {
				player.setIn();
				sortPlayers();
				return (true);
			}
		}
		return (false);
	}
	
	public int getPlayersIn() {
		int cnt = 0;
		for (int i=0; i<mPlayers.size(); i++) {
			if (mPlayers.get(i).in() == true) {
				cnt++;
			}
		}
		return (cnt);
	}
	
	public void setPlayerOut(int aNum) {
		Player player = getPlayer(aNum);
		if (player != null) {
			player.setOut();
			sortPlayers();
		}
	}
	
	/**
	 * Rebuilds the copy and sorts it by Player's natural ordering, leaving mPlayers in insertion
	 * order.
	 */
	public void sortPlayers() {
		mSortedPlayers.clear();
		for (int i=0; i<mPlayers.size(); i++) {
			mSortedPlayers.add(mPlayers.get(i));
		}
		Collections.sort(mSortedPlayers);
	}
	
	/**
	 * Records the shot on the player and, unless the player is the team itself, on the team's own
	 * list too; this avoids counting team-only events twice.
	 */
	public void addShot(Player player, ShotData shot) {
		player.addShot(shot);
		if (player != this) {
			addShot(shot);
		}
	}
	
	public void addReb(Player player, ReboundData reb) {
		player.addRebound(reb);
		if (player != this) {
			addRebound(reb);
		}
	}
	
	public void addFoul(Player player, FoulData foul) {
		player.addFoul(foul);
		if (player != this) {
			addFoul(foul);
		}
	}
	
	public void addStat(Player player, SingleStatData stat) {
		player.addStat(stat);
		if (player != this) {
			addStat(stat);
		}
	}
	
	/**
	 * Matches by equals through indexOf and removes only the first match.
	 */
	public void removePlayer(Player player) {
		int ndx = mPlayers.indexOf(player);
		if (ndx >= 0) {
			mPlayers.remove(ndx);
			sortPlayers();
		}
	}
	/**
	 * Counts team fouls in the current foul window of the active rule set; Other games with a
	 * period count other than 2 or 4 match no branch and return 0.
	 */
	public int getTeamFouls(boolean includeTechFouls) {
		int fouls = 0;
		
		// Half-based counting: with 4 periods, maxPeriods is 2, so in period 3 fouls from periods
		// 3, 4 and any overtime count, and first-half fouls do not. A single-period setting gives
		// 0, raised to 1.
		if (mApp.mOptions.mOptionType == OPTION_TYPE.HIGH_SCHOOL ||
				(mApp.mOptions.mOptionType == OPTION_TYPE.OTHER && mApp.mOptions.mPeriods == 4)) {
			int maxPeriods = mApp.mOptions.mPeriods/2;
			if (maxPeriods == 0) {
				maxPeriods = 1;
			}
			for (int i=0; i<mFoulList.size(); i++) {
				FoulData foul = mFoulList.get(i);
				int period = ClockPanel.getPeriod(ClockPanel.getTimeFromGameTimeString(foul.getTime()));
				
				if (period <= maxPeriods && ClockPanel.mPeriod <= maxPeriods) {
					fouls++;
				}
				else if (period > maxPeriods && ClockPanel.mPeriod > maxPeriods) {
					fouls++;
				}
			}
		}
		else if (mApp.mOptions.mOptionType == OPTION_TYPE.COLLEGE ||
				(mApp.mOptions.mOptionType == OPTION_TYPE.OTHER && mApp.mOptions.mPeriods == 2)) {
			// Two-period rules separate only the first period; period 2 and all overtime periods
			// share one foul count.
			int period;
			for (int i=0; i<mFoulList.size(); i++) {
				FoulData foul = mFoulList.get(i);
				period = ClockPanel.getPeriod(ClockPanel.getTimeFromGameTimeString(foul.getTime()));
	
				if (period == 1 && ClockPanel.mPeriod == 1) {
					fouls++;
				}
				else if (period > 1 && ClockPanel.mPeriod > 1) {
					fouls++;
				}
			}
		}
		else if (mApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL) {
			// Professional counts only non-technical fouls committed in the current period.
			for (int i=0; i<mFoulList.size(); i++) {
				if (mFoulList.get(i).getType() != FOUL_TYPE.TECH) {
					int foulPeriod = ClockPanel.getPeriod(ClockPanel.getTimeFromGameTimeString(mFoulList.get(i).getTime()));
		
					if (foulPeriod == ClockPanel.mPeriod) {
						fouls++;
					}
				}
			}
		}	
		else if (mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL) {
			// International counts every foul, technical included, committed in the current
			// period.
			int period;
			for (int i=0; i<mFoulList.size(); i++) {
				FoulData foul = mFoulList.get(i);
				period = ClockPanel.getPeriod(ClockPanel.getTimeFromGameTimeString(foul.getTime()));
	
				if (period == ClockPanel.mPeriod) {
					fouls++;
				}
			}
		}
		
		return (fouls);
	}
	
	/**
	 * Adds up made shots whose time maps to the given period: 2 for FG, 3 for FG_3 and 1 for any
	 * other shot type.
	 */
	public int getPoints(int period) {
		int pts = 0; 

		for (int i=0; i<mShotList.size(); i++) {
			if (mShotList.get(i).getMade() == true) {
				SHOT_TYPE shotType = mShotList.get(i).getType();
				if (mApp.mOptions.getPeriod(mShotList.get(i).getShotTime()) == period) {
					if (shotType == SHOT_TYPE.FG) {
						pts += 2;
					}
					else if (shotType == SHOT_TYPE.FG_3) {
						pts += 3;
					}
					else {
						pts++;
					}
				}
			}
		}
		return (pts);
	}
	
	/**
	 * Builds a throwaway Game only to derive the file name a game with that description would get,
	 * then checks for it in the team folder. A team with no players always gets false.
	 */
	public boolean gameExists(String newGameName) {
		boolean exists = false;
		
		if (mPlayers.size() > 0) {
			Game testGame = new Game(mApp.mActivity);
			testGame.setDescription(newGameName);
			File gameDir = new File(mApp.mTeamsFolder, getTeamPathName());
			String gameFilename = new String(gameDir.toString()).concat("/").concat(testGame.getGameFilename());
			exists = TeamIO.fileExists(gameFilename);
		}
		return (exists);
	}
	
		/**
		 * Lists game files in the team folder, newest year first. Each base name, cut at its first
		 * dot, must end in a 10-character date whose year occupies characters 6 to 9; shorter
		 * names throw.
		 */
		public ArrayAdapter<String> getGameList(boolean keepExtension) {
		ArrayAdapter<String> gList = new ArrayAdapter<String> (mApp.getApplicationContext(), android.R.layout.simple_list_item_1);

		FilenameFilter extensionFilter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				File sel = new File(dir, filename);
				// Any name containing ".bbg" anywhere passes, not only names ending with it.
				if (filename.contains(".bbg")) {
					return (true);
				}
				else {
					return (false);
				}
		
			}
		};
		File aDir = new File(mApp.mTeamsFolder, getTeamPathName());
		String[] list = aDir.list(extensionFilter);
		if (list != null) {
			String dateString;
			String gameName;
			ArrayList<String> gamesList = new ArrayList<String>();
			int ndx;
			
			for (int i=0; i<list.length; i++) {
				gameName = new String(list[i]);
				ndx = gameName.indexOf(".");
				gameName = gameName.substring(0, ndx);
				// Moves the trailing date to the front and then prefixes its year, so a name made
				// of title T and date D becomes a sort key of year, D and T.
				gameName = gameName.substring(gameName.length()-10, gameName.length()).concat(gameName.substring(0, gameName.length()-10));
				dateString = gameName.substring(6, 10);		// Year //
				gameName = dateString.concat(gameName);
				gamesList.add(gameName);
			}
			// Sorting ascending and walking backwards gives descending order by year, then by the
			// rest of the date as a string, then by title.
			Collections.sort(gamesList);
			for (int i=gamesList.size()-1; i>=0; i--) {
				gameName = gamesList.get(i);
				gameName = gameName.substring(4);
				// Removes the 4-character year prefix and moves the date back to the end,
				// restoring the base name; the extension is re-added only on request.
				gameName = gameName.substring(10, gameName.length()).concat(gameName.substring(0, 10));
				if (keepExtension) {
					gameName = gameName.concat(".bbg");
				}
				gList.add(gameName);
			}
		}
		return (gList);
	}
	
	/**
	 * True only when both rosters have the same size and players are pairwise equal in insertion
	 * order, so the same players added in another order do not match.
	 */
	public boolean playersMatch(Team aTeam) {
		if (aTeam == null) {
			return (false);
		}
		if (mPlayers.size() == aTeam.mPlayers.size()) {
			for (int i=0; i<mPlayers.size(); i++) {
				if (mPlayers.get(i).equals(aTeam.mPlayers.get(i)) == false) {
					return (false);
				}
			}
		}
		else {
			return (false);
		}
		return (true);
	}
	
	/**
	 * Fills mGameStatList with events of the chosen type, each tagged with the team's name or,
	 * when that is empty, its team name; -1 for playerNumber means the whole team.
	 */
	public void loadGameStats(int playerNumber, GAME_STAT_TYPE type) {
		GameStat stat;
		String name = mName;
		if (name.isEmpty() == true) {
			name = mTeamName;
		}
		mGameStatList = new ArrayList<GameStat>();
		
		// Timeouts belong to the team only, so they are listed just when no single player is
		// chosen.
		if ((type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.STAT) && playerNumber == -1) {
			for (int i=0; i<mTimeoutList.size(); i++) {
				stat = new GameStat(name);
				stat.setStat(mTimeoutList.get(i));
				mGameStatList.add(stat);
			}
		}
		if (type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.SHOT) {
			for (int i=0; i<mShotList.size(); i++) {
				stat = new GameStat(name);
				stat.setStat(mShotList.get(i));
				if (playerNumber == -1 || stat.mPlayerNumber == playerNumber) {
					mGameStatList.add(stat);
				}
			}
		}
		if (type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.REB) {
			for (int i=0; i<mRebList.size(); i++) {
				stat = new GameStat(name);
				stat.setStat(mRebList.get(i));
				if (playerNumber == -1 || stat.mPlayerNumber == playerNumber) {
					mGameStatList.add(stat);
				}
			}
		}
		if (type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.FOUL) {
			for (int i=0; i<mFoulList.size(); i++) {
				stat = new GameStat(name);
				stat.setStat(mFoulList.get(i));
				if (playerNumber == -1 || stat.mPlayerNumber == playerNumber) {
					mGameStatList.add(stat);
				}
			}
		}
		if (type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.STAT) {
			for (int i=0; i<mSingleStatList.size(); i++) {
				stat = new GameStat(name);
				stat.setStat(mSingleStatList.get(i));
				if (playerNumber == -1 || stat.mPlayerNumber == playerNumber) {
					mGameStatList.add(stat);
				}
			}
		}
		// Playing-time entries come from each player's own list rather than the team lists, taken
		// in mSortedPlayers order.
		if (type == GAME_STAT_TYPE.ALL || type == GAME_STAT_TYPE.PT) {
			for (int i=0; i<mSortedPlayers.size(); i++) {
				Player player = mSortedPlayers.get(i);
				if (playerNumber == -1 || player.getNumber() == playerNumber) {
					for (int j=0; j<player.mPlayingTimeList.size(); j++) {
						stat = new GameStat(name);
						stat.setStat(player.mPlayingTimeList.get(j));
						mGameStatList.add(stat);
					}
				}
			}	
		}
		
		// sort the game stats //
		ArrayList<GameStat> sorted = new ArrayList<GameStat>();
		for (int i=0; i<this.mGameStatList.size(); i++) {
			sorted.add(this.mGameStatList.get(i));
		}
		// The combined list is put into GameStat's natural order before being copied back into
		// mGameStatList.
		Collections.sort(sorted);
		this.mGameStatList.clear();
		for (int i=0; i<sorted.size(); i++) {
			mGameStatList.add(sorted.get(i));
		}
	}
	
		/**
		 * Uses the name when it is set and non-empty, and otherwise falls back to the team name.
		 */
		public String getTitle() {
		String title;
		if (mName != null && !mName.isEmpty()) {
			title = super.getName();
		}
		else {
			title = mTeamName;
		}
		return (title);
	}
	public String getTeamString() {
		String name = new String(mTeamName+" "+mName);
		return (name);
	}
	
	/**
	 * Passes the new limit to every player, then re-stamps any timeout later than the limit with
	 * the current game clock string so no timeout sits past the end.
	 */
	@Override
	public void setMaxGameTime(double time) {
		for (int i=0; i<mSortedPlayers.size(); i++) {
			Player player = mSortedPlayers.get(i);
			player.setMaxGameTime(time);
		}
		// correct time entries for timeouts //
		for (int i=mTimeoutList.size()-1; i >= 0; i--) {
			if (mTimeoutList.get(i).getTimeoutTime() > time) {
				mTimeoutList.get(i).setTimeString(ClockPanel.getGameTimeString());
			}						
		}
	}
	
	/**
	 * Turns each game name into two display lines: the title, minus the 10-character date and the
	 * one character before it, then the date. Names under 11 characters throw.
	 */
	public ArrayAdapter<String> getGameListForDisplay() {
		ArrayAdapter<String> gList = new ArrayAdapter<String> (mActivity, android.R.layout.simple_list_item_1);
    	
		gList = getGameList(false);
		ArrayAdapter<String> displayList = new ArrayAdapter<String> (mActivity, android.R.layout.simple_list_item_1);
		for (int i=0; i<gList.getCount(); i++) {
			String name = gList.getItem(i);
			String date = name.substring(name.length()-10, name.length());
			String title = name.substring(0, name.length()-11);
			String newName = title.concat("\n").concat(date);
			displayList.add(newName);
		}
		return (displayList);
	}
	
	/**
	 * The player creates the shot; for a real player the matching entry in the team's shot list is
	 * then tagged as a second-chance point, so team totals see the same type.
	 */
	public ShotData addSecondChancePoint(Player player) {
        ShotData shot;
		if (player != this) {
			shot = player.addSecondChancePoint();
	    	int shotNdx = mShotList.indexOf(shot);
	    	if (shotNdx != -1) {
	    		mShotList.get(shotNdx).mPointType = PT_TYPE.SECCHANCEPT;
	    	}
		}
		else {
			shot = player.addSecondChancePoint();
		}
		return (shot);
	}
	
	/**
	 * Same flow as addSecondChancePoint, tagging the matching team shot as a point off a turnover.
	 */
	public ShotData addPointOffTurnover(Player player) {
        ShotData shot;
		if (player != this) {
			shot = player.addPointOffTurnover();
	    	int shotNdx = mShotList.indexOf(shot);
	    	if (shotNdx != -1) {
	    		mShotList.get(shotNdx).mPointType = PT_TYPE.PTOFFTO;
	    	}
		}
		else {
			shot = player.addPointOffTurnover();
		}
		return (shot);
	}

}
