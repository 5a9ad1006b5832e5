/*
 * Records one counted stat event: its type, the ID of the player it belongs to, and the game clock
 * string captured when it was built. It serialises as a ';'-separated line of type, ID and time.
 * That line is written through TeamIO and parsed back, in the same field order, by readStat or the
 * StringOrderedVector constructor.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class SingleStatData
{
    private STAT_TYPE mType;
    private String mID; // Player Number Name (meaning 45_AName)
    private String mTime;

    public SingleStatData()
    {
        mType = STAT_TYPE.UNKNOWN;
        mID = new String();
        mTime = ClockPanel.getGameTimeString();
    }

    public SingleStatData( StringOrderedVector statInfo )
    {
        mType = STAT_TYPE.valueOf( statInfo.getAt( 0 ) );
        mID = new String( statInfo.getAt( 1 ) );
        mTime = statInfo.getAt( 2 );
    }

    public boolean equals( SingleStatData stat )
    {
        return mID.equals( stat.getID() );
    }

    /**
     * Sets only the type and ID; the time stays as captured at construction.
     */
    public void addStat( STAT_TYPE type, String aID )
    {
        mType = type;
        mID = aID;
    }

    /**
     * Returns 1 for a matching type and 0 otherwise, so a stat can be totalled by summing over a
     * list of events.
     */
    public int getStat( STAT_TYPE type )
    {
        return ( mType == type ) ? 1 : 0;
    }

    public String getID()
    {
        return mID;
    }

    public void setID( String aID )
    {
        mID = aID;
    }

    public void setType( STAT_TYPE type )
    {
        mType = type;
    }

    public STAT_TYPE getType()
    {
        return mType;
    }

    public StringOrderedVector getStatString()
    {
        StringOrderedVector statInfo = new StringOrderedVector( "", ";" );
        statInfo.addString( mType.toString() );
        statInfo.addString( mID );
        statInfo.addString( mTime );
        return statInfo;
    }

    public void saveStat( BufferedWriter outFile )
    {
        String outLine = getStatString().getFullString();
        TeamIO.writeLine( outFile, outLine );
    }

    public void readStat( BufferedReader inFile )
    {
        String inLine = TeamIO.readLine( inFile );
        StringOrderedVector statInfo = new StringOrderedVector( inLine, ";" );
        mType = STAT_TYPE.valueOf( statInfo.getAt( 0 ) );
        mID = statInfo.getAt( 1 );
        mTime = statInfo.getAt( 2 );
    }

    /**
     * Parses the part of the time string before the first comma; a non-numeric value throws
     * NumberFormatException.
     */
    public double getTime()
    {
        return Double.valueOf( new StringOrderedVector( mTime, "," ).getAt( 0 ) );
    }

    public void setTimeString( String timeString )
    {
        mTime = timeString;
    }

}
