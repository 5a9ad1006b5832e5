/*
 * Holds one foul: its type, an ID string and a time string. getStatString joins them in that order
 * with ';' separators. saveFoul writes that joined line, and both readFoul and the
 * StringOrderedVector constructor read fields 0, 1 and 2 back in the same order. getFoulTime
 * parses the part of the time before the first ',' as a double.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class FoulData
{
    private FOUL_TYPE mType;
    private String mID;
    private String mTime;

    public FoulData()
    {
        mType = FOUL_TYPE.UNKNOWN;
        mID = new String();
        // A new foul is stamped with the current game clock string.
        mTime = ClockPanel.getGameTimeString();
    }
    //-------------------------------------------------------------------

    public FoulData(StringOrderedVector statInfo )
    {
        // Expects the type name at 0, the ID at 1 and the time at 2; an unknown type name makes
        // valueOf throw IllegalArgumentException.
        mType = FOUL_TYPE.valueOf(statInfo.getAt(0));
        mID = new String( statInfo.getAt(1) );
        mTime = statInfo.getAt(2);
    }
    //-------------------------------------------------------------------


    public boolean equals( FoulData foul )
    {
        // Compares IDs only. This overloads Object.equals rather than overriding it, so it runs
        // only when the argument's static type is FoulData.
        return mID.equals(foul.getID());
    }
    //-------------------------------------------------------------------


    public void addFoul( FOUL_TYPE type, String aID )
    {
        // Sets the type and ID but keeps the time.
        mType = type;
        mID = aID;
    }
    //-------------------------------------------------------------------


    public int getFoul( FOUL_TYPE type  )
    {
        // Returns 1 or 0 so counts of a foul type can be summed over a list.
        return ( mType == type ) ? 1 : 0;
    }
    //-------------------------------------------------------------------


    public String getID()
    {
        return mID;
    }
    //-------------------------------------------------------------------


    public void setID( String aID )
    {
        mID = aID;
    }
    //-------------------------------------------------------------------

    public void setType(FOUL_TYPE type)
    {
        mType = type;
    }

    public FOUL_TYPE getType()
    {
        return mType;
    }

    public StringOrderedVector getStatString()
    {
        // Starts from an empty string, with ';' as the separator for the fields added below.
        StringOrderedVector foulInfo = new StringOrderedVector("", ";");
        foulInfo.addString( mType.toString() );
        foulInfo.addString( mID );
        foulInfo.addString( mTime );
        return foulInfo;
    }
    //-------------------------------------------------------------------


    // Save the stats for this entry.
    //
    public void saveFoul(BufferedWriter outFile )
    {
        String outLine = getStatString().getFullString();
        TeamIO.writeLine(outFile, outLine);
    }
    //-------------------------------------------------------------------


    public void readFoul( BufferedReader inFile )
    {
        // Reads one line in the format getStatString produces.
        String inLine = TeamIO.readLine(inFile);
        StringOrderedVector foulInfo = new StringOrderedVector(inLine, ";");
        mType = FOUL_TYPE.valueOf( foulInfo.getAt(0) );
        mID = foulInfo.getAt(1);
        mTime = foulInfo.getAt(2);
    }
    //-------------------------------------------------------------------

    public String getTime()
    {
        return mTime;
    }

    public double getFoulTime()
    {
        // For a time string such as "312.5,..." the first field gives 312.5; a non-numeric first
        // field makes Double.valueOf throw NumberFormatException.
        StringOrderedVector foulInfo = new StringOrderedVector(mTime,",");
        return Double.valueOf( foulInfo.getAt(0));
    }

    public void setTimeString(String timeString)
    {
        mTime = timeString;
    }
}
