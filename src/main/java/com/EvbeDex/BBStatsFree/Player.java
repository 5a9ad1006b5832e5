/*
 * Keeps one player's identity fields and the game events credited to them: shots, rebounds, fouls,
 * single stats and in/out playing-time entries. From those lists it derives totals, shooting
 * percentages, minutes, plus-minus and shot-chart data. Each add method gives an item the id
 * "number_counter" from a per-kind counter and sets the changed flag, and readPlayer sends loaded
 * items through the same add methods. Playing status is kept in step with the playing-time list by
 * setIn, setOut, updatePlayingTime, addFoul and removePlayingTime. Foul limits, minutes and
 * plus-minus reach the application object through the held activity, so it must be set before they
 * run.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sorting compares getStatus strings, so the order depends on the shared mSortType as well as on
 * each player's number and status.
 */
public class Player implements Comparable {

	/**
	 * These colors are shared by all players, and the no-argument constructor fills them from
	 * platform resources each time it runs.
	 */
	public static int PLAYERSELECT_COLOR;
	public static int PLAYERIN_COLOR;
	public static int PLAYEROUT_COLOR;
	public static int PLAYERDNP_COLOR;
	
	/**
	 * A non-Player argument throws ClassCastException. With numbers 7 and 12, BY_NUMBER compares
	 * "007" with "012". BY_STATUS puts "_in_012" before "_out_007" because 'i' sorts before 'o',
	 * and the "_zzz_" prefix puts fouled-out players last.
	 */
	@Override
	public int compareTo(Object o) {
		Player p = (Player)o;
		return this.getStatus().compareTo(p.getStatus());
	}
	
	/**
	 * This field is static, so changing it reorders every later sort of every player.
	 */
	public static SORT_TYPE mSortType = SORT_TYPE.BY_NUMBER;
	
    /**
     * fouledOut and plusMinus dereference this without a check, while getPlayingTime returns 0
     * when it is null.
     */
    protected Activity mActivity; 
    
    public static int SHOT_WIDTH  = 12;
    public static int SHOT_HEIGHT = 12;
	
	protected String mName;  // this is a combination of first and last name
	protected String mAge;
	protected String mHeight;
	protected String mWeight;

    protected int mNumber;
	/**
	 * Items stay in insertion order, so each "last" lookup scans from the end and returns the most
	 * recent match.
	 */
	public ArrayList<ShotData> mShotList;
	public ArrayList<ReboundData> mRebList;
	public ArrayList<SingleStatData> mSingleStatList;
	public ArrayList<FoulData> mFoulList;
	public ArrayList<PlayingTime> mPlayingTimeList;
	public ArrayList<ShotData> mSecondChancePointsList;
	public ArrayList<ShotData> mPointsOffTurnoversList;
	public PLAY_TYPE mPlayingStatus;
	/**
	 * Removals never lower these counters, so a removed item's id is not handed out again.
	 * getPlayingTimeString also adds four of them to decide whether the player has any recorded
	 * activity.
	 */
	private int mShotCounter;
	private int mReboundCounter;
	private int mFoulCounter;
	private int mSingleStatCounter;
	private int mPlayingTimeCounter;
	private int mSecondChancePointsCounter;
	private int mPointsOffTurnoversCounter;
	private Team mTeam;
	/**
	 * Add, remove and status changes set this flag, and only clear resets it.
	 */
	private boolean mChanged;
	
	/**
	 * Nothing in this class adds to these totals; the constructors only zero them.
	 */
	public int mGamesPlayed;
	public int mTotalMinutesPlayed;
	public int mGamesForMinutesPlayed;
	public int mTotalPlusMinus;
	

	public Player(Activity activity) {
        
		mActivity = activity;
		
		// Setup the default colors.
		PLAYERSELECT_COLOR = mActivity.getResources().getColor(android.R.color.holo_blue_light);
		PLAYERIN_COLOR     = mActivity.getResources().getColor(android.R.color.holo_orange_light);
		PLAYEROUT_COLOR    = mActivity.getResources().getColor(android.R.color.holo_purple);
		PLAYERDNP_COLOR    = mActivity.getResources().getColor(android.R.color.white);
		
		mName   = new String();
		mAge    = new String();
		mHeight = new String();
		mWeight = new String();
		mShotList = new ArrayList<ShotData>();
		mRebList = new ArrayList<ReboundData>();
		mSingleStatList = new ArrayList<SingleStatData>();
		mFoulList = new ArrayList<FoulData>();
		mPlayingTimeList = new ArrayList<PlayingTime>();
		mSecondChancePointsList = new ArrayList<ShotData>();
		mPointsOffTurnoversList = new ArrayList<ShotData>();
		mPlayingStatus = PLAY_TYPE.NOT_PLAYED;
		mShotCounter = 0;
		mReboundCounter = 0;
		mFoulCounter = 0;
		mReboundCounter = 0;
		mSingleStatCounter = 0;
		mPlayingTimeCounter = 0;
		mSecondChancePointsCounter = 0;
		mPointsOffTurnoversCounter = 0;
		
		mTeam = null;
		mChanged = false;
		mGamesPlayed = 0;
		mTotalMinutesPlayed = 0;
		mGamesForMinutesPlayed = 0;
		mTotalPlusMinus = 0;
	}
	
