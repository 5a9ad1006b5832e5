/*
 * Builds the HTML fragments and one JSON string that show basketball game and season statistics.
 * Each method starts from fixed template strings full of underscore-delimited placeholders such as
 * _PTS_ and replaces each placeholder with a value read from McApp, Game, Team or Player objects.
 * The table methods all work the same way: compute raw counts, turn them into text through
 * formatStat or pt1, substitute them into a row template, and append each row to a growing string.
 * In the player tables the team-totals row always comes last. The static mFormatType, shared by
 * every instance, decides in formatStat whether counts print as totals or per-game averages, so
 * callers set it before building a table. Nothing is cached between calls, and each method reads
 * the current model and clock state afresh.
 */
package com.EvbeDex.BBStatsFree;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state; every method reads its inputs from its arguments or from static
 * fields such as ClockPanel.mPeriod, ClockPanel.mGameTime and mFormatType, so one instance can
 * serve repeated calls.
 */
public class Summary
{
/**********************************************************
 * 
 * This class contains the html code to generate the tables for
 * both game summaries and team summaries.
 * 
 **********************************************************/
   // The following is used to format the statistics in tables
   public static FORMAT_TYPE mFormatType = FORMAT_TYPE.TOT;
	
	/**
	 * Has nothing to set up, because the only field, mFormatType, is static and shared by every
	 * instance.
	 */
	public Summary()
	{

	}
	
	/**************************************************************
	 * 
	 * Prints the play-by-play table of the game stats
	 * 
	 **************************************************************/
	public String playByPlay_table(McApp app, boolean descending)
	{
	   // Returns the concatenated rows with no enclosing table element, so the caller supplies the
	   // table wrapper. The two branches below differ only in loop direction; descending walks
	   // mGameStatList from the last recorded stat back to the first, which puts the newest play
	   // at the top.
	   int i;
	   GameStat gs;
	   String entry;
	   String playerStats;
	   // Starts empty, so if no stat produces text the method returns an empty string.
	   String table = new String("");
	   String statString;
	   Player player;
	   
	   if ( descending )
	   {
   	   // The index runs from size-1 down to 0, and on an empty list the body never runs.
   	   for ( i=app.mGame.mGameStatList.size()-1; i>=0; i-- )
   	   {
   	      gs = app.mGame.mGameStatList.get(i);
  
   	      // Each row is a fresh copy of the game_history_row resource template, whose period,
   	      // time, team, player, stat and score placeholders this loop fills in.
   	      entry = new String(app.getResources().getString( R.string.game_history_row ) );
   	      entry = entry.replace( "_Period_", gs.getPeriodString() );
   	      // When the game clock option is off, the time placeholder is replaced with an empty
   	      // string rather than left in place, so no literal _Time_ text reaches the output.
   	      if ( ( app.mOptions.mShowGameClock ) )
   	         entry = entry.replace( "_Time_", gs.getGameTimeString() );
   	      else
   	         entry = entry.replace( "_Time_", "" );
   	      // The team is looked up by the stat's stored team name on every row, because one list
   	      // holds both teams' plays.
   	      entry = entry.replace( "_Team_", app.mGame.getTeam(gs.mTeamName).getTitle() );
   	      
   	      // Update the stat
   	      player = app.mGame.getTeam(gs.mTeamName).getPlayer( gs.mPlayerNumber );
   	      // The player cell is filled only when the stored number resolves to a player on that
   	      // team and the play is not a timeout; otherwise the placeholder is cleared. When it is
   	      // filled, the text is the stat's player-number string, then a colon and a space, then
   	      // the player's first name.
   	      if ( player != null && gs.mType != GAME_STAT_TYPE.TIMEOUT )
   	      {
      	      playerStats = gs.getPlayerNumberString();
   	         playerStats = playerStats + ": ";
   	         playerStats = playerStats + player.getFirstName();
               entry = entry.replace( "_Player_", playerStats );
   	      }
   	      else
   	      {
               entry = entry.replace( "_Player_", "" );
   	      }
   
   	      // Plays whose stat string is empty are dropped. The row is built but never appended, and
   	      // _Stat_ and _Score_ are filled only for rows that are kept.
   	      statString = gs.getStatString();
   	      if ( !statString.isEmpty() )
   	      {
      	      entry = entry.replace( "_Stat_", statString );
      	      entry = entry.replace( "_Score_", gs.mScore );
   	         table = table + entry;
   	      }
   	   }
	   }
	   else
	   {
         // Ascending order shows the oldest stat first. Otherwise this loop is identical to the
         // descending branch, so any change to row content has to be made in both loops.
         for( i=0; i<app.mGame.mGameStatList.size(); i++ )
         {
            gs = app.mGame.mGameStatList.get(i);
   
            entry = new String(app.getResources().getString( R.string.game_history_row ) );
            entry = entry.replace( "_Period_", gs.getPeriodString() );
            if ( ( app.mOptions.mShowGameClock ) )
               entry = entry.replace( "_Time_", gs.getGameTimeString() );
            else
               entry = entry.replace( "_Time_", "" );
            entry = entry.replace( "_Team_", app.mGame.getTeam(gs.mTeamName).getTitle() );
            
            // Update the stat
            player = app.mGame.getTeam(gs.mTeamName).getPlayer( gs.mPlayerNumber );
            if ( player != null && gs.mType != GAME_STAT_TYPE.TIMEOUT )
            {
               playerStats = gs.getPlayerNumberString();
               playerStats = playerStats + ": ";
               playerStats = playerStats + player.getFirstName();
               entry = entry.replace( "_Player_", playerStats );
            }
            else
            {
               entry = entry.replace( "_Player_", "" );
            }
   
            statString = gs.getStatString();
            if ( !statString.isEmpty() )
            {
               entry = entry.replace( "_Stat_", statString );
               entry = entry.replace( "_Score_", gs.mScore );
               table = table + entry;
            }
         }	      
	   }
      return( table );
	}

