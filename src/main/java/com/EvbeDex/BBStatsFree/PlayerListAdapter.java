/*
 * Keeps the header's column styling but replaces the labels with one five-cell row per player, in
 * number order.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;

public class PlayerListAdapter extends PlayerHeaderAdapter {
	Team mTeam;

    /**
     * Constructor
     * @param context
     * @param team
     */
    public PlayerListAdapter(Activity context, Team team) {
    	super(context);
    	// Clearing drops the header labels but keeps the inherited weight, gravity and margin
    	// lists.
    	mTextList.clear();
    	mTeam = team;
    	// The sort type is static on Player, so this choice also holds for later sorts elsewhere.
    	Player.mSortType = SORT_TYPE.BY_NUMBER;
        mTeam.sortPlayers();
    	for (int i=0; i<mTeam.mPlayers.size(); i++) {
    		mTextList.add(Integer.toString(mTeam.mSortedPlayers.get(i).getNumber()));
    		mTextList.add(mTeam.mSortedPlayers.get(i).getName());
    		mTextList.add(mTeam.mSortedPlayers.get(i).getAge());
    		mTextList.add(mTeam.mSortedPlayers.get(i).getHeight());
    		mTextList.add(mTeam.mSortedPlayers.get(i).getWeight());
    	}
    }

	public int getCount()	{
		return mTeam.mPlayers.size();
	}

}