	/**
	 * The five fields are read by position, in the order getPlayerInfo writes them. An empty
	 * number field becomes 0, and a non-numeric one throws NumberFormatException. This constructor
	 * does not touch the shared colors.
	 */
	public Player(Activity activity, StringOrderedVector playerInfo)
	{
		mActivity = activity;
		
		int number = 0;
		if (!playerInfo.getAt(0).isEmpty())
			number = Integer.valueOf(playerInfo.getAt(0));
		mNumber = number;
		mName   = playerInfo.getAt(1);
		mAge    = playerInfo.getAt(2);
		mHeight = playerInfo.getAt(3);
		mWeight = playerInfo.getAt(4);
		mShotList = new ArrayList<ShotData>();
		mRebList = new ArrayList<ReboundData>();
		mSingleStatList = new ArrayList<SingleStatData>();
		mFoulList = new ArrayList<FoulData>();
		mPlayingTimeList = new ArrayList<PlayingTime>();
		mSecondChancePointsList = new ArrayList<ShotData>();
		mPointsOffTurnoversList = new ArrayList<ShotData>();
		mPlayingStatus = PLAY_TYPE.NOT_PLAYED;
		mShotCounter = 0;
		mReboundCounter = 0;
		mFoulCounter = 0;
		mReboundCounter = 0;
		mSingleStatCounter = 0;
		mPlayingTimeCounter = 0;
		
		mTeam = null;
		mGamesPlayed = 0;
		mTotalMinutesPlayed = 0;
	}
	
	/**
	 * This is an overload, not an override of equals(Object), so collections and any call through
	 * Object fall back to identity. It compares only the five identity fields, never the event
	 * lists.
	 */
	public boolean equals(Player player)
	{
		if (mNumber != player.getNumber())
			return false;
		if (mName.compareTo(player.getName()) != 0)
			return false;
		if (mAge.compareTo(player.getAge()) != 0)
			return false;
		if (mHeight.compareTo(player.getHeight()) != 0)
			return false;
		if (mWeight.compareTo(player.getWeight()) != 0)
			return false;
        
		return true;
	}
	
