/*
 * A Button that carries a rebound kind in mType.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RebButton extends Button {

	public REBOUND_TYPE mType;

	public RebButton(Context context) {
		super(context);
		mType = REBOUND_TYPE.UNKNOWN;
	}

	/**
	 * Built from a layout, mType stays null until a caller sets it.
	 */
	public RebButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RebButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
