/*
 * Sets up a single-row, six-column header for the stat list. The constructor fills the per-column
 * weight, gravity and left-margin lists by index and then adds one label per column, in the same
 * order that StatListAdapter uses for its row text.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.view.Gravity;

public class StatListHeaderAdapter extends SpanGridViewAdapter {

    public StatListHeaderAdapter(Activity context) {
    	super(context);
    	
    	mFontSize = mContext.getResources().getDimension(R.dimen.editlist_font_size);
		mCols     = 6;
		// Column weights are 1, 1, 3, 0.5, 5 and 2, so the stat column is ten times as wide as the
		// blank spacer column; only the time column gets a left margin of 20.
		for ( int i=0; i<mCols; i++ )
		{
		    if ( i==0 )
		    {
		    	mWeightList.add(new Float(1.0f));  
		    	mGravityList.add(new Integer(Gravity.CENTER));
		    	mLeftMarginList.add(new Integer(0));
		    }
		    else if ( i==1 )
		    {
		    	mWeightList.add(new Float(1.0f));  
		    	mGravityList.add(new Integer(Gravity.LEFT));
		    	mLeftMarginList.add(new Integer(20));
		    }
		    else if ( i==2 )
		    {
		    	mWeightList.add(new Float(3.0f));  
		    	mGravityList.add(new Integer(Gravity.LEFT));
		    	mLeftMarginList.add(new Integer(0));
		    }
		    else if ( i==3 )
		    {
		    	mWeightList.add(new Float(0.5));  
		    	mGravityList.add(new Integer(Gravity.LEFT));
		    	mLeftMarginList.add(new Integer(0));
		    }
		    else if ( i==4 )
		    {
		    	mWeightList.add(new Float(5.0f));  
		    	mGravityList.add(new Integer(Gravity.LEFT));
		    	mLeftMarginList.add(new Integer(0));
		    }
		    else if ( i==5 )
		    {
		    	mWeightList.add(new Float(2.0));  
		    	mGravityList.add(new Integer(Gravity.CENTER));
	    		mLeftMarginList.add(new Integer(0));		    	
		    }
		}
		
		mTextList.add("Period");	
		mTextList.add("Time");	
		mTextList.add("Player");	
		mTextList.add(" ");	
		mTextList.add("Stat");	
		mTextList.add("Score");	
	}
  	
	@Override
	public int getCount() {
		// The header is always exactly one row.
		return 1;
	}

}
