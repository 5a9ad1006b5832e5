/*
 * Holds one shot attempt: its type, whether it was made, its court location, the shooter's ID, a
 * game clock string and a point type. getStatString lays these out as a ';'-separated list in a
 * fixed order: type, made, an "x,y" location, ID, time, point type. Both the StringOrderedVector
 * constructor and readShot parse fields back by those same indexes, so all three must change
 * together.
 */
package com.EvbeDex.BBStatsFree;

import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class ShotData
{
    private SHOT_TYPE mType;
    private PointF mLocation;
    private boolean mMade; // true or false shot made
    private String mID; // Player Number Name (meaning 45_AName)
    private String mTime;
    public PT_TYPE mPointType;

    public ShotData()
    {
        mLocation = new PointF();
        mMade = false;
        mType = SHOT_TYPE.UNKNOWN;
        mID = new String( "" );
        // The no-argument and field constructors both stamp the shot with the game clock at
        // creation.
        mTime = ClockPanel.getGameTimeString();
        mPointType = PT_TYPE.UNKNOWN;
    }

    public ShotData( StringOrderedVector statInfo )
    {
        mType = SHOT_TYPE.valueOf( statInfo.getAt( 0 ) );
        mMade = Boolean.valueOf( statInfo.getAt( 1 ) );
        StringOrderedVector shotLocation = new StringOrderedVector( statInfo.getAt( 2 ), "," );
        mLocation = new PointF();
        mLocation.set( Float.valueOf( shotLocation.getAt( 0 ) ), Float.valueOf( shotLocation.getAt( 1 ) ) );
        mID = statInfo.getAt( 3 );
        mTime = statInfo.getAt( 4 );
        mPointType = PT_TYPE.valueOf( statInfo.getAt( 5 ) );
    }

    public ShotData( SHOT_TYPE shot, boolean made, PointF location, String aID )
    {
        mType = shot;
        mMade = made;
        mLocation = location;
        mID = aID;
        mTime = ClockPanel.getGameTimeString();
        mPointType = PT_TYPE.UNKNOWN;
    }

    /**
     * Two shots match when their IDs match, regardless of type, location or result. Because it
     * takes a ShotData it overloads Object.equals, so collection lookups that call Object.equals
     * do not reach it.
     */
    public boolean equals( ShotData shot )
    {
        return mID.equals( shot.getID() );
    }

    public void setID( String aID )
    {
        mID = aID;
    }

    public String getID()
    {
        return mID;
    }

    public void setLocation( PointF location )
    {
        mLocation = location;
    }

    public void setTimeString( String timeString )
    {
        mTime = timeString;
    }

    public PointF getLocation()
    {
        return mLocation;
    }

    public static PointF getLocation( String locString )
    {
        StringOrderedVector shotLocation = new StringOrderedVector( locString, "," );

        PointF loc = new PointF();
        loc.x = Float.valueOf( shotLocation.getAt( 0 ) );
        loc.y = Float.valueOf(shotLocation.getAt(1));

        return loc;
    }

    public void setType( SHOT_TYPE type )
    {
        mType = type;
    }

    public void setMade( boolean made )
    {
        mMade = made;
    }

    public SHOT_TYPE getType()
    {
        return mType;
    }

    /**
     * Returns 1 or 0, so per-type attempts can be totalled by summing over a shot list.
     */
    public int getAttempt( SHOT_TYPE type )
    {
        return ( mType == type ) ? 1 : 0;
    }

    public boolean getMade()
    {
        return mMade;
    }

    /**
     * Counts 1 only for a made shot of the given type.
     */
    public int getMade( SHOT_TYPE type )
    {
        return ( (mType == type) && mMade ) ? 1 : 0;
    }

    /**
     * Parses the part of the time string before the first comma as a number.
     */
    public double getShotTime()
    {
        return Double.valueOf( new StringOrderedVector( mTime, "," ).getAt( 0 ) );
    }

    public StringOrderedVector getStatString()
    {
        StringOrderedVector shotInfo = new StringOrderedVector( "", ";" );
        shotInfo.addString( mType.toString() );
        shotInfo.addString( Boolean.toString( mMade ) );

        String sLoc = new String();
        sLoc = ""+Float.toString( mLocation.x );
        sLoc += ",";
        sLoc += Float.toString( mLocation.y );

        shotInfo.addString( sLoc );
        shotInfo.addString( mID );
        shotInfo.addString( mTime );
        shotInfo.addString( mPointType.toString() );
        return shotInfo;
    }

    public void saveShot( BufferedWriter outFile )
    {
        String outLine = getStatString().getFullString();
        TeamIO.writeLine( outFile, outLine );
    }

    public void readShot( BufferedReader inFile )
    {
        String inLine = TeamIO.readLine( inFile );
        StringOrderedVector shotInfo = new StringOrderedVector( inLine, ";" );
        mType = SHOT_TYPE.valueOf( shotInfo.getAt( 0 ) );
        mMade = Boolean.valueOf( shotInfo.getAt( 1 ) );
        StringOrderedVector shotLocation = new StringOrderedVector( shotInfo.getAt( 2 ), "," );
        // Writes into the existing PointF rather than a new one, so a reference obtained earlier
        // from getLocation sees the new values.
        mLocation.x = Float.valueOf( shotLocation.getAt( 0 ) );
        mLocation.y = Float.valueOf(shotLocation.getAt(1));
        mID = shotInfo.getAt( 3 );
        mTime = shotInfo.getAt( 4 );
        // Lines with only five fields, lacking a point type, read as UNKNOWN instead of failing.
        mPointType = PT_TYPE.UNKNOWN;
        if ( shotInfo.size() > 5 )
            mPointType = PT_TYPE.valueOf( shotInfo.getAt( 5 ) );
    }

    /**
     * Returns the text before the first underscore, so "45_AName" gives "45". With no underscore
     * it returns a single space, and a prefix of -1 gives an empty string. The prefix must parse
     * as an integer, or Integer.valueOf throws NumberFormatException.
     */
    public String getPlayerNumberFromId()
    {
        String id = new String( mID );
        int ndx = id.indexOf( "_" );
        if ( ndx == -1 )
            id = " ";
        else
        {
            id = id.substring( 0, ndx );
            int num = Integer.valueOf( id );
            if ( num == -1 )
                id = "";
        }

        return id;
    }
}
