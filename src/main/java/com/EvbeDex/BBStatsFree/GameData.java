/*
 * Builds the live-stats payload for a game as one JSON string, and the HTML for a full end-of-game
 * summary. gameData_JSON puts game metadata and a scoreboard object into a JSONObject; the
 * scoreboard holds two team objects from teamData_JSON. It then adds HTML tables from a Summary
 * instance as string values. Along the way it overwrites the static Player.mSortType and re-sorts
 * both rosters, then restores the saved sort type on both the success and the JSONException paths.
 * createFinalSummary joins Summary tables and fills placeholders in string-resource templates to
 * form one HTML string.
 */
package com.EvbeDex.BBStatsFree;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
    public GameData() {

    }

    /**
     * Builds the live-stats JSON string: scoreboard, play-by-play, game summary and per-team stat
     * tables. homeBonus and visitorBonus pass through unchanged as each team's "bonus" value.
     * Returns an empty string if any JSON put fails.
     */
    public String gameData_JSON ( McApp mApp, int homeBonus, int visitorBonus, boolean finalFlag )
    {
        // Player.mSortType is static and shared, and the steps below set it to BY_NUMBER, so the
        // caller's value is kept here and put back once the tables are built or a put fails.
        SORT_TYPE saveSortType = Player.mSortType;

        // Stays false in this method, so every table in the live payload gets false for its
        // compact argument.
        boolean compactFlag  = false;
        String gameURL       = mApp.mGame.mGameURL;
        String gameDesc      = mApp.mGame.getDescription();
        boolean gameSummaryFlag = false;
        // Set only after every put succeeds; the failure path returns its own empty string
        // instead.
        String jsonString     = "";

        try
        {
            JSONObject jsGameData = new JSONObject();

            jsGameData.put( "gamename", gameURL );
            jsGameData.put( "gamedescription", gameDesc );
            jsGameData.put( "gamecomplete", finalFlag );

            // Scoreboard - Game Clock and Possession Arrow
            JSONObject jsScoreboard = new JSONObject();
            // Period text comes from the static ClockPanel state, not from mApp.
            jsScoreboard.put( "period", ClockPanel.getPeriodString( ClockPanel.mPeriod ) );

            // A finished game shows FINAL even when the clock option is off, because finalFlag is
            // checked before mShowGameClock.
            if ( finalFlag == true )
                // Game is Completed - show FINAL for the clock
                jsScoreboard.put( "clock", "FINAL" );
            else if ( mApp.mOptions.mShowGameClock )
                jsScoreboard.put( "clock", ClockPanel.formatClock( ClockPanel.mTimeRemaining, false, 10.0 ) );
            else
                jsScoreboard.put( "clock", "" );

            // 0 means the arrow is hidden; otherwise 1 is home possession and 2 is visitor, e.g.
            // option on with mHomePossession false gives 2.
            int arrow = 0;
            if ( mApp.mOptions.mShowPossessionArrow )
                arrow = ClockPanel.mHomePossession ? 1 : 2;

            jsScoreboard.put( "possessionarrow", arrow );

            // The bonus argument is stored as given; teamData_JSON returns null if one of its own
            // puts fails.
            JSONObject jsHomeTeamData = teamData_JSON( mApp, mApp.mGame.mHomeTeam, mApp.mOptions, homeBonus );
            jsScoreboard.put( "hometeam", jsHomeTeamData );

            JSONObject jsVisitorTeamData = teamData_JSON( mApp, mApp.mGame.mVisitorTeam, mApp.mOptions, visitorBonus );
            jsScoreboard.put( "visitorteam", jsVisitorTeamData );
            jsGameData.put( "scoreboard", jsScoreboard );

            // Individual Game Summary Data
            Summary summaryTable = new Summary();

            // The play-by-play table is stored as an HTML string, not as nested JSON.
            String recentHTML = summaryTable.playByPlay_table( mApp, true );

            jsGameData.put( "recentstats", recentHTML );

            if ( gameSummaryFlag == true ) {
                String gamesumHTML = createFinalSummary(mApp);
                jsGameData.put("gamesummary", gamesumHTML);
            }
            else {
                String gamesumHTML = summaryTable.gameSummary_table( mApp );
                jsGameData.put("gamesummary", gamesumHTML);
            }

            // Home Individual Player Stats

            // Sort by number if game is final
            if ( finalFlag == true )
            {
                // Only a finished game has its player-stats table listed by number; during play
                // the current sort order is used.
                Player.mSortType = SORT_TYPE.BY_NUMBER;
                mApp.mGame.mHomeTeam.sortPlayers();
            }

            // Playing time is included only when the team has players and the game clock is shown
            boolean includePT = false;
            if ( mApp.mGame.mHomeTeam.mPlayers.size() > 0 && mApp.mOptions.mShowGameClock )
                includePT = true;

            String gameStats = summaryTable.playerStats_table1( mApp.mGame, mApp.mGame.mHomeTeam, includePT, compactFlag, finalFlag );
            jsGameData.put( "hometeamstats", gameStats );

            // Home Shooting Percentages, Fouls, Possessions, Efficiency
            // Sort by number
            Player.mSortType = SORT_TYPE.BY_NUMBER;
            // The shooting tables are always listed by number, whatever finalFlag is, and the
            // setting stays in force into the visitor section.
            mApp.mGame.mHomeTeam.sortPlayers();
            String tableHTML = summaryTable.playerShooting_table1( mApp.mGame.mHomeTeam, compactFlag );
            jsGameData.put( "hometeamshots1", tableHTML );
            tableHTML = summaryTable.playerShooting_table2( mApp.mGame.mHomeTeam, compactFlag );
            jsGameData.put( "hometeamshots2", tableHTML );

            // The hometeamshotchart key is present only when this option is set, so readers of the
            // JSON must allow it to be missing.
            if ( mApp.mOptions.mShowShotChart ) {
                tableHTML = summaryTable.shotChartJS(mApp, mApp.mGame.mHomeTeam);
                jsGameData.put("hometeamshotchart", tableHTML);
            }

            // Visitor Individual Player Stats

            // Sort by number if game is final
            if ( finalFlag == true )
            {
                Player.mSortType = SORT_TYPE.BY_NUMBER;
                mApp.mGame.mVisitorTeam.sortPlayers();
            }

            includePT = false;
            if ( mApp.mGame.mVisitorTeam.mPlayers.size() > 0 && mApp.mOptions.mShowGameClock )
                includePT = true;

            gameStats = summaryTable.playerStats_table1( mApp.mGame, mApp.mGame.mVisitorTeam, includePT, compactFlag, finalFlag );
            jsGameData.put( "visitorteamstats", gameStats );

            // Visitor Team Shooting Percentages, Fouls, Possessions, Efficiency
            // Sort by number
            Player.mSortType = SORT_TYPE.BY_NUMBER;
            // Sorting again is needed because only the home roster was re-sorted after the sort
            // type changed.
            mApp.mGame.mVisitorTeam.sortPlayers();
            tableHTML = summaryTable.playerShooting_table1( mApp.mGame.mVisitorTeam, compactFlag );
            jsGameData.put( "visitorteamshots1", tableHTML );
            tableHTML = summaryTable.playerShooting_table2( mApp.mGame.mVisitorTeam, compactFlag );
            jsGameData.put( "visitorteamshots2", tableHTML );

            // The visitorteamshotchart key is added only when mVisitorShotChart is set.
            if ( mApp.mOptions.mVisitorShotChart ) {
                tableHTML = summaryTable.shotChartJS(mApp, mApp.mGame.mVisitorTeam);
                jsGameData.put("visitorteamshotchart", tableHTML);
            }

            // Restoring must come after the last table is built; re-sorting both rosters gives the
            // rest of the app back the order it had before this call.
            Player.mSortType = saveSortType;
            mApp.mGame.mHomeTeam.sortPlayers();
            mApp.mGame.mVisitorTeam.sortPlayers();

            jsonString = jsGameData.toString();
        }
        catch ( JSONException ex )
        {
            // The same restore runs on failure, so a JSON error does not leave the rosters sorted
            // by number.
            Player.mSortType = saveSortType;
            mApp.mGame.mHomeTeam.sortPlayers();
            mApp.mGame.mVisitorTeam.sortPlayers();
            // An empty string tells the caller that no payload was built.
            return "";
        }

        return jsonString;
    }

    /**
     * Builds one team's scoreboard object: score and fouls go in as strings, while bonus and the
     * timeout counts go in as ints. It returns null if a put fails.
     */
    public JSONObject teamData_JSON( McApp mApp, Team team, GameOptions options, int bonus )
    {
        JSONObject jsTeamData = null;

        try
        {
            jsTeamData = new JSONObject();
            jsTeamData.put( "name", team.getTitle() );
            jsTeamData.put( "score", Integer.toString( team.getPoints() ) );
            // Technical fouls count toward the team total only when the mIncludeTechFouls option
            // is set.
            jsTeamData.put( "fouls", Integer.toString( team.getTeamFouls( options.mIncludeTechFouls ) ) );
            jsTeamData.put( "bonus", bonus );
            jsTeamData.put( "fulltimeouts", team.getFullTimeoutsRemaining() );
            jsTeamData.put( "halftimeouts", team.getHalfTimeoutsRemaining() );

            // Used is derived as available minus remaining, e.g. 5 available and 3 remaining gives
            // 2 used.
            int fullTOUsed = mApp.mOptions.getFullTimeoutsAvailable() - team.getFullTimeoutsRemaining();
            jsTeamData.put( "fulltimeoutsused", fullTOUsed );

            int halfTOUsed = mApp.mOptions.getHalfTimeoutsAvailable() - team.getHalfTimeoutsRemaining();
            jsTeamData.put( "halftimeoutsused", halfTOUsed );
        }
        catch ( JSONException ex )
        {
            // Null on failure, so the caller gets no half-filled object.
            jsTeamData = null;
        }

        return( jsTeamData );
    }

    /**
     * Output order is the game summary table, then home totals, the filled home template, visitor
     * totals and the filled visitor template, all joined into one HTML string.
     */
    public String createFinalSummary( McApp mApp )
    {
        Game game = mApp.mGame;
        Team homeTeam = game.mHomeTeam;
        Team visitingTeam = game.mVisitorTeam;
        String entireSummary = "";
        String myTable = "";
        Summary gameSum = new Summary();

        myTable = gameSum.gameSummary_table( mApp );
        entireSummary += myTable;

        // Creates the entire summary of the game. Creates a summary for each team and combines them into 1
        // Start with Home Team

        myTable = gameSum.teamTotals_table( homeTeam );
        entireSummary += myTable;

        // String.replace swaps every occurrence of each placeholder, so a token that appears more
        // than once in the template is filled everywhere.
        String homeTeamSum = new String( mApp.getResources().getString(R.string.game_summary_team_stats) );
        // The five title placeholders all receive the same team title.
        homeTeamSum = homeTeamSum.replace( "_PT1_", homeTeam.getTitle() );   // Team name
        homeTeamSum = homeTeamSum.replace( "_PT2_", homeTeam.getTitle() );   // Team name
        homeTeamSum = homeTeamSum.replace( "_PO_", homeTeam.getTitle() );    // Team name
        homeTeamSum = homeTeamSum.replace( "_PS1_", homeTeam.getTitle() );   // Team name
        homeTeamSum = homeTeamSum.replace( "_PS2_", homeTeam.getTitle() );   // Team name

        // The completion flag comes from the game itself (mGameComplete), not from a caller
        // argument as in gameData_JSON.
        myTable = gameSum.playerStats_table1( game, homeTeam, true, true, mApp.mGame.mGameComplete);
        homeTeamSum = homeTeamSum.replace( "_PLAYERTOTALS1_", myTable );     // Player Totals Table 1

        myTable = gameSum.playerStats_table2( homeTeam, true );
        homeTeamSum = homeTeamSum.replace( "_PLAYERTOTALS2_", myTable );     // Player Totals Table 2

        myTable = gameSum.playerShooting_table1( homeTeam, true );
        homeTeamSum = homeTeamSum.replace( "_PLAYERSHOTS1_", myTable );      // Player Shooting Table 1

        myTable = gameSum.playerShooting_table2( homeTeam, true );
        homeTeamSum = homeTeamSum.replace( "_PLAYERSHOTS2_", myTable );      // Player Shooting Table 2

        myTable = gameSum.playerOtherStats_table( game, homeTeam, true );
        homeTeamSum = homeTeamSum.replace( "_PLAYEROTHER_", myTable );       // Player Other Stats Table

        // The shot chart has its own template: _HSC_ takes the title and _SHOTDATA_ the script
        // from shotChartJS, and the result is then put into the team template at _SHOTCHART_.
        String shotChart = new String( mApp.getResources().getString(R.string.game_summary_home_shot_chart));
        shotChart = shotChart.replace("_HSC_", homeTeam.getTitle());   // Team name
        String shotChartString = gameSum.shotChartJS( mApp, homeTeam );
        shotChart = shotChart.replace( "_SHOTDATA_", shotChartString );
        homeTeamSum = homeTeamSum.replace( "_SHOTCHART_", shotChart );       // Shot Chart

        entireSummary += homeTeamSum;

        // Repeat for the Visiting Team
        String visitingTeamSum = "";
        // The visitor totals table is appended before the visitor template, the same order used
        // for the home team.
        String vmyTable = gameSum.teamTotals_table( visitingTeam );
        entireSummary += vmyTable;

        visitingTeamSum = new String( mApp.getResources().getString(R.string.game_summary_team_stats) );
        visitingTeamSum = visitingTeamSum.replace( "_PT1_", visitingTeam.getTitle() );   // Team name
        visitingTeamSum = visitingTeamSum.replace( "_PT2_", visitingTeam.getTitle() );   // Team name
        visitingTeamSum = visitingTeamSum.replace( "_PO_", visitingTeam.getTitle() );    // Team name
        visitingTeamSum = visitingTeamSum.replace( "_PS1_", visitingTeam.getTitle() );   // Team name
        visitingTeamSum = visitingTeamSum.replace( "_PS2_", visitingTeam.getTitle() );   // Team name

        vmyTable = gameSum.playerStats_table1( game, visitingTeam, true, true, mApp.mGame.mGameComplete);
        visitingTeamSum = visitingTeamSum.replace( "_PLAYERTOTALS1_", vmyTable );     // Player Totals Table 1

        vmyTable = gameSum.playerStats_table2( visitingTeam, true );
        visitingTeamSum = visitingTeamSum.replace( "_PLAYERTOTALS2_", vmyTable );     // Player Totals Table 2

        vmyTable = gameSum.playerShooting_table1( visitingTeam, true );
        visitingTeamSum = visitingTeamSum.replace( "_PLAYERSHOTS1_", vmyTable );      // Player Shooting Table 1

        vmyTable = gameSum.playerShooting_table2( visitingTeam, true );
        visitingTeamSum = visitingTeamSum.replace( "_PLAYERSHOTS2_", vmyTable );      // Player Shooting Table 2

        vmyTable = gameSum.playerOtherStats_table( game, visitingTeam, true );
        visitingTeamSum = visitingTeamSum.replace( "_PLAYEROTHER_", vmyTable );       // Player Other Stats Table

        // The visitor chart uses its own resource and the _VSC_ placeholder instead of _HSC_.
        shotChart = new String( mApp.getResources().getString(R.string.game_summary_visitor_shot_chart) );
        shotChart = shotChart.replace("_VSC_", visitingTeam.getTitle());   // Team name
        shotChartString = gameSum.shotChartJS( mApp, visitingTeam );
        shotChart = shotChart.replace( "_SHOTDATA_", shotChartString );
        visitingTeamSum = visitingTeamSum.replace( "_SHOTCHART_", shotChart );       // Shot Chart

        entireSummary += visitingTeamSum;

        return entireSummary;
    }
}
