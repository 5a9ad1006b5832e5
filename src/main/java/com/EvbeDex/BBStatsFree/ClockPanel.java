/*
 * Runs a game clock, a shot clock, a period counter and a possession arrow, and converts clock
 * state to and from text. initControls must run first: it binds the buttons, records the
 * GameControlActivity that is told about period ends and period changes, and sets up period 1 when
 * mPeriod is 0. While the clock runs, a java.util.Timer fires every 100 ms on a background thread
 * and hands each tick to the UI thread. There both clocks are recomputed from the wall-clock time
 * since they were started. The period, clock values and possession live in static fields, which
 * the static helpers for game-time strings, period lookups and the save line also use.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Timer;
import java.util.TimerTask;

public class ClockPanel extends RelativeLayout 
{
	/**
	 * Repeating timer for the running game clock. A new instance is made on each start, since a
	 * cancelled Timer cannot be scheduled again.
	 */
	public static Timer mTimer;            
	public static McApp mApp;            
	/**
	 * Kept as a fraction while running; the adjust buttons snap it to tenths under 10 s and to
	 * whole seconds above.
	 */
	public static double  mTimeRemaining;          // in seconds
	public static double  mShotClockRemaining;          // in seconds
	/**
	 * Shot clock value captured just before the last shot-clock reset. When it is above 0,
	 * getGameTimeString reports it instead of the live value; period changes and loading reset it
	 * to 0.
	 */
	public static double  mPrevShotClock;          // in seconds
	/**
	 * Set when the clock is adjusted by hand while stopped, and cleared when the clock starts.
	 */
	public static boolean mClockAdjust;
	/**
	 * 0 means no game is set up yet, and initControls then starts at period 1. Values above the
	 * configured number of periods are overtimes.
	 */
	public static int     mPeriod = 0;
	/**
	 * Elapsed game seconds from the start of period 1, truncated to whole seconds by setGameTime.
	 */
	public static double  mGameTime;              // in seconds
	/**
	 * Game time captured at the last shot-clock reset. 0 means none, and getGameTimeString then
	 * uses mGameTime.
	 */
	public static double mPrevGameTime;
	public static boolean mTimerActive;         
	/**
	 * Margin so that values like 9.96 snap to the next tenth, and so that a shot clock within 0.05
	 * s of the game clock counts as reaching it.
	 */
	private static double CLOCK_EPSILON = 0.05;       
	public static boolean mHomePossession;       
	/**
	 * Set by disable for a final game; it blocks the hold-to-adjust and period-button touch
	 * handling.
	 */
	boolean mClockDisabled;  
	/**
	 * Wall-clock ms when the game clock last started; timer_Tick measures elapsed time from here.
	 */
	long mTimerBase;
	/**
	 * Game time remaining at mTimerBase. Each tick subtracts the total elapsed time from this
	 * value, not from the previous tick's, so late ticks do not add up to drift.
	 */
	private double mTimeRemainingBase;
	/**
	 * Game-clock step for the adjust buttons: 1 s, divided by 10 near the end of a period.
	 */
	private double mTimeInc;
	private int mTimeFF;
	/**
	 * Shot time remaining at mShotTimerBase. While the clock runs the shot buttons change this
	 * value, so the next tick shows the change.
	 */
	private double mShotRemainingBase;
	private double mShotTimeInc;
	/**
	 * shotClockClick resets this to now, so the shot clock can restart while the game clock keeps
	 * its own base.
	 */
	long mShotTimerBase;
	/**
	 * True when the shot clock would run out no earlier than the game clock; timer_Tick then
	 * blanks it and stops drawing it.
	 */
	private boolean mShotClockOff;

	/**
	 * Repeat step in seconds for the game clock while an adjust button is held.
	 */
	public static int TIMER_INC = 1;        
	/**
	 * Delay in ms between repeats while an adjust button is held.
	 */
	public static int TIMER_FF_MS = 10;    
        
	private Activity mActivity;

	private int mNumberOfPeriods;
	/**
	 * Full shot-clock length in seconds. Resets and upward game-clock adjustments use it as the
	 * cap.
	 */
	private double mShotClockTime;

	/**
	 * Length of the current period or overtime; gameClockUp stops at it.
	 */
	private double mPeriodTime;	
  
	private float mClockTextRatio1 = 0.03f;
	private float mClockTextRatio2 = 0.07f;
	private float mClockTextRatio3 = 0.1f;

	public Button  mGameClock;
	public Button  mGameClockUp;
	public Button  mGameClockDown;
	public Button  mShotClock;
	public Button  mShotClockUp;
	public Button  mShotClockDown;
	private Button  mPeriodButton;
	private Button mTimerAdjustButton;
	private Button mPossessionButton;
	
	private TextView mPeriodTitle;
	private TextView mPossessionTitle;
    private Handler mTimeAdjustHandler = new Handler();
    /**
     * Repeats the step of whichever adjust button is held. It reposts itself before stepping, so
     * it runs until ACTION_UP removes it.
     */
    private Runnable mTimeAdjustTask = new Runnable()
	{
		public void run() 
		{
			mTimeAdjustHandler.postDelayed(this, TIMER_FF_MS);

			if (mTimerAdjustButton == mGameClockUp) gameClockUp();
			else if (mTimerAdjustButton == mGameClockDown) gameClockDown();
			else if (mTimerAdjustButton == mShotClockUp) shotClockUp();
			else if (mTimerAdjustButton == mShotClockDown) shotClockDown();
		}
	};
	
	public static GameControlActivity mGameControl;
	
	/**
	 * True once a 2 s hold has reset the period, so the release that follows does not also advance
	 * it.
	 */
	public boolean mPeriodReset;
	
	private Runnable mPeriodResetTask = new Runnable(){
		// A 2 s hold on the period button sets mPeriod to 0, then advances it. mPeriodReset skips
		// the confirmation dialog, so the game returns to period 1. While the clock runs the
		// period stays, as it does for a tap.
		public void run() 
		{
			if (mTimerActive) return;
			mPeriodReset = true;
			mPeriod = 0;
			periodClick(mPeriodButton);
		}
	};
	
	/**
	 * The context must be an Activity, because dialogs, view lookups and UI-thread posting all go
	 * through it. initControls reloads the lengths read here when options change during a game.
	 */
	public ClockPanel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		this.mActivity = (Activity) context;
        GameOptions options = ((McApp) mActivity.getApplication()).mOptions;
  
		mTimerActive = false;
		mNumberOfPeriods = options.mPeriods;
		mShotClockTime = options.getShotClockTime();
		mPeriodTime = options.getPeriodTime();
		mPeriodReset = false;
		mClockAdjust = false;
	}                          
  
	/**
	 * The button views may only be changed on the UI thread, so each timer tick is passed there.
	 */
	private void TimerMethod()
    {
	    //This method is called directly by the timer and runs in the same thread as the timer
    	this.mActivity.runOnUiThread(Timer_Tick);
    }

    // This is the method that is accessed by timer
    private Runnable Timer_Tick = new Runnable()
    { 
      public void run() 
      {
    	timer_Tick();
      }
    };
    
	public int mCount = 0; 
 
    /**
     * Recomputes both clocks from the wall-clock time since their bases. Example: a clock started
     * at 600 s reads 600 - 2.5 = 597.5 s after 2500 ms.
     */
    public void timer_Tick()
    {
      double prevTime = mTimeRemaining;
      long currentTimeMillis = System.currentTimeMillis();
      double delTime = (double)(currentTimeMillis - mTimerBase)/1000;
      mTimeRemaining = mTimeRemainingBase - delTime;
      // Elapsed game time is updated from the new remaining time before the end-of-period check.
      ClockPanel.setGameTime();
      
      // The expired background is set after cancelTimer, which sets the stopped one, so it is not
      // overwritten.
      if (mTimeRemaining < 0)
      {
        cancelTimer();
   	    mTimeRemaining=0;
        mGameClock.setBackgroundResource(R.mipmap.clockexpired);
        mGameControl.endOfPeriod();
      }
      setClock(mGameClock,mTimeRemaining,false,10.0);
    
      // Shot Clock
      
      delTime = (double)(currentTimeMillis - mShotTimerBase)/1000;
      mShotClockRemaining = mShotRemainingBase - delTime;

      // A shot clock within 0.05 s of the game clock cannot expire first, so it is blanked and
      // pinned to the game clock. Example: game 20.0 s and shot 19.97 s give 20.02 >= 20.0, so the
      // shot clock turns off.
      if (mShotClockRemaining + CLOCK_EPSILON >= mTimeRemaining)
      {
    	  mShotClockOff = true;
          mShotClockRemaining = mTimeRemaining;
    	  mShotClock.setText(" ");
    	  mShotClock.setBackgroundResource(R.mipmap.clockstopped);
      }
      else if (!mShotClockOff)
      {
    	  // Below zero the shot clock holds at 0 and shows expired while the game clock keeps
    	  // running.
    	  if (mShotClockRemaining <= 0)
    	  {
    	      mShotClockRemaining = 0;
             mShotClock.setBackgroundResource(R.mipmap.clockexpired);
    	  }    	      
    	  else
    		  mShotClock.setBackgroundResource(R.mipmap.clockrunning);
        setClock(mShotClock,mShotClockRemaining,true,10.0);
      }
    }
  
  	/**
  	 * Negative times show as 0. setText is only called when the shown digits change, not on every
  	 * 100 ms tick.
  	 */
  	private void setClock(Button clock,double timeRemaining,boolean showSeconds,double showTenths)
  	{
      double tRem = timeRemaining;
      if (tRem < 0) tRem = 0;
      String clockString = formatClock(tRem,showSeconds,showTenths);
      String curClockString = clock.getText().toString();
      if (clockString.compareTo(curClockString) != 0)
    	  clock.setText(clockString);
  	}

 	
  /**
   * Does nothing unless the clock is running. It shows the game-clock adjust buttons again and
   * tells the controller to refresh.
   */
  public void cancelTimer()
  {
	if (mTimerActive && mTimer != null)
    {
      mTimer.cancel();  
      mTimerActive = false;
      mGameClockUp.setVisibility(View.VISIBLE);
      mGameClockDown.setVisibility(View.VISIBLE);
      mGameClock.setBackgroundResource(R.mipmap.clockstopped);
      mShotClock.setBackgroundResource(R.mipmap.clockstopped);
      mGameControl.updateGame();
    }
  }
  /**
   * Toggles the game clock. Stopping redraws both clocks and saves the game when the game's save
   * flag is set.
   */
  public void gameClockClick(View v)
  {
    if (mTimerActive) 
    { 
      cancelTimer();
      setClock(mGameClock,mTimeRemaining,false,10.0);
      setClock(mShotClock,mShotClockRemaining,true,10.0);
      if (mApp.mGame.mSaveGameFlag)
    	  mApp.saveGame();
    }
    else {
      // Ticks are scheduled every 100 ms from now. The first tick is queued to the UI thread,
      // which is still running this handler, so the bases set below are in place before it runs.
      mTimerActive = true;
      mTimer = new Timer();
      mTimer.schedule(new TimerTask() {          
         @Override
         public void run() {
             TimerMethod();
         }
      }, 0, 100);  
      // Both clocks restart from their current values at the same base time.
      mTimerBase = System.currentTimeMillis();
      mTimeRemainingBase = mTimeRemaining;  
      mShotTimerBase = mTimerBase;
      mShotRemainingBase = mShotClockRemaining;  
      mGameClock.setBackgroundResource(R.mipmap.clockrunning);
      mGameClockUp.setVisibility(View.INVISIBLE);
      mGameClockDown.setVisibility(View.INVISIBLE);
      mGameControl.updateGame();
      ClockPanel.mClockAdjust = false;
    } 
  }

  /**
   * Resets the shot clock to its full length, capped at the game time left, and restarts its base,
   * whether or not the game clock runs.
   */
  public void shotClockClick(View v)
  {
	mShotClockOff = false;
	// The game time and shot value from before the reset are kept for getGameTimeString.
	mPrevGameTime = mGameTime;
	mPrevShotClock = mShotClockRemaining;
    mShotClockRemaining = mShotClockTime;
    if (mShotClockRemaining > mTimeRemaining) mShotClockRemaining = mTimeRemaining;
    mShotTimerBase = System.currentTimeMillis();
    mShotRemainingBase = mShotClockRemaining;  
    setClock(mShotClock,mShotClockRemaining,true,10.0);
    if (mTimerActive) 
      mShotClock.setBackgroundResource(R.mipmap.clockrunning);
    else mShotClock.setBackgroundResource(R.mipmap.clockstopped);
  }

  
  /**
   * Steps the game clock up while stopped, and the shot clock with it. Under 10 s the value snaps
   * to tenths and the step is a tenth: 9.96 gives (int)(10.01*10) = 100, so 10.0, then 10.1. From
   * 10 s up the value is truncated first, so 45.7 becomes 45, then 46.
   */
  public void gameClockUp()
  {
    if (!mTimerActive)
    {
       mShotClockOff = false;
       double timeInc = mTimeInc;
      if (mTimeRemaining < 10)
      {
        int time = (int) ((mTimeRemaining+CLOCK_EPSILON)*10);
        mTimeRemaining = (double)time/10;
        timeInc/=10;
      } 
      else {
        mTimeRemaining = (int)mTimeRemaining;
      } 
      mTimeRemaining+=timeInc;
	  // Capped at the current period length; the shot clock is capped at its full length.
	  if (mTimeRemaining > mPeriodTime) mTimeRemaining = mPeriodTime;
	 
      mShotClockRemaining+=timeInc;
	  if (mShotClockRemaining > mShotClockTime) mShotClockRemaining = mShotClockTime;
      mTimeRemainingBase = mTimeRemaining;
      
      if (mShotClockOff && mTimeRemaining > mShotClockTime)
      {
    	  mShotClockOff = false;
      }
      setGameTime();
      setClock(mGameClock,mTimeRemaining,false,10.0);
      setClock(mShotClock,mShotClockRemaining,true,10.0);
      mGameClock.setBackgroundResource(R.mipmap.clockstopped);
      ClockPanel.mClockAdjust = true;
    }
  }

  /**
   * Steps both clocks down while stopped, stopping at 0. The tenths step applies from 10 s down
   * and is checked after snapping: 10.4 is truncated to 10, so it steps by 0.1 to 9.9.
   */
  public void gameClockDown()
  {
    if (!mTimerActive)
    {
	  mShotClockOff = false;
      double timeInc = mTimeInc;
      if (mTimeRemaining <= 10)
      {
        int time = (int) ((mTimeRemaining+CLOCK_EPSILON)*10);
        mTimeRemaining = (double)time/10;
      } 
      else {
        mTimeRemaining = (int)mTimeRemaining;
      } 
      if (mTimeRemaining <= 10) timeInc/=10;
      mTimeRemaining-=timeInc;
      // Reaching 0 here only marks the clock expired; endOfPeriod is not called, unlike in
      // timer_Tick.
      if (mTimeRemaining <= 0) 
      {
        mTimeRemaining = 0;
        mGameClock.setBackgroundResource(R.mipmap.clockexpired);
      }
      mShotClockRemaining-=timeInc;
      if (mShotClockRemaining <= 0) 
      {
        mShotClockRemaining = 0;
      }
      mTimeRemainingBase = mTimeRemaining;
      setGameTime();
      setClock(mGameClock,mTimeRemaining,false,10.0);
      setClock(mShotClock,mShotClockRemaining,true,10.0);
    }
  }

  /**
   * While the game clock runs, the change goes to the shot base and shows on the next tick. While
   * it is stopped, the value snaps like the game clock's and changes directly. Either way it is
   * capped at 35 s and at the game time left.
   */
  public void shotClockUp()
  {
	mShotClockOff = false;
    double timeInc = mShotTimeInc;  
    if (mTimerActive)
    {
      mShotRemainingBase+=timeInc;
      if (mShotRemainingBase > 35) mShotRemainingBase = 35;
	  if (mShotRemainingBase > mTimeRemaining) mShotRemainingBase = mTimeRemaining;
    }
    else {
      if (mShotClockRemaining < 10)
      {
        int time = (int) ((mShotClockRemaining+CLOCK_EPSILON)*10);
        mShotClockRemaining = (double)time/10;
      } 
      else mShotClockRemaining = (int)mShotClockRemaining;
      mShotClockRemaining+=timeInc;
      if (mShotClockRemaining > 35) mShotClockRemaining = 35;
	  if (mShotClockRemaining > mTimeRemaining) mShotClockRemaining = mTimeRemaining;

      setClock(mShotClock,mShotClockRemaining,true,10.0);

    }
  }

  /**
   * The mirror of shotClockUp, stopping at 0.
   */
  public void shotClockDown()
  {
	mShotClockOff = false;
    double timeInc = mShotTimeInc;
    if (mTimerActive)
    {
      mShotRemainingBase-=timeInc;
      if (mShotRemainingBase < 0) mShotRemainingBase = 0;
    }
    else
    {
      if (mShotClockRemaining <= 10)
      {
        int time = (int) ((mShotClockRemaining+CLOCK_EPSILON)*10);
        mShotClockRemaining = (double)time/10;
      } 
      else mShotClockRemaining = (int)mShotClockRemaining;
      mShotClockRemaining-=timeInc;
      if (mShotClockRemaining < 0) mShotClockRemaining = 0;
      setClock(mShotClock,mShotClockRemaining,true,10.0);
    }
  }

  /**
   * Handles touches on the four adjust buttons. A press applies one step at once; from 1 s later
   * the repeating task steps every TIMER_FF_MS ms until release.
   */
  public void autoAdjustClock(Button b,MotionEvent m)
  {
	  if (mClockDisabled) return;
	  
    int action = m.getAction();
    if (action == m.ACTION_DOWN)
    {
      // The first step is 1 s, or a tenth for a shot clock at or under 10 s. Repeats use TIMER_INC
      // for the game clock and 1 s for the shot clock.
      mTimeInc = 1;
      mShotTimeInc = 1;
      if (mShotClockRemaining <= 10) mShotTimeInc = 0.1;
      mTimerAdjustButton = b;
      if      (mTimerAdjustButton == mGameClockUp) gameClockUp();
      else if (mTimerAdjustButton == mGameClockDown) gameClockDown();
      else if (mTimerAdjustButton == mShotClockUp) shotClockUp();
      else if (mTimerAdjustButton == mShotClockDown) shotClockDown();
      mTimeInc = TIMER_INC;
      mTimeFF = TIMER_FF_MS;
      mShotTimeInc = 1;            
      // Pending repeats are removed before posting, so at most one repeat chain runs.
      mTimeAdjustHandler.removeCallbacks(mTimeAdjustTask);
      mTimeAdjustHandler.postAtTime(mTimeAdjustTask,SystemClock.uptimeMillis()+1000);
    }                                                         
    else if (m.getAction() == m.ACTION_UP)
    {
      mTimeAdjustHandler.removeCallbacks(mTimeAdjustTask);
    }
  }

	/**
	 * Derives elapsed game seconds from the period and the time left in it. Example: period 2 of
	 * 600 s periods with 450 s left gives 600 + 150 = 750. In overtime, the full regulation time
	 * and the finished overtimes come first.
	 */
	public static void setGameTime()
  {
	if (mApp == null) return;
	  
	// This check runs before mGameTime is updated, so getGameTimeRemaining still uses the previous
	// value. Timeout controls refresh when the old and new remaining times lie on opposite sides
	// of 120 s.
	if (mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL && mPeriod == 4 && mGameControl != null)
	{
		if ((mTimeRemaining <= 120 && getGameTimeRemaining() >= 120)
		|| (mTimeRemaining > 120 && getGameTimeRemaining() <= 120))
		{
			mGameControl.setTimeoutControls();
		}
	}
	if (mPeriod <= mApp.mOptions.mPeriods)
	{
	  mGameTime = (mPeriod - 1) * mApp.mOptions.getPeriodTime();
	  mGameTime += mApp.mOptions.getPeriodTime() - mTimeRemaining;
	}
	else
	{
	  mGameTime = mApp.mOptions.mPeriods * mApp.mOptions.getPeriodTime() +
	                 (mPeriod - mApp.mOptions.mPeriods - 1) * mApp.mOptions.getOTTime();
	  mGameTime += mApp.mOptions.getOTTime() - mTimeRemaining;
	}      
	mGameTime = (int)mGameTime;
  }
  /**
   * Regulation periods show their number; later ones show OT and the overtime count, so period 5
   * of 4 shows OT1.
   */
  public static String getPeriodString(int period)
  {
        
    String s;
    if (period <= mApp.mOptions.mPeriods) 
      s = Integer.toString(period);
    else
    { 
      s = "OT".concat(Integer.toString(period - mApp.mOptions.mPeriods));
    }
    return s;
  }
  /**
   * Advances to the next period while the clock is stopped. If time is left, the game clock is
   * shown and no hold reset is under way, it asks first.
   */
  public void periodClick(View v)
  {
    if (mTimerActive) return;
    if (mTimeRemaining > 0 && !mPeriodReset && mApp.mOptions.mShowGameClock)
	{
	  AlertDialog.Builder ruSure = new AlertDialog.Builder(mActivity);
	  ruSure.setTitle("Time Still Remaining");
	  ruSure.setMessage("Update Period?");
	  ruSure.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int which) {
		// Zeroing the time and calling again makes the second pass skip this dialog and advance
		// the period, or ask whether the game is over.
		mTimeRemaining = 0;
		setGameTime();
		periodClick(null); 
	  }});
	  ruSure.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		  dialog.dismiss();                       
	  }});
	  AlertDialog alert = ruSure.create();
	  alert.show();
	}
	else
	{   
	  int nextPeriod = mPeriod + 1;
	  // The controller gets the proposed period and returns one; a result not above the current
	  // period leaves everything unchanged.
	  if (mGameControl.setPeriod(nextPeriod) <= mPeriod) return;
	  mPeriod++;
	  setPeriod();
	  setGameTime();
      mShotClockOff = false;
	  mGameClock.setBackgroundResource(R.mipmap.clockstopped);
	  mShotClock.setBackgroundResource(R.mipmap.clockstopped);
	  setClock(mGameClock,mTimeRemaining,false,10.0);
	  setClock(mShotClock,mShotClockRemaining,true,10.0);
	}
  }
  /**
   * mPeriod must already hold the new period. Loads its regulation or overtime length, resets both
   * clocks to full, clears the saved previous values and notifies the controller.
   */
  public void setPeriod()
  {
	McApp app = (McApp) mActivity.getApplication();
    String pString;
    if (mPeriod <= mNumberOfPeriods)
    {
      mPeriodTitle.setText("Period");
      pString = Integer.toString(mPeriod);
      mPeriodTime = app.mOptions.getPeriodTime();
      mTimeRemaining = mPeriodTime;
    }
    else
    {
      mPeriodTitle.setText("OT");
      pString = Integer.toString(mPeriod - mNumberOfPeriods);
      mPeriodTime = app.mOptions.getOTTime();
      mTimeRemaining = mPeriodTime;
    }
    mShotClockRemaining = mShotClockTime;
    mPrevShotClock = 0;
    mPeriodButton.setText(pString);
    setGameTime();
    mPrevGameTime = 0;
    mGameControl.updatePeriod();
  }
  
  /**
   * Makes the panel read-only for a finished game: the buttons take no clicks and the game clock
   * reads Final. enable reverses this and redraws the time.
   */
  public void disable()
  {
	mClockDisabled = true; 
	mPeriodButton.setClickable(false);      
    mGameClock.setClickable(false);
    mGameClockUp.setClickable(false);
    mGameClockDown.setClickable(false);
    mShotClock.setClickable(false);
    mShotClockUp.setClickable(false);
    mShotClockDown.setClickable(false);
    mPeriodButton.setClickable(false);
    mGameClock.setText("Final");
  }
  public void enable()
  {
    mClockDisabled = false;  
   	mPeriodButton.setClickable(true);      
    mGameClock.setClickable(true);
    mGameClockUp.setClickable(true);
    mGameClockDown.setClickable(true);
    mShotClock.setClickable(true);
    mShotClockUp.setClickable(true);
    mShotClockDown.setClickable(true);
    mPeriodButton.setClickable(true);
    setClock(mGameClock,mTimeRemaining,false,10.0);
  }

  /**
   * Must run once the activity's layout holds these views and before the other instance methods,
   * which use the buttons and mGameControl set here.
   */
  public void initControls(GameControlActivity gameActivity)
  {
    mGameControl = gameActivity;

    mPeriodButton = (Button) mActivity.findViewById(R.id.period);     
    // A press starts a 2 s wait for the period reset. Releasing before then cancels it and
    // performs a normal period click.
    mPeriodButton.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent m)
      {
    	if (mClockDisabled) return false;
        int action = m.getAction();
        if (action == m.ACTION_DOWN)
        {
	  	  mTimeAdjustHandler.postAtTime(mPeriodResetTask,SystemClock.uptimeMillis()+2000);
        }
        else if (action == m.ACTION_UP)
        { 
	      mTimeAdjustHandler.removeCallbacks(mPeriodResetTask);
	      if (!mPeriodReset) 
	    	  periodClick(mPeriodButton);
	      mPeriodReset = false;
	      return false;
        }
	    return true;
      }
    });
    
    // mPeriod 0 means no game state was loaded, so a new game starts in period 1 with full clocks
    // and home possession.
    if (mPeriod == 0)
    {
      mTimeRemaining = mApp.mOptions.getPeriodTime();
      mShotClockRemaining = mApp.mOptions.getShotClockTime();
      mPrevShotClock = 0;
      mShotClockOff = false;
      mPeriod = 1;
      mHomePossession = true;
    }
    mClockDisabled = false;
    setGameTime();
    mPrevGameTime = 0;
    mPeriodButton.setText(Integer.toString(mPeriod));
    
	mGameClock = (Button) mActivity.findViewById(R.id.gameClock);
    mGameClock.setBackgroundResource(R.mipmap.clockstopped);
    mGameClock.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		gameClockClick(v);
    	}
    });
    setClock(mGameClock,mTimeRemaining,false,10.0);
    
    mGameClockUp = (Button) mActivity.findViewById(R.id.gameClockUp);
    mGameClockUp.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent m)
        {
          autoAdjustClock(mGameClockUp,m);
          return true;
        }
    });

    mGameClockDown = (Button) mActivity.findViewById(R.id.gameClockDown);
    mGameClockDown.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent m)
      {
        autoAdjustClock(mGameClockDown,m);
        return true;
      }
    });
    
    mShotClock = (Button) mActivity.findViewById(R.id.shotClock);
    mShotClock.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
          shotClockClick(v);
        }
      });
    mShotClock.setBackgroundResource(R.mipmap.clockstopped);
    setClock(mShotClock,mShotClockRemaining,true,10.0);
        
    mShotClockUp = (Button) mActivity.findViewById(R.id.shotClockUp);
    mShotClockUp.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent m)
      {
        autoAdjustClock(mShotClockUp,m);
        return true;
      }
    });

    mShotClockDown = (Button) mActivity.findViewById(R.id.shotClockDown);
    mShotClockDown.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent m)
        {
          autoAdjustClock(mShotClockDown,m);
          return true;
        }
    });
    
	GameOptions options = ((McApp) mActivity.getApplication()).mOptions;
    mPossessionTitle = (TextView) mActivity.findViewById(R.id.tpossession);
    mPossessionButton = (Button) mActivity.findViewById(R.id.possession);
    // Each tap flips possession and records a POS stat for the team that now holds the arrow.
    mPossessionButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
    	mHomePossession = !mHomePossession; 
    	String teamName = mApp.mGame.mVisitorTeam.mTeamName;
    	if (mHomePossession) teamName = mApp.mGame.mHomeTeam.mTeamName;
    	
    	GameStat posStat = new GameStat(teamName);
    	posStat.setStat(GAME_STAT_TYPE.POS);
    	mApp.mGame.addGameStat(posStat);
    	
        setPossession();
      }
    });
    setPossession();
    
    // Hidden when the option is off, and always under professional options.
    if (!options.mShowPossessionArrow)
    {
      mPossessionButton.setVisibility(View.INVISIBLE);
      mActivity.findViewById(R.id.tpossession).setVisibility(View.INVISIBLE);
    }
    if (options.mOptionType == OPTION_TYPE.PROFESSIONAL)
    {
        mPossessionTitle.setVisibility(View.INVISIBLE);
        mPossessionButton.setVisibility(View.INVISIBLE);
    }
    
    ImageView noClockImageView = (ImageView) mActivity.findViewById(R.id.noClockImageView);
    noClockImageView.setVisibility(View.INVISIBLE);
    
    // With no game clock, every clock control is hidden and a picture shows in their place. The
    // shot-clock option below can still show the shot clock again.
    if (!options.mShowGameClock)
    {
      mGameClock.setVisibility(View.INVISIBLE);
      mGameClockUp.setVisibility(View.INVISIBLE);
      mGameClockDown.setVisibility(View.INVISIBLE);
      mShotClock.setVisibility(View.INVISIBLE);
      mShotClockUp.setVisibility(View.INVISIBLE);
      mShotClockDown.setVisibility(View.INVISIBLE);

      noClockImageView.setBackgroundResource(R.mipmap.bballstats);
      noClockImageView.setVisibility(View.VISIBLE);
    }
    else
    {
      mGameClock.setVisibility(View.VISIBLE);
      mGameClockUp.setVisibility(View.VISIBLE);
      mGameClockDown.setVisibility(View.VISIBLE);
      mShotClock.setVisibility(View.VISIBLE);
      mShotClockUp.setVisibility(View.VISIBLE);
      mShotClockDown.setVisibility(View.VISIBLE);
    }
    if (!options.mShowShotClock)
    {
      mShotClock.setVisibility(View.INVISIBLE);
      mShotClockUp.setVisibility(View.INVISIBLE);
      mShotClockDown.setVisibility(View.INVISIBLE);
    }
    else
    {
      mShotClock.setVisibility(View.VISIBLE);
      mShotClockUp.setVisibility(View.VISIBLE);
      mShotClockDown.setVisibility(View.VISIBLE);
    }
    
    // Looked up among the panel's own children, while the other views come from the activity.
    mPeriodTitle = (TextView) findViewById(R.id.tperiod);
    String pString = new String();
    if (mPeriod <= mNumberOfPeriods)
    {
      mPeriodTitle.setText("Period");
      pString = Integer.toString(mPeriod);
    }
    else
    {
      mPeriodTitle.setText("OT");
      pString = Integer.toString(mPeriod - mNumberOfPeriods);
    }
    mPeriodButton.setText(pString);
	          
    // After options change during a game, the lengths are reloaded and the current period restarts
    // with full clocks; a finished game is disabled instead.
    if (mApp.mInGameOptions)
	{
      mNumberOfPeriods = options.mPeriods;
      mPeriodTime = options.getPeriodTime();
      mShotClockTime = options.getShotClockTime();
      mGameTime = options.getGameTime();
      if (!mApp.mGame.mGameComplete)
      {
        mTimeRemaining = options.getPeriodTime();
        mShotClockRemaining = options.getShotClockTime();
        mPrevShotClock = 0;
        mShotClockOff = false;
        setClock(mGameClock,mTimeRemaining,false,10.0);
        setClock(mShotClock,mShotClockRemaining,true,10.0);
        setPeriod();
      }
      else disable();
    }
  }
  
  /**
   * Seconds left in regulation, or through the end of the current overtime. Example: a 2400 s
   * game, period 5 with 4 periods and 300 s overtimes, and mGameTime 2550 give 2400 + 300 - 2550 =
   * 150.
   */
  public static double getGameTimeRemaining()
  {
    double gameTimeRemaining;
    if (mPeriod <= mApp.mOptions.mPeriods) 
    { 
      gameTimeRemaining = mApp.mOptions.getGameTime() - mGameTime; 
    }
    else
    { 
      gameTimeRemaining = mApp.mOptions.getGameTime() + 
              (mPeriod - mApp.mOptions.mPeriods) * 
              mApp.mOptions.getOTTime() - mGameTime ;
    }
    return gameTimeRemaining;
  }   
  /**
   * From startTenths up, whole seconds are rounded up by adding 0.999: 65.2 gives 66.199, shown as
   * 1:06, while 24.0 stays 24. Below that, 0.05 is added and the text is cut to one decimal: 9.46
   * gives 9.51, shown as 9.5.
   */
  public static String formatClock(double time,boolean secondsOnly,double startTenths)
  {
    String timeString = new String();
    if (time >= startTenths)
    {                  
      time += 0.999;
      int minutes = (int)(time/60);
      int seconds = (int)(time-(minutes*60));
      timeString = Integer.toString(seconds);
      if (!secondsOnly) 
      {
        if (timeString.length() == 1) timeString = "0" + timeString;
        timeString = Integer.toString(minutes) + ":" + timeString;
      }
    }  
    else
    {
      double t = time;
      if (t < 0) t = 0;
      else t = time + CLOCK_EPSILON;
      timeString = Double.toString(t);
      
      int ndx = timeString.indexOf(".");
      if (ndx >= 0 && timeString.length() > ndx+2)
    	  timeString = timeString.substring(0, ndx+2);
    }
    return timeString;
  }
          
  /**
   * Builds a stamp from the elapsed game time and the shot clock, each cut to one decimal, with
   * "," as the separator. Values saved at the last shot-clock reset win when nonzero. While
   * stopped with time left, each call adds 0.001 to mGameTime and to a nonzero mPrevGameTime, and
   * the result gets 0.001 more. Example: stopped at 750 with shot 14.0 gives 750.002, so the parts
   * are 750.0 and 14.0.
   */
  public static String getGameTimeString()
  {
    if (!mTimerActive && mTimeRemaining > 0.1)
    {
      mGameTime += .001;
      if (mPrevGameTime != 0) mPrevGameTime += .001;
    }
    double gameTime = mGameTime;
    if (mPrevGameTime != 0) gameTime = mPrevGameTime;
    if (!mTimerActive) gameTime += .001;
    
    String gt = Double.toString(gameTime);
    int ndx = gt.indexOf(".");
    if (ndx > 0) gt = gt.substring(0,ndx+2);
    
    StringOrderedVector gameTimeString = new StringOrderedVector(gt,",");

    double shotClockTime = mShotClockRemaining;
    if (mPrevShotClock > 0) shotClockTime = mPrevShotClock;
    
    String sc = Double.toString(shotClockTime);
    ndx = sc.indexOf(".");
    if (ndx > 0) sc = sc.substring(0,ndx+2);
    
    gameTimeString.add(sc);
    
    
    return gameTimeString.getFullString();
  } 
  
  /**
   * Parses the game-time part of such a stamp; no parts gives 0.
   */
  public static double getTimeFromGameTimeString(String aTimeString)
  {
	 StringOrderedVector gts = new StringOrderedVector(aTimeString,",");
	 if (gts.size() > 0)
	   return Double.valueOf(gts.getAt(0));
	 else return 0;
  }
  
  public static int getPeriod(double aTime)
  {
	  GameOptions options = mApp.mOptions;
	  
	  // Regulation divides by the period length: a game time of 750 with 600 s periods gives
	  // period 2. Overtime counts OT lengths from the end of regulation: 2700 with four 600 s
	  // periods and 300 s OT gives period 6.
	  if (aTime >= options.getGameTime())
		  return options.mPeriods + (int)((aTime - options.getGameTime())/options.getOTTime()) + 1;
	  return ((int)(aTime/options.getPeriodTime()))+1;
  }

  public static int getPeriodFromGameTimeString(String aTimeString)
  {
	  double gt = getTimeFromGameTimeString(aTimeString);
	  return getPeriod(gt);
  }
  
  /**
   * Writes one semicolon-separated line: period, game time left, shot time left, previous shot
   * value and home possession. readClock expects this order.
   */
  public static void saveClock(BufferedWriter outFile)
  {
	String outLine;
    StringOrderedVector clockInfo = new StringOrderedVector("",";");
    clockInfo.addString(Integer.toString(mPeriod));
    clockInfo.addString(Double.toString(mTimeRemaining));
    clockInfo.addString(Double.toString(mShotClockRemaining));
    clockInfo.addString(Double.toString(mPrevShotClock));
    clockInfo.addString(Boolean.toString(mHomePossession));
    outLine = clockInfo.getFullString();
    TeamIO.writeLine(outFile,outLine);
  }
  
  /**
   * Reads the line written by saveClock; at end of input nothing changes. A line with only three
   * fields leaves the previous shot value and possession as they were. Elapsed game time is then
   * recomputed from the loaded values.
   */
  public static void readClock(BufferedReader inFile)
  {
	String inLine = TeamIO.readLine(inFile);
	if (inLine != null)
	{
	  StringOrderedVector clockInfo= new StringOrderedVector(inLine,";");
      mPeriod = Integer.valueOf(clockInfo.getAt(0));
      mTimeRemaining = Double.valueOf(clockInfo.getAt(1));
      mShotClockRemaining = Double.valueOf(clockInfo.getAt(2));
      if (clockInfo.size() > 3)
      {
        mPrevShotClock = Double.valueOf(clockInfo.getAt(3));
        mHomePossession = Boolean.valueOf(clockInfo.getAt(4));
      }
  	  setGameTime();
  	  mPrevGameTime = 0;
	}
  }	

  /**
   * Shows the arrow for the side given by mHomePossession.
   */
  public void setPossession()
  {
	  if (mHomePossession)
	  {
	    mPossessionButton.setBackgroundResource(R.mipmap.pos_home);
	  }
	  else
	  {
	    mPossessionButton.setBackgroundResource(R.mipmap.pos_visitor);
	  }
  }
}