	/**************************************************************
	 * 
	 * Prints the summary of the score by period
	 * @return String value containing the game summary
	 * 
	 **************************************************************/
	public String gameSummary_table(McApp app)
	{
	   // In the outer template, the first header cell holds the description and the date.
	   // _PERIODS_ becomes the rest of the header row, including its closing tr, and _HOMETEAM_
	   // and _VISITORTEAM_ each become a complete row.
	   String summaryTable = "<table class=\"gamesummary\"><tr><th>_GAMEDESC_ _DATE_</th>_PERIODS__HOMETEAM__VISITORTEAM_</table>";
	   String period = "<th>_PER_</th>";
	   String endRow = "</tr>";
	   String teamName = "<tr><td>_TEAM_</td>";
	   String score = "<td>_SCORE_</td>";
	   int i;
	   // The column count starts at the configured number of periods but grows to the clock's
	   // current period, so extra periods get their own columns. For example, with 4 configured
	   // periods and ClockPanel.mPeriod at 5, columns 1 through 5 are produced, followed by the
	   // total column.
	   int numPeriods = app.mOptions.mPeriods;
	   
	   if ( ClockPanel.mPeriod > numPeriods )
	      numPeriods = ClockPanel.mPeriod;
	   
      summaryTable = summaryTable.replace( "_GAMEDESC_", app.mGame.getDescription() );
      summaryTable = summaryTable.replace( "_DATE_", app.mGame.mDateString );

      String homeTeam = new String(teamName).replace( "_TEAM_", app.mGame.mHomeTeam.getTitle() );
      String visitorTeam = new String(teamName).replace( "_TEAM_", app.mGame.mVisitorTeam.getTitle() );
      String periods = new String("");
      // Periods are numbered from 1. Each pass appends one header cell and one score cell per
      // team, so the three rows always stay the same width.
      for ( i=1; i<=numPeriods; i++ )
      {
         // The template is appended and then _PER_ is replaced across the whole string. Only the
         // newly added cell still contains the placeholder, because earlier cells were already
         // replaced on previous passes.
         periods = periods + period;
         periods = periods.replace( "_PER_", ClockPanel.getPeriodString( i ) );
   
         homeTeam = homeTeam + score.replace( "_SCORE_", Integer.toString( app.mGame.mHomeTeam.getPoints( i ) ) );
         visitorTeam = visitorTeam + score.replace( "_SCORE_", Integer.toString( app.mGame.mVisitorTeam.getPoints( i ) ) );
      }

      // Add the columns for the totals
      periods = periods + period;
      
      // The extra header cell appended after the loop is the total column. It reads Final once the
      // game is marked complete and Total while it is still in progress.
      if ( app.mGame.mGameComplete )
         periods = periods.replace( "_PER_", "Final" );
      else
         periods = periods.replace( "_PER_", "Total" );
      periods = periods + endRow;
      // The argument-free getPoints fills the total column, after the per-period values taken from
      // getPoints(i) in the loop.
      homeTeam = homeTeam + score.replace( "_SCORE_", Integer.toString( app.mGame.mHomeTeam.getPoints() ) ) + endRow;;
      visitorTeam = visitorTeam + score.replace( "_SCORE_", Integer.toString( app.mGame.mVisitorTeam.getPoints() ) ) + endRow;
      
      summaryTable = summaryTable.replace( "_PERIODS_", periods );
      summaryTable = summaryTable.replace( "_HOMETEAM_", homeTeam );
      summaryTable = summaryTable.replace( "_VISITORTEAM_", visitorTeam );
      
      return( summaryTable );
	}

	/**************************************************************
	 * 
	 * Prints the team totals including all the stats.
	 * @param team Team object containing the summary stats
	 * 
	 **************************************************************/
	public String teamTotals_table( Team team )
	{
	   // The first table holds the header carrying the team title, and the second table receives
	   // both header/value row pairs through _TABLE_.
	   String summaryTable = "<table class=\"tableheader\"><th>_TEAM_ Team Totals</th></table><table class=\"teamtotals\">_TABLE_</table>";

      String header1 = "<tr><th>Points</th><th>FG Made</th><th>FG Att</th><th>FG %</th>" + 
                       "<th>2pt Made</th><th>2pt Att</th><th>2pt %</th>" + 
                       "<th>3pt Made</th><th>3pt Att</th><th>3pt %</th>" +
                       "<th>FT Made</th><th>FT Att</th><th>FT %</th></tr>";
      // String.replace substitutes every occurrence, so each placeholder must appear once in its
      // template and must not be contained inside another placeholder name.
      String stats1 = "<tr><td>_PTS_</td><td>_FGM_</td><td>_FGA_</td><td>_FG%_</td>" + 
                       "<td>_2PTM_</td><td>_2PTA_</td><td>_2PT%_</td>" + 
                       "<td>_3PTM_</td><td>_3PTA_</td><td>_3PT%_</td>" +
                       "<td>_FTM_</td><td>_FTA_</td><td>_FT%_</td></tr>";
	   String header2 = "<tr><th>Adj %</th><th>Pts/Shot</th><th>Reb</th><th>Assists</th><th>Steals</th><th>Blocks</th><th>TO</th><th>Defl</th>" +
                       "<th>Fouls</th><th>Charges Taken</th><th>Held Ball</th><th>2nd Chance</th><th>Pts Off TO</th></tr>";
	   String stats2 = "<tr><td>_ADJ_</td><td>_PPS_</td><td>_REB_</td><td>_ASSISTS_</td><td>_STEALS_</td><td>_BLOCKS_</td><td>_TO_</td><td>_DEFL_</td>" +
                      "<td>_FOULS_</td><td>_CHRG_</td><td>_HELD_</td><td>_2ND_</td><td>_POT_</td></tr>";
	   String f;
	   
	   // Update the totals for shooting
	   int fgm=team.getMade( SHOT_TYPE.FG );
	   int fga=team.getAttempts( SHOT_TYPE.FG );
	   int fgm3=team.getMade( SHOT_TYPE.FG_3 );
	   int fga3=team.getAttempts( SHOT_TYPE.FG_3 );
	   int ftm=team.getMade( SHOT_TYPE.FT );
	   int fta=team.getAttempts( SHOT_TYPE.FT );
	   // In this code the FG shot type holds two-point shots: its counts fill the 2pt columns,
	   // while the overall FG figures add FG and FG_3 together. For example, 20 of 40 twos and 5
	   // of 15 threes give 25 made of 55 attempted.
	   int tfgm = fgm + fgm3;
	   int tfga = fga + fga3;
	   
	   // pts counts field-goal points only, with no free throws, and fgpts values every field-goal
	   // attempt at two, so the adjusted percentage credits each made three with an extra half
	   // make. For example, 20 twos and 5 threes made on 40 and 15 attempts give pts = 55 and
	   // fgpts = 110.
	   int pts = fgm*2 + fgm3*3;
	   int fgpts = fga*2 + fga3*2;
	   
	   // Calculate adjusted FG %
      String afgp = team.percentage( fgpts, pts );

      // Points per shot defaults to 0.0 when there are no field-goal attempts, and that same check
      // keeps the division below from ever dividing by zero.
      String ppsString = new String( "0.0" );
      if( fga+fga3 > 0 )
      {         
         // Divides the team's getPoints total, not the field-goal pts above, by field-goal
         // attempts. Casting both operands to double avoids integer division, so 55 points on 40
         // attempts gives 1.375 rather than 1.
         double pps = (double)team.getPoints()/(double)(fga+fga3);
         // Adding 0.05 and keeping one digit after the point rounds to one decimal. For example,
         // 1.26 becomes "1.31" and then "1.3", and 9.96 becomes "10.01" and then "10.0".
         ppsString = Double.toString( pps + 0.05 );
         ppsString =ppsString.substring(0,ppsString.indexOf('.') + 2);
      }
	   
	   // _TEAM_ appears only in the header table, so this single replace titles the whole block.
	   summaryTable = summaryTable.replace( "_TEAM_", team.getTitle() );

	   String table;
	   String row;

	   // row collects the header and its values for the first block, while f is the value row
	   // being filled.
	   row = header1;
	   f = stats1;

      // The Points cell uses the team's recorded total rather than pts, which leaves out free
      // throws.
      f = f.replace( "_PTS_", Integer.toString( team.getPoints() ) );

      f = f.replace( "_FGM_", Integer.toString( tfgm ) );
	   f = f.replace( "_FGA_", Integer.toString( tfga ) );
      // percentage takes attempts first and makes second, the same order as the other computed
      // percentages in this method.
      f = f.replace( "_FG%_", team.percentage(tfga, tfgm ) );

      f = f.replace( "_2PTM_", Integer.toString( fgm ) );
	   f = f.replace( "_2PTA_", Integer.toString( fga ) );
      f = f.replace( "_2PT%_", team.percentage(fga, fgm ) );

      f = f.replace( "_3PTM_", Integer.toString( fgm3 ) );
	   f = f.replace( "_3PTA_", Integer.toString( fga3 ) );
      // The three-point and free-throw percentages come straight from getPercentage on the team.
      // The total and two-point percentages are computed here from the counts.
      f = f.replace( "_3PT%_", team.getPercentage( SHOT_TYPE.FG_3 ) );

      f = f.replace( "_FTM_", Integer.toString( ftm ) );
	   f = f.replace( "_FTA_", Integer.toString( fta ) );
      f = f.replace( "_FT%_", team.getPercentage( SHOT_TYPE.FT ) );
      
      row = row + f;
	   summaryTable = summaryTable.replace( "_TABLE1_", row );

      // table starts with the first header-plus-values block, and the second block is appended
      // after its placeholders are filled.
      table = row;
      row = header2;
      row = row + stats2;
      // For the second block, the header and value templates are joined before any replacement.
      // The header contains no placeholders, so the replacements touch only the value cells.
      f = row;

      // The adjusted-percentage and points-per-shot strings computed earlier go into the first two
      // cells of the second row.
      f = f.replace( "_ADJ_", afgp );
      f = f.replace( "_PPS_", ppsString );
      f = f.replace( "_REB_", Integer.toString( team.getTotalRebounds() ) );
      f = f.replace( "_ASSISTS_", Integer.toString( team.getStat(STAT_TYPE.ASSIST) ) );
      f = f.replace( "_STEALS_", Integer.toString( team.getStat(STAT_TYPE.STL) ) );
      f = f.replace( "_BLOCKS_", Integer.toString( team.getStat(STAT_TYPE.BLK) ) );
      f = f.replace( "_TO_", Integer.toString( team.getStat(STAT_TYPE.TO) ) );
      f = f.replace( "_DEFL_", Integer.toString( team.getStat(STAT_TYPE.DEFL) ) );
      // Fouls use getTotalFouls rather than one foul type, unlike the split foul columns in
      // playerStats_table2.
      f = f.replace( "_FOULS_", Integer.toString( team.getTotalFouls() ) );
      f = f.replace( "_CHRG_", Integer.toString( team.getStat(STAT_TYPE.CHARGE) ) );
      f = f.replace( "_HELD_", Integer.toString( team.getStat(STAT_TYPE.HBALL) ) );
      f = f.replace( "_2ND_", Integer.toString( team.getSecondChancePoints() ) );
      f = f.replace( "_POT_", Integer.toString( team.getPointsOffTurnovers() ) );
      
      table = table + f;
      
      // _TABLE_ is replaced only now, so the blocks appear in the order header1, stats1, header2,
      // stats2.
      summaryTable = summaryTable.replace( "_TABLE_", table );

	   return( summaryTable );
	}

