package com.EvbeDex.BBStatsFree;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Holds one game's header fields, both teams and the event list. mGameStatList is the source of
 * truth: team totals are rebuilt from it by loadGameStats, and each stat's score comes from its
 * position in it.
 */
public class Game {
	private Activity mActivity;
	public String mDateString;
	private boolean mLeagueGame;
	private boolean mHomeGame;
	public String mGameURL;
	public String mGameLocation;
	public String mGameSummaryURL;
	private McApp mApp;
	public boolean mSaveGameFlag;
	public boolean mGameComplete;
	public boolean mSharing;
	public ArrayList<GameStat> mGameStatList;
	private String mDescription;
	public Team mHomeTeam;
	public Team mVisitorTeam;
	
	
	public Game(Activity activity) {
		mActivity = activity;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		mDateString = df.format(c.getTime());
		mLeagueGame = false;
		mHomeGame = true;
		mGameLocation = "";
		mApp = (McApp)mActivity.getApplication();
		mSaveGameFlag = true;
		mGameComplete = false;
		mGameURL = "UNKNOWN";
		mGameSummaryURL = "UNKNOWN";
		mSharing = false;
		mGameStatList = new ArrayList<GameStat>();
	}
	
	public void setDescription(String newDescription) {
		mDescription = newDescription;
	}
	
	public String getDescription() {
		return(mDescription);
	}
	
