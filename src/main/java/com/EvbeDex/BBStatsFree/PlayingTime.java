package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object of this class contains information about the players playing time.
 */
public class PlayingTime {
	
	private PLAY_TYPE mType;
	private String mID;
	private double mTime;

	/**
	 * Create the PlayingTime object at the current game time
	 */
	public PlayingTime() {
		// The time is stamped from the current game clock.
		String timeString;
		mType = PLAY_TYPE.NOT_PLAYED;
		mID = new String();
		timeString = ClockPanel.getGameTimeString();
		mTime = ClockPanel.getTimeFromGameTimeString(timeString);
	}
	
	/**
	 * Used to create an PlayingTime object when reading a game
	 * @param statInfo
	 */
	public PlayingTime(StringOrderedVector statInfo)	{
		mType = PLAY_TYPE.valueOf(statInfo.getAt(0));
		mID = new String(statInfo.getAt(1));
		mTime = Double.valueOf(statInfo.getAt(2));		
	}
	
	/**
	 * Checks if this playing time entry has the same id as the passed one
	 * @param play
	 * @return
	 */
	public boolean equals(PlayingTime play)	{
		return mID.equals(play.getID());
	}

	/**
	 * Add the type and id information into the PlayingTime Object
	 * @param type
	 * @param aID
	 */
	public void addPlayingTime(PLAY_TYPE type, String aID)	{
		String timeString;
		mType = type;
		mID = aID;
		timeString = ClockPanel.getGameTimeString();
		mTime = ClockPanel.getTimeFromGameTimeString(timeString);
	}
	
	/**
	 * Return 1 if the types match and 0 if not
	 * @param type
	 * @return
	 */
	public int getPlayingTime(PLAY_TYPE type)	{
		if (mType == type)	{
			return 1;
		}
		return 0;		
	}
	
	/**
	 * Return the string id
	 * @return
	 */
	public String getID() {
		return mID;
	}
	
	/**
	 * Set the string id
	 * @param aID
	 */
	public void setID(String aID)	{
		mID = aID;
	}
	
	/**
	 * Set the type
	 * @param type
	 */
	public void setType(PLAY_TYPE type) {
		mType = type;
	}
	
	/**
	 * Return the type
	 * @return
	 */
	public PLAY_TYPE getType()	{
		return mType;
	}
	
	/**
	 * Return the time
	 * @return
	 */
	public double getTime() {
		return mTime;
	}
	
    /**
     * Returns the Stat info for this playing time with a ; separating the values
     **/
    public StringOrderedVector getStatString() {
    	StringOrderedVector playInfo;
    	playInfo = new StringOrderedVector("", ";");
    	playInfo.addString(mType.toString());
    	playInfo.addString(mID);
    	playInfo.addString(Double.toString(mTime));	
    	return playInfo;
    }
    
	
	/**
	 * Save the playingTime info to the passed in outFile
	 * @param outFile
	 */
	public void savePlayingTime(BufferedWriter outFile) {
		StringOrderedVector playInfo = getStatString();
		String outLine = playInfo.getFullString();
		TeamIO.writeLine(outFile, outLine);		
	}
	
	/**
	 * Read in a playingTime from the passed in reader
	 * @param inFile
	 */
	public void readPlayingTime(BufferedReader inFile) {
		
		StringOrderedVector playInfo;
		String inLine;
		
		inLine = TeamIO.readLine(inFile);		
		playInfo = new StringOrderedVector(inLine, ";");
		mType = PLAY_TYPE.valueOf(playInfo.getAt(0));
		mID = playInfo.getAt(1);
		mTime = Double.valueOf(playInfo.getAt(2));
	}
	
	/**
	 * Set the time
	 */
	public void setTime(double time) {
		mTime = time;
	}

}