	/**************************************************************
	 * 
	 * Prints the team averages including all the stats.
	 * 
	 **************************************************************/
	public String teamAverages_table( Team team )
	{
      // Uses the same two-block layout as teamTotals_table, but every cell is a per-game average
      // and the percentage columns are left out.
      String summaryTable = "<table class=\"tableheader\"><th>_TEAM_ Team Averages</th></table><table class=\"teamtotals\">_TABLE_</table>";

      String header1 = "<tr><th>Points</th><th>FG Made</th><th>FG Att</th><th>2pt Made</th><th>2pt Att</th>" + 
                       "<th>3pt Made</th><th>3pt Att</th><th>FT Made</th><th>FT Att</th><th>Pts Off TO</th></tr>";
      String stats1 = "<tr><td>_PTS_</td><td>_FGM_</td><td>_FGA_</td><td>_2PTM_</td><td>_2PTA_</td><td>_3PTM_</td>" +
                      "<td>_3PTA_</td><td>_FTM_</td><td>_FTA_</td><td>_POT_</td></tr>";
     String header2 = "<tr><th>Reb</th><th>Assists</th><th>Steals</th><th>Blocks</th><th>TO</th><th>Defl</th>" +
                       "<th>Fouls</th><th>Charges Taken</th><th>Held Ball</th><th>2nd Chance</th></tr>";
     String stats2 = "<tr><td>_REB_</td><td>_ASSISTS_</td><td>_STEALS_</td><td>_BLOCKS_</td><td>_TO_</td><td>_DEFL_</td>" +
                    "<td>_FOULS_</td><td>_CHRG_</td><td>_HELD_</td><td>_2ND_</td></tr>";
      String f;
      
      // Update the totals for shooting
      int tg = team.mWins + team.mLosses;
      // tg, the wins plus losses counted above, is the divisor for every cell. It is not clamped,
      // so with no decided games pt1 returns an empty string and every average cell is blank.
      int fgm = team.getMade( SHOT_TYPE.FG );
      int fga = team.getAttempts( SHOT_TYPE.FG );
      int fgm3 = team.getMade( SHOT_TYPE.FG_3 );
      int fga3 = team.getAttempts( SHOT_TYPE.FG_3 );
      int ftm = team.getMade( SHOT_TYPE.FT );
      int fta = team.getAttempts( SHOT_TYPE.FT );
      int tfgm = fgm + fgm3;
      int tfga = fga + fga3;
      
      int pts = fgm*2 + fgm3*3;
      int fgpts = fga*2 + fga3*2;
      
      // Calculate adjusted FG %
      String afgp = team.percentage( pts, fgpts );

      String ppsString = new String( "0.0" );
      if( fga+fga3 > 0 )
      {         
         double pps = (double)team.getPoints()/(double)(fga+fga3);
         ppsString = Double.toString( pps + 0.05 );
         ppsString =ppsString.substring(0,3);
      }
      
      summaryTable = summaryTable.replace( "_TEAM_", team.getTitle() );

      String table;
      String row;

      row = header1;
      f = stats1;

      // Averages go through pt1 directly, so this table ignores mFormatType. For example, 150
      // points over tg = 2 games prints as 75.0.
      f = f.replace( "_PTS_", pt1( team.getPoints(),tg ) );

      f = f.replace( "_FGM_", pt1(tfgm, tg ) );
      f = f.replace( "_FGA_", pt1( tfga,tg ) );

      f = f.replace( "_2PTM_", pt1( fgm,tg ) );
      f = f.replace( "_2PTA_", pt1( fga,tg ) );

      f = f.replace( "_3PTM_", pt1( fgm3,tg ) );
      f = f.replace( "_3PTA_", pt1( fga3,tg ) );

      f = f.replace( "_FTM_", pt1( ftm,tg ) );
      f = f.replace( "_FTA_", pt1( fta,tg ) );
      
      // Points off turnovers sit in the first block here, whereas teamTotals_table shows them in
      // the second block.
      f = f.replace( "_POT_", pt1( team.getPointsOffTurnovers(),tg ) );
      
      row = row + f;
      summaryTable = summaryTable.replace( "_TABLE1_", row );

      table = row;
      row = header2;
      row = row + stats2;
      f = row;

      // The second-block averages use the same tg divisor and the same blank-on-zero rule.
      f = f.replace( "_REB_", pt1( team.getTotalRebounds(),tg ) );
      f = f.replace( "_ASSISTS_", pt1( team.getStat(STAT_TYPE.ASSIST),tg ) );
      f = f.replace( "_STEALS_", pt1( team.getStat(STAT_TYPE.STL),tg ) );
      f = f.replace( "_BLOCKS_", pt1( team.getStat(STAT_TYPE.BLK),tg ) );
      f = f.replace( "_TO_", pt1( team.getStat(STAT_TYPE.TO),tg ) );
      f = f.replace( "_DEFL_", pt1( team.getStat(STAT_TYPE.DEFL),tg ) );
      f = f.replace( "_FOULS_", pt1( team.getTotalFouls(),tg ) );
      f = f.replace( "_CHRG_", pt1( team.getStat(STAT_TYPE.CHARGE),tg ) );
      f = f.replace( "_HELD_", pt1( team.getStat(STAT_TYPE.HBALL),tg ) );
      f = f.replace( "_2ND_", pt1( team.getSecondChancePoints(),tg ) );
      
      table = table + f;
      
      summaryTable = summaryTable.replace( "_TABLE_", table );

      return( summaryTable );
	}

