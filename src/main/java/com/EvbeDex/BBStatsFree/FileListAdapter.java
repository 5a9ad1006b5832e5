/*
 * Supplies one TextView per file name from an ArrayAdapter, in a light blue background, with the
 * entry equal to a selected string shown in green. getView stores each view it returns in
 * mTextViewList at its position. setSelected then recolors the views already shown without
 * rebinding. getItem returns those stored views, not the file names. mTextViewList is sized to the
 * file count when the adapter is built, so positions must stay below that count.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayAdapter mFileList;

    /**
     * One slot per file, null until getView builds or reuses a view for that position.
     */
    private ArrayList<TextView> mTextViewList;
    /**
     * Font size in pixels, applied with COMPLEX_UNIT_PX.
     */
    private float mFontSize;
    private int mTextHeight;
    private String mSelectedString;
    //----------------------------------------------

    public FileListAdapter( Context context, ArrayAdapter fileList, float fontSize, int height )
    {
        mContext = context;
        mFileList = fileList;
        mFontSize = fontSize;
        mTextHeight = height;

        mTextViewList = new ArrayList<TextView>();
        for( int i = 0; i < mFileList.getCount(); ++i )
            mTextViewList.add(null);
        // null means no entry is highlighted.
        mSelectedString = null;
    }
    //----------------------------------------------

    public FileListAdapter( Context context, ArrayAdapter fileList, float fontSize, int height, String selected )
    {
        mContext = context;
        mFileList = fileList;
        mFontSize = fontSize;
        mTextHeight = height;

        mTextViewList = new ArrayList<TextView>();
        for( int i = 0; i < mFileList.getCount(); ++i )
            mTextViewList.add(null);
        mSelectedString = selected;
    }
    //----------------------------------------------

    // Automatically called, tells GridView how many calls to make.
    //
    // @return number of entries in the file list.
    //
    @Override
    public int getCount()
    {
        return mFileList.getCount();
    }
    //----------------------------------------------

    @Override
    public Object getItem( int index )
    {
        // Returns the view recorded for the position, or null when none was recorded or the index
        // is out of range.
        if( index < mTextViewList.size() && index >= 0 )
            return mTextViewList.get(index);
        else
            return null;
    }
    //----------------------------------------------

    @Override
    public long getItemId( int position )
    {
        return position;
    }
    //----------------------------------------------

    // Create or reuse the text view for a file name and highlight it
    // if it matches the selected string.
    //
    @Override
    public View getView( int pos, View convertView, ViewGroup parent )
    {
        TextView tv;
        // A fresh view is built only when there is no convertView. A reused view keeps its font,
        // size and color and gets new text only.
        if (convertView == null && pos < mFileList.getCount())
        {
            tv = new TextView(mContext);
            tv.setLayoutParams(
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            mTextHeight));
            tv.setText( (String)mFileList.getItem(pos) );
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            tv.setTextColor(Color.BLACK);
            tv.setMaxLines(2);
        }
        else
        {
            tv = (TextView) convertView;
            tv.setMaxLines(2);
            tv.setText((String) mFileList.getItem(pos));
        }
        // The background is reset on every call so a reused view does not keep another row's
        // green.
        tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
        if( mSelectedString != null )
        {
            String tvString = tv.getText().toString();
            // The match is exact and case-sensitive.
            if( tvString.compareTo(mSelectedString) == 0 )
            {
                tv.setBackgroundColor(Color.GREEN);
            }
        }
        // The view's id is set to its position.
        tv.setId(pos);
        mTextViewList.set(pos, tv);
        return tv;
    }
    //----------------------------------------------

    public void setSelected( String selected )
    {
        // Passing null clears every highlight, because the green check needs a non-null string.
        mSelectedString = selected;
        for( int i = 0; i < mTextViewList.size(); ++i )
        {
            TextView tv = mTextViewList.get(i);
            if( tv != null )
            {
                tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
                String tvString = tv.getText().toString();
                if (mSelectedString != null && tvString.compareTo(mSelectedString) == 0) {
                    tv.setBackgroundColor(Color.GREEN);
                }
            }
        }
    }
    //-----------------------------------------------------


}
