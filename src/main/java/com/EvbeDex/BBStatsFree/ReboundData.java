/*
 * Holds one rebound as a type, an ID and a time string, and converts it to and from a
 * semicolon-separated line of those three fields in that order for TeamIO.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class ReboundData
{
	private REBOUND_TYPE mType;
	private String mID;
	private String mTime;

	/**
	 * The time is read from ClockPanel when the object is built.
	 */
	public ReboundData() {
		mType = REBOUND_TYPE.UNKNOWN;
		mID = new String();
		mTime = ClockPanel.getGameTimeString();
	}

	/**
	 * Fields must follow getStatString order; valueOf throws IllegalArgumentException on an
	 * unknown type name.
	 */
	public ReboundData(StringOrderedVector statInfo) {
		mType = REBOUND_TYPE.valueOf(statInfo.getAt(0));
		mID = new String(statInfo.getAt(1)); 
		mTime = statInfo.getAt(2);
	}

	/**
	 * This overloads rather than overrides Object.equals, and compares only IDs, ignoring type and
	 * time.
	 */
	public boolean equals(ReboundData reb) {
		return mID.equals(reb.getID());
	}

	public void addRebound(REBOUND_TYPE type, String aID) {
		mType = type;
		mID = aID;
	}

	/**
	 * Returns 1 or 0 so callers can sum rebounds per type.
	 */
	public int getRebound(REBOUND_TYPE type) {
		return  (mType == type ) ? 1 : 0;
	}

	public String getID() { return mID; }
	public void setID(String aID) { mID = aID; }
	public void setType(REBOUND_TYPE type) {mType = type;}
	public REBOUND_TYPE getType(){return mType;}
	public StringOrderedVector getStatString(){
		StringOrderedVector rebInfo = new StringOrderedVector("",";");
		rebInfo.addString(mType.toString());
		rebInfo.addString(mID);
		rebInfo.addString(mTime);
		return rebInfo;	
	}

	public void saveRebound(BufferedWriter outFile) {
		String outLine = getStatString().getFullString();
		TeamIO.writeLine(outFile,outLine);
	}
	public void readRebound(BufferedReader inFile) {
		String inLine = TeamIO.readLine(inFile);
		StringOrderedVector rebInfo = new StringOrderedVector(inLine, ";");
		mType = REBOUND_TYPE.valueOf(rebInfo.getAt(0));	
		mID = rebInfo.getAt(1);
		mTime = rebInfo.getAt(2);
	}
	/**
	 * Parses only the text before the first comma, so "12.5,x" gives 12.5.
	 */
	public double getReboundTime(){
		StringOrderedVector timeString = new StringOrderedVector(mTime,",");
		return Double.valueOf(timeString.getAt(0));
	}
	public void setTimeString(String timeString){
		mTime = timeString;
	}
}