	/**************************************************************
	 * 
	 * Prints the Player stats for points, 
	 * rebounds, assists, steals, turnovers, and fouls
	 * 
	 * @param game Game object used to get the total gametime
	 * @param team Team object containing the data
	 * @return String containing the HTML for the table
	 * 
	 **************************************************************/
	public String playerStats_table1( Game game, Team team, boolean includePT, boolean allPlayers, boolean gameComplete )
	{
	   // _PT_ in both the header and the row templates expands to zero, one or two cells,
	   // depending on includePT and on whether the team has any decided games, so header and rows
	   // always line up.
	   String header = "<tr><th>Num</th><th>Name</th>_PT_<th>Points</th><th>Reb</th><th>Ast</th><th>Stl</th><th>Blk</th><th>TO</th><th>Fouls</th></tr>";
	   String stats =  "<tr><td>_NUM_</td><td>_PLAYER_</td>_PT_<td>_PTS_</td><td>_REB_</td><td>_AST_</td><td>_STL_</td><td>_BLK_</td><td>_TO_</td><td>_FOULS_</td></tr>";
      // This is the same row with the playerin class, used for players whose in() is true while
      // the game is live.
      String statsIn =  "<tr class=\"playerin\"><td>_NUM_</td><td>_PLAYER_</td>_PT_<td>_PTS_</td><td>_REB_</td><td>_AST_</td><td>_STL_</td><td>_BLK_</td><td>_TO_</td><td>_FOULS_</td></tr>";
	   
	   Player player;
	   String f;
      int totalStats;
      int gp;
      int tg;  // totalgames
      // totalGames stays raw so it can choose the layout, while tg is a copy forced to at least 1
      // so it can serve as a divisor.
      int totalGames = (team.mWins + team.mLosses);
      
      tg = totalGames;
      if ( tg == 0 )
         tg = 1;
	   // With no decided games, the header shows one playing-time column. With a win-loss record,
	   // it shows games played and minutes per game instead.
	   if ( includePT )
	   {
   	   if ( totalGames == 0 )
   	      header = header.replace( "_PT_","<th>Playing Time</th>" );
   	   else
   	      header = header.replace( "_PT_","<th>Games Played</th><th>Min/Game</th>" );
	   }
	   else
	      header = header.replace( "_PT_","" );

	   String statTable = header;
	   
      // mSortedPlayers sets the row order, and the team row is always added after the loop.
      for ( int i=0; i<team.mSortedPlayers.size(); i++ )
      {
         player = team.mSortedPlayers.get( i );
         // The per-player divisor is games played. It is forced to 1 when the player has none or
         // when the team has at most one decided game, so single-game tables show totals even in
         // average mode.
         gp = player.mGamesPlayed;
         if ( gp == 0 || tg == 1 )
            gp = 1;
         
         // Only print the stats for players who played this game
         totalStats = player.getPoints() + 
                      player.getTotalRebounds() + 
                      player.getStat(STAT_TYPE.ASSIST) +
                      player.getStat(STAT_TYPE.STL) +
                      player.getStat(STAT_TYPE.BLK) +
                      player.getStat(STAT_TYPE.TO) +
                      player.getTotalFouls();
         // A row is shown when the player has any counted stat, when all players are requested,
         // when the player is in, or when the player has any playing time, so someone on the floor
         // with no stats still appears. Deflections, charges and held balls are not part of the
         // sum.
         if ( totalStats > 0 || allPlayers || player.in() || player.getPlayingTime() > 0 )
         {
            f = stats;
            // The highlighted row is used only while the game is not complete and only in the
            // played-only view.
            if ( player.in() && !gameComplete && !allPlayers )
               f = statsIn;
            
            f = f.replace( "_NUM_", Integer.toString( player.mNumber ) );
            f = f.replace( "_PLAYER_", player.mName );
            if ( includePT )
            {
               // Without a win-loss record, the cell holds this game's playing time. Otherwise it
               // holds games played and minutes per game, where pt1 divides total minutes by the
               // games counted for minutes and leaves the cell blank when that count is zero.
               if ( ( totalGames == 0 ) )
               {
                  f = f.replace( "_PT_","<td>" + player.getPlayingTimeString() + "</td>" );
                  gp = 1;
               }
               else
                  f = f.replace( "_PT_","<td>" + Integer.toString( gp ) + "</td><td>" + pt1(player.mTotalMinutesPlayed,player.mGamesForMinutesPlayed) + "</td>" );
            }
            else
               f = f.replace( "_PT_","" );

            // formatStat prints raw totals or value divided by gp, depending on mFormatType. For
            // example, 45 points over gp = 3 prints 15.0 in average mode and 45 in total mode.
            f = f.replace( "_PTS_", formatStat( player.getPoints(),gp ) );
            f = f.replace( "_REB_", formatStat( player.getTotalRebounds(),gp ) );
            f = f.replace( "_AST_", formatStat( player.getStat(STAT_TYPE.ASSIST),gp ) );
            f = f.replace( "_STL_", formatStat( player.getStat(STAT_TYPE.STL),gp ) );
            f = f.replace( "_BLK_", formatStat( player.getStat(STAT_TYPE.BLK),gp ) );
            f = f.replace( "_TO_", formatStat( player.getStat(STAT_TYPE.TO),gp ) );
            f = f.replace( "_FOULS_", formatStat( player.getTotalFouls(),gp ) );
            
            statTable = statTable + f;
         }
      }

      // Now add the stats for the team totals.
      f = stats;
      // The team totals row has an empty number cell and the team title in the name column, and
      // its values are averaged over tg.
      f = f.replace( "_NUM_", "" );
      f = f.replace( "_PLAYER_", team.getTitle() );
      if ( includePT )
      {
         if ( totalGames == 0 )
         {
            // Team playing time is the game's total time once the game is complete; otherwise it
            // is the live clock value from ClockPanel.mGameTime.
            if ( game.mGameComplete )
               f = f.replace( "_PT_","<td>" + ClockPanel.formatClock( game.getTotalGameTime(), false, 0 ) + "</td>" );
            else
               f = f.replace( "_PT_","<td>" + ClockPanel.formatClock( ClockPanel.mGameTime, false, 0 ) + "</td>" );
         }
         else
            f = f.replace( "_PT_","<td>" + Integer.toString( totalGames ) + "</td><td>" + pt1(team.mTotalMinutesPlayed,totalGames) + "</td>" );
      }
      else
         f = f.replace( "_PT_","" );
      f = f.replace( "_PTS_", formatStat( team.getPoints(), tg ) );
      f = f.replace( "_REB_", formatStat( team.getTotalRebounds(), tg ) );
      f = f.replace( "_AST_", formatStat( team.getStat(STAT_TYPE.ASSIST), tg ) );
      f = f.replace( "_STL_", formatStat( team.getStat(STAT_TYPE.STL), tg ) );
      f = f.replace( "_BLK_", formatStat( team.getStat(STAT_TYPE.BLK), tg ) );
      f = f.replace( "_TO_", formatStat( team.getStat(STAT_TYPE.TO), tg ) );
      f = f.replace( "_FOULS_", formatStat( team.getTotalFouls(), tg ) );
      
      statTable = statTable + f;

      return( statTable );
	}

