/*
 * Builds grid rows as horizontal LinearLayouts of TextViews, one per column. Cell text comes from
 * one flat row-major list, so row pos takes entries pos*mCols up to pos*mCols+mCols. Weight,
 * gravity and left margin come from per-column lists indexed by column. getCount reports a single
 * row, so only position 0 is built.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

// Used for the GridView - uses a LinearLayout per row for the columns
public class SpanGridViewAdapter extends BaseAdapter
{
    protected Activity mContext;

    // Cols is the number of columns in each row
    // TextList is an array of Text to fill the columns.
    protected ArrayList<String> mTextList;
    /**
     * Neither constructor sets this, so it stays 0 until assigned, and with 0 a row has no cells.
     */
    protected int mCols; 
	
    protected ArrayList<Float> mWeightList;
    protected ArrayList<Integer> mGravityList;
    protected ArrayList<Integer> mLeftMarginList;
    protected float mFontSize;

    public SpanGridViewAdapter(Activity context) 
    {
		mContext = context;
		mTextList = new ArrayList<String>();
		mWeightList = new ArrayList<Float>();
        mGravityList = new ArrayList<Integer>();
		mLeftMarginList = new ArrayList<Integer>();
		mFontSize = mContext.getResources().getDimension(R.dimen.summary_font_size);
    }

 	public SpanGridViewAdapter(Activity context, float fontSize) 
    {
		mContext = context;
		mTextList = new ArrayList<String>();
		mWeightList = new ArrayList<Float>();
        mGravityList = new ArrayList<Integer>();	
		mLeftMarginList = new ArrayList<Integer>();
		mFontSize = fontSize;
    }


	@Override
	public int getCount() 
	{
		return 1;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) 
	{
		LinearLayout ll;
		if (convertView == null) 
		{
			ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			// Example: with mCols 4, row 0 uses texts 0 to 3. Here the text list needs at least
			// end entries and each per-column list at least mCols entries, because these reads are
			// not bounds-checked.
			int start = pos * mCols;
            int end = start + mCols;
           
    		for (int i = start; i < end; ++i) 
    		{
    			int col = i - start;
    			TextView tv = new TextView(mContext);
    			tv.setLines(1);
    			tv.setText(mTextList.get(i));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
    			tv.setGravity(mGravityList.get(col));
    			tv.setTextColor(Color.BLACK);
    			
    			// Zero width plus a weight lets LinearLayout split the row width between columns
    			// in proportion to their weights.
    			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
    				0, LinearLayout.LayoutParams.FILL_PARENT, mWeightList.get(col));
    			layout.leftMargin = mLeftMarginList.get(col);
    			tv.setLayoutParams(layout);

    			ll.addView(tv);
  			}
  		}
  		else 
  		{
  			// A recycled row keeps its column layout and only has its texts replaced; cells past
  			// the end of the text list keep their old text.
  			ll = (LinearLayout) convertView;
  			
			int start = pos * mCols;
            int end = start + mCols;
            for (int col = 0; col < mCols; ++col) 
			{
				TextView tv = ((TextView)ll.getChildAt(col));
				if (tv != null && start + col < mTextList.size())
				{
					tv.setText(mTextList.get(start + col));
				}
			}
  		}
  		
  		ll.setId(pos);
	
		return ll;
	}
	
	public int getNumColumns()
	{
		return mCols;
	}
}
