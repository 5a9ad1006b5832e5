/*
 * A Button carrying a foul type, which the context-only constructor sets to UNKNOWN.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FoulButton extends Button
{
    public FOUL_TYPE mType;

    public FoulButton(Context context)
    {
        super(context);
        mType = FOUL_TYPE.UNKNOWN;
    }

    public FoulButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FoulButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