	/**************************************************************
	 * 
	 * Prints the Player stats for defensive and offensive rebounds,
	 * fouls, charges taken, deflections and held balls
	 * 
	 * @param team Team object containing the data
	 * @return String containing the HTML for the table
	 * 
	 **************************************************************/
   public String playerStats_table2( Team team, boolean allPlayers )
   {
      // Splits rebounds and fouls by type and adds charges, deflections and held balls. It follows
      // the same per-player and team-row rules as playerStats_table1, without the playing-time
      // columns or the on-floor highlight.
      String header = "<tr><th>Num</th><th>Name</th><th>Def Reb</th><th>Off Reb</th><th>Def Fouls</th><th>Off Fouls</th><th>Tech Fouls</th>" + 
                      "<th>Charges Taken</th><th>Defl</th><th>Held Ball</th></tr>";
      String stats =  "<tr><td>_NUM_</td><td>_PLAYER_</td><td>_REBD_</td>" +
                      "<td>_REBO_</td><td>_FOULSD_</td><td>_FOULSO_</td><td>_FOULSTECH_</td><td>_CHARGES_</td><td>_DEFL_</td><td>_HELDBALL_</td></tr>";

      Player player;
      String f;
      int totalStats;
      int gp;
      int totalGames = (team.mWins + team.mLosses);
      int tg;

      tg = totalGames;
      if ( tg == 0 )
         tg = 1;
      
      String statTable = header;
      
      for ( int i=0; i<team.mSortedPlayers.size(); i++ )
      {
         player = team.mSortedPlayers.get( i );
         gp = player.mGamesPlayed;
         // Uses the same divisor rule as playerStats_table1: games played, or 1 when there are
         // none or when the team has at most one decided game.
         if ( gp == 0 || tg == 1 )
            gp = 1;
         
         // Only print the stats for players who played this game
         totalStats = player.getPoints() + 
                      player.getTotalRebounds() + 
                      player.getStat(STAT_TYPE.ASSIST) +
                      player.getStat(STAT_TYPE.STL) +
                      player.getStat(STAT_TYPE.BLK) +
                      player.getStat(STAT_TYPE.TO) +
                      player.getTotalFouls();
         // Visibility uses the same stat sum as playerStats_table1, which leaves out charges,
         // deflections and held balls. A player with only those stats is therefore hidden here
         // unless allPlayers is set.
         if ( totalStats > 0 || allPlayers )
         {
            f = stats;
            f = f.replace( "_NUM_", Integer.toString( player.mNumber ) );
            f = f.replace( "_PLAYER_", player.mName );
            f = f.replace( "_REBD_", formatStat( player.getRebounds( REBOUND_TYPE.DEF ),gp ) );
            f = f.replace( "_REBO_", formatStat( player.getRebounds( REBOUND_TYPE.OFF ),gp ) );
            f = f.replace( "_FOULSD_", formatStat( player.getFouls( FOUL_TYPE.DEF ),gp ) );
            f = f.replace( "_FOULSO_", formatStat( player.getFouls( FOUL_TYPE.OFF ),gp ) );
            f = f.replace( "_FOULSTECH_", formatStat( player.getFouls( FOUL_TYPE.TECH ),gp ) );
            f = f.replace( "_CHARGES_", formatStat( player.getStat(STAT_TYPE.CHARGE),gp ) );
            f = f.replace( "_DEFL_", formatStat( player.getStat(STAT_TYPE.DEFL),gp ) );
            f = f.replace( "_HELDBALL_", formatStat( player.getStat(STAT_TYPE.HBALL),gp ) );
            
            statTable = statTable + f;
         }
      }


      // Now add the stats for the team totals.
      f = stats;
      f = f.replace( "_NUM_", "" );
      f = f.replace( "_PLAYER_", team.getTitle() );
      // The team row divides by tg, which is at least 1.
      f = f.replace( "_REBD_", formatStat( team.getRebounds( REBOUND_TYPE.DEF ),tg ) );
      f = f.replace( "_REBO_", formatStat( team.getRebounds( REBOUND_TYPE.OFF ),tg ) );
      f = f.replace( "_FOULSD_", formatStat( team.getFouls( FOUL_TYPE.DEF ),tg ) );
      f = f.replace( "_FOULSO_", formatStat( team.getFouls( FOUL_TYPE.OFF ),tg ) );
      f = f.replace( "_FOULSTECH_", formatStat( team.getFouls( FOUL_TYPE.TECH ),tg ) );
      f = f.replace( "_CHARGES_", formatStat( team.getStat(STAT_TYPE.CHARGE),tg ) );
      f = f.replace( "_DEFL_", formatStat( team.getStat(STAT_TYPE.DEFL),tg ) );
      f = f.replace( "_HELDBALL_", formatStat( team.getStat(STAT_TYPE.HBALL),tg ) );
      
      statTable = statTable + f;

      return( statTable );
   }

	/**************************************************************
	 * 
	 * Prints the player shooting stats for the season
	 * @param team Team object containing the data
	 * @return String containing the HTML for the table
	 * 
	 **************************************************************/
   public String playerShooting_table1( Team team, boolean allPlayers )
   {
      int fgm;
      int fga;
      int fgm3;
      int fga3;
      int tfgm;
      int tfga;
      int ftm;
      int fta;
      
      // Shooting counts print as raw totals regardless of mFormatType; only points per shot and
      // the percentages are derived values.
      String header = "<tr><th>Num</th><th>Name</th><th>Pts Per Shot</th><th>FGM</th><th>FGA</th><th>FG%</th><th>FTM</th><th>FTA</th><th>FT%</th></tr>";
      String stats = "<tr><td>_NUM_</td><td>_NAME_</td><td>_PPS_</td><td>_FGM_</td><td>_FGA_</td><td>_FG%_</td><td>_FTM_</td><td>_FTA_</td><td>_FT%_</td></tr>";
      String statTable = header;

      for ( int i=0; i<team.mSortedPlayers.size(); i++ )
      {
         Player p = team.mSortedPlayers.get( i );

         fgm = p.getMade( SHOT_TYPE.FG );
         fga = p.getAttempts( SHOT_TYPE.FG );
         fgm3 = p.getMade( SHOT_TYPE.FG_3 );
         fga3 = p.getAttempts( SHOT_TYPE.FG_3 );
         // Total field goals add the FG and FG_3 counts, just as teamTotals_table does.
         tfgm = fgm+fgm3;
         tfga = fga+fga3;
         ftm = p.getMade( SHOT_TYPE.FT );
         fta = p.getAttempts( SHOT_TYPE.FT );

         // Points per shot is the player's points over field-goal attempts only, so a player with
         // only free-throw attempts shows 0.0. Adding 0.05 and keeping the first three characters
         // rounds to one decimal; for example, 0.87 becomes 0.92 and prints as 0.9.
         String ppsString = new String( "0.0" );
         if( fga+fga3 > 0 )
         {         
            double pps = (double)p.getPoints()/(double)(fga+fga3);
            ppsString = Double.toString( pps + 0.05 );
            ppsString =ppsString.substring(0,3);
         }
         
         // Only print out the player if they have had shots
         if( tfga+fta>0 || allPlayers )
         {
            String f = stats;
            // This table reads getDisplayNumber and getName, while the stat tables above read
            // mNumber and mName directly.
            f = f.replace( "_NUM_", p.getDisplayNumber() );
            f = f.replace( "_NAME_", p.getName() );
            f = f.replace( "_PPS_", ppsString );
            f = f.replace( "_FGM_", Integer.toString( tfgm ) );
            f = f.replace( "_FGA_", Integer.toString( tfga ) );
            f = f.replace( "_FG%_", p.percentage( tfga, tfgm ) );
            f = f.replace( "_FTM_", Integer.toString( ftm ) );
            f = f.replace( "_FTA_", Integer.toString( fta ) );
            f = f.replace( "_FT%_", p.getPercentage( SHOT_TYPE.FT ) );
            statTable = statTable + f;
         }
      }

      // Now add stats for team
      Team p = team;
      // The team row repeats the player calculation on the Team itself, which offers the same
      // getMade, getAttempts, percentage and getPercentage calls.
      fgm = p.getMade( SHOT_TYPE.FG );
      fga = p.getAttempts( SHOT_TYPE.FG );
      fgm3 = p.getMade( SHOT_TYPE.FG_3 );
      fga3 = p.getAttempts( SHOT_TYPE.FG_3 );
      tfgm = fgm+fgm3;
      tfga = fga+fga3;
      ftm = p.getMade( SHOT_TYPE.FT );
      fta = p.getAttempts( SHOT_TYPE.FT );

      String ppsString = new String( "0.0" );
      if( fga+fga3 > 0 )
      {         
         double pps = (double)p.getPoints()/(double)(fga+fga3);
         ppsString = Double.toString( pps + 0.05 );
         ppsString =ppsString.substring(0,3);
      }
      
      String f = stats;
      f = f.replace( "_NUM_", "" );
      f = f.replace( "_NAME_", p.getTitle() );
      f = f.replace( "_PPS_", ppsString );
      f = f.replace( "_FGM_", Integer.toString( tfgm ) );
      f = f.replace( "_FGA_", Integer.toString( tfga ) );
      f = f.replace( "_FG%_", p.percentage( tfga, tfgm ) );
      f = f.replace( "_FTM_", Integer.toString( ftm ) );
      f = f.replace( "_FTA_", Integer.toString( fta ) );
      f = f.replace( "_FT%_", p.getPercentage( SHOT_TYPE.FT ) );
      statTable = statTable + f;

      return( statTable );

   }

