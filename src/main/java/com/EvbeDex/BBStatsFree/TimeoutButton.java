package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that carries a timeout type. It stays UNKNOWN until the game screen sets it.
 */
public class TimeoutButton extends Button
{
    public TIMEOUT_TYPE mType = TIMEOUT_TYPE.UNKNOWN;

    public TimeoutButton( Context context )
    {
        super( context );
    }

    public TimeoutButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public TimeoutButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
}
