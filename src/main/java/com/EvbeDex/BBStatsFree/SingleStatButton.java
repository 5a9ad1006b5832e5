/*
 * Button carrying a stat type as a public field; only the one-argument constructor sets it to
 * UNKNOWN, and the inflation constructors leave it null until assigned.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SingleStatButton extends Button
{
    public STAT_TYPE mType;

    public SingleStatButton( Context context )
    {
        super( context );

        mType = STAT_TYPE.UNKNOWN;
    }

    public SingleStatButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SingleStatButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
}