	/**************************************************************
	 * 
	 * Prints the player shooting stats for the season
	 * @param team Team object containing the data
	 * @return String containing the HTML for the table
	 * 
	 **************************************************************/
   public String playerShooting_table2( Team team, boolean allPlayers )
   {
      int fgm;
      int fga;
      int fta;
      int fgm3;
      int fga3;
      
      // Shows two-point and three-point splits plus the adjusted percentage, with counts printed
      // as totals regardless of mFormatType.
      String header = "<tr><th>Num</th><th>Name</th><th>2FGM</th><th>2FGA</th><th>2FG%</th><th>3FGM</th><th>3FGA</th><th>3FG%</th><th>Adj %</th></tr>";
      String stats = "<tr><td>_NUM_</td><td>_NAME_</td><td>_2FGM_</td><td>_2FGA_</td><td>_2FG%_</td><td>_3FGM_</td><td>_3FGA_</td><td>_3FG%_</td><td>_ADJ%_</td></tr>";
      String statTable = header;

      for ( int i=0; i<team.mSortedPlayers.size(); i++ )
      {
         Player p = team.mSortedPlayers.get( i );

         fgm = p.getMade( SHOT_TYPE.FG );
         fga = p.getAttempts( SHOT_TYPE.FG );
         fgm3 = p.getMade( SHOT_TYPE.FG_3 );
         fga3 = p.getAttempts( SHOT_TYPE.FG_3 );
         int tfga = fga+fga3;
         fta = p.getAttempts( SHOT_TYPE.FT );
         // Uses the same adjusted-percentage inputs as teamTotals_table: made twos count 2 and
         // made threes count 3, over every attempt valued at 2. For example, 3 of 6 twos and 2 of
         // 4 threes give pts = 12 and fgpts = 20.
         int pts = fgm*2 + fgm3*3;
         int fgpts = fga*2 + fga3*2;
         
         // Calculate adjusted FG %
         String afgp = p.percentage( fgpts, pts );
         
         // Only print out the player if they have had shots
         if( tfga+fta>0 || allPlayers )
         {
            String f = stats;
            f = f.replace( "_NUM_", p.getDisplayNumber() );
            f = f.replace( "_NAME_", p.getName() );
            f = f.replace( "_2FGM_", Integer.toString( fgm ) );
            f = f.replace( "_2FGA_", Integer.toString( fga ) );
            // The two-point percentage reuses getPercentage for the FG type rather than computing
            // it from fgm and fga.
            f = f.replace( "_2FG%_", p.getPercentage( SHOT_TYPE.FG ) );
            f = f.replace( "_3FGM_", Integer.toString( fgm3 ) );
            f = f.replace( "_3FGA_", Integer.toString( fga3 ) );
            f = f.replace( "_3FG%_", p.getPercentage( SHOT_TYPE.FG_3 ) );
            f = f.replace( "_ADJ%_", afgp );
            statTable = statTable + f;
         }
      }

      // Now add stats for team
      Team p = team;
      // The team row applies the same calculation to the team totals and is always appended.
      fgm = p.getMade( SHOT_TYPE.FG );
      fga = p.getAttempts( SHOT_TYPE.FG );
      fgm3 = p.getMade( SHOT_TYPE.FG_3 );
      fga3 = p.getAttempts( SHOT_TYPE.FG_3 );
      int pts = fgm*2 + fgm3*3;
      int fgpts = fga*2 + fga3*2;
      
      // Calculate adjusted FG %
      String afgp = p.percentage( fgpts, pts );

      String f = stats;
      f = f.replace( "_NUM_", "" );
      f = f.replace( "_NAME_", p.getTitle() );
      f = f.replace( "_2FGM_", Integer.toString( fgm ) );
      f = f.replace( "_2FGA_", Integer.toString( fga ) );
      f = f.replace( "_2FG%_", p.getPercentage( SHOT_TYPE.FG ) );
      f = f.replace( "_3FGM_", Integer.toString( fgm3 ) );
      f = f.replace( "_3FGA_", Integer.toString( fga3 ) );
      f = f.replace( "_3FG%_", p.getPercentage( SHOT_TYPE.FG_3 ) );
      f = f.replace( "_ADJ%_", afgp );
      statTable = statTable + f;

      return( statTable );

   }

