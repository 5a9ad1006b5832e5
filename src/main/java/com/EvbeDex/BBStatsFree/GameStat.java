/*
 * Holds one play-by-play entry in a flat form: a type, a game time, player and stat numbers, and a
 * StringOrderedVector of ';'-separated fields. The setStat overloads copy these from a specific
 * stat object and parse the two numbers out of its "player_stat" ID. getStatString turns the
 * fields into a readable label. getPeriodString and getGameTimeString derive period and clock text
 * from mGameTime through the static mApp, which must be assigned before either is called.
 * saveGameStat and readGameStat write and read one '|'-separated line whose field order must
 * match.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

// Used for Stat Summary Method for managing stats
public class GameStat implements Comparable {
    public String mTeamName;
    public double mGameTime;     // Game time of the stat, used for sorting
    public GAME_STAT_TYPE mType;
    public int mPlayerNumber;
    public int mStatNumber;
    /**
     * Field 0 is the kind code for every type; shots also use field 1 (made flag) and field 5
     * (PT_TYPE name).
     */
    public StringOrderedVector mStat;
    public String mScore;

    /**
     * Static and shared by all instances; getPeriodString and getGameTimeString dereference it.
     */
    public static McApp mApp;

    public GameStat( String teamName ) {
        mTeamName = teamName;
        mGameTime = 0;
        mScore = new String( "" );
    }

    /**
     * Copies every field, building a new StringOrderedVector from the source's vector.
     */
    public GameStat( GameStat source ) {
        mTeamName = new String( source.mTeamName );
        mGameTime = source.mGameTime;
        mType = source.mType;
        mStat = new StringOrderedVector( source.mStat );
        mPlayerNumber = source.mPlayerNumber;
        mStatNumber = source.mStatNumber;
        mScore = new String( source.mScore );
    }

    // Orders by game time, then stat type, then player number, then stat number
    @Override
    public int compareTo( Object o ) {
        // A non-GameStat argument throws ClassCastException.
        GameStat c = (GameStat)o;

        // Times are compared with exact double equality; when they tie, order falls to the
        // declaration order of GAME_STAT_TYPE. For example, with the same time and type, players
        // 12 and 5 give 1, so player 5 sorts first.
        if ( mGameTime == c.mGameTime )
            if ( mType.ordinal() == c.mType.ordinal() )
                if ( mPlayerNumber == c.mPlayerNumber )
                    if ( mStatNumber == c.mStatNumber )
                        return( 0 );
                    else if ( mStatNumber >= c.mStatNumber )
                        return( 1 );
                    else
                        return( -1 );
            else if ( mPlayerNumber >= c.mPlayerNumber )
                return( 1 );
            else
                return( -1 );
        else if ( mType.ordinal() >= c.mType.ordinal() )
            return( 1 );
        else
            return( -1 );
        else if ( mGameTime < c.mGameTime )
            return( -1 );
        else
            return( 1 );
    }

    public void setTeamName( String teamName )
    {
        mTeamName = teamName;
    }

    public void setPlayerNumber( int playerNumber )
    {
        mPlayerNumber = playerNumber;
    }

    public void setStat( TimeoutData to )
    {
        mStat = to.getStatString();
        mGameTime = to.getTimeoutTime();
        // For an ID such as "23_4", this yields player 23 and stat 4.
        mPlayerNumber = getPlayerNumber( to.getID() );
        mStatNumber = getStatNumber( to.getID() );
        mType = GAME_STAT_TYPE.TIMEOUT;
    }

    public void setStat( ShotData shot )
    {
        mStat = shot.getStatString();
        mGameTime = shot.getShotTime();
        mPlayerNumber = getPlayerNumber( shot.getID() );
        mStatNumber = getStatNumber( shot.getID() );
        mType = GAME_STAT_TYPE.SHOT;
    }

    public void setStat( ReboundData reb )
    {
        mStat = reb.getStatString();
        mGameTime = reb.getReboundTime();
        mPlayerNumber = getPlayerNumber( reb.getID() );
        mStatNumber = getStatNumber( reb.getID() );
        mType = GAME_STAT_TYPE.REB;
    }

    public void setStat( FoulData foul )
    {
        mStat = foul.getStatString();
        mGameTime = foul.getFoulTime();
        mPlayerNumber = getPlayerNumber( foul.getID() );
        mStatNumber = getStatNumber( foul.getID() );
        mType = GAME_STAT_TYPE.FOUL;
    }

    public void setStat( SingleStatData ssd )
    {
        mStat = ssd.getStatString();
        mGameTime = ssd.getTime();
        mPlayerNumber = getPlayerNumber( ssd.getID() );
        mStatNumber = getStatNumber( ssd.getID() );
        mType = GAME_STAT_TYPE.STAT;
    }

    public void setStat( PlayingTime ptd )
    {
        mStat = ptd.getStatString();
        mGameTime = ptd.getTime();
        mPlayerNumber = getPlayerNumber( ptd.getID() );
        mStatNumber = getStatNumber( ptd.getID() );
        mType = GAME_STAT_TYPE.PT;
    }

    public void setStat( GAME_STAT_TYPE gst )
    {
        // A team-level event with no player: the player number is -1, the stat number is 0, and
        // the time is the current ClockPanel game time.
        mType = gst;
        mGameTime = ClockPanel.mGameTime;
        mPlayerNumber = -1;
        mStatNumber = 0;

        // The fields are the type name, "-1" and the formatted clock text.
        mStat = new StringOrderedVector( "", ";" );
        mStat.addString( mType.toString() );
        mStat.addString( "-1" );
        mStat.addString( ClockPanel.getGameTimeString() );
    }

    public int getPlayerNumber( String id )
    {
        // Splits on '_' and parses the first piece; a non-numeric piece throws
        // NumberFormatException.
        StringOrderedVector temp = new StringOrderedVector( id, "_" );

        return( Integer.valueOf(temp.getAt(0)) );
    }

    public int getStatNumber( String id )
    {
        StringOrderedVector temp = new StringOrderedVector( id, "_" );

        return( Integer.valueOf(temp.getAt(1)) );
    }

    public String getStatString()
    {
        String sString = "";

        if ( mType == GAME_STAT_TYPE.TIMEOUT ) {
            // Any field-0 value other than FULL is labelled as a 30-second timeout.
            if ( mStat.getAt(0).compareTo( "FULL" ) == 0 )
                sString += "Time Out - FULL";
            else
                sString += "Time Out - 30 Second";
        } else if ( mType == GAME_STAT_TYPE.SHOT ) {
            String make = "Made";
            // Boolean.valueOf is true only for "true" in any case, so any other text reads as a
            // miss.
            boolean b = Boolean.valueOf( mStat.getAt(1) );
            if ( b == false )
                make = "Missed";

            // An unknown shot code returns an empty label at once, skipping the made and PT
            // suffixes.
            if ( mStat.getAt(0).compareTo( "FG" ) == 0 )
                sString += "2 Point FG ";
            else if ( mStat.getAt(0).compareTo( "FG_3" ) == 0 )
                sString += "3 Point FG ";
            else if ( mStat.getAt(0).compareTo( "FT" ) == 0 )
                sString += "Free Throw ";
            else
                return( "" );

            sString += make;

            // valueOf throws IllegalArgumentException on an unknown name; readGameStat pads old
            // five-field shots so that index 5 exists.
            PT_TYPE PTType = PT_TYPE.valueOf( mStat.getAt(5) );
            if (PTType == PT_TYPE.PTOFFTO)
                sString += " - POT";
            else if (PTType == PT_TYPE.SECCHANCEPT)
                sString += " - SCP";
        } else if ( mType == GAME_STAT_TYPE.REB ) {
            String reb = "Rebound, ";

            // Player -1 marks a team rebound.
            if ( mPlayerNumber == -1 )
                reb = "Team Rebound, ";

            if ( mStat.getAt(0).compareTo( "DEF" ) == 0 )
                reb += "Defensive";
            else
                reb += "Offensive";
            sString += reb;
        } else if ( mType == GAME_STAT_TYPE.FOUL ) {
            String foul = "Foul, ";

            if ( mPlayerNumber == -1 )
                foul = "Team Foul, ";

            // Any code other than DEF or OFF is labelled Technical.
            if ( mStat.getAt(0).compareTo( "DEF" ) == 0 )
                foul += "Defensive";
            else if ( mStat.getAt(0).compareTo( "OFF" ) == 0 )
                foul += "Offensive";
            else
                foul += "Technical";
            sString += foul;
        } else if ( mType == GAME_STAT_TYPE.STAT ) {
            String stat = "";

            // An unrecognised code leaves the label empty.
            if ( mStat.getAt(0).compareTo( "ASSIST" ) == 0 )
                stat += "Assist";
            else if ( mStat.getAt(0).compareTo( "TO" ) == 0 )
                stat += "Turnover";
            else if ( mStat.getAt(0).compareTo( "STL" ) == 0 )
                stat += "Steal";
            else if ( mStat.getAt(0).compareTo( "BLK" ) == 0 )
                stat += "Blocked Shot";
            else if ( mStat.getAt(0).compareTo( "CHARGE" ) == 0 )
                stat += "Charge Taken";
            else if ( mStat.getAt(0).compareTo( "DEFL" ) == 0 )
                stat += "Deflection";
            else if ( mStat.getAt(0).compareTo( "HBALL" ) == 0 )
                stat += "Tie-Up Held Ball";
            sString += stat;
        } else if ( mType == GAME_STAT_TYPE.PT ) {
            String pt = "Player ";

            if ( mStat.getAt(0).compareTo( "IN" ) == 0 )
                pt += "In";
            else
                pt += "Out";
            sString += pt;
        }
        else if ( mType == GAME_STAT_TYPE.POS ) {
            // A possession entry replaces the label with the team name; types not handled above
            // return "".
            sString = "Possession Arrow -> " + mTeamName;
        }

        return( sString );
    }

    public String getPeriodString()
    {
        String periodText;

        // Calculate period based on the time of this stat
        int period = mApp.mOptions.getPeriod( mGameTime );

        // A stat beyond the current period is shown as part of the current period
        if ( period > ClockPanel.mPeriod )
            period = ClockPanel.mPeriod;

        if ( period <= mApp.mOptions.mPeriods )
            periodText = Integer.toString( period );
        else {
            periodText = "OT" + Integer.toString( period - mApp.mOptions.mPeriods );
        }

        return( periodText );
    }

    public double getStatTime()
    {
        return( mGameTime );
    }

    public String getGameTimeString()
    {
        String gts;
        // The clock shows the time left in the period that mGameTime falls in, not the whole-game
        // time.
        gts = ClockPanel.formatClock( mApp.mOptions.getTimeRemainingInPeriod( mGameTime ), false, 0.0 );

        return( gts );
    }

    public String getPlayerNumberString()
    {
        String playerNum;

        // Timeouts and Team Statistics should put the team name in rather than the player number which doesn't exist
        if (( mType == GAME_STAT_TYPE.TIMEOUT ) || ( mPlayerNumber == -1 ))
            playerNum = mTeamName;
        else
            playerNum = Integer.toString( mPlayerNumber );

        return( playerNum );
    }

    public void saveGameStat( BufferedWriter outFile )
    {
        // The field order here must match the indices 0 to 6 read back in readGameStat; a '|'
        // inside the team name or score would shift the later fields.
        StringOrderedVector gs = new StringOrderedVector( "", "|" );

        gs.addString( mTeamName );
        gs.addString( Double.toString( mGameTime ) );
        // mStat is flattened with its own ';' separator inside this '|'-separated line.
        gs.addString( mStat.getFullString() );
        gs.addString( mType.toString() );
        gs.addString( Integer.toString( mPlayerNumber ) );
        gs.addString( Integer.toString( mStatNumber ) );
        gs.addString( mScore );

        String outLine = gs.getFullString();
        TeamIO.writeLine( outFile, outLine );
    }

    public void readGameStat( BufferedReader inFile )
    {
        // Each call reads exactly one line.
        String inLine = TeamIO.readLine( inFile );
        StringOrderedVector gs = new StringOrderedVector( inLine, "|" );

        mTeamName = gs.getAt( 0 );
        mGameTime = Double.valueOf( gs.getAt( 1 ) );
        mStat = new StringOrderedVector( gs.getAt( 2 ), ";" );

        // An unknown type name throws IllegalArgumentException.
        mType = GAME_STAT_TYPE.valueOf( gs.getAt(3) );

        // Old shot stats did not have PT type, so for backwards-compatibility, set to UNKNOWN
        if ( mType == GAME_STAT_TYPE.SHOT )
            if ( mStat.size() == 5 )
                mStat.addString( PT_TYPE.UNKNOWN.toString() );

        mPlayerNumber = Integer.valueOf( gs.getAt(4) );
        mStatNumber = Integer.valueOf( gs.getAt(5) );
        mScore = gs.getAt(6);
    }
}