	/**
	 * The write order (header line, home team, visitor team, clock, options, stats) must match
	 * readGame exactly, because the reader consumes sections in sequence with no markers between
	 * them.
	 */
	public void saveGame(BufferedWriter outFile) {
		// Save misc information
		StringOrderedVector gameInfo = new StringOrderedVector("",";");
		gameInfo.addString(mDescription);
		gameInfo.addString(mDateString);
		gameInfo.addString(Boolean.toString(mGameComplete));
		gameInfo.addString(Boolean.toString(mLeagueGame));
		gameInfo.addString(Boolean.toString(mHomeGame));
		// Field 5 tells readGame how many stat records follow the options section. If it disagrees
		// with the records written, the stream is misread.
		gameInfo.addString(Integer.toString(mGameStatList.size()));
		gameInfo.addString(mGameURL);
		gameInfo.addString(mGameSummaryURL);
		gameInfo.addString(mGameLocation);
		gameInfo.addString((Boolean.toString(mSharing)));
		String outLine = gameInfo.getFullString();
		TeamIO.writeLine(outFile, outLine);
		
		// Save game information
		mHomeTeam.saveTeam(outFile);
		mVisitorTeam.saveTeam(outFile);
		
		// Save the clock information
		ClockPanel.saveClock(outFile);
		
		// Save the options
		mApp.mOptions.writeOptions(outFile);
		
		// Save the game stats, if there are any
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat gameStat = mGameStatList.get(i);
			gameStat.saveGameStat(outFile);
		}
	}
	
	/**
	 * Reads the layout written by saveGame. The header line may hold as few as three fields.
	 */
	public void readGame(BufferedReader inFile) {
		// Read misc information
		String inLine = TeamIO.readLine(inFile);
		StringOrderedVector gameInfo = new StringOrderedVector(inLine, ";");
		mDescription = gameInfo.getAt(0);
		mDateString = gameInfo.getAt(1);
		mGameComplete = Boolean.valueOf(gameInfo.getAt(2));
		// Reset so that a short header line does not carry over a value from an earlier game.
		mLeagueGame = false;
		int gameStatListSize = 0;
		// Each nested check reads one more optional field. When a field is missing, the rest keep
		// their constructor defaults.
		if(gameInfo.size() > 3) {
			mLeagueGame = Boolean.valueOf(gameInfo.getAt(3));
			if(gameInfo.size() > 4) {
				mHomeGame = Boolean.valueOf(gameInfo.getAt(4));
				if(gameInfo.size() > 5) {
					gameStatListSize = Integer.valueOf(gameInfo.getAt(5));
					if(gameInfo.size() > 6) {
						mGameURL = gameInfo.getAt(6);
						if(gameInfo.size() > 7) {
							mGameSummaryURL = gameInfo.getAt(7);
							if(gameInfo.size() > 8) { 
								mGameLocation = gameInfo.getAt(8);
								if(gameInfo.size() > 9) {
									mSharing = Boolean.valueOf(gameInfo.getAt(9));
								}
							}
						}
					}
				}
			}
		}
		
		// Read the team information
		mHomeTeam = new Team(mActivity);
		mHomeTeam.readTeam(inFile);
		
		mVisitorTeam = new Team(mActivity);
		mVisitorTeam.readTeam(inFile);
		
		// Read the clock information
		ClockPanel.readClock(inFile);
		
		// Read the options - if "In Game" then read them into a temporary object and discard them
		if(mApp.mInGameOptions) {
			GameOptions temp = new GameOptions(false);
			temp.readOptions(inFile);
		} else {
			mApp.mOptions.readOptions(inFile);
		}
		
		// Read the game stats - if there are any
		if(gameStatListSize > 0) {
			for(int i=0; i<gameStatListSize; i++) {
				GameStat gameStat = new GameStat(mHomeTeam.mTeamName);
				gameStat.readGameStat(inFile);
				mGameStatList.add(gameStat);
			}
		} else {
			// If no Game Stats were read in, then create them from the team stat list
			// Put all the team's stats in the list
			mHomeTeam.loadGameStats(-1, GAME_STAT_TYPE.ALL);
			for(int i=0; i<mHomeTeam.mGameStatList.size(); i++) {
				GameStat gameStat = mHomeTeam.mGameStatList.get(i);
				gameStat.mTeamName = mHomeTeam.mTeamName;
				mGameStatList.add(gameStat);
			}
			
			// Put the visitor's stats in the list
			mVisitorTeam.loadGameStats(-1, GAME_STAT_TYPE.ALL);
			for(int i=0; i<mVisitorTeam.mGameStatList.size(); i++) {
				GameStat gameStat = mVisitorTeam.mGameStatList.get(i);
				gameStat.mTeamName = mVisitorTeam.mTeamName;
				mGameStatList.add(mVisitorTeam.mGameStatList.get(i));
			}
			
			// And finally, sort the list
			Collections.sort(mGameStatList);
		}
		
		// Update the Game Stats and set the Score string
		updateGameStats();
		
		// Force the Point Type in to be the actual point type - not just "Made"
		int len = mGameStatList.size() - 1;
		for(int i=len; i>=0; i--) {
			GameStat gameStat = mGameStatList.get(i);
			if(gameStat.mType != GAME_STAT_TYPE.SHOT)
				continue;
			
			Team team = mHomeTeam;
			if(!gameStat.mTeamName.equals(mHomeTeam.mTeamName))
				team = mVisitorTeam;
			
			Player player = team.getPlayer(gameStat.mPlayerNumber);
			if(player == null)
				player = team;
			
			if(player == null)
				continue;
			
			ShotData shotToFind = new ShotData();
			shotToFind.setID(gameStat.mStat.getAt(3));
			ShotData shot = player.getShot(shotToFind);
			if(shot != null) {
				if(shot.mPointType != PT_TYPE.UNKNOWN) {
					gameStat.mStat.set(5, shot.mPointType.toString());
				}
			}
		}
		
		// Set the current game time
		ClockPanel.setGameTime();
		
		// Finally load the team stats
		loadGameStats();
	}
	
	/**
	 * Builds "<description>_<MM-dd-yyyy>.bbg", for example "Final_03-14-2021.bbg". Returns null
	 * when there is no description.
	 */
	public String getGameFilename() {
		if(mDescription == null)
			return null;
			
		String fileName = new String(mDescription);
		fileName = fileName.concat("_").concat(mDateString).concat(".bbg");

		return(fileName);
	}
	
	public void addGameStat(GameStat gameStat) {
		mGameStatList.add(gameStat);
		// The score is taken after adding, so it includes this stat's own points.
		if(gameStat.mScore.isEmpty())
			gameStat.mScore = getScoreString();
	}
	
	/**
	 * Removes only the last stat that compares equal, then recomputes scores and team totals.
	 */
	public void removeGameStat(GameStat gameStat) {
		for(int i=(mGameStatList.size()-1); i>=0; i--) {
			GameStat stat = mGameStatList.get(i);
			if(gameStat.compareTo(stat) == 0) { 
				mGameStatList.remove(i);
				updateGameStats();
				loadGameStats();
				break;
			}
		}
	}
	
	public GameStat getGameStat(GameStat gameStat) {
		for(int i=(mGameStatList.size()-1); i>=0; i--) {
			GameStat stat = mGameStatList.get(i);
			if(gameStat.compareTo(stat) == 0) { 
				return(stat);
			}
		}
		
		return(null);
	}
	
	public void reloadGameStats() {
		// The sort must come first, because updateGameStats and getPoints use list order as the
		// time line.
		Collections.sort(mGameStatList);
		
		updateGameStats();
		loadGameStats();
	}
	
	public String getWinningTeam() {
		// A tie counts as a home win.
		boolean isWinner = mHomeTeam.getPoints() >= mVisitorTeam.getPoints();
		String winner = isWinner ? mHomeTeam.mTeamName : mVisitorTeam.mTeamName;
	
		return(winner);
	}
	
	public void setLeagueGame(boolean leagueGame) {
		mLeagueGame = leagueGame;
	}
	
	public boolean getLeagueGame() {
		return(mLeagueGame);
	}
	
	public void setHomeGame(boolean homeGame) {
		mHomeGame = homeGame;
	}
	
	public boolean getHomeGame() {
		return(mHomeGame);
	}
	
	/**
	 * Adds overtime for each period past regulation. For example, with 4 periods and the clock in
	 * period 6, the total is game time plus 2 times the OT time.
	 */
	public double getTotalGameTime() {
		double periods = (double)ClockPanel.mPeriod;
		double gameTime = mApp.mOptions.getGameTime();
		if(periods > (double)mApp.mOptions.mPeriods) {
			gameTime += (periods - (double)mApp.mOptions.mPeriods) * mApp.mOptions.getOTTime();
		}
		
		return(gameTime);
	}
	
	/**
	 * maxIndex -1 means the whole list. Otherwise indexes 0 to maxIndex are counted, so maxIndex
	 * must be below the list size. A player number of -1 counts every player on the team. Made
	 * shots score FG 2, FG_3 3 and FT 1; any other shot name scores 0.
	 */
	public int getPoints(Team team, Player player, double gameTime, int maxIndex) {
		int pts = 0;
		int count = mGameStatList.size();
		if(maxIndex >= 0)
			count = maxIndex + 1;
		
		int playerNum = player.getNumber();
		for(int i=0; i<count; i++) {
			GameStat stat = mGameStatList.get(i);

			// Stop at the first stat past the given game time
			if(stat.getStatTime() > gameTime)
				break;
			
			if(stat.mTeamName.compareTo(team.mTeamName) != 0)
				continue;
			
			if(stat.mType != GAME_STAT_TYPE.SHOT)
				continue;
			
			// If the player is UNKNOWN, then include the point, otherwise the player number
			// has to match the given player.
			if((playerNum != -1) && (stat.mPlayerNumber != playerNum))
				continue;
			
			// Check to see if it was made
			boolean made = Boolean.valueOf(stat.mStat.getAt(1));
			if(made) {
				if(stat.mStat.getAt(0).compareTo("FG") == 0) {
					pts += 2;
				}
				else if(stat.mStat.getAt(0).compareTo("FG_3") == 0) {
					pts += 3;
				}
				else if(stat.mStat.getAt(0).compareTo("FT") == 0) {
					pts += 1;
				}
			}
		}
		
		return(pts);
	}
	
	public int getPoints(Team team) {
		// 10000 is passed as the time limit and -1 as the index, so every stat up to time 10000 is
		// counted.
		return(getPoints(team, team, 10000, -1));
	}
	
	public int getPoints(Team team, Player player) {
		return(getPoints(team, player, 10000, -1));
	}
	
	public String getScoreString() {
		return(getScoreString(10000, -1));
	}
	
	/**
	 * Returns "home - visitor", for example "52 - 48".
	 */
	public String getScoreString(double gameTime, int maxIndex) {
		int points = getPoints(mHomeTeam, mHomeTeam, gameTime, maxIndex);
		int OppPoints = getPoints(mVisitorTeam, mVisitorTeam, gameTime, maxIndex);
		String score = Integer.toString(points) + " - " + Integer.toString(OppPoints);
	
		return(score);
	}
	
	public Team getTeam(String teamName) {
		// Any name that is not the home team's, including an unknown name, returns the visitor.
		Team team = mVisitorTeam;
		if(teamName.compareTo(mHomeTeam.mTeamName) == 0)
			team = mHomeTeam;
		
		return(team);
	}
	
	public void setMaxGameTime(double gameTime) {
		mHomeTeam.setMaxGameTime(gameTime);
		mVisitorTeam.setMaxGameTime(gameTime);
		
		// Only lowers stat times. Stats at or before gameTime are left unchanged.
		for(int i=(mGameStatList.size()-1); i >= 0; i--) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mGameTime > gameTime)
				stat.mGameTime = gameTime;
		}
	}
	
	/**
	 * Each stat's score is the running score through its own index and time.
	 */
	public void updateGameStats() {
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat gameStat = mGameStatList.get(i);
			gameStat.mScore = getScoreString(gameStat.mGameTime, i);
		}
	}
	
	/**
	 * Team totals are always rebuilt from scratch. A player number not on the roster is credited
	 * to the team itself.
	 */
	public void loadGameStats() {
		mHomeTeam.clear();
		mVisitorTeam.clear();
		
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat gameStat = mGameStatList.get(i);
			Team team = mVisitorTeam;
			if(gameStat.mTeamName.compareTo(mHomeTeam.mTeamName) == 0)
				team = mHomeTeam;
			
			Player player = team.getPlayer(gameStat.mPlayerNumber);
			if(player == null)
				player = team;
				
			switch(gameStat.mType) {
			case STAT:
				SingleStatData stat = new SingleStatData(gameStat.mStat);
				team.addStat(player, stat);
				break;
			case FOUL:
				FoulData foul = new FoulData(gameStat.mStat);
				team.addFoul(player, foul);
				break;
			case PT:
				PlayingTime pt = new PlayingTime(gameStat.mStat);
				player.updatePlayingTime(pt);
				break;
			case REB:
				ReboundData reb = new ReboundData(gameStat.mStat);
				team.addReb(player, reb);
				break;
			case SHOT:
				ShotData shot = new ShotData(gameStat.mStat);
				team.addShot(player, shot);
				break;
			case TIMEOUT:
				TimeoutData timeout = new TimeoutData(gameStat.mStat);
				team.addTimeout(timeout);
				break;
			default:
				break;
			}
			
			// For backwards compatability - set the game stats score if
			// it hasn't been set yet
			if(gameStat.mScore.isEmpty())
				gameStat.mScore = getScoreString();
		}
	}
	
	/**
	 * Removes the team's most recent made shot of any type, free throws included.
	 */
	public void removeLastPoint(Team team) {
		for(int i=(mGameStatList.size()-1); i>=0; i--) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mTeamName.equals(team.mTeamName)) {
				if(stat.mType == GAME_STAT_TYPE.SHOT) {
					boolean made = Boolean.valueOf(stat.mStat.getAt(1));
					if(made) {
						mGameStatList.remove(i);
						updateGameStats();
						loadGameStats();
						break;
					}
				}
			}
		}
	}
	
	public int getRebounds(Team team, Player player, REBOUND_TYPE type) {
		int num = 0;
		int playerNum = player.getNumber();
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mType != GAME_STAT_TYPE.REB)
				continue;
			
			if(stat.mTeamName.compareTo(team.mTeamName) != 0)
				continue;
			
			// If the player is UNKNOWN, then include the point, otherwise the player number
			// has to match the given player.
			if((playerNum != -1) && (stat.mPlayerNumber != playerNum))
				continue;
			
			// If the type is not "Unknown" then the reb type has to match
			// the reb in question
			if((type != REBOUND_TYPE.UNKNOWN) &&
			   (REBOUND_TYPE.valueOf(stat.mStat.getAt(0)) != type))
					continue;
			
			num++;
		}
		
		return(num);
	}
	
	public int getFouls(Team team, Player player, FOUL_TYPE type) {
		int num = 0;
		int playerNum = player.getNumber();
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mType != GAME_STAT_TYPE.FOUL)
				continue;
			
			if(stat.mTeamName.compareTo(team.mTeamName) != 0)
				continue;
			
			// If the player is UNKNOWN, then include the point, otherwise the player number
			// has to match the given player.
			if((playerNum != -1) && (stat.mPlayerNumber != playerNum))
				continue;
			
			// If the type is not "Unknown" then the foul type has to match
			// the foul in question
			if((type != FOUL_TYPE.UNKNOWN) &&
			   (FOUL_TYPE.valueOf(stat.mStat.getAt(0)) != type))
					continue;
			
			num++;
		}
		
		return(num);

	}
	
	public int getStat(Team team, Player player, STAT_TYPE type) {
		int num = 0;
		int playerNum = player.getNumber();
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mType != GAME_STAT_TYPE.STAT)
				continue;
			
			if(stat.mTeamName.compareTo(team.mTeamName) != 0)
				continue;
			
			// If the player is UNKNOWN, then include the point, otherwise the player number
			// has to match the given player.
			if((playerNum != -1) && (stat.mPlayerNumber != playerNum))
				continue;
			
			// The stat type has to match
			if(STAT_TYPE.valueOf(stat.mStat.getAt(0)) != type)
				continue;
						
			num++;
		}
		
		return(num);

	}
	
	public int getShots(Team team, Player player, SHOT_TYPE type, boolean made) {
		int num = 0;
		int playerNum = player.getNumber();
		for(int i=0; i<mGameStatList.size(); i++) {
			GameStat stat = mGameStatList.get(i);
			if(stat.mType != GAME_STAT_TYPE.SHOT)
				continue;
			
			if(stat.mTeamName.compareTo(team.mTeamName) != 0)
				continue;
			
			// If the player is UNKNOWN, then include the point, otherwise the player number
			// has to match the given player.
			if((playerNum != -1) && (stat.mPlayerNumber != playerNum))
				continue;
			
			// The shot type has to match the shot in question
			if(SHOT_TYPE.valueOf(stat.mStat.getAt(0)) != type)
					continue;
			
			// Check to see if it was made - where applicable
			if(made) {
				boolean thisMade = Boolean.valueOf(stat.mStat.getAt(1));
				if(!thisMade)
					continue;
			}
			
			num++;
		}
		
		return(num);
	}
	
	/**
	 * The result is rounded to one decimal: with 3 attempts and 1 made, 333.33+0.5 truncates to
	 * 333, which gives "33.3". Zero attempts or fewer gives "0.0".
	 */
	public String percentage(int attempts, int made) {
		String s;
		if(attempts > 0) {
			double per = ((double)made/(double)attempts) * 1000 + 0.5;
			int iper = (int)per;
			double percent = (double)iper / 10;
			s = Double.toString(percent);
		} else
			s = "0.0";
		
		return(s);
	}
	
	public String getPercentage(Team team, Player player, SHOT_TYPE type) {
		int attempted = getShots(team, player, type, false);
		int made = getShots(team, player, type, true);
		return(percentage(attempted, made));
	}
	
	/**
	 * Returns the newest playing-time entry for this player, or null if there is none.
	 */
	public GameStat getLastPlayingTime(Player player) {
		GameStat stat;
		Team team = player.getTeam();
		for(int i=mGameStatList.size()-1; i>=0; i--) {
			stat = mGameStatList.get(i);
			if((stat.mTeamName.compareTo(team.mTeamName) == 0) &&
					(stat.mType == GAME_STAT_TYPE.PT) &&
					(stat.mPlayerNumber == player.getNumber())) {
				return(stat);
			}
		}
	
		return(null);
	}
	
	public void removePlayerStats(Player player) {
		// Iterates backwards so that removals don't shift entries that have not been checked yet.
		// Scores and totals are recomputed once, after the loop.
		for(int i=(mGameStatList.size()-1); i>=0; i--) {
			GameStat stat = mGameStatList.get(i);
		
			if(!stat.mTeamName.equals(player.getTeam().mTeamName))
				continue;
			
			if(stat.mPlayerNumber != player.getNumber())
				continue;
			
			mGameStatList.remove(i);
		}
		updateGameStats();
		loadGameStats();
	}
	
}
