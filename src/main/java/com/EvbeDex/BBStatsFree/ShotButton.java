/*
 * Button that carries a shot type and a made flag as public fields; the constructors only pass
 * through to Button and leave the type null and made false.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ShotButton extends Button
{
    public SHOT_TYPE mType;
    public boolean mMade;

    public ShotButton( Context context )
    {
        super( context );
    }

    public ShotButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public ShotButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
}