   /**************************************************************
    * 
    * Prints the player stats for other stuff like assits/TO, steals/TO, etc.
    * @param team Team object containing the data
    * @return String containing the HTML for the table
    * 
    **************************************************************/
   public String playerOtherStats_table( Game game, Team team, boolean allPlayers )
   {
      Team opp;
      int gp;
      int tg = team.mWins + team.mLosses;
      int totalStats;
      
      // The opponent is whichever side of the game does not share this team's name. It is used
      // only for the team plus/minus fallback.
      if ( game.mHomeTeam.mTeamName.compareTo( team.mTeamName ) == 0 )
         opp = game.mVisitorTeam;
      else
         opp = game.mHomeTeam;
      
      // tg divides only the team row. Player rows use games played forced to at least 1, without
      // the single-game rule used by the other player tables.
      tg = team.mWins + team.mLosses;
      if ( tg == 0 )
         tg = 1;
      
      String header = "<tr><th>Num</th><th>Name</th><th>Assists/TO</th><th>Steals/TO</th><th>Steals/Def Foul</th>" + 
                      "<th>Blocks/Def Foul</th><th>2nd Chance</th><th>Pts Off TO</th><th>Plus/Minus</th></tr>";
      String stats = "<tr><td>_NUM_</td><td>_PLAYER_</td><td>_ASSTO_</td><td>_STLTO_</td><td>_STLDF_</td>" + 
                     "<td>_BLKDF_</td><td>_2NDCHANCE_</td><td>_PTSTO_</td><td>_PLUSMINUS_</td></tr>";

      String statTable = header;

      for ( int i=0; i<team.mSortedPlayers.size(); i++ )
      {         
         Player player = team.mSortedPlayers.get( i );
         gp = player.mGamesPlayed;
         
         if ( gp == 0 )
            gp = 1;
         
         // Only print the stats for players who played this game
         totalStats = player.getPoints() + 
                      player.getTotalRebounds() + 
                      player.getStat(STAT_TYPE.ASSIST) +
                      player.getStat(STAT_TYPE.STL) +
                      player.getStat(STAT_TYPE.BLK) +
                      player.getStat(STAT_TYPE.TO) +
                      player.getTotalFouls();
         // Uses the same visibility rule and stat sum as the other player stat tables.
         if ( totalStats > 0 || allPlayers )
         {
            // Ratios come from pt1, which returns an empty string for a zero denominator; in that
            // case a positive numerator is shown as a plus sign and the count. For example, 5
            // assists and 0 turnovers give +5, 6 assists and 4 turnovers give 1.5, and 0 over 0
            // leaves the cell empty.
            String assTO = pt1(player.getStat(STAT_TYPE.ASSIST),player.getStat(STAT_TYPE.TO));
            if ( assTO.isEmpty() && player.getStat(STAT_TYPE.ASSIST) > 0 )
               assTO = "+" + Integer.toString( player.getStat(STAT_TYPE.ASSIST) );
            String stlTO = pt1(player.getStat(STAT_TYPE.STL),player.getStat(STAT_TYPE.TO));
            if ( stlTO.isEmpty() && player.getStat(STAT_TYPE.STL) > 0 )
               stlTO = "+" + Integer.toString( player.getStat(STAT_TYPE.STL) );
            String stlDF = pt1(player.getStat(STAT_TYPE.STL),player.getFouls( FOUL_TYPE.DEF ));
            if ( stlDF.isEmpty() && player.getStat(STAT_TYPE.STL) > 0 )
               stlDF = "+" + Integer.toString( player.getStat(STAT_TYPE.STL) );
            String blkDF = pt1(player.getStat(STAT_TYPE.BLK),player.getFouls( FOUL_TYPE.DEF ));
            if ( blkDF.isEmpty() && player.getStat(STAT_TYPE.BLK) > 0 )
               blkDF = "+" + Integer.toString( player.getStat(STAT_TYPE.BLK) );
            // The stored season plus/minus is preferred, and when it is zero the value from
            // plusMinus() is used instead.
            int plusMinus = player.mTotalPlusMinus;
            if ( plusMinus == 0 )
               plusMinus = player.plusMinus();
            
            String f = stats;
            f = f.replace( "_NUM_", Integer.toString( player.mNumber ) );
            f = f.replace( "_PLAYER_", player.mName );
            f = f.replace( "_ASSTO_", assTO );
            f = f.replace( "_STLTO_", stlTO );
            f = f.replace( "_STLDF_", stlDF );
            f = f.replace( "_BLKDF_", blkDF );
            // These three columns follow mFormatType through formatStat with gp, while the ratio
            // columns above never do.
            f = f.replace( "_2NDCHANCE_", formatStat(player.getSecondChancePoints(),gp) );
            f = f.replace( "_PTSTO_", formatStat(player.getPointsOffTurnovers(),gp) );
            f = f.replace( "_PLUSMINUS_", formatStat(plusMinus,gp) );
            statTable = statTable + f;
         }
      }

      // Now add the line for the team totals
      String assTO = pt1(team.getStat(STAT_TYPE.ASSIST),team.getStat(STAT_TYPE.TO));
      // Team ratios follow the same rule as the player rows: an empty result, then a plus sign and
      // the count when the numerator is positive.
      if ( assTO.isEmpty() && team.getStat(STAT_TYPE.ASSIST) > 0 )
         assTO = "+" + Integer.toString( team.getStat(STAT_TYPE.ASSIST) );
      String stlTO = pt1(team.getStat(STAT_TYPE.STL),team.getStat(STAT_TYPE.TO));
      if ( stlTO.isEmpty() && team.getStat(STAT_TYPE.STL) > 0 )
         stlTO = "+" + Integer.toString( team.getStat(STAT_TYPE.STL) );
      String stlDF = pt1(team.getStat(STAT_TYPE.STL),team.getFouls( FOUL_TYPE.DEF ));
      if ( stlDF.isEmpty() && team.getStat(STAT_TYPE.STL) > 0 )
         stlDF = "+" + Integer.toString( team.getStat(STAT_TYPE.STL) );
      String blkDF = pt1(team.getStat(STAT_TYPE.BLK),team.getFouls( FOUL_TYPE.DEF ));
      if ( blkDF.isEmpty() && team.getStat(STAT_TYPE.BLK) > 0 )
         blkDF = "+" + Integer.toString( team.getStat(STAT_TYPE.BLK) );
      // Team plus/minus falls back to the score difference against opp when the stored total is
      // zero; for example, 68 to 61 gives 7.
      int plusMinus = team.mTotalPlusMinus;
      if ( plusMinus == 0 )
         plusMinus = team.getPoints() - opp.getPoints();

      String f = stats;
      f = f.replace( "_NUM_", "" );
      f = f.replace( "_PLAYER_", team.getTitle() );
      f = f.replace( "_ASSTO_", assTO );
      f = f.replace( "_STLTO_", stlTO );
      f = f.replace( "_STLDF_", stlDF );
      f = f.replace( "_BLKDF_", blkDF );
      f = f.replace( "_2NDCHANCE_", formatStat(team.getSecondChancePoints(),tg) );
      f = f.replace( "_PTSTO_", formatStat(team.getPointsOffTurnovers(),tg) );
      f = f.replace( "_PLUSMINUS_", formatStat(plusMinus,tg) );
      statTable = statTable + f;

      return( statTable );
   }

	/**************************************************************
	 * 
	 * Prints the shot chart json.
	 * @param team Team object containing the data
	 * @return String containing the JSON for the shot chart, or null on error
	 * 
	 **************************************************************/
   public String shotChartJS( McApp app, Team team )
   {
      // The resulting JSON holds teamname, courttype, and madeshots and missedshots objects. Each
      // shot object carries the pnum, xvalues and yvalues arrays that team.getShotData fills, with
      // its boolean choosing made or missed shots.
      JSONObject jso;
      JSONObject madeShots;
      JSONObject missedShots;
      JSONArray made_xLoc;
      JSONArray made_yLoc;
      JSONArray made_num;
      JSONArray miss_xLoc;
      JSONArray miss_yLoc;
      JSONArray miss_num;
      
      // Stays null if any put throws JSONException, because the catch block swallows the exception
      // and null is returned, so callers must handle a null result.
      String jsonStr = null;
      try
      {
         jso = new JSONObject();
         jso.put( "teamname", team.getTitle() );
         jso.put( "courttype", app.mOptions.getCourtTypeString() );
         
         madeShots = new JSONObject();
         missedShots = new JSONObject();
         
         made_xLoc = new JSONArray();
         made_yLoc = new JSONArray();
         made_num = new JSONArray();
         // The arrays are created empty and handed to getShotData to fill before they are attached
         // to the shot object.
         team.getShotData( true, made_xLoc, made_yLoc, made_num );
         madeShots.put( "pnum", made_num );
         madeShots.put( "xvalues", made_xLoc );
         madeShots.put( "yvalues", made_yLoc );
         jso.put( "madeshots", madeShots );
         
         miss_xLoc = new JSONArray();
         miss_yLoc = new JSONArray();
         miss_num = new JSONArray();
         team.getShotData( false, miss_xLoc, miss_yLoc, miss_num );
         missedShots.put( "pnum", miss_num );
         missedShots.put( "xvalues", miss_xLoc );
         missedShots.put( "yvalues", miss_yLoc );
         jso.put( "missedshots", missedShots );
         jsonStr = jso.toString();
      }
      catch (JSONException e)
      {
      }
      return( jsonStr );
   }
   