	/**
	 * The fields are joined with '|' in the same order the second constructor reads them.
	 */
	public StringOrderedVector getPlayerInfo()
	{
		StringOrderedVector playerInfo = new StringOrderedVector("","|");
		
		playerInfo.addString(new String(Integer.toString(mNumber)));
		playerInfo.addString(new String(mName));
		playerInfo.addString(new String(mAge));
		playerInfo.addString(new String(mHeight));
		playerInfo.addString(new String(mWeight));
		
		return playerInfo;
	}

	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}
	
	public boolean hasChanged()
	{
		return mChanged;
	}
	
	/**
	 * Event data, counters and status are reset, while the identity fields, team and activity are
	 * kept.
	 */
	public void clear()
	{
		mShotList.clear();
		mRebList.clear();
		mSingleStatList.clear();
		mFoulList.clear();
		mPlayingTimeList.clear();
		mSecondChancePointsList.clear();
		mPointsOffTurnoversList.clear();

		mShotCounter = 0;
		mReboundCounter = 0;
		mFoulCounter = 0;
		mSingleStatCounter = 0;
		mPlayingTimeCounter = 0;
		mSecondChancePointsCounter = 0;
		mPointsOffTurnoversCounter = 0;

		mPlayingStatus = PLAY_TYPE.NOT_PLAYED;
		
		mChanged = false;
	}
	
	public void setName(String name) 
	{
		mName = name;
	}
	
	public String getName() 
	{
		return mName;
	}
	
	public void setAge(String age) 
	{
		mAge = age;
	}
	
	public String getAge() 
	{
		return mAge;
	}
	
	/**
	 * Any value outside 0 to 999 is stored as -1, so both 1000 and -5 become -1.
	 */
	public void setNumber(int aNumber) 
	{
		if (aNumber < 1000 && aNumber >= 0)
			mNumber = aNumber;
		else
			mNumber = -1;
	}
	
	public int getNumber() 
	{
		return mNumber;
	}

	/**
	 * Only the last two digits are shown, so 123 displays as "23". Java's remainder keeps the
	 * sign, so -1 displays as "-1".
	 */
	public String getDisplayNumber()
	{
		int num = mNumber % 100;
		return Integer.toString(num);
	}
	
	public void setHeight(String height) 
	{
		mHeight = height;
	}
	
	public String getHeight() 
	{
		return mHeight;
	}
	
	public void setWeight(String weight) 
	{
		mWeight = weight;
	}
	
	public String getWeight() 
	{
		return mWeight;
	}
	
	public Team getTeam()
	{
		return mTeam;
	}
	
	public void setTeam(Team team)
	{
		mTeam = team;
	}
	
	/**
	 * The counter after an add of an item that already has an id "number_count": at least that
	 * count, so a new id never repeats the number of a kept entry.
	 */
	protected static int counterAfter(int counter, String id)
	{
		return Math.max(counter, Integer.valueOf(id.substring(id.lastIndexOf('_') + 1)));
	}

	/**
	 * For an item with no id, the counter is incremented first, so the first stat of player 12
	 * gets "12_1".
	 */
	public void addStat(SingleStatData stat)
	{
		mSingleStatCounter++;
		if (stat.getID().isEmpty()) {
			String id = new String();
			id = Integer.toString(mNumber) + "_" + Integer.toString(mSingleStatCounter);
			stat.setID(id);
		}
		else
			mSingleStatCounter = counterAfter(mSingleStatCounter, stat.getID());
		mSingleStatList.add(stat);
		mChanged = true;
	}

	/**
	 * The result sums each item's contribution for the given type, and an empty list gives 0.
	 */
	public int getStat(STAT_TYPE type)
	{
		int numStat=0;
		
		for (int i=0; i<mSingleStatList.size(); i++)
			numStat +=  mSingleStatList.get(i).getStat(type);
		
		return numStat;
	}
	
	/**
	 * The scan runs from the end, so when equal items repeat, the newest one is removed. The
	 * changed flag is set even when nothing matched.
	 */
	public void removeStat(SingleStatData stat)
	{
		int ndx = -1;
		for (int i = mSingleStatList.size()-1; i >= 0; i--)
		{
			SingleStatData curStat = mSingleStatList.get(i);
			if (curStat.equals(stat))
			{
				ndx = i;
				break;
			}
		}
		if (ndx != -1)
			mSingleStatList.remove(ndx);

		mChanged = true;
	}

	/**
	 * The result is the newest stat of that type, or null if there is none.
	 */
	public SingleStatData getLastStat(STAT_TYPE type)
	{
		SingleStatData data = null;
		for (int i = mSingleStatList.size()-1; i >= 0; i--)
		{
			if (mSingleStatList.get(i).getType() == type)
			{
				data = mSingleStatList.get(i);
				break;
			}
		}
		return data;
	}
	
	public void addRebound(ReboundData reb)
	{
		mReboundCounter++;
		if (reb.getID().isEmpty()) {
			String id = new String();
			id = Integer.toString(mNumber) + "_" + Integer.toString(mReboundCounter);
			reb.setID(id);
		}
		else
			mReboundCounter = counterAfter(mReboundCounter, reb.getID());
		mRebList.add(reb);
		mChanged = true;
	}

	/**
	 * Unlike getTotalRebounds, this adds only each item's count for the given type.
	 */
	public int getRebounds(REBOUND_TYPE type)
	{
		int numReb=0;
		
		for (int i=0; i<mRebList.size(); i++)
			numReb +=  mRebList.get(i).getRebound(type);
		
		return numReb;
	}
	
	/**
	 * This counts every rebound entry, whatever its type.
	 */
	public int getTotalRebounds()
	{
		return mRebList.size();
	}
	
	public ReboundData getLastReb(REBOUND_TYPE type)
	{
		ReboundData data = null;
		for (int i = mRebList.size()-1; i >= 0; i--)
		{
			if (mRebList.get(i).getType() == type)
			{
				data = mRebList.get(i);
				break;
			}
		}
		return data;
	}
	
	public void removeReb(ReboundData reb) {
		int ndx = -1;
		for (int i = mRebList.size()-1; i >= 0; i--)
		{
			ReboundData curReb = mRebList.get(i);
			if (curReb.equals(reb))
			{
				ndx = i;
				break;
			}
		}
		if (ndx != -1)
			mRebList.remove(ndx);

		mChanged = true;
	}

	public void addShot(ShotData shotData) 
	{	    	
		// The counter advances even when the item already has an id, and reaches at least that id's
		// number. A new id is "number_counter", for example the third shot of player 12 gets "12_3".
		mShotCounter++;
		if (shotData.getID().isEmpty()) {
			String id = new String();
			id = Integer.toString(mNumber) + "_" + Integer.toString(mShotCounter);
			shotData.setID(id);
		}
		else
			mShotCounter = counterAfter(mShotCounter, shotData.getID());
		mShotList.add(shotData);
		mChanged = true;
	}
	
	public void removeShot(ShotData shot)
	{
		int ndx = -1;
		for (int i = mShotList.size()-1; i >= 0; i--)
		{
			ShotData curShot = mShotList.get(i);
			if (curShot.equals(shot))
			{
				ndx = i;
				break;
			}
		}
		if (ndx != -1)
			mShotList.remove(ndx);

		mChanged = true;
	}
	
	/**
	 * The result is the newest shot marked made, or null when none was made.
	 */
	public ShotData getLastMadeShot()
	{
		ShotData data = null;
		for (int i = mShotList.size()-1; i >= 0; i--)
		{
			 if (mShotList.get(i).getMade())
			 {
				 data = mShotList.get(i);
				 break;
			 }
		}
		return data;
	}	

	/**
	 * The result is the newest shot of any kind, or null when the list is empty.
	 */
	public ShotData getLastShot()
	{
		ShotData data = null;
		if (mShotList.size() > 0)
			data = mShotList.get(mShotList.size()-1);
		return data;
	}	
	
	/**
	 * Type and made flag must both match, and the newest such shot wins.
	 */
	public ShotData getLastShot(SHOT_TYPE type, boolean made)
	{
		ShotData data = null;
		for (int i = mShotList.size()-1; i >= 0; i--)
		{
			 if (mShotList.get(i).getType() == type && mShotList.get(i).getMade() == made)
			 {
				 data = mShotList.get(i);
				 break;
			 }
		}
		return data;
	}	
	
	public int getMade(SHOT_TYPE type)
	{
		int made=0;
		
		for (int i=0; i<mShotList.size(); i++)
			made += mShotList.get(i).getMade(type);
		
		return made;
	}
	
	public int getAttempts(SHOT_TYPE type)
	{
		int attempts=0;
		
		for (int i=0; i<mShotList.size(); i++)
			attempts += mShotList.get(i).getAttempt(type);
		
		return attempts;
	}
	
	/**
	 * Made counts are weighted 2, 3 and 1. With 4, 1 and 3 made the result is 8 + 3 + 3 = 14.
	 */
	public int getPoints()
	{
		return getMade(SHOT_TYPE.FG)*2 + getMade(SHOT_TYPE.FG_3)*3 + getMade(SHOT_TYPE.FT);
	}

	/**
	 * A shot is counted by its type whenever it carries the tag; made-ness is not rechecked here,
	 * and addSecondChancePoint only tags made shots. For example, one tagged three and one tagged
	 * free throw give 4.
	 */
	public int getSecondChancePoints()
	{
		int pts = 0;

		for (int i=0; i<mShotList.size(); i++) {
			ShotData shot = mShotList.get(i);
			if (shot.mPointType == PT_TYPE.SECCHANCEPT) {
				if (shot.getType() == SHOT_TYPE.FG) 
					pts = pts + 2;
				else if (shot.getType() == SHOT_TYPE.FG_3) 
					pts = pts + 3;
				else if (shot.getType() == SHOT_TYPE.FT) 
					pts = pts + 1;
			}
				
		}

		return pts;
	}

	/**
	 * The tally works like getSecondChancePoints but counts shots tagged as points off turnovers.
	 */
	public int getPointsOffTurnovers()
	{
		int pts = 0;

		for (int i=0; i<mShotList.size(); i++) {
			ShotData shot = mShotList.get(i);
			if (shot.mPointType == PT_TYPE.PTOFFTO) {
				if (shot.getType() == SHOT_TYPE.FG) 
					pts = pts + 2;
				else if (shot.getType() == SHOT_TYPE.FG_3) 
					pts = pts + 3;
				else if (shot.getType() == SHOT_TYPE.FT) 
					pts = pts + 1;
			}
		}

		return pts;
	}

	/**
	 * The result is the newest shot carrying the second-chance tag, which removeSecondChancePoint
	 * uses to pick what to untag.
	 */
	public ShotData getLastSecondChancePoint()
	{
		ShotData data = null;
		for (int i = mShotList.size()-1; i >= 0; i--)
		{
			 if (mShotList.get(i).mPointType == PT_TYPE.SECCHANCEPT)
			 {
				 data = mShotList.get(i);
				 break;
			 }
		}
		return data;
	}	

	public ShotData getLastPointOffTurnover()
	{
		ShotData data = null;
		for (int i = mShotList.size()-1; i >= 0; i--)
		{
			 if (mShotList.get(i).mPointType == PT_TYPE.PTOFFTO)
			 {
				 data = mShotList.get(i);
				 break;
			 }
		}
		return data;
	}	

	/**
	 * Zero attempts short-circuits to "0.0" and never divides. Otherwise the percentage is rounded
	 * half up to one decimal. Made 1 of 3 gives 333.33 + 0.5 = 333.83, which truncates to 333 and
	 * shows as "33.3".
	 */
	public String percentage(int attempts, int made)
	{
			String text;
		
		    if ( attempts > 0 )
		    {
		    	double per = 1000*((double)made/(double)(attempts)) + 0.5;
		    	int iper = (int)per;
		    	double percent = (double) iper/10;
		    	text = Double.toString(percent);
		    }
		    else
		    	text="0.0";
		    
		    return text;		
	}
	
	/**
	 * Attempts come first in the argument order that percentage expects.
	 */
	public String getPercentage(SHOT_TYPE shot)
	{
		String per;
		
		per = percentage(this.getAttempts(shot), this.getMade(shot));
		
		return per;
					
	}
	
	public void addPlayingTime(PlayingTime pt)
	{
	}
	
	/**
	 * Later entries are trimmed from the tail only until one is not later than pt. With times 10,
	 * 50 and 90, a new entry at 60 drops 90 and leaves 10, 50, 60, so a time-ordered list stays
	 * ordered.
	 */
	public void updatePlayingTime(PlayingTime pt)
	{
		// clear any previous items that happen after the current time
		for (int i = mPlayingTimeList.size()-1; i>=0; i--)
		{
			PlayingTime cur = mPlayingTimeList.get(i);
			if (cur.getTime() > pt.getTime())
				mPlayingTimeList.remove(i);
			else
				break;
		}
		mPlayingTimeList.add(pt);
		// A read entry raises the counter past its id, so new entries never repeat it.
		if (!pt.getID().isEmpty())
			mPlayingTimeCounter = counterAfter(mPlayingTimeCounter, pt.getID());
		// The status follows the type of the newest entry, except that the OUT entry logged when a
		// player fouls out leaves him fouled out.
		if (mPlayingStatus != PLAY_TYPE.FOULED_OUT || pt.getType() != PLAY_TYPE.OUT)
			mPlayingStatus = pt.getType();
	}
	
	/**
	 * Nothing happens when the player is already in or fouled out. The new id uses the incremented
	 * counter, and updatePlayingTime records the entry and sets the status again from its type.
	 */
	public void setIn()
	{
		if (mPlayingStatus != PLAY_TYPE.IN && mPlayingStatus != PLAY_TYPE.FOULED_OUT)
		{
			mPlayingStatus = PLAY_TYPE.IN;
			PlayingTime goIn = new PlayingTime();
			String id = new String();
			mPlayingTimeCounter++;
			id = Integer.toString(mNumber) + "_" + Integer.toString(mPlayingTimeCounter);
			goIn.addPlayingTime(PLAY_TYPE.IN, id);
			updatePlayingTime(goIn);
			mChanged = true;
		}
	}
	
	/**
	 * This mirrors setIn. An OUT entry is logged only when the player is neither out nor fouled
	 * out.
	 */
	public void setOut()
	{
		if (mPlayingStatus != PLAY_TYPE.OUT && mPlayingStatus != PLAY_TYPE.FOULED_OUT)
		{
			mPlayingStatus = PLAY_TYPE.OUT;
			PlayingTime goOut = new PlayingTime();
			String id = new String();
			mPlayingTimeCounter++;
			id = Integer.toString(mNumber) + "_" + Integer.toString(mPlayingTimeCounter);
			goOut.addPlayingTime(PLAY_TYPE.OUT, id);
			updatePlayingTime(goOut);
			mChanged = true;
		}
	}
	
	public boolean in()
	{
		return (mPlayingStatus == PLAY_TYPE.IN);
	}
	
	public boolean out()
	{
		return (mPlayingStatus == PLAY_TYPE.OUT);
	}
	
	/**
	 * Only NOT_PLAYED counts as did-not-play. A player who went in and then came out reports OUT
	 * instead.
	 */
	public boolean dnp()
	{
		return (mPlayingStatus == PLAY_TYPE.NOT_PLAYED);
	}
	
	public int getNumberOfShots()
	{
		return mShotList.size();
	}
	
	/**
	 * The result is the stored instance equal to shot, taking the first match from the front, or
	 * null when there is none.
	 */
	public ShotData getShot(ShotData shot)
	{
		ShotData data = null;
		
		for (int i=0; i<mShotList.size(); i++)
		{
			if (mShotList.get(i).equals(shot))
			{
				data = mShotList.get(i);
				break;
			}
		}
		
		return data;
	}
	
	/**
	 * The number is zero-padded to three characters, so "7" becomes "007" and string order matches
	 * numeric order for 0 to 999. NOT_PLAYED and OUT share the "_out_" prefix and so sort together
	 * by number.
	 */
	public String getStatus()
	{
		String curStatus = new String(Integer.toString(mNumber));
		if (curStatus.length() == 1)
			curStatus = "00" + curStatus;
		else if (curStatus.length() == 2)
			curStatus = "0" + curStatus;
		if (mSortType == SORT_TYPE.BY_STATUS) {
			if (mPlayingStatus == PLAY_TYPE.FOULED_OUT)
				curStatus = "_zzz_"+curStatus;
			if (mPlayingStatus == PLAY_TYPE.NOT_PLAYED)
				curStatus = "_out_"+curStatus;
			else if (mPlayingStatus == PLAY_TYPE.IN)
				curStatus = "_in_"+curStatus;
			else if (mPlayingStatus == PLAY_TYPE.OUT)
				curStatus = "_out_"+curStatus;
		}
		return curStatus;
	}
	

	/**
	 * Fouls added while loading in readPlayer pass through here too, so a stored foul total at the
	 * limit also marks the player fouled out.
	 */
	public void addFoul(FoulData foul)
	{
		mFoulCounter++;
		if (foul.getID().isEmpty()) {
			String id = new String();
			id = Integer.toString(mNumber) + "_" + Integer.toString(mFoulCounter);
			foul.setID(id);
		}
		else
			mFoulCounter = counterAfter(mFoulCounter, foul.getID());
		mFoulList.add(foul);
		// setOut logs an OUT entry when the player is not already out. The status is then forced
		// to FOULED_OUT, which setIn and setOut refuse to change afterwards.
		if (fouledOut()) {
			setOut();
			mPlayingStatus = PLAY_TYPE.FOULED_OUT;
		}
		mChanged = true;
	}

	/**
	 * The result is the count of the given foul type only; getTotalFouls counts entries of every
	 * type.
	 */
	public int getFouls(FOUL_TYPE type)
	{
		int numFouls=0;
		
		for (int i=0; i<mFoulList.size(); i++)
			numFouls +=  mFoulList.get(i).getFoul(type);
		
		return numFouls;
	}
	
	public int getTotalFouls()
	{
		return mFoulList.size();
	}
	
	/**
	 * The result is the newest foul of that type, or null when there is none.
	 */
	public FoulData getLastFoul(FOUL_TYPE type)
	{
		FoulData data = null;
		for (int i = mFoulList.size()-1; i >= 0; i--)
		{
			if (mFoulList.get(i).getType() == type)
			{
				data = mFoulList.get(i);
				break;
			}
		}
		return data;
	}
	
	/**
	 * Unlike the other remove methods, this sets the changed flag only when a matching foul was
	 * actually removed.
	 */
	public void removeFoul(FoulData foul)
	{
		int ndx = -1;
		for (int i = mFoulList.size()-1; i >= 0; i--)
		{
			FoulData curFoul = mFoulList.get(i);
			if (curFoul.equals(foul))
			{
				ndx = i;
				break;
			}
		}
		if (ndx != -1) {
			mFoulList.remove(ndx);
			// A removal that leaves the player under the foul limit lifts FOULED_OUT back to OUT.
			// The player is not put back in.
			if (mPlayingStatus == PLAY_TYPE.FOULED_OUT && !fouledOut())
				mPlayingStatus = PLAY_TYPE.OUT;
			mChanged = true;
		}
	}

	/**
	 * The newest made shot is tagged and returned, or null when no shot was made. Calling again
	 * tags that same shot again, because it is still the newest made one.
	 */
	public ShotData addSecondChancePoint()
	{
		ShotData lastMade = getLastMadeShot();
		if (lastMade != null)
			lastMade.mPointType = PT_TYPE.SECCHANCEPT;
		return lastMade;
	}

	/**
	 * The tag on the newest second-chance shot is reset to UNKNOWN, and that shot is returned, or
	 * null when none is tagged.
	 */
	public ShotData removeSecondChancePoint()
	{
		ShotData shot = getLastSecondChancePoint();
		if (shot != null)
			shot.mPointType = PT_TYPE.UNKNOWN;
		return shot;
	}

	/**
	 * The newest made shot is tagged as a point off a turnover and returned, or null when no shot
	 * was made.
	 */
	public ShotData addPointOffTurnover()
	{
		ShotData lastMade = getLastMadeShot();
		if (lastMade != null)
			lastMade.mPointType = PT_TYPE.PTOFFTO;
		return lastMade;
	}

	/**
	 * The tag on the newest points-off-turnover shot is reset to UNKNOWN, and that shot is
	 * returned.
	 */
	public ShotData removePointOffTurnover()
	{
		ShotData shot = getLastPointOffTurnover();
		if (shot != null)
			shot.mPointType = PT_TYPE.UNKNOWN;
		return shot;
	}

	
	/**
	 * This function saves the information for a given player object to a buffered writer as one line
	 * 
	 *   The fields are separated by ';': Number;Name;Age;Height;Weight
	 *
	 * @param outFile  - The BufferedWriter used to save the information
	 *
	 * @return void
	 * 
	 */	
	public void savePlayer(BufferedWriter outFile)
	{
		String outLine= new String();

		// Only the five identity fields are written, so readPlayer on this line reads back no
		// status, counters or events.
		StringOrderedVector playerInfo = new StringOrderedVector("",";");
		
		playerInfo.addString(Integer.toString(mNumber));

		playerInfo.addString(mName);

		playerInfo.addString(mAge);

		playerInfo.addString(mHeight);

		playerInfo.addString(mWeight);

		outLine = playerInfo.getFullString();
		
		TeamIO.writeLine(outFile, outLine);
	}
	
	/**
	 * This function reads the information for a given player object from a buffered reader
	 * 
	 *   The first line holds the fields separated by ';': Number;Name;Age;Height;Weight and optionally
	 *   the playing status and the item counters. The shots, rebounds, fouls, stats, playing times,
	 *   second chance points and points off turnovers follow.
	 *
	 * @param inFile  - The BufferedReader used to read the information
	 *
	 * @return void
	 * 
	 */	
	public void readPlayer(BufferedReader inFile)
	{
		String inLine = TeamIO.readLine(inFile);
		StringOrderedVector playerInfo = new StringOrderedVector(inLine,";");
		// The number field must parse as an integer, or NumberFormatException is thrown.
		mNumber = Integer.valueOf(playerInfo.getAt(0));
		mName   = playerInfo.getAt(1);
		mPlayingStatus = PLAY_TYPE.NOT_PLAYED;
		
		// These locals hold how many items of each kind follow the first line. The playing-time
		// counter is loaded directly because its entries do not go through an add method.
		int shotCounter = 0;
		int reboundCounter = 0;
		int foulCounter = 0;
		int singleStatCounter = 0;
		mPlayingTimeCounter = 0;
		int secondChancePointsCounter = 0;
		int pointsOffTurnoversCounter = 0;

		// The nested size checks let a short line update only the fields it has. A line with three
		// fields sets number, name and age, keeps NOT_PLAYED, and reads no items.
		if (playerInfo.size() > 2)
		{
			mAge = playerInfo.getAt(2);

			if (playerInfo.size() > 3)
			{
				mHeight = playerInfo.getAt(3);

				if (playerInfo.size() > 4)
				{
					mWeight       = playerInfo.getAt(4);
					
					if (playerInfo.size() > 5) {
						// The status is looked up by enum name, and an unknown name throws
						// IllegalArgumentException.
						mPlayingStatus = PLAY_TYPE.valueOf(playerInfo.getAt(5));
						shotCounter    =  Integer.valueOf(playerInfo.getAt(6));
						reboundCounter =  Integer.valueOf(playerInfo.getAt(7));
						foulCounter    =  Integer.valueOf(playerInfo.getAt(8));
						singleStatCounter =  Integer.valueOf(playerInfo.getAt(9));
						mPlayingTimeCounter =  Integer.valueOf(playerInfo.getAt(10));
						secondChancePointsCounter = 0;
						pointsOffTurnoversCounter = 0;
						if (playerInfo.size() > 11) {
							secondChancePointsCounter =  Integer.valueOf(playerInfo.getAt(11));
							pointsOffTurnoversCounter =  Integer.valueOf(playerInfo.getAt(12));
						}
            		}
				}
			}
		}

		ShotData shot;
		int i;

		// Read in each of the shots.
		for (i=0; i<shotCounter; i++)
		{
			shot = new ShotData();
			shot.readShot(inFile);
			// addShot keeps each stored id and raises the shot counter to at least its number.
			this.addShot(shot);
		}

		ReboundData reb;
		// Read in each of the rebounds.
		for (i=0; i<reboundCounter; i++)
		{
			reb = new ReboundData();
			reb.readRebound(inFile);
			this.addRebound(reb);
		}

		FoulData foul;
		// Read in each of the fouls.
		for (i=0; i<foulCounter; i++)
		{
			foul = new FoulData();
			foul.readFoul(inFile);
			this.addFoul(foul);
		}
		
		SingleStatData stat;
		// Read in each of the single stats.
		for (i=0; i<singleStatCounter; i++)
		{
			stat = new SingleStatData();
			stat.readStat(inFile);
			this.addStat(stat);
		}
		PlayingTime pt;
		// Read in each of the playing time items
		for (i=0; i<mPlayingTimeCounter; i++)
		{
			pt = new PlayingTime();
			pt.readPlayingTime(inFile);
			// Entries are appended directly, bypassing updatePlayingTime, so no trimming happens
			// and the status read from the first line is kept.
			mPlayingTimeList.add(pt);
		}

		// Read in each of the second chance points
		for (i=0; i<secondChancePointsCounter; i++)
		{
			// Each stored shot is read to consume its lines. The tag is then set by
			// addSecondChancePoint on the newest made shot already loaded, not on the shot just
			// read.
			shot = new ShotData();
			shot.readShot(inFile);
			this.addSecondChancePoint();
		}

		// Read in each of the points off turnovers
		for (i=0; i<pointsOffTurnoversCounter; i++)
		{
			shot = new ShotData();
			shot.readShot(inFile);
			this.addPointOffTurnover();
		}

	}

	/**
	 * Entries later than the current clock are removed from the list for good. Each IN is paired
	 * with the following OUT, a trailing IN runs to the clock, and the total is capped at the
	 * larger of the configured game time and the clock. Example: IN 0, OUT 300, IN 500 with the
	 * clock at 800 gives 300 + 300 = 600.
	 */
	public double getPlayingTime()
	{
		if (mPlayingTimeList.size() == 0 || mActivity == null)
			return 0.0;
		
		McApp app = (McApp)mActivity.getApplication();
		double maxTime = app.mOptions.getGameTime();
		double gameTime = ClockPanel.mGameTime;
		if (gameTime > maxTime)
			maxTime = gameTime;
		
		int i;
		PlayingTime pt;
		// if there are times after the game ends, we need to make sure we don't count them
		for (i=mPlayingTimeList.size()-1; i >= 0; i--)
		{
			pt = mPlayingTimeList.get(i);
			if (pt.getType() == PLAY_TYPE.IN && pt.getTime() > gameTime)
				mPlayingTimeList.remove(i);
			else if (pt.getType() == PLAY_TYPE.OUT && pt.getTime() > gameTime)
				mPlayingTimeList.remove(i);
		}
		
		double total = 0.0;
		double inTime = 0.0;

		for (i=0; i<mPlayingTimeList.size(); i++)
		{
			pt = mPlayingTimeList.get(i);
			if (pt.getType() == PLAY_TYPE.IN)
			{
				inTime = pt.getTime();
				if (inTime < gameTime)
				{
					if (i == mPlayingTimeList.size()-1)  // this is the last item in the list, so continue on to the end of the game
						total += gameTime - pt.getTime();
				}
				else
					break;
			}
			else if (pt.getType() == PLAY_TYPE.OUT)
			{
				double outTime = pt.getTime();
				if (outTime > gameTime)
					outTime = gameTime;
				total += outTime-inTime;
			}
		}

		if (total > maxTime)
			total = maxTime;
		
		return total;
	}

	/**
	 * Any playing time above zero is formatted as a clock string. With no time, "dnp" is returned
	 * only when none of the four counters has ever advanced; otherwise the result is an empty
	 * string.
	 */
	public String getPlayingTimeString()
	{
		String s;
		double pTime = getPlayingTime();
		if (pTime > 0.0)
			s = new String(ClockPanel.formatClock(pTime, false, 0.0));
		else
		{
			int statCnt = mShotCounter + mReboundCounter + mSingleStatCounter + mFoulCounter;
			if (statCnt == 0)
				s = new String("dnp");
			else
				s = "";
		}
		return s;
	}
	
	/**
	 * Defensive and offensive fouls always count, and technical fouls count only when that option
	 * is set. The player is out once the total reaches the configured maximum.
	 */
	private boolean fouledOut()
	{
		McApp app = (McApp)mActivity.getApplication();
		int foulCount = this.getFouls(FOUL_TYPE.DEF) + this.getFouls(FOUL_TYPE.OFF);
		if (app.mOptions.mIncludeTechFouls)
			foulCount += this.getFouls(FOUL_TYPE.TECH);
		return foulCount >= app.mOptions.mMaxFouls;
	}

	/**
	 * For each IN, the scores of both teams at that time are compared with their scores at the
	 * next OUT, using the game's getPoints. A stint still open at the end uses the current team
	 * totals. Example: in at 10-8 and out at 20-14 gives +10 - 6 = +4.
	 */
	public int plusMinus() {
		int pm = 0;
		int i;

		int myScore=0;
		int otherScore=0;

		Team myTeam=mTeam;
		Team otherTeam;

		McApp app = (McApp)mActivity.getApplication();
		// The team is matched to the home team by reference, and any other team is treated as the
		// visitor.
		if (mTeam == app.mGame.mHomeTeam)
			otherTeam = app.mGame.mVisitorTeam;
		else
			otherTeam = app.mGame.mHomeTeam;

		boolean in = false;
		for (i=0; i<mPlayingTimeList.size(); i++) {
			PlayingTime pt = mPlayingTimeList.get(i);
			if (pt.getType() == PLAY_TYPE.IN) {
				in = true;
				myScore = app.mGame.getPoints(mTeam,mTeam,pt.getTime(),-1);
				otherScore = app.mGame.getPoints(otherTeam,otherTeam,pt.getTime(),-1);
				int j;
				for (j=i+1; j<mPlayingTimeList.size(); j++) {
					PlayingTime ptj = mPlayingTimeList.get(j);
					if (ptj.getType() == PLAY_TYPE.OUT) {
						int myNewScore = app.mGame.getPoints(myTeam, myTeam, ptj.getTime(), -1);
						int otherNewScore = app.mGame.getPoints(otherTeam, otherTeam, ptj.getTime(), -1);
						pm = pm + (myNewScore - myScore) - (otherNewScore - otherScore);
						in = false;
						break;
					}
				}
				// continue after the matching out, or stop if there is none
				i = j;
			}
		}
		if (in) {
			int myNewScore = myTeam.getPoints();
			int otherNewScore = otherTeam.getPoints();
			pm = pm + (myNewScore - myScore) - (otherNewScore - otherScore);
		}
		
		return pm;
	}

	/**
	 * A null argument means the newest entry, so the list must not be empty in that case, or
	 * get(-1) throws.
	 */
	public void removePlayingTime(PlayingTime pt)
	{
		if (pt == null)
			pt = mPlayingTimeList.get(mPlayingTimeList.size()-1);
		
		int ndx = -1;
		for (int i = mPlayingTimeList.size()-1; i >= 0; i--)
		{
			PlayingTime curPt = mPlayingTimeList.get(i);
			if (curPt.equals(pt))
			{
				ndx = i;
				break;
			}
		}
		// The matching entry is removed together with the one after it, if any, so an IN and its
		// OUT go as a pair.
		if (ndx != -1) {
			mPlayingTimeList.remove(ndx);
			if (ndx < mPlayingTimeList.size())
				mPlayingTimeList.remove(ndx);
		}
		
		// Get the last playing time since we removed the last ones
		mPlayingStatus = PLAY_TYPE.NOT_PLAYED;
		if (mPlayingTimeList.size() > 0)
			mPlayingStatus = mPlayingTimeList.get(mPlayingTimeList.size()-1).getType();
		mChanged = true;
	}
	
	/**
	 * The result is the text before the first space, or the whole name when it has no space.
	 */
	public String getFirstName()
	{
		int ndx = mName.indexOf(" ");
		if (ndx != -1)
			return mName.substring(0, ndx);
		return mName;
	}
	
	/**
	 * A shot counts as charted only when both x and y are nonzero, so a shot lying on either axis
	 * is treated as uncharted.
	 */
	public boolean hasShotCharting()
	{
		boolean hasCharting=false;
		
		for (int i=0; i<mShotList.size(); i++) {
			ShotData shot = mShotList.get(i);
			if (shot.getLocation().x != 0.0 && shot.getLocation().y != 0.0) {
				hasCharting = true;
				break;
			}
		}
		
		return hasCharting;
	}
	
	/**
	 * The result is JavaScript source with x, y and num arrays followed by a displayShots call,
	 * green for made and red for missed. Two made shots at (1.5, 2.0) and (3.0, 4.0) give "var x =
	 * [1.5,3.0];" and so on. With no charted shot of that kind, the result is an empty string.
	 */
	public String getJSShots(boolean made, String chartName)
	{
		String retStr=new String("");
		
		String xLoc = new String("var x = [");
		String yLoc = new String("var y = [");
		String numbers = new String("var num = [");
		String displayShots = new String("displayShots(\"_chartname_\",x,y,_serveColor_,num,black);");
		
		displayShots = displayShots.replace("_chartname_", chartName);
		if (made)
			displayShots = displayShots.replace("_serveColor_", "green");
		else
			displayShots = displayShots.replace("_serveColor_", "red");
		
		boolean hasShot = false;
		
		for (int i=0; i<mShotList.size(); i++) {
			ShotData shot = mShotList.get(i);
			if (shot.getMade() == made && shot.getLocation().x != 0.0 && shot.getLocation().y != 0.0) {
				hasShot = true;
				xLoc = xLoc.concat(Float.toString(shot.getLocation().x) + ",");
				yLoc = yLoc.concat(Float.toString(shot.getLocation().y) + ",");
				numbers = numbers.concat(shot.getPlayerNumberFromId() + ",");
			}
		}
		
		if (hasShot) {
			// get rid of last comma and add closing brackets and semi-colon
			xLoc = xLoc.substring(0, xLoc.length()-1).concat("];\n");
			yLoc = yLoc.substring(0, yLoc.length()-1).concat("];\n");
			numbers = numbers.substring(0, numbers.length()-1).concat("];\n");

			retStr = retStr.concat(xLoc).concat(yLoc).concat(numbers).concat(displayShots);
		
		}		
		
		return retStr;
	}

	/**
	 * Values are appended to the caller's arrays, with -1 written when a shot's id has no player
	 * number. A JSONException ends the loop at that shot.
	 */
	public void getShotData(boolean made, JSONArray xLoc, JSONArray yLoc, JSONArray playerNum)
	{
		JSONException e;
		
		for (int i=0; i<mShotList.size(); i++) {
			ShotData shot = mShotList.get(i);
			if (shot.getMade() == made && shot.getLocation().x != 0.0 && shot.getLocation().y != 0.0) {
				try {
					xLoc.put(shot.getLocation().x);
					yLoc.put(shot.getLocation().y);
					String pNumString = shot.getPlayerNumberFromId();
					if (pNumString.isEmpty())
						playerNum.put(-1);
					else
						playerNum.put(Integer.valueOf(pNumString));
		    	} catch(JSONException ex) {
		    		e = ex;
		    		break;
		        }
			}
		}
	}

	// adjust the time of any item that occurs after the game was over so that it is assigned to the end of the game
	public void setMaxGameTime(double gameTime)
	{
		
		// Events after gameTime are restamped with the clock's current game-time string rather
		// than with the argument itself.
		for (int i=mShotList.size()-1; i>=0; i--) { 
			if (mShotList.get(i).getShotTime() > gameTime)
				mShotList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
		
		for (int i=mRebList.size()-1; i>=0; i--) { 
			if (mRebList.get(i).getReboundTime() > gameTime)
				mRebList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
		
		for (int i=mSingleStatList.size()-1; i>=0; i--) { 
			if (mSingleStatList.get(i).getTime() > gameTime)
				mSingleStatList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
		
		for (int i=mFoulList.size()-1; i>=0; i--) { 
			if (mFoulList.get(i).getFoulTime() > gameTime)
				mFoulList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
		
		// Playing-time entries, unlike the event lists, take gameTime directly as their new time.
		for (int i=mPlayingTimeList.size()-1; i>=0; i--) { 
			if (mPlayingTimeList.get(i).getTime() > gameTime)
				mPlayingTimeList.get(i).setTime(gameTime);
		}
		
		for (int i=mSecondChancePointsList.size()-1; i>=0; i--) { 
			if (mSecondChancePointsList.get(i).getShotTime() > gameTime)
				mSecondChancePointsList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
		
		for (int i=mPointsOffTurnoversList.size()-1; i>=0; i--) { 
			if (mPointsOffTurnoversList.get(i).getShotTime() > gameTime)
				mPointsOffTurnoversList.get(i).setTimeString(ClockPanel.getGameTimeString());
		}
	}
	
}
