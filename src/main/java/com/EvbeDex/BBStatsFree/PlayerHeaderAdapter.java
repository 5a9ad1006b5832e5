/*
 * Builds the single header row of a five-column player grid on top of SpanGridViewAdapter. The
 * constructor fills mTextList with the labels and, for each column, adds one weight, one gravity
 * and one left margin to lists whose indexes line up with those labels.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.view.Gravity;

public class PlayerHeaderAdapter extends SpanGridViewAdapter {
	Team mTeam;

    /**
     * Constructor
     * @param context
     */
    public PlayerHeaderAdapter(Activity context) {
    	super(context);
    	mFontSize = mContext.getResources().getDimension(R.dimen.addplayerslist_font_size);

    	mTextList.add(new String("Num"));
    	mTextList.add(new String("Name"));
    	mTextList.add(new String("Age"));
    	mTextList.add(new String("Height"));
    	mTextList.add(new String("Weight"));

    	// mCols comes from the label count, so each pass adds exactly one entry to each style
    	// list, and a new label needs its own branch here.
    	mCols = mTextList.size();
    	for (int i=0; i<mCols; i++)	{
    		if (i == 0) {
    			mWeightList.add(new Float(2));
    			mGravityList.add(new Integer(Gravity.RIGHT));
    			mLeftMarginList.add(new Integer(0));
    		}
    		else if (i == 1) {
    			mWeightList.add(new Float(7));
    			mGravityList.add(new Integer(Gravity.LEFT));
    			mLeftMarginList.add(new Integer(20));
    		}
    		else if (i == 2) {
    			mWeightList.add(new Float(2));
    			mGravityList.add(new Integer(Gravity.CENTER));
    			mLeftMarginList.add(new Integer(0));
    		}
    		else if (i == 3) {
    			mWeightList.add(new Float(2));
    			mGravityList.add(new Integer(Gravity.CENTER));
    			mLeftMarginList.add(new Integer(0));
    		}
    		else if (i == 4) {
    			mWeightList.add(new Float(2));
    			mGravityList.add(new Integer(Gravity.CENTER));
    			mLeftMarginList.add(new Integer(0));
    		}
    	}
    }

	/**
	 * A single row, because this adapter holds only the column labels.
	 */
	public int getCount()	{
		return 1;
	}

}