	/**************************************************************
	 * 
	 * Prints the summary of the record.
	 * @param season Team object containing the season record
	 * @return String value containing the record html
	 * 
	 **************************************************************/
   public String seasonSummaryRecord_table( Team season  )
   {
      // Returns the header and two rows without a table element, so the caller wraps them.
      String table = new String( "" );
      
      String header = "<tr><th>_NAME_</th><th>Total</th><th>Conference</th><th>Non Conference</th><th>Home</th><th>Away</th><th>Neutral</th></tr>";
      String record = "<tr><td>_WINLOSS_</td><td>_TOTAL_</td><td>_CONF_</td><td>_NONCONF_</td><td>_HOME_</td><td>_AWAY_</td><td>_NEUTRAL_</td></tr>";
      String rtn;
      
      rtn = header;
      rtn = rtn.replace( "_NAME_", season.getTitle() );
      
      table = rtn;
      
      rtn = record;
      rtn = rtn.replace( "_WINLOSS_", "Wins" );
      rtn = rtn.replace( "_TOTAL_", Integer.toString( season.mWins ) );
      rtn = rtn.replace( "_CONF_", Integer.toString( season.mLeagueWins ) );
      // Non-conference counts are derived, not stored: the total minus the league count. For
      // example, 12 wins with 7 league wins gives 5.
      rtn = rtn.replace( "_NONCONF_", Integer.toString( season.mWins - season.mLeagueWins ) );
      rtn = rtn.replace( "_HOME_", Integer.toString( season.mHomeWins ) );
      rtn = rtn.replace( "_AWAY_", Integer.toString( season.mAwayWins ) );
      rtn = rtn.replace( "_NEUTRAL_", Integer.toString( season.mNeutralWins ) );
      
      table = table + rtn;

      // Starts again from the unfilled record template, since the wins row has already been
      // appended.
      rtn = record;
      rtn = rtn.replace( "_WINLOSS_", "Losses" );
      rtn = rtn.replace( "_TOTAL_", Integer.toString( season.mLosses ) );
      rtn = rtn.replace( "_CONF_", Integer.toString( season.mLeagueLosses ) );
      rtn = rtn.replace( "_NONCONF_", Integer.toString( season.mLosses - season.mLeagueLosses ) );
      rtn = rtn.replace( "_HOME_", Integer.toString( season.mHomeLosses ) );
      rtn = rtn.replace( "_AWAY_", Integer.toString( season.mAwayLosses ) );
      rtn = rtn.replace( "_NEUTRAL_", Integer.toString( season.mNeutralLosses ) );
      
      table = table + rtn;
      
       return( table );
   }
	
	/**************************************************************
	 * 
	 * print out the game information
	 * @return String value containing the table row for the game
	 * 
	 **************************************************************/
	   public String gameInfo( Team season, Game game	)
	   {
	      Team t;
	      Team opp;
	      
	      // The season team is taken as the home side unless its name matches the visitor's name,
	      // so t is this team's side and opp is the other side.
	      t = game.mHomeTeam;
	      opp = game.mVisitorTeam;

	      if ( season.mTeamName.compareTo( game.mVisitorTeam.mTeamName ) == 0 )
	      {
	         t = game.mVisitorTeam;
	         opp = game.mHomeTeam;
	      }

	      String rtn;
	      String gameEntry = "<tr><td>_NUM_</td><td>_DATE_</td><td>_OPP_</td><td>_SCORE_</td><td>_LOC_</td><td>_WINLOSS_</td><td>_RECORD_</td><td>_CONFRECORD_</td></tr>";

	      // Now print the individual games for this season
	      rtn = gameEntry;
	      // The game number is the season's games-played count at call time, and the record cells
	      // below likewise show the season's counts at call time.
	      rtn = rtn.replace( "_NUM_", Integer.toString( season.mGamesPlayed ) );;
	      rtn = rtn.replace( "_DATE_", game.mDateString );
	      rtn = rtn.replace( "_OPP_", opp.mTeamName );
	      
	      // The score lists this team's points first, for example 72-65.
	      String score = new String( Integer.toString( t.getPoints() ) ).concat( "-" ).concat( Integer.toString( opp.getPoints() ) );
	      rtn = rtn.replace( "_SCORE_", score );
	      
	      // Location shows Home for home games, Away when no location text is stored, and
	      // otherwise the stored location text.
	      if ( game.getHomeGame() )
	         rtn = rtn.replace( "_LOC_", "Home" );
	      else if ( game.mGameLocation.isEmpty() ) 
	         rtn = rtn.replace( "_LOC_", "Away" );
	      else
	         rtn = rtn.replace( "_LOC_", game.mGameLocation );
	      
	      boolean leagueGame = game.getLeagueGame();
	      
	      // L appears only when this team scored fewer points, and league games get an asterisk
	      // appended, as in W*.
	      String wl = new String( "W" );
	      if ( t.getPoints() < opp.getPoints() )
	         wl = new String( "L" );
	        
	      if ( leagueGame )
	         wl = wl.concat( "*" );
	      
	      rtn = rtn.replace( "_WINLOSS_", wl );
	      
	      String record = new String( Integer.toString( season.mWins ) ).concat( "-" ).concat( Integer.toString( season.mLosses ) );
	      rtn = rtn.replace( "_RECORD_", record );
	      
	      // Only league games show the conference record; other games get a single space in that
	      // cell.
	      if ( leagueGame )
	      {
	         String confRecord = new String( Integer.toString( season.mLeagueWins ) ).concat( "-" ).concat( Integer.toString( season.mLeagueLosses ) );
	         rtn = rtn.replace( "_CONFRECORD_", confRecord );
	      }
	      else
	         rtn = rtn.replace( "_CONFRECORD_", " " );

	      return( rtn );
	   }
	   
	/**************************************************************
	 * 
	 * Formats the statistic (convert to 1 dec pt)
	 * @param value = value to be formatted
	 * @param games = number of games
	 * @return String value containing the average
	 * 
	 **************************************************************/
   private String formatStat( int value, int games)
   {
      String s;
      // Total mode ignores games; any other format type averages through pt1, so a games value of
      // zero yields an empty string.
      if ( mFormatType == FORMAT_TYPE.TOT )
         s = Integer.toString( value );
      else
         s = pt1( value, games );
      return( s );
   }
   
	/**************************************************************
	 * 
	 * Converts to 1 dec pt for the average
	 * @param num = numerator
	 * @param den = denominator
	 * @return String value containing the average
	 * 
	 **************************************************************/
   	private String pt1( int num, int den ) 
   	{
   	   String st;
   	   
   	   // A zero denominator returns an empty string instead of dividing. Callers rely on that to
   	   // blank cells and to detect the plus-count case in the ratio columns.
   	   if ( den == 0 )
   	      st = new String( "" );
   	   else
   	   {
	        float pt = (float)num / (float)den;
	        // Multiplies by 10 and rounds to keep one decimal. For example, 7/3 = 2.333 gives 23.33,
	        // then 23, which prints as "2.3", and -7/3 prints as "-2.3".
	        int i = Math.round(pt * 10.0f);  // convert to int for 1 dec pt
   	         // Dividing the rounded integer by 10 leaves one decimal, which Float.toString prints
   	         // with a trailing .0 for whole numbers; for example, 20 over 4 gives 5.0.
   	         st = Float.toString( (float)i/10.0f );
   	   }
			return( st );
		}
}
