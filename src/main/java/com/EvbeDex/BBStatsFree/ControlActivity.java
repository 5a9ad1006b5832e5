package com.EvbeDex.BBStatsFree;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens that show player buttons. ButtonAdapter hands clicks and touches on those
 * buttons to the screen through these methods.
 */
public class ControlActivity extends AppCompatActivity {

    public void playerClick(View v) {
    }

    public void playerTouch(View v, ViewGroup teamGroup, MotionEvent m) {
    }
}
