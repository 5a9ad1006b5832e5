/*
 * Builds the play-by-play rows for the active team's game stats, one row per stat, on top of the
 * six-column layout set up by the header adapter. The constructor flattens each stat into six
 * strings in column order (period, time, player, blank, stat, score), and the row count is the
 * number of stats.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class StatListAdapter extends StatListHeaderAdapter {
	
	private Team     mTeam;
	private Team     mOpponent;
	private McApp    mApp;
  
    public StatListAdapter(Activity context) {
    	super(context);
    	
    	mApp = (McApp)mContext.getApplication();
    	
    	mTeam = mApp.mActiveTeam;
    	// The opponent is whichever game team is not the active one.
    	if ( mTeam == mApp.mGame.mHomeTeam )
    		mOpponent = mApp.mGame.mVisitorTeam;
    	else
    		mOpponent = mApp.mGame.mHomeTeam;
    	
    	// Drops the six header labels the parent constructor added, so that mTextList holds only
    	// stat rows.
    	mTextList.clear();
    	
    	for ( int i=0; i<mTeam.mGameStatList.size(); i++ )
    	{
    		GameStat stat = mTeam.mGameStatList.get(i);
    		mTextList.add(stat.getPeriodString());
    		mTextList.add(stat.getGameTimeString());
			String playerString = stat.getPlayerNumberString();
    		// The player name is added only for a real player number (not -1) and never for a
    		// timeout, so a stat for player 12 shows "12 : " plus that player's name.
    		if ( stat.mPlayerNumber != -1 && stat.mType != GAME_STAT_TYPE.TIMEOUT )
    			playerString += " : " + mTeam.getPlayer(stat.mPlayerNumber).mName;
    		mTextList.add(playerString);
    		mTextList.add(" ");
    		mTextList.add(stat.getStatString());
    		mTextList.add(stat.mScore);
    	}
	}

	@Override
	public int getCount() {
		return mTeam.mGameStatList.size();
	}
  	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Rows get a white background whenever the parent returns a view.
		View lv = super.getView(pos, convertView, parent);
		if ( lv != null )
			lv.setBackgroundColor(Color.WHITE);
		return lv;
	}	
}
