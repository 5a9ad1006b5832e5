/*
 * Holds one timeout: its type, an ID and the game-clock string from when it was taken. A timeout
 * is written as one ';'-joined line in the order type, ID, time; readTimeout and the vector
 * constructor read the fields back by index in that same order.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * Keeps track of timeout taken, and returned to game
 *  
 */
public class TimeoutData {

	private String          mID;			// ID unique to this stat for update of existing stat
	private TIMEOUT_TYPE    mType;          // type of timeout
	private String  		mTime;
	
	public TimeoutData() {
		mType     = TIMEOUT_TYPE.UNKNOWN;
		mID       = new String();
		// A new timeout is stamped with the current game clock.
		mTime     = ClockPanel.getGameTimeString();
	}

	public TimeoutData(StringOrderedVector statInfo) {
		mType     = TIMEOUT_TYPE.valueOf(statInfo.getAt(0));
		mID       = new String(statInfo.getAt(1));
		mTime     = statInfo.getAt(2);
	}

	/**
	 * Two timeouts match by ID alone; this overloads equals rather than overriding Object.equals.
	 */
	public boolean equals(TimeoutData timeout) {

		return mID.equals(timeout.getID());
	}

	public void addTimeout(TIMEOUT_TYPE type, String aID) {
		mType = type;
		mID   = aID;
	}
	
	public int getTimeout(TIMEOUT_TYPE type) {
		// Returns 1 or 0 so that callers can sum counts for one type.
		return (mType == type) ? 1 : 0;
	}

	public String getID() {
		return mID;
	}

	public void setID(String aID) {
		mID = aID;
	}
	
	public void setType(TIMEOUT_TYPE type) {
		mType = type;
	}
	
	public TIMEOUT_TYPE getType() {
		return mType;
	}
	
	public String getTimeString() {
		return mTime;
	}

	public StringOrderedVector getStatString() {
		StringOrderedVector timeoutInfo = new StringOrderedVector("", ";");
		
		timeoutInfo.addString(mType.toString());
		timeoutInfo.addString(mID);
		timeoutInfo.addString(mTime);
		
		return timeoutInfo;
	}

	public void saveTimeout(BufferedWriter outFile) {
		String outLine = getStatString().getFullString();
		TeamIO.writeLine(outFile, outLine);
	}
	
	public void readTimeout(BufferedReader inFile) {
		String inLine = TeamIO.readLine(inFile);
		StringOrderedVector timeoutInfo = new StringOrderedVector(inLine, ";");

		mType = TIMEOUT_TYPE.valueOf(timeoutInfo.getAt(0));
		mID   = timeoutInfo.getAt(1);
		mTime = timeoutInfo.getAt(2);
	}
	
	public double getTimeoutTime() {
		StringOrderedVector timeInfo = new StringOrderedVector(mTime, ",");
		// Takes the text before the first comma, so a time of "12.5,2" gives 12.5.
		return Double.valueOf(timeInfo.getAt(0));
	}
	
	public void setTimeString(String timeString) {
		mTime = timeString;
	}
}
