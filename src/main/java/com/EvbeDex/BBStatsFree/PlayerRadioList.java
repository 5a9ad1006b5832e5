/*
 * Shows one page of up to ten players as checkboxes, starting at mOffset in the team's sorted
 * list, so lists with different offsets can split a roster. A box is checked when its player is IN
 * and is disabled once that player is FOULED_OUT. Clicks are handed to the owning ControlActivity.
 */
package com.EvbeDex.BBStatsFree;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;

public class PlayerRadioList extends ButtonAdapter {

	/**
	 * Index in mTeam.mSortedPlayers of this page's first player.
	 */
	public int mOffset;

	/**
	 * Constructor
	 * @param c
	 * @param team
	 * @param offset
	 */
    public PlayerRadioList(ControlActivity c, Team team, int offset) {
    	super(c, team, false);
    	mVisibleCount = 10;
    	mShowTeam = false;
    	mSelected = -1;
    	mShowPlayerNames = true;
    	mOffset = offset;
    	mFontSize = mContext.getResources().getDimension(R.dimen.lineup_player_font_size);
    	//Remove the extra buttons from being viewed
		for (int i=mButtonList.size()-1; i>=getCount(); i--) {
			// Removing from the last index down keeps earlier indexes from shifting while the
			// parent's extra buttons are trimmed to getCount().
			mButtonList.remove(i);
		}
    }

    @Override
	public int getCount(){
    	// For a 23-player team, offset 0 caps the count at 10, offset 20 gives 3, and offset 30
    	// gives 0.
    	int count;
    	if (mOffset == 0) {
    		if (mTeam.getNumberOfPlayers() > mVisibleCount) {
    			count = mVisibleCount;
    		}
    		else {
    			count = mTeam.getNumberOfPlayers();
    		}
    	}
    	else {
    		count = mTeam.getNumberOfPlayers() - mOffset;
    		if (count <= 0) { 
    			count = 0;
    		}
    		else {
    			if (count > mVisibleCount) {
    				count = mVisibleCount;
    			}
    		}
    	}
		return count;
	}
	
    @Override
	public Player getPlayer(int position) {
		// The position is relative to the page, so position 2 with offset 10 reads sorted player
		// 12.
		return mTeam.mSortedPlayers.get(mOffset+position);
	}

    @Override
	public Button createButton(Rect vRect) {
		
		CheckBox btn = new CheckBox(mContext);

		int width = vRect.width();
		// Each box takes a tenth of the view height, so rows keep the same size when fewer players
		// show.
		int height = vRect.height()/mVisibleCount;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		btn.setLayoutParams(params);
		btn.setPadding(0, 0, 0, 0);

		return btn;
	}

    @Override	
	public void setPlayerButtonBackground(Button btn, boolean selected) {
		CheckBox rb = (CheckBox)btn;
		int playerNum = getPlayerNumber(btn);
		// The player is found by number, not by page position.
		Player player = mTeam.getPlayer(playerNum);
		if (player != null) {
			rb.setChecked((player.mPlayingStatus == PLAY_TYPE.IN));
			if (player.mPlayingStatus == PLAY_TYPE.FOULED_OUT) {
				// Nothing here enables the box again.
				rb.setEnabled(false);
			}
		}
	}

    @Override	
	public void playerClick(View v) {
		mContext.playerClick(v);
		return;
	}
	
    public int getNumberOfPlayersChecked() {
    	CheckBox cBox;
    	int chkd = 0;
		// Counts only this page's boxes, not the whole team.
		for (int i=0; i<mButtonList.size(); i++) {
			cBox = (CheckBox)mButtonList.get(i);
			if (cBox.isChecked()) {
				chkd += 1;
			}
		}
		return chkd;
    }
    
    public boolean playerSelected(int playerNumber) {
    	int pNum;
    	for (int i=0; i<mButtonList.size(); i++) {
    		pNum = PlayerRadioList.getPlayerNumber(mButtonList.get(i));
    		// Returns the first match's state, or false when the number is not on this page.
    		if (pNum == playerNumber) {
    			CheckBox cb = (CheckBox)mButtonList.get(i);
    			return cb.isChecked();
    		}
    	}
    	return false;
    }
    
    public void setPlayerSelected(int playerNumber, boolean selected) {
    	int pNum;
    	for (int i=0; i<mButtonList.size(); i++) {
    		pNum = PlayerRadioList.getPlayerNumber(mButtonList.get(i));
    		// Every box with this number is set, not only the first.
    		if (pNum == playerNumber) {
    			CheckBox cb = (CheckBox)mButtonList.get(i);
    			cb.setChecked(selected);
    		}
    	}
    }
    
}
