/*
 * Runs the live scoring screen for a two-team basketball game, turning touches on team buttons,
 * player grid cells and stat buttons into shot, rebound, foul, single-stat, timeout and
 * substitution records. The current selection (mApp.mActiveTeam, mSelectedPlayer, mSelectedStat)
 * is shared by every handler. Most stat adders fall back to the active team when no player is
 * picked, record through addGameStat, and call loadPlayer to redraw the counters and bonus lights.
 * Layout is deferred: onResume runs layoutComplete at once or posts it through finishLayout, and
 * layoutComplete reposts itself every 250 ms until the home player area has a size. A shared game
 * reposts updateGame every 5 s, uploading only when the stat counter moved or the clock is
 * involved; processFinish clears the in-flight flag. Dragging a stat or team button sideways past
 * a pixel threshold erases the latest matching entry instead of adding one.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements HttpRequestInterface so the shareGame tasks it starts can report back through
 * processFinish; the id passed to each task ("ADD", "CREATE" or "gamedata") is what processFinish
 * switches on.
 */
public class GameControlActivity extends ControlActivity implements HttpRequestInterface {

    /**
     * Horizontal raw-pixel distance a drag on a stat button must exceed before statTouch erases a
     * stat; onCreate replaces the 25 with the eraser_delta dimension resource, converted to pixels
     * for the screen density.
     */
    static int ERASER_DELTA = 25;
    /**
     * Horizontal raw-pixel distance a drag on a player cell must exceed before playerTouch moves
     * the player in or out; onCreate replaces the 25 with the in_out_delta dimension resource,
     * converted to pixels.
     */
    static int IN_OUT_DELTA = 25;
    /**
     * Drag threshold for teamTouch; unlike the other two it is not reloaded from resources, so it
     * stays 100 raw pixels on every screen density.
     */
    static int TEAM_ERASER_DELTA = 100;

    /**
     * Holds the latest create or update task; processFinish acts only on a reply whose sender is
     * this exact object, so replies from a task that has since been replaced are dropped.
     */
    public shareGame mShareGameTask;
    /**
     * Fire-and-forget task started by addGame; its delegate stays null and, since it is never
     * mShareGameTask, processFinish would ignore it anyway.
     */
    public shareGame mAddGameTask;
    /**
     * True while a "gamedata" upload is waiting for its reply; updateGame starts no new upload
     * until processFinish, onPause or createShareGame sets it false.
     */
    public boolean mUpdateGameActive;

    /**
     * When false, a back press asks "Exit Game?"; when true, the next back press saves and leaves
     * without asking. Set by exitGame and the exit menu item.
     */
    private boolean mExitGame;
    /**
     * Toggled from the menu; while true, back presses do nothing unless the shot chart is open.
     */
    private boolean mDisableBack;
    /**
     * True from onCreate until the first layoutComplete that is not a shot-chart restore, so the
     * clock panel is initialised and the free-version toast shown once per creation.
     */
    private boolean mStartup;
    /**
     * Tells layoutComplete that it was posted by removeShotChart, so it only restores the team,
     * player and stat highlight instead of running the full setup.
     */
    private boolean mRemoveShotChart;
    private float mTeamTextRatio = 0.16f;
    private float mTeamButtonWidthRatio = 0.55f;
    private float mTeamButtonHeightRatio = 0.46f;
    private float mStatButtonRatio = 0.07f;
    private Button mHomeTeam;
    private RelativeLayout mHomePlayersLayout;
    private GridView mHomePlayers;
    private Button mVisitorTeam;
    public TextView mVisitorTextView;
    private GridView mVisitorPlayers;
    private LinearLayout mTeamStatsLayout;

    private LinearLayout mPlayerStatsLayout;
    private LinearLayout mStatsLayout;
    private RelativeLayout mBottomLayout;
    private ShotButton mFGM;
    private ShotButton mFGA;
    private ShotButton m3PTM;
    private ShotButton m3PTA;
    private ShotButton mFTM;
    private ShotButton mFTA;
    private TextView mFGPercent;
    private TextView mFG3Percent;
    private TextView mFTPercent;
    private ShotButton mSecondChancePoints;
    private ShotButton mPointsOffTurnovers;
    private FoulButton mFoulsDef;
    private FoulButton mFoulsOff;
    private FoulButton mFoulsTech;
    private RebButton mRebDef;
    private RebButton mRebOff;
    private SingleStatButton mAssists;
    private SingleStatButton mTurnovers;
    private SingleStatButton mSteals;
    private SingleStatButton mBlocks;
    private SingleStatButton mCharge;
    private SingleStatButton mDefl;
    private SingleStatButton mHBall;
    private RadioButton mHomeBonus;
    private RadioButton mHomeDoubleBonus;
    private RadioButton mVisitorBonus;
    private RadioButton mVisitorDoubleBonus;
    private Button mHomeTeamFouls;
    private Button mVisitorTeamFouls;
    private Handler mUpdateGameHandler;
    /**
     * Value of mStatCounter at the last upload; updateGame compares the two to decide whether the
     * game changed. -1 never equals a live counter, which starts at 0, so it forces the next
     * upload.
     */
    private int mUpdateGameStatCounter;
    /**
     * Incremented by addGameStat and endOfPeriod; only its change matters, as the trigger for the
     * next sharing upload.
     */
    private int mStatCounter;
    private TextView mSelectedPlayerString;
    private TextView mSelectedTeamString;
    private Button mPlayerButton;
    private Button mTeamButton;
    /**
     * Raw screen point of the last ACTION_DOWN, shared by playerTouch, statTouch and teamTouch;
     * each gesture overwrites it on its own down event.
     */
    private Point mDownPoint;
    /**
     * Set when a drag has erased a stat or a team point, shared by statTouch and teamTouch. The
     * following ACTION_UP clears it and reports the event as consumed, so the button's click does
     * not add the stat straight back.
     */
    private boolean mErasing;
    private Button mSelectedPlayerButton;
    private Player mSelectedPlayer;
    /**
     * Stat button currently highlighted; its background is reset to the plain stat image whenever
     * another stat, a player or a team is chosen.
     */
    private Button mSelectedStat;
    /**
     * Button being dragged in statTouch; it is nulled right after an erase so that one drag erases
     * at most one entry, however many move events follow.
     */
    private Button mStatButton;
    public boolean mPlayByPlayVisible;
    private Button mShowPlayByPlay;
    /**
     * Shot button that opened the shot chart. Null means the chart was opened only to view shots,
     * and then a tap anywhere on the chart closes it instead of placing a shot.
     */
    private ShotButton mShotButton;
    private Button mShowShots;

    public RelativeLayout mPlayByPlayLayout;
    private WebView mHTMLPlayByPlay;

    private TextView mTimeoutLabel;
    private TimeoutButton mFullTimeouts;
    private TimeoutButton mHalfTimeouts;
    private TimeoutData mLastTimeout;
    /**
     * Per-team timeout indicator buttons, filled in initStatControls with six full and two half
     * slots each; setTimeoutControls indexes them from 0.
     */
    private ArrayList<Button> mHomeFullTimeouts;
    private ArrayList<Button> mHomeHalfTimeouts;
    private ArrayList<Button> mVisitorFullTimeouts;
    private ArrayList<Button> mVisitorHalfTimeouts;
    private RelativeLayout mPercentLayout;
    private RelativeLayout mPointsLayout;

    private RelativeLayout mShotChartLayout;
    private ImageView mShotChartImageView;
    private ShotChart mShotChart;
    private ShotChart mShotChartBackground;
    /**
     * Court point of the shot being placed: screen coordinates from touch-down, replaced on
     * lift-off by the chart's converted location.
     */
    private PointF mShotLocation;
    /**
     * Becomes true once a touch on the chart moves more than 5 px, which shows the background
     * chart and switches lift-off to the dragged position.
     */
    private boolean mShotMoving;

    private ButtonAdapter mHomeButtonsAdapter;
    private ButtonAdapter mVisitorButtonsAdapter;

    /**
     * The mLast* fields hold the record most recently created or found for erasing. mLastShot is
     * special: addShot builds it, the shot chart shows it while dragging, and saveShot stores it,
     * while loadPlayer resets it to the player's latest shot.
     */
    private ShotData mLastShot;
    private SingleStatData mLastStat;
    private ReboundData mLastReb;
    private FoulData mLastFoul;
    private FoulData mLastTeamTechFoul;
    private ShotData mLastPointOffTurnover;
    private ShotData mLastSecondChancePoint;
    private ShotData mLastTeamPointOffTurnover;
    private ShotData mLastTeamSecondChancePoint;
    private ReboundData mLastTeamReb;

    /**
     * Created lazily by finishLayout and reused for every post of mLayoutComplete; until then
     * removeShotChart posts nothing.
     */
    private Handler mLayoutHandler;
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending layoutComplete before a
     * new one is posted.
     */
    private Runnable mLayoutComplete = new Runnable() {
        @Override
        public void run() {
            layoutComplete();
        }
    };

    /**
     * A single Runnable instance, so onPause, onBackPressed and updateGame can remove the pending
     * 5 s sharing tick.
     */
    private Runnable mUpdateGame = new Runnable() {
        @Override
        public void run() {
            updateGame();
        }
    };

    private ClockPanel mClockPanel;
    /**
     * Drawing rect of the home player area as measured by layoutComplete; onResume compares its
     * height with a fresh measure to decide whether layout must be waited for again.
     */
    public Rect mPlayerRect;
    private McApp mApp;

    /**
     * Sets up state and controls only; adapters, clock and sharing wait for layoutComplete, which
     * runs once the player area has been measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity on the shared application object, which other classes reach
        // through mApp.mActivity.
        mApp = (McApp)getApplication();
        mApp.mActivity = this;

        // Game info is restored only when the activity is being recreated, then saved straight
        // away so the app's stored copy matches what this screen will use.
        if (savedInstanceState != null) {
            mApp.restoreGameInfo();
        }
        mApp.saveGameInfo();

        // When neither team is one of the saved teams, a toast warns that the game is a demo and
        // will not be saved.
        if(!mApp.teamExists(mApp.mGame.mHomeTeam) && !mApp.teamExists(mApp.mGame.mVisitorTeam)) {
            Toast toast = Toast.makeText(mApp, "DEMO game, game will not be saved.", Toast.LENGTH_LONG);
            toast.show();
        }

        mStartup = true;
        mStatCounter = 0;
        // -1 differs from the starting mStatCounter of 0, so the first sharing tick uploads the
        // game even if no stat has been entered.
        mUpdateGameStatCounter = -1;
        mExitGame=false;
        mDisableBack = false;
        mRemoveShotChart = false;
        mPlayByPlayVisible = false;
        mPlayerRect = new Rect(0,0,0,0);

        // The alternate layout activity_game_control1 is used only when mShowPlayerNames is set,
        // the visitor has no players (or is null), and the home team has at least one player.
        // Every other case uses the standard layout and clears the flag.
        if(mApp.mShowPlayerNames){
            if(mApp.mGame.mVisitorTeam!=null && mApp.mGame.mVisitorTeam.mPlayers.size() > 0) {
                setContentView(R.layout.activity_game_control);
                mApp.mShowPlayerNames=false;
            }
            else
            if(mApp.mGame.mHomeTeam.mPlayers.size() ==0 ){
                setContentView(R.layout.activity_game_control);
                mApp.mShowPlayerNames=false;
            }
            else
                setContentView(R.layout.activity_game_control1);
        }
        else {
            setContentView(R.layout.activity_game_control);
            mApp.mShowPlayerNames=false;
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);

        // Players are sorted by playing status, which sets the order the grids show.
        Player.mSortType = SORT_TYPE.BY_STATUS;
        // Window title is "<app name> <description> - Active", or "- Game Complete" for a finished
        // game; setGameComplete, the unlock item and updateGameDescription rebuild it the same
        // way.
        String title = new String(mApp.mAppName).concat(" ");
        title = title.concat(mApp.mGame.getDescription());
        if (mApp.mGame.mGameComplete)
            title = title.concat(" - Game Complete");
        else
            title = title.concat(" - Active");
        setTitle(title);
        mClockPanel = (ClockPanel)findViewById(R.id.clockPanel);

        // GameStat reads the app through this static field, so it must be set before any GameStat
        // is created.
        GameStat.mApp = mApp;
        mDownPoint = new Point(0,0);
        mPlayerButton = null;
        initStatControls();

        mSelectedPlayerButton = null;
        // getDimension returns pixels for the current density, so both swipe thresholds scale with
        // the screen, unlike TEAM_ERASER_DELTA.
        ERASER_DELTA = (int)getResources().getDimension(R.dimen.eraser_delta);
        IN_OUT_DELTA = (int)getResources().getDimension(R.dimen.in_out_delta);
        mErasing = false;
        // Stays null until sharing starts in layoutComplete or updateGame; onPause and
        // onBackPressed check for null before removing callbacks.
        mUpdateGameHandler = null;
    }

    /**
     * Runs in one of two modes. After a shot-chart close it only restores the selection. Otherwise
     * it finishes setup, retrying every 250 ms until the home player area has a non-empty rect.
     */
    public void layoutComplete() {
        if(mRemoveShotChart) {
            mRemoveShotChart = false;
            // onTeamClick clears the player and stat selection, so both are saved here and put
            // back after the team is reselected.
            Player selected = mSelectedPlayer;
            Button selectedStat = mSelectedStat;
            if(mApp.mActiveTeam == mApp.mGame.mVisitorTeam)
                onTeamClick(mVisitorTeam);
            else
                onTeamClick(mHomeTeam);
            mSelectedPlayer = selected;
            selectPlayer(mSelectedPlayer);
            setPlayerButtonBackground();
            mSelectedStat = selectedStat;
            if(mSelectedStat!=null) {
                mSelectedStat.setBackgroundResource(R.mipmap.clockrunning);
            }
        }
        else {
            // Full-setup path, reached from finishLayout, from onResume, or from its own 250 ms
            // retry.
            mStatsLayout.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
            if (mStartup) {
                mClockPanel.initControls(this);
                if(!mApp.mFull) {
                    Toast toast = Toast.makeText(mApp, "Please support this App by purchasing full version: McStats-BBall. Thank you.", Toast.LENGTH_LONG);
                    toast.show();
                }
                mStartup = false;
            }
            // A finished game greys out the clock and every stat button, fouls included, until the
            // unlock menu item runs enable.
            if (mApp.mGame.mGameComplete) {
                mClockPanel.disable();
                disable(true);
            }

            // An empty rect means the grids have not been measured yet, so the same Runnable is
            // posted again in 250 ms rather than building adapters now.
            mHomePlayersLayout.getDrawingRect(mPlayerRect);
            if(mPlayerRect.isEmpty()){
                mLayoutHandler.removeCallbacks(mLayoutComplete);
                mLayoutHandler.postAtTime(mLayoutComplete,SystemClock.uptimeMillis() + 250);
            }
            else {
                setHomePlayersAdapter();
                setVisitorPlayersAdapter();

                // Each team's score is shown on its own team button; updateTotals writes through
                // these controls.
                mApp.mGame.mHomeTeam.setTeamPointsControl(mHomeTeam);
                mApp.mGame.mVisitorTeam.setTeamPointsControl(mVisitorTeam);
                // Visitor is clicked first, then home. Each click runs loadPlayer, and so
                // bonusControl, for that team, filling both foul counts and bonus lights; home
                // ends up active.
                onTeamClick(mVisitorTeam);
                onTeamClick(mHomeTeam);

                setTimeoutControls();

                // Every full layout pass reports the game to the server when internet is
                // available; see addGame.
                addGame();

                // A shared game swaps the toolbar icon and starts the 5 s updateGame cycle, which
                // then reposts itself.
                if (mApp.mGame.mSharing) {
                    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    toolbar.setNavigationIcon(R.mipmap.online);

                    mUpdateGameHandler = new Handler();
                    mUpdateGameHandler.postAtTime(mUpdateGame, SystemClock.uptimeMillis() + 5000);
                }
                else {
                    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);

                }
            }
        }
    }

    /**
     * Pending sharing ticks are removed, and async tasks lose their delegate, so results that
     * arrive while paused never reach processFinish; an update left waiting for its reply no
     * longer blocks the next one. Game state is saved before the activity can be killed.
     */
    public void onPause() {
        super.onPause();
        if(mUpdateGameHandler!=null)
            mUpdateGameHandler.removeCallbacks(mUpdateGame);
        if (mShareGameTask!=null)
            mShareGameTask.delegate = null;
        mUpdateGameActive = false;
        if (mAddGameTask!=null)
            mAddGameTask.delegate = null;
        // The clock timer is stopped while the screen is not visible.
        mClockPanel.cancelTimer();
        mApp.saveGameInfo();
    }

    /**
     * Reloads game info from the app, then clears the player selection because the re-sorted
     * rosters may no longer match the stored player or button.
     */
    public void onResume() {
        super.onResume();
        mApp.restoreGameInfo();

        Player.mSortType = SORT_TYPE.BY_STATUS;
        mApp.mGame.mHomeTeam.sortPlayers();
        mApp.mGame.mVisitorTeam.sortPlayers();
        mSelectedPlayer = null;
        mSelectedPlayerButton = null;
        // mInGameOptions is set by the options menu item before GameOptionsActivity opens. On
        // return the clock panel is re-initialised, the game saved, and either the points or the
        // percentage panel is shown, depending on mTrackSecondChance.
        if(mApp.mInGameOptions) {
            mClockPanel.initControls(this);
            mApp.mInGameOptions = false;
            mApp.saveGame();
            if(mApp.mTrackSecondChance){
                mPercentLayout.setVisibility(View.INVISIBLE);
                mPointsLayout.setVisibility(View.VISIBLE);
            }
            else {
                mPercentLayout.setVisibility(View.VISIBLE);
                mPointsLayout.setVisibility(View.INVISIBLE);
            }
        }
        mPlayByPlayLayout.setVisibility(View.INVISIBLE);
        mPlayByPlayVisible = false;

        // On first resume mPlayerRect is still 0 high, so finishLayout schedules the full setup.
        // Later resumes with an unchanged height run layoutComplete at once; a height change waits
        // for layout again.
        Rect playerRect = new Rect();
        mHomePlayersLayout.getDrawingRect(playerRect);
        if (mPlayerRect.height()!=0 && playerRect.height() == mPlayerRect.height())
            layoutComplete();
        else
            finishLayout();
    }

    /**
     * Rebuilds the home grid adapter from the current roster order and clears the selection
     * labels. It ends by re-running onTeamClick for the active team, which brings the team stats
     * panel back.
     */
    public void setHomePlayersAdapter() {
        if (mApp.mGame.mHomeTeam != null) {
            mHomeButtonsAdapter = new ButtonAdapter(this,mApp.mGame.mHomeTeam,false);
            if (mSelectedPlayer!=null && mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                mHomeButtonsAdapter.mSelected = mSelectedPlayer.getNumber();
            mHomePlayers.setAdapter(mHomeButtonsAdapter);
            mSelectedPlayerButton = null;
            mSelectedPlayerString.setText("");
            mSelectedTeamString.setText("");
            if(mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                onTeamClick(mHomeTeam);
            else
            if(mApp.mActiveTeam == mApp.mGame.mVisitorTeam)
                onTeamClick(mVisitorTeam);
        }
    }

    /**
     * Mirror of setHomePlayersAdapter for the visitor grid and adapter.
     */
    public void setVisitorPlayersAdapter() {
        if (mApp.mGame.mVisitorTeam != null) {
            mVisitorButtonsAdapter = new ButtonAdapter(this,mApp.mGame.mVisitorTeam,false);
            if (mSelectedPlayer!=null && mApp.mActiveTeam == mApp.mGame.mVisitorTeam)
                mVisitorButtonsAdapter.mSelected = mSelectedPlayer.getNumber();
            mVisitorPlayers.setAdapter(mVisitorButtonsAdapter);
            mSelectedPlayerButton = null;
            mSelectedPlayerString.setText("");
            mSelectedTeamString.setText("");
            if(mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                onTeamClick(mHomeTeam);
            else
            if(mApp.mActiveTeam == mApp.mGame.mVisitorTeam)
                onTeamClick(mVisitorTeam);
        }
    }

    /**
     * An open shot chart is closed unless a shot is waiting to be placed (mSelectRequired).
     * Otherwise, when back is not disabled, the first press asks for confirmation, and a press
     * with mExitGame set saves and finishes.
     */
    public void onBackPressed(){
        if(mShotChart.mShotChartActive){
            if(!mShotChart.mSelectRequired)
                removeShotChart();
        }
        else
        if (!mDisableBack){
            if(!mExitGame){
                AlertDialog.Builder exitGame = new AlertDialog.Builder(this);
                // YES goes through exitGame, which sets mExitGame and calls onBackPressed again,
                // so the save-and-exit branch runs.
                exitGame.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which){
                        exitGame();
                        dialog.dismiss();
                    }
                });
                exitGame.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which){
                        dialog.dismiss();
                    }
                });
                exitGame.setTitle("Exit Game?");
                AlertDialog alert = exitGame.create();
                alert.show();

            }
            else {
                mClockPanel.cancelTimer();
                // A game not yet complete and flagged for saving is judged before saving. Without
                // a game clock it is complete once the period count reaches the configured periods
                // and the scores differ: with 4 periods, period 4 and 50–48 it ends, but 50–50
                // stays active. With a clock, getGameComplete decides.
                if (mApp.mGame!=null && !mApp.mGame.mGameComplete && mApp.mGame.mSaveGameFlag) {
                    if (!mApp.mOptions.mShowGameClock) {
                        if (ClockPanel.mPeriod >= mApp.mOptions.mPeriods
                                && mApp.mGame.mHomeTeam.getPoints() != mApp.mGame.mVisitorTeam.getPoints())
                            mApp.mGame.mGameComplete = true;
                    }
                    else
                        mApp.mGame.mGameComplete = getGameComplete();
                    mApp.saveGame();
                }
                // Tasks are detached and both pending Runnables removed so that no reply or
                // delayed layout or update touches the activity after it finishes.
                if (mShareGameTask!=null)
                    mShareGameTask.delegate = null;
                if (mAddGameTask!=null)
                    mAddGameTask.delegate = null;
                if(mUpdateGameHandler!=null)
                    mUpdateGameHandler.removeCallbacks(mUpdateGame);
                if(mLayoutHandler!=null)
                    mLayoutHandler.removeCallbacks(mLayoutComplete);
                super.onBackPressed();
            }
        }
    }

    /**
     * The flag is set before updateGame runs, so getGameComplete reports true in any upload that
     * updateGame starts now.
     */
    public void setGameComplete() {
        mApp.mGame.mGameComplete = true;
        updateGame();

        String title = new String(mApp.mAppName).concat(" ");
        title = title.concat(mApp.mGame.getDescription()).concat(" - Game Complete");
        setTitle(title);
    }

    /**
     * Returns true at once for a game already flagged complete. Otherwise only a game with a clock
     * can be judged complete: elapsed game time at least the configured total, no time remaining,
     * and unequal scores, e.g. time up at 61–59. Without a clock the result is false.
     */
    public boolean getGameComplete() {
        boolean complete = true;
        if (!mApp.mGame.mGameComplete) {
            complete = false;
            if (mApp.mOptions.mShowGameClock) {
                if (ClockPanel.mGameTime >= mApp.mOptions.getGameTime()  && ClockPanel.mTimeRemaining <= 0.0
                        && mApp.mGame.mHomeTeam.getPoints() != mApp.mGame.mVisitorTeam.getPoints())
                    complete = true;
            }
        }
        return complete;
    }

    /**
     * Every recorded stat passes through here so that mStatCounter changes, which is what makes
     * the next sharing tick upload.
     */
    public void addGameStat(GameStat stat){
        mApp.mGame.addGameStat(stat);
        mStatCounter++;
    }


    /**
     * Second half of shot entry. addShot must first have set mLastShot and mShotButton. The shot
     * goes to the selected player, or to the active team when none is selected. The location is
     * (0,0) for free throws and when the chart is off, and a court point when placed on the chart.
     */
    public void saveShot(PointF shotLocation) {

        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;

        if (mApp.mActiveTeam!=null && player != null && mLastShot!=null && mShotButton != null) {
            mLastShot.setLocation(shotLocation);
            mApp.mActiveTeam.addShot(player, mLastShot);

            GameStat stat = new GameStat(player.getTeam().mTeamName);
            stat.setStat(mLastShot);
            addGameStat(stat);
            loadPlayer();
        }
    }

    /**
     * Builds the shot from the button's type and made flag, but only when a player (or the team
     * object, for a team with no roster) is selected. Free throws save at once. Field goals open
     * the chart when that team's chart option is on, and the chart's lift-off handler later calls
     * saveShot.
     */
    public void addShot(View v) {
        mShotButton = (ShotButton)v;

        if(mSelectedPlayer!=null) {
            Team team = mSelectedPlayer.getTeam();

            mLastShot = new ShotData();
            mLastShot.setMade(mShotButton.mMade);
            mLastShot.setType(mShotButton.mType);

            // (0,0) marks a shot with no court position; the chart handler nudges a real placement
            // at the origin to 0.001 so the two can be told apart.
            PointF location = new PointF(new Point(0,0));
            if (mShotButton.mType != SHOT_TYPE.FT) {
                if ((mApp.mActiveTeam == mApp.mGame.mHomeTeam && mApp.mOptions.mShowShotChart) ||
                        (mApp.mActiveTeam == mApp.mGame.mVisitorTeam && mApp.mOptions.mVisitorShotChart)){
                    // mSelectRequired makes onBackPressed ignore back, and the chart stays open
                    // until a valid location is lifted on.
                    mShotChart.mSelectRequired = true;
                    showShotChart(null);
                }
                else
                    saveShot(location);
            }
            else
                saveShot(location);
        }
    }

    /**
     * Marks the player's (or team's) next shot as a second-chance point through
     * player.addSecondChancePoint. It then looks up the matching GameStat already in the game list
     * and writes the SECCHANCEPT label into slot 5 of its fields. No new GameStat is added, so
     * mStatCounter does not change.
     */
    public void addSecondChancePoint(View v){

        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;
        if(player!=null){
            mLastSecondChancePoint = player.addSecondChancePoint();
            if(mLastSecondChancePoint!=null) {
                GameStat stat = new GameStat(player.getTeam().mTeamName);
                stat.setStat(mLastSecondChancePoint);
                GameStat gameStat = mApp.mGame.getGameStat(stat);
                gameStat.mStat.set(5,PT_TYPE.SECCHANCEPT.toString());
                loadPlayer();
            }
        }
    }

    /**
     * Same flow as addSecondChancePoint for points off turnovers, except that the returned
     * ShotData also gets mPointType set to PTOFFTO before its game stat is looked up and labelled.
     */
    public void addPointOffTurnover(View v){
        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;

        if(player!=null){
            mLastPointOffTurnover = player.addPointOffTurnover();
            if(mLastPointOffTurnover!=null) {
                mLastPointOffTurnover.mPointType = PT_TYPE.PTOFFTO;

                GameStat stat = new GameStat(player.getTeam().mTeamName);
                stat.setStat(mLastPointOffTurnover);
                GameStat gameStat = mApp.mGame.getGameStat(stat);
                gameStat.mStat.set(5,PT_TYPE.PTOFFTO.toString());
                loadPlayer();
            }
        }
    }

    /**
     * player null means placement mode for mLastShot; a non-null player (from the show-shots
     * button) displays that player's or team's shots. The grid selection is stored in the adapter
     * so the highlight survives the re-layout that follows removeShotChart.
     */
    private void showShotChart(Player player) {
        if (mApp.mActiveTeam != null) {
            if (mSelectedPlayer != null && mHomeButtonsAdapter != null) {
                if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                    mHomeButtonsAdapter.mSelected = mSelectedPlayer.getNumber();
                else
                    mVisitorButtonsAdapter.mSelected = mSelectedPlayer.getNumber();
            }
            getSupportActionBar().hide();
            mShotChart.show(player);
        }
    }

    /**
     * Hides both chart views and restores the action bar, then posts layoutComplete in restore
     * mode 50 ms later. During initStatControls mLayoutHandler is still null, so only the hiding
     * happens.
     */
    public void removeShotChart() {

        mShotChartBackground.remove();
        mShotChart.remove();

        getSupportActionBar().show();
        if(mLayoutHandler!=null) {
            mRemoveShotChart = true;
            mLayoutHandler.removeCallbacks(mLayoutComplete);
            mLayoutHandler.postAtTime(mLayoutComplete,SystemClock.uptimeMillis() + 50);
        }
    }

    /**
     * The rebound is added through the active team with the selected player, or with the team
     * itself when none is selected. loadPlayer runs even when nothing was recorded.
     */
    public void addReb(View v) {
        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;
        if (player!=null) {
            RebButton b = (RebButton) v;
            mLastReb = new ReboundData();
            mLastReb.setType(b.mType);
            mApp.mActiveTeam.addReb(player, mLastReb);

            GameStat stat = new GameStat(player.getTeam().mTeamName);
            stat.setStat(mLastReb);
            addGameStat(stat);
        }
        loadPlayer();
    }

    /**
     * Player fouls go through mApp.mActiveTeam.addFoul with the player. With no player selected
     * only a technical foul is recorded, against the team. Any other foul without a player just
     * refreshes the display.
     */
    public void addFoul(View v) {
        FoulButton b = (FoulButton) v;

        if (mSelectedPlayer!=null){
            // A fouled out player only takes technical fouls.
            if(mSelectedPlayer != mApp.mActiveTeam && mSelectedPlayer.mPlayingStatus == PLAY_TYPE.FOULED_OUT && b.mType != FOUL_TYPE.TECH)
                return;

            // Status is captured before addFoul because the foul itself can change it to
            // FOULED_OUT, and the playing-time entry below is logged only when the player was IN
            // before this foul.
            PLAY_TYPE pStat = mSelectedPlayer.mPlayingStatus;

            mLastFoul = new FoulData();
            mLastFoul.setType(b.mType);
            mApp.mActiveTeam.addFoul(mSelectedPlayer, mLastFoul);

            GameStat stat = new GameStat(mSelectedPlayer.getTeam().mTeamName);
            stat.setStat(mLastFoul);
            addGameStat(stat);

            if (mSelectedPlayer != mApp.mActiveTeam) {
                if (mSelectedPlayer.mPlayingStatus == PLAY_TYPE.FOULED_OUT) {
                    if (pStat == PLAY_TYPE.IN) {
                        // The player's latest playing-time entry is logged as a game stat, the
                        // same way setPlayerOut logs one for a substitution.
                        PlayingTime pt = mSelectedPlayer.mPlayingTimeList.get(mSelectedPlayer.mPlayingTimeList.size() - 1);

                        GameStat gStat = new GameStat(mSelectedPlayer.getTeam().mTeamName);
                        gStat.setStat(pt);
                        addGameStat(gStat);
                    }
                    // Selection is dropped, and the roster re-sorted and re-gridded, so the
                    // fouled-out player leaves the selected slot and moves to its sorted position.
                    mSelectedPlayer = null;
                    mApp.mActiveTeam.sortPlayers();
                    if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                        setHomePlayersAdapter();
                    else
                        setVisitorPlayersAdapter();
                }
            }
        }
        // Following is for team fouls.
        else if (mApp.mActiveTeam != null && b.mType == FOUL_TYPE.TECH){
            // The team briefly becomes mSelectedPlayer so loadPlayer shows the team's counters,
            // then the selection is cleared. The tech button keeps the running highlight, and the
            // return skips the trailing loadPlayer.
            mLastTeamTechFoul = new FoulData();
            mLastTeamTechFoul.setType(b.mType);
            mApp.mActiveTeam.addFoul(mLastTeamTechFoul);
            mSelectedPlayer = mApp.mActiveTeam;

            GameStat stat = new GameStat(mApp.mActiveTeam.mTeamName);
            stat.setStat(mLastTeamTechFoul);
            addGameStat(stat);

            loadPlayer();
            mSelectedPlayer = null;
            b.setBackgroundResource(R.mipmap.clockrunning);
            return;
        }
        loadPlayer();
    }

    /**
     * Records a single stat (assist, turnover and so on) for the selected player, or for the
     * active team when none is selected; statTouch has already refused the tap when a player is
     * required.
     */
    public void addStat(View v) {
        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;
        if (player!=null) {
            SingleStatButton b = (SingleStatButton) v;
            mLastStat = new SingleStatData();
            mLastStat.setType(b.mType);

            mApp.mActiveTeam.addStat(player, mLastStat);

            GameStat stat = new GameStat(player.getTeam().mTeamName);
            stat.setStat(mLastStat);
            addGameStat(stat);
        }
        loadPlayer();
    }

    /**
     * The team's addTimeout decides whether a timeout is left. Only an accepted one is logged,
     * with player number -1 marking it as team-level; eraser builds the same -1 key to find it
     * again.
     */
    public void addTimeout(View v) {
        if (mApp.mActiveTeam!=null) {
            TimeoutButton b = (TimeoutButton) v;
            TimeoutData timeout = new TimeoutData();
            timeout.setType(b.mType);
            if(mApp.mActiveTeam.addTimeout(timeout)) {
                mLastTimeout = timeout;
                GameStat stat = new GameStat(mApp.mActiveTeam.mTeamName);
                stat.setStat(mLastTimeout);
                stat.mPlayerNumber = -1;
                addGameStat(stat);

                setTimeoutControls();
            }
        }
    }

    public int getPlayerNumber(Button btn) {
        return ButtonAdapter.getPlayerNumber(btn);
    }

    /**
     * Ignored once the game is complete. Down picks the team from the grid touched; a mostly
     * horizontal move past IN_OUT_DELTA substitutes. Home swipes left go out and right go in, and
     * the visitor is mirrored: with a threshold of 25, a home drag of delX = -40 sets the player
     * out.
     */
    public void playerTouch(View v, ViewGroup teamGroup, MotionEvent m){

        if(!mApp.mGame.mGameComplete) {
            int action = m.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                mPlayerButton = (Button) v;

                if (teamGroup == mHomePlayers)
                    mApp.mActiveTeam = mApp.mGame.mHomeTeam;
                if (teamGroup == mVisitorPlayers)
                    mApp.mActiveTeam = mApp.mGame.mVisitorTeam;

                mDownPoint.x = (int) m.getRawX();
                mDownPoint.y = (int) m.getRawY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int delX = ((int) m.getRawX() - mDownPoint.x);
                int delY = ((int) m.getRawY() - mDownPoint.y);

                // Move events keep arriving during one drag, but setPlayerOut acts only on a
                // player who is in and setPlayerIn only on one who is out, so repeats in the same
                // direction do nothing.
                if (Math.abs(delX) > Math.abs(delY) && Math.abs(delX) > IN_OUT_DELTA) {
                    int playerNumber = getPlayerNumber(mPlayerButton);
                    Player player = mApp.mActiveTeam.getPlayer(playerNumber);
                    if ((delX < -IN_OUT_DELTA && mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                            || (delX > IN_OUT_DELTA && mApp.mActiveTeam == mApp.mGame.mVisitorTeam))
                        setPlayerOut(player);
                    else
                        setPlayerIn(player);
                }
            }
            else if (m.getAction() == MotionEvent.ACTION_UP) {
                mPlayerButton = null;
            }
        }
    }

    private void setupActionBar() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_control, menu);
        return true;
    }

    /**
     * Each handled item returns true; unknown ids fall through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() )
        {
            case R.id.action_gamesummary:
                showGameSummary();
                return true;
            case R.id.action_sharegame:
                // With no connection a toast is shown; an already shared game opens the share
                // screen; otherwise a CREATE request is sent, and its reply in processFinish opens
                // that screen.
                if (!mApp.CheckEnabledInternet()) {
                    Toast toast = Toast.makeText(mApp, "Internet connection not available, unable to share game.", Toast.LENGTH_LONG);
                    toast.show();
                } else
                if(mApp.mGame.mSharing)
                    shareGameURL();
                else
                    createShareGame();
                return true;
            case R.id.action_manageLineup:
                manageLineup();
                return true;
            case R.id.action_setplayerin:
                setPlayerIn(mSelectedPlayer);
                return true;
            case R.id.action_setplayerout:
                setPlayerOut(mSelectedPlayer);
                return true;
            case R.id.action_removeLastStat:
                // Undo takes the newest entry of the game stat list. When its team resolves by
                // name, it is removed and totals are rebuilt with updateGameStats then
                // loadGameStats before the display refreshes. An empty list does nothing.
                if (mApp.mGame.mGameStatList.size() == 0)
                    return true;

                GameStat stat = mApp.mGame.mGameStatList.get(mApp.mGame.mGameStatList.size() - 1);
                Team statTeam = mApp.mGame.getTeam(stat.mTeamName);
                if(statTeam != null){
                    statTeam.getPlayer(stat.mPlayerNumber);

                    mApp.mGame.removeGameStat(stat);
                    mApp.mGame.updateGameStats();
                    mApp.mGame.loadGameStats();
                    loadPlayer();
                    if (mPlayByPlayVisible)
                        updatePlayByPlay();
                }
                return true;
            case R.id.action_editplayers:
                // The game is saved before leaving so the player editor sees the current state.
                mApp.saveGame();
                Intent intent = new Intent(this,AddPlayersActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_unlockgame:
                // The flag is cleared before enable runs because enable does nothing while the
                // game is complete.
                mApp.mGame.mGameComplete = false;
                enable();
                mClockPanel.enable();
                String title = new String(mApp.mAppName);
                title = title.concat(" ");
                title = title.concat(mApp.mGame.getDescription());
                title = title.concat(" - Active");
                setTitle(title);
                return true;
            case R.id.action_conferencegame:
                // Flips the league-game flag and mirrors it on the checkable menu item.
                mApp.mGame.setLeagueGame(!mApp.mGame.getLeagueGame());
                item.setChecked(mApp.mGame.getLeagueGame());
                return true;
            case R.id.action_changegamedescription:
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                input.setFilters(McApp.nameInputFilter());
                input.setText(mApp.mGame.getDescription());
                new AlertDialog.Builder(this).setTitle("Game Description")
                        .setMessage("Enter Game Description")
                        .setView(input)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input is ignored; any other text goes to
                                // updateGameDescription, which validates it and can refuse.
                                if(!input.getText().toString().isEmpty()) {
                                    updateGameDescription(input.getText().toString());
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                return true;
            case R.id.action_changegamelocation:
                changeGameLocation();
                return true;
            case R.id.action_changeopponentname:
                final EditText oppName = new EditText(this);
                oppName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                oppName.setFilters(McApp.nameInputFilter());
                oppName.setText(mApp.mGame.mVisitorTeam.mTeamName);
                new AlertDialog.Builder(this).setTitle("Opponent Name")
                        .setMessage("Enter Opponent")
                        .setView(oppName)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input is ignored. Only the visitor's name and its label
                                // change here; nothing is saved at this point.
                                if(!oppName.getText().toString().isEmpty()) {
                                    mApp.mGame.mVisitorTeam.mTeamName = oppName.getText().toString();
                                    mVisitorTextView.setText(mApp.mGame.mVisitorTeam.mTeamName);
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                return true;
            case R.id.action_deleteplayerstats:
                // Offered only when a real player, not the active team object, is selected;
                // removal waits for YES in the confirmation dialog.
                if(mSelectedPlayer!=null && mSelectedPlayer != mApp.mActiveTeam) {
                    AlertDialog.Builder mRUSure = new AlertDialog.Builder(this);
                    mRUSure.setMessage("Are You Sure?");
                    mRUSure.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removePlayerStats();
                            dialog.dismiss();
                        }
                    });
                    mRUSure.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mRUSure.setTitle("Delete All Stats For Selected Player");
                    mRUSure.create().show();
                }
                return true;
            case R.id.action_vieweditstats:
                AlertDialog.Builder selectTeam = new AlertDialog.Builder(this);
                selectTeam.setMessage("Select Team");
                // The positive button picks the visitor and the negative the home team; each sets
                // mApp.mActiveTeam before startEditStats.
                selectTeam.setPositiveButton(mApp.mGame.mVisitorTeam.getTitle(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mApp.mActiveTeam = mApp.mGame.mVisitorTeam;
                        startEditStats();
                    }
                });
                selectTeam.setNegativeButton(mApp.mGame.mHomeTeam.getTitle(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mApp.mActiveTeam = mApp.mGame.mHomeTeam;
                        startEditStats();
                    }
                });
                selectTeam.create().show();
                return true;
            case R.id.action_changegameoptions:
                // onResume reads this flag to re-initialise the clock and the stat panels after
                // the options screen returns.
                mApp.mInGameOptions = true;
                Intent gameOptions = new Intent(this, GameOptionsActivity.class);
                startActivity(gameOptions);
                return true;
            case R.id.action_setperiod:
                // One label per period up to the current one; periods past the configured count
                // are labelled OT1, OT2 and so on. With 4 periods and mPeriod 6 the list is 1, 2,
                // 3, 4, OT1, OT2.
                ArrayList<String> periodList = new ArrayList<String>();
                for (int i = 1; i <= ClockPanel.mPeriod; i++) {
                    String pString = Integer.toString(i);
                    if (i > mApp.mOptions.mPeriods)
                        pString = "OT" + Integer.toString(i - mApp.mOptions.mPeriods);
                    periodList.add(pString);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Reset Period");

                String[] pList = new String[periodList.size()];
                periodList.toArray(pList);
                builder.setItems(pList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int ndx) {
                        mClockPanel.mPeriodReset = true;
                        // ndx is zero-based while the labels start at 1. mPeriod receives the
                        // index, with mPeriodReset set, before periodClick runs. The flag is then
                        // cleared, so the next tap on the period button is not skipped.
                        ClockPanel.mPeriod = ndx;
                        mClockPanel.periodClick(null);
                        mClockPanel.mPeriodReset = false;
                    }
                });
                builder.show();
                return true;
            case R.id.action_disableback:
                // Flips back-press blocking; onPrepareOptionsMenu restores the check mark from
                // mDisableBack.
                mDisableBack = !mDisableBack;
                item.setChecked(mDisableBack);
                return true;
            case R.id.action_exitgame:
                // Clearing mDisableBack and setting mExitGame makes onBackPressed save and finish
                // without asking, unless the shot chart is open.
                mDisableBack = false;
                mExitGame = true;
                onBackPressed();
                return true;
            case R.id.action_gamecontrol_help: {
                Intent help = new Intent(this, GameControlHelpActivity.class);
                startActivity(help);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Later lines override earlier ones, so order matters. Team-level rules come first, then
     * roster size decides manageLineup, player stats are enabled only for a real selected player,
     * and the opponent name and edit-players items are switched off when the visitor has players
     * or the game is not new.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(mApp.mActiveTeam!=null) {
            if(!mApp.mGame.mGameComplete){
                if(mApp.mActiveTeam.mPlayers.size() > 0)
                    menu.findItem(R.id.action_editplayers).setEnabled(true);
                else
                    menu.findItem(R.id.action_editplayers).setEnabled(false);
                menu.findItem(R.id.action_unlockgame).setEnabled(false);
                if (mApp.teamExists(mApp.mActiveTeam)) {
                    menu.findItem(R.id.action_changegamelocation).setEnabled(true);
                    menu.findItem(R.id.action_conferencegame).setEnabled(true);
                    menu.findItem(R.id.action_changegamedescription).setEnabled(true);
                    menu.findItem(R.id.action_changeopponentname).setEnabled(true);
                    menu.findItem(R.id.action_manageLineup).setEnabled(true);
                    menu.findItem(R.id.action_deleteplayerstats).setEnabled(true);
                    menu.findItem(R.id.action_vieweditstats).setEnabled(true);
                    menu.findItem(R.id.action_changegameoptions).setEnabled(true);
                }
                else{
                    menu.findItem(R.id.action_changegamelocation).setEnabled(false);
                    menu.findItem(R.id.action_conferencegame).setEnabled(false);
                    menu.findItem(R.id.action_changegamedescription).setEnabled(true);
                    menu.findItem(R.id.action_changeopponentname).setEnabled(true);
                    menu.findItem(R.id.action_manageLineup).setEnabled(false);
                    menu.findItem(R.id.action_deleteplayerstats).setEnabled(false);
                    menu.findItem(R.id.action_vieweditstats).setEnabled(false);
                    menu.findItem(R.id.action_changegameoptions).setEnabled(true);
                }
                // Roster size overrides the teamExists choice above, so a team with players can
                // always open the lineup while the game is active.
                if(mApp.mActiveTeam.mPlayers.size() > 0)
                    menu.findItem(R.id.action_manageLineup).setEnabled(true);
                else
                    menu.findItem(R.id.action_manageLineup).setEnabled(false);
                menu.findItem(R.id.action_deleteplayerstats).setEnabled(false);
                menu.findItem(R.id.action_removeLastStat).setEnabled(true);

                menu.findItem(R.id.action_setplayerin).setEnabled(false);
                menu.findItem(R.id.action_setplayerout).setEnabled(false);
                if(mSelectedPlayer!=null && mSelectedPlayer != mApp.mActiveTeam) {
                    menu.findItem(R.id.action_deleteplayerstats).setEnabled(true);
                    menu.findItem(R.id.action_setplayerin).setEnabled(false);
                    menu.findItem(R.id.action_setplayerout).setEnabled(false);
                    // Set out is offered for a selected player who is in; set in only for one on
                    // the bench while fewer than 5 are in. With 5 in and a bench player selected,
                    // both stay disabled.
                    if(mSelectedPlayer.in())
                        menu.findItem(R.id.action_setplayerout).setEnabled(true);
                    else
                    if (mApp.mActiveTeam.getPlayersIn() < 5)
                        menu.findItem(R.id.action_setplayerin).setEnabled(true);
                }
            }
            else {
                menu.findItem(R.id.action_unlockgame).setEnabled(true);
                menu.findItem(R.id.action_editplayers).setEnabled(false);
                menu.findItem(R.id.action_changegamelocation).setEnabled(false);
                menu.findItem(R.id.action_conferencegame).setEnabled(false);
                menu.findItem(R.id.action_changegamedescription).setEnabled(false);
                menu.findItem(R.id.action_changeopponentname).setEnabled(false);
                menu.findItem(R.id.action_manageLineup).setEnabled(false);
                menu.findItem(R.id.action_deleteplayerstats).setEnabled(true);
                menu.findItem(R.id.action_vieweditstats).setEnabled(true);
                menu.findItem(R.id.action_changegameoptions).setEnabled(false);
                menu.findItem(R.id.action_setplayerin).setEnabled(false);
                menu.findItem(R.id.action_setplayerout).setEnabled(false);
                menu.findItem(R.id.action_removeLastStat).setEnabled(false);
            }
        }
        else
            menu.findItem(R.id.action_editplayers).setEnabled(false);
        menu.findItem(R.id.action_changegamelocation).setChecked(mApp.mGame.getHomeGame());
        menu.findItem(R.id.action_conferencegame).setChecked(mApp.mGame.getLeagueGame());
        if(mApp.mGame.mVisitorTeam != null  && mApp.mGame.mVisitorTeam.mPlayers.size() > 0)
            menu.findItem(R.id.action_changeopponentname).setEnabled(false);
        if(!mApp.mNewGame)
            menu.findItem(R.id.action_editplayers).setEnabled(false );
        menu.findItem(R.id.action_disableback).setChecked(mDisableBack);
        return true;
    }

    /**
     * Deletes every stat of the selected player from the game, then re-sorts that team and
     * highlights the player again in the grid.
     */
    public void removePlayerStats() {
        if(mSelectedPlayer!=null)
            mApp.mGame.removePlayerStats(mSelectedPlayer);
        mSelectedPlayer.getTeam().sortPlayers();

        selectPlayer(mSelectedPlayer);
    }

    /**
     * Hides the play-by-play view whenever a player or team is chosen.
     */
    public void setViews(){
        if(mPlayByPlayVisible){
            mPlayByPlayLayout.setVisibility(View.INVISIBLE);
            mPlayByPlayVisible = false;
        }
    }

    /**
     * mApp.mActiveTeam has already been set by playerTouch on the preceding ACTION_DOWN, so the
     * number read from the button is looked up in the right team.
     */
    public void playerClick(View v) {
        setViews();
        mTeamStatsLayout.setVisibility(View.INVISIBLE);
        mPlayerStatsLayout.setVisibility(View.VISIBLE);
        if(mSelectedStat!=null)
            mSelectedStat.setBackgroundResource(R.mipmap.stat);
        mSelectedStat=null;
        mSelectedPlayerButton = (Button) v;
        int playerNumber = getPlayerNumber(mSelectedPlayerButton);
        mSelectedPlayer = mApp.mActiveTeam.getPlayer(playerNumber);
        setPlayerButtonBackground();
        // A fouled-out player has every stat button but the fouls disabled; addFoul then accepts
        // only technicals for that player.
        if(mSelectedPlayer.mPlayingStatus== PLAY_TYPE.FOULED_OUT)
            disable(false);
        else
            enable();
        mVisitorTeam.setBackgroundResource(R.mipmap.teambutton);
        mHomeTeam.setBackgroundResource(R.mipmap.teambutton);
        // setTimeoutControls hides the team timeout buttons now that a player is selected.
        setTimeoutControls();

        loadPlayer();

        // Only the grid of the active team keeps a selection; the other adapter is reset to -1.
        if (mApp.mActiveTeam == mApp.mGame.mHomeTeam && mHomeButtonsAdapter!=null){
            mHomeButtonsAdapter.mSelected = playerNumber;
            if(mVisitorButtonsAdapter!=null)
                mVisitorButtonsAdapter.mSelected = -1;
        }
        else
        if(mApp.mActiveTeam == mApp.mGame.mVisitorTeam && mVisitorButtonsAdapter!=null){
            mVisitorButtonsAdapter.mSelected = playerNumber;
            if(mHomeButtonsAdapter!=null)
                mHomeButtonsAdapter.mSelected = -1;
        }

        invalidateOptionsMenu();
    }

    /**
     * The label and the two timeout buttons are hidden while a real player is selected. Indicator
     * slots past the configured count are hidden, and the first "remaining" slots get the selected
     * look. With 6 slots, 5 available and 3 remaining, slots 0–4 show, slot 5 is hidden, and slots
     * 0–2 are highlighted.
     */
    public void setTimeoutControls(){
        int visible = View.VISIBLE;
        if(mSelectedPlayer!=null && mSelectedPlayer != mApp.mActiveTeam)
            visible = View.INVISIBLE;

        // A configured count of 0 or less hides the full-timeout button and every indicator for
        // both teams.
        if(mApp.mOptions.mFullTimeouts <= 0) {
            mFullTimeouts.setVisibility(View.INVISIBLE);
            for(int i = 0; i< mHomeFullTimeouts.size(); i++){
                mHomeFullTimeouts.get(i).setVisibility(View.INVISIBLE);
            }
            for(int i=0; i<mVisitorFullTimeouts.size(); i++){
                mVisitorFullTimeouts.get(i).setVisibility(View.INVISIBLE);
            }
        }
        else {
            mTimeoutLabel.setVisibility(visible);
            mFullTimeouts.setVisibility(visible);
            for(int i = 0; i< mHomeFullTimeouts.size(); i++){
                mHomeFullTimeouts.get(i).setVisibility(View.VISIBLE);
                mHomeFullTimeouts.get(i).setBackgroundResource(R.mipmap.clockstopped);
                mVisitorFullTimeouts.get(i).setVisibility(View.VISIBLE);
                mVisitorFullTimeouts.get(i).setBackgroundResource(R.mipmap.clockstopped);
            }
            for(int i = mHomeFullTimeouts.size()-1; i>=mApp.mOptions.getFullTimeoutsAvailable(); i--){
                mHomeFullTimeouts.get(i).setVisibility(View.INVISIBLE);
                mVisitorFullTimeouts.get(i).setVisibility(View.INVISIBLE);
            }

            for(int i=0; i<mApp.mGame.mHomeTeam.getFullTimeoutsRemaining(); i++){
                if(i<mHomeFullTimeouts.size())
                    mHomeFullTimeouts.get(i).setBackgroundResource(R.mipmap.playerselect);
            }
            for(int i=0; i<mApp.mGame.mVisitorTeam.getFullTimeoutsRemaining(); i++){
                if(i<mVisitorFullTimeouts.size())
                    mVisitorFullTimeouts.get(i).setBackgroundResource(R.mipmap.playerselect);
            }
        }
        // Same rules for half timeouts, over the two half-timeout slots per team.
        if(mApp.mOptions.mHalfTimeouts <= 0) {
            mHalfTimeouts.setVisibility(View.INVISIBLE);
            for(int i = 0; i< mHomeHalfTimeouts.size(); i++){
                mHomeHalfTimeouts.get(i).setVisibility(View.INVISIBLE);
            }
            for(int i=0; i<mVisitorHalfTimeouts.size(); i++){
                mVisitorHalfTimeouts.get(i).setVisibility(View.INVISIBLE);
            }
        }
        else {
            mTimeoutLabel.setVisibility(visible);
            mHalfTimeouts.setVisibility(visible);
            for(int i = 0; i< mHomeHalfTimeouts.size(); i++){
                mHomeHalfTimeouts.get(i).setVisibility(View.VISIBLE);
                mHomeHalfTimeouts.get(i).setBackgroundResource(R.mipmap.clockstopped);
                mVisitorHalfTimeouts.get(i).setVisibility(View.VISIBLE);
                mVisitorHalfTimeouts.get(i).setBackgroundResource(R.mipmap.clockstopped);
            }
            for(int i = mHomeHalfTimeouts.size()-1; i>=mApp.mOptions.getHalfTimeoutsAvailable(); i--){
                mHomeHalfTimeouts.get(i).setVisibility(View.INVISIBLE);
                mVisitorHalfTimeouts.get(i).setVisibility(View.INVISIBLE);
            }

            for(int i=0; i<mApp.mGame.mHomeTeam.getHalfTimeoutsRemaining(); i++){
                if(i<mHomeHalfTimeouts.size())
                    mHomeHalfTimeouts.get(i).setBackgroundResource(R.mipmap.playerselect);
            }
            for(int i=0; i<mApp.mGame.mVisitorTeam.getHalfTimeoutsRemaining(); i++){
                if(i<mVisitorHalfTimeouts.size())
                    mVisitorHalfTimeouts.get(i).setBackgroundResource(R.mipmap.playerselect);
            }
        }
    }

    /**
     * Returning false lets the button's click listener run after the touch; returning true
     * swallows it. Down highlights the button; a move past ERASER_DELTA erases once; up swallows
     * the click after an erase, or when the stat needs a player and none is selected.
     */
    public boolean statTouch(View v, MotionEvent m) {
        boolean consumed = true;

        int action = m.getAction();

        if(action == MotionEvent.ACTION_DOWN) {

            if(mSelectedStat!=null)
                mSelectedStat.setBackgroundResource(R.mipmap.stat);
            mSelectedStat=(Button)v;
            // A disabled button gets the selected look and returns false at once, so no drag or
            // erase starts from it.
            if(!mSelectedStat.isClickable()){
                mSelectedStat.setBackgroundResource(R.mipmap.statselected);
             return false;
            }
            mSelectedStat.setBackgroundResource(R.mipmap.clockrunning);
            if(mSelectedStat == mFullTimeouts || mSelectedStat == mHalfTimeouts)
                mSelectedStat.setBackgroundResource(R.mipmap.selectedplayer1);

            mStatButton = (Button)v;
            mDownPoint.x = (int)m.getRawX();
            mDownPoint.y = (int)m.getRawY();
        }
        else if(mStatButton!=null && action == MotionEvent.ACTION_MOVE) {

            int delX = ((int)m.getRawX() - mDownPoint.x);

            // Only horizontal travel counts, and mErasing keeps one drag from erasing twice even
            // before mStatButton is nulled.
            if(Math.abs(delX)>ERASER_DELTA && !mErasing){
                mErasing = true;
                eraser(mStatButton);
                mStatButton = null;
            }
        }
        else if (m.getAction() == MotionEvent.ACTION_UP) {
            mStatButton = null;
            if (mErasing){
                mErasing = false;
                return consumed;
            }
            // Rebounds, technicals, second-chance points, points off turnovers and both timeouts
            // may be entered without a player, for the team. Any other stat shows a toast, and the
            // event is consumed so the click does not record it.
            if ( mSelectedPlayer == null && (mSelectedStat != mRebDef && mSelectedStat != mRebOff
                    && mSelectedStat != mFoulsTech && mSelectedStat!=mSecondChancePoints
                    && mSelectedStat != mPointsOffTurnovers && mSelectedStat!= mFullTimeouts && mSelectedStat!=mHalfTimeouts)) {
                mSelectedStat.setBackgroundResource(R.mipmap.statselected);
                Toast toast = Toast.makeText(getApplicationContext(), "Select Player to Enter Stat", Toast.LENGTH_SHORT);
                toast.show();
                return consumed;
            }
        }

        consumed = false;
        return consumed;
    }

    /**
     * Finds the newest record of the dragged button's kind on the selected player, or on the team,
     * and removes its GameStat from the game. Timeouts are looked up on the active team. Display
     * and timeout indicators are refreshed even when nothing was found.
     */
    private void eraser(Button statButton){
        Player player = mSelectedPlayer;
        if (player == null)
            player = mApp.mActiveTeam;
        if(player!=null) {
            if (statButton == mFGM || statButton == mFGA || statButton == mFTM || statButton == mFTA || statButton == m3PTM || statButton == m3PTA) {
                ShotButton shotButton = (ShotButton)statButton;
                mLastShot = player.getLastShot(shotButton.mType,shotButton.mMade);
                if(mLastShot!=null){

                    GameStat stat = new GameStat(player.getTeam().mTeamName);
                    stat.setStat(mLastShot);

                    mApp.mGame.removeGameStat(stat);
                }
            }
            else if (statButton == mSecondChancePoints){
                // The shot itself stays: it is only unmarked on the player, and slot 5 of its game
                // stat is set back to UNKNOWN.
                mLastSecondChancePoint = player.removeSecondChancePoint();
                if(mLastSecondChancePoint != null){
                    GameStat stat = new GameStat(player.getTeam().mTeamName);
                    stat.setStat(mLastSecondChancePoint);
                    GameStat gameStat = mApp.mGame.getGameStat(stat);
                    if(gameStat!=null)
                        gameStat.mStat.set(5, PT_TYPE.UNKNOWN.toString());

                }
            }
            else if (statButton == mPointsOffTurnovers){
                mLastPointOffTurnover = player.removePointOffTurnover();
                if(mLastPointOffTurnover != null){
                    GameStat stat = new GameStat(player.getTeam().mTeamName);
                    stat.setStat(mLastPointOffTurnover);
                    GameStat gameStat = mApp.mGame.getGameStat(stat);
                    if(gameStat!=null)
                        gameStat.mStat.set(5, PT_TYPE.UNKNOWN.toString());
                }
            }
            else if (statButton == mRebDef || statButton == mRebOff){
                // mStatButton is the same button passed in as statButton, because statTouch nulls
                // it only after eraser returns.
                RebButton rebButton = (RebButton)mStatButton;
                mLastReb = player.getLastReb(rebButton.mType);
                if(mLastReb!=null){
                    GameStat stat = new GameStat(player.getTeam().mTeamName);
                    stat.setStat(mLastReb);

                    mApp.mGame.removeGameStat(stat);
                }
            }
            else if (statButton == mFoulsDef || statButton == mFoulsOff || statButton == mFoulsTech){
                FoulButton foulButton = (FoulButton)statButton;
                mLastFoul = player.getLastFoul(foulButton.mType);
                if(mLastFoul!=null){
                    GameStat stat = new GameStat(player.getTeam().mTeamName);
                    stat.setStat(mLastFoul);

                    mApp.mGame.removeGameStat(stat);
                    // If the selected player is still FOULED_OUT after the removal, the selection
                    // is dropped and the grid rebuilt, as addFoul does when a player fouls out.
                    if (mSelectedPlayer != null) {
                        if (mSelectedPlayer.mPlayingStatus == PLAY_TYPE.FOULED_OUT) {
                            mSelectedPlayer = null;
                            mApp.mActiveTeam.sortPlayers();
                            if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                                setHomePlayersAdapter();
                            else
                                setVisitorPlayersAdapter();
                        }
                    }
                }
            }
            else if (statButton == mAssists || statButton == mTurnovers || statButton == mSteals || statButton == mBlocks || statButton == mCharge || statButton == mDefl || statButton == mHBall){
                SingleStatButton singleStatButton = (SingleStatButton)statButton;

                mLastStat = player.getLastStat(singleStatButton.mType);
                if(mLastStat!=null){
                    GameStat gameStat = new GameStat(player.getTeam().mTeamName);
                    gameStat.setStat(mLastStat);
                    mApp.mGame.removeGameStat(gameStat);
                }
            }
            // A separate if rather than another else-if. The key uses the active team's name and
            // player number -1, to match how addTimeout logged it.
            if (statButton == mFullTimeouts || statButton == mHalfTimeouts) {
                TimeoutButton timeoutButton = (TimeoutButton)statButton;

                mLastTimeout = mApp.mActiveTeam.getLastTimeout(timeoutButton.mType);
                if(mLastTimeout!=null){

                    GameStat stat = new GameStat(mApp.mActiveTeam.mTeamName);
                    stat.setStat(mLastTimeout);
                    stat.mPlayerNumber = -1;
                    mApp.mGame.removeGameStat(stat);
                }
            }
        }
        loadPlayer();
        setTimeoutControls();
    }

    /**
     * Redraws every counter for the selected player, or for the active team when none is selected,
     * then the scores and bonus lights. It also resets mLastShot to that player's latest shot, so
     * a shot built by addShot must be saved before anything calls loadPlayer.
     */
    private void loadPlayer() {
        Player player = mSelectedPlayer;
        if(player == null)
            player = mApp.mActiveTeam;
        if(player!=null) {
            String selectedPlayerString = new String();
            // For the team the top label shows its display name, or mTeamName when that is empty.
            // For a player it reads like "Home: 23 <name>   Points: 12   Reb: 4   Fouls: 2".
            if (player == mApp.mActiveTeam) {
                selectedPlayerString = player.getName();
                if( selectedPlayerString.isEmpty())
                    selectedPlayerString = player.getTeam().mTeamName;
                mSelectedTeamString.setText(selectedPlayerString);
            }
            else {
                selectedPlayerString = player.getTeam().getName();
                if( selectedPlayerString.isEmpty())
                    selectedPlayerString = player.getTeam().mTeamName;
                selectedPlayerString = selectedPlayerString.concat(": ").concat(player.getDisplayNumber()).concat(" ").concat(player.getName()).concat("   Points: ");
                selectedPlayerString = selectedPlayerString.concat(Integer.toString(player.getPoints())).concat("   Reb: ");
                selectedPlayerString = selectedPlayerString.concat(Integer.toString(player.getTotalRebounds())).concat("   Fouls: ");
                selectedPlayerString = selectedPlayerString.concat(Integer.toString(player.getTotalFouls()));
                mSelectedPlayerString.setText(selectedPlayerString);
            }

            mFGM.setText(Integer.toString(player.getMade(SHOT_TYPE.FG)));
            mFGA.setText(Integer.toString(player.getAttempts(SHOT_TYPE.FG)));
            mFGPercent.setText(player.getPercentage(SHOT_TYPE.FG));
            m3PTM.setText(Integer.toString(player.getMade(SHOT_TYPE.FG_3)));
            m3PTA.setText(Integer.toString(player.getAttempts(SHOT_TYPE.FG_3)));
            mFG3Percent.setText(player.getPercentage(SHOT_TYPE.FG_3));
            mFTM.setText(Integer.toString(player.getMade(SHOT_TYPE.FT)));
            mFTA.setText(Integer.toString(player.getAttempts(SHOT_TYPE.FT)));
            mFTPercent.setText(player.getPercentage(SHOT_TYPE.FT));
            mSecondChancePoints.setText(Integer.toString(player.getSecondChancePoints()));
            mPointsOffTurnovers.setText(Integer.toString(player.getPointsOffTurnovers()));
            mRebDef.setText(Integer.toString(player.getRebounds(REBOUND_TYPE.DEF)));
            mRebOff.setText(Integer.toString(player.getRebounds(REBOUND_TYPE.OFF)));
            mFoulsDef.setText(Integer.toString(player.getFouls(FOUL_TYPE.DEF)));
            mFoulsOff.setText(Integer.toString(player.getFouls(FOUL_TYPE.OFF)));
            mFoulsTech.setText(Integer.toString(player.getFouls(FOUL_TYPE.TECH)));
            mAssists.setText(Integer.toString(player.getStat(STAT_TYPE.ASSIST)));
            mTurnovers.setText(Integer.toString(player.getStat(STAT_TYPE.TO)));
            mSteals.setText(Integer.toString(player.getStat(STAT_TYPE.STL)));
            mBlocks.setText(Integer.toString(player.getStat(STAT_TYPE.BLK)));
            mCharge.setText(Integer.toString(player.getStat(STAT_TYPE.CHARGE)));
            mDefl.setText(Integer.toString(player.getStat(STAT_TYPE.DEFL)));
            mHBall.setText(Integer.toString(player.getStat(STAT_TYPE.HBALL)));
            // Both scoreboards are rewritten on every refresh, since a stat for either team can
            // change only its own score.
            updateTotals();

            mLastShot = player.getLastShot();
            bonusControl();
        }
    }

    /**
     * Writes each team's points onto the team button registered in layoutComplete; the checks
     * cover calls made before those buttons are registered.
     */
    private void updateTotals() {
        if (mApp.mGame.mHomeTeam != null && mApp.mGame.mHomeTeam.getTeamPointsControl() != null)
            mApp.mGame.mHomeTeam.getTeamPointsControl().setText(Integer.toString(mApp.mGame.mHomeTeam.getPoints()));
        if (mApp.mGame.mVisitorTeam != null && mApp.mGame.mVisitorTeam.getTeamPointsControl() != null)
            mApp.mGame.mVisitorTeam.getTeamPointsControl().setText(Integer.toString(mApp.mGame.mVisitorTeam.getPoints()));
    }

    /**
     * Switches to the team stats panel, clears the player and stat selection in both grids, makes
     * the tapped team active and highlights its button. A team with no roster becomes
     * mSelectedPlayer itself, so statTouch and addShot accept stats for the team totals.
     */
    public void onTeamClick(View v) {
        setViews();
        mPlayerStatsLayout.setVisibility(View.INVISIBLE);
        mTeamStatsLayout.setVisibility(View.VISIBLE);
        if(mSelectedStat!=null)
            mSelectedStat.setBackgroundResource(R.mipmap.stat);
        mSelectedStat=null;
        if (mHomeButtonsAdapter!=null)
            mHomeButtonsAdapter.mSelected = -1;
        if(mVisitorButtonsAdapter != null)
            mVisitorButtonsAdapter.mSelected = -1;
        mSelectedPlayer=null;
        setPlayerButtonBackground();

        Button teamButton = (Button) v;
        if (teamButton == mHomeTeam)
            mApp.mActiveTeam = mApp.mGame.mHomeTeam;
        else
            mApp.mActiveTeam = mApp.mGame.mVisitorTeam;

        mVisitorTeam.setBackgroundResource(R.mipmap.teambutton);
        mHomeTeam.setBackgroundResource(R.mipmap.teambutton);
        teamButton.setBackgroundResource(R.mipmap.selectedplayer1);

        if(mApp.mActiveTeam.mPlayers.size() == 0)
            mSelectedPlayer = mApp.mActiveTeam;
        else
            mSelectedPlayer = null;
        loadPlayer();
        setTimeoutControls();
        invalidateOptionsMenu();
    }

    /**
     * Saves first when the game is flagged for saving, so the summary screen reads current data.
     */
    public void showGameSummary() {
        if (mApp.mGame.mSaveGameFlag) {
            mApp.saveGame();
        }
        Intent intent = new Intent(this, GameSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Binds every control. Each stat button gets its type and made flag, statTouch as its touch
     * listener (which can swallow the click) and an add method as its click listener.
     */
    private void initStatControls() {
        mHomeTeam = (Button) findViewById(R.id.home);
        mHomeTeam.setBackgroundResource(R.mipmap.teambutton);
        TextView homeTitle = (TextView)findViewById(R.id.homeText);
        if (mApp.mGame.mHomeTeam.getName().isEmpty())
            homeTitle.setText(mApp.mGame.mHomeTeam.mTeamName);
        else
            homeTitle.setText(mApp.mGame.mHomeTeam.getName());

        mHomeTeam.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                onTeamClick(v);
            }
        });
        // teamTouch's result is discarded and false returned, so the team click, onTeamClick,
        // always follows the touch, even after a team-point erase.
        mHomeTeam.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                teamTouch(v, m);
                return false;
            }
        });
        mHomePlayersLayout = (RelativeLayout) findViewById(R.id.homeplayersLayout);
        mHomePlayers = (GridView) findViewById(R.id.homePlayers);

        mVisitorTeam = (Button) findViewById(R.id.visitor);
        mVisitorTeam.setBackgroundResource(R.mipmap.teambutton);
        mVisitorTextView = (TextView)findViewById(R.id.visitorText);
        if (mApp.mGame.mVisitorTeam.getName().isEmpty())
            mVisitorTextView.setText(mApp.mGame.mVisitorTeam.mTeamName);
        else
            mVisitorTextView.setText(mApp.mGame.mVisitorTeam.getName());

        mVisitorTeam.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                onTeamClick(v);
            }
        });
        mVisitorTeam.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                teamTouch(v, m);
                return false;
            }
        });

        mVisitorPlayers = (GridView) findViewById(R.id.visitorPlayers);

        mSelectedPlayerString = (TextView)findViewById(R.id.playerselected);
        mSelectedTeamString = (TextView) findViewById(R.id.teamselected);
        mTeamStatsLayout = (LinearLayout) findViewById(R.id.teamstatslayout);
        mPlayerStatsLayout = (LinearLayout) findViewById(R.id.playerstatslayout);

        mStatsLayout = (LinearLayout) findViewById(R.id.statsLayout);

        // mFGM AND mFGA are set to FG.
        mFGM = (ShotButton) findViewById(R.id.fgm);
        // mMade true records a made shot; the paired attempt button below sets mMade false, which
        // records a shot that was not made.
        mFGM.mType = SHOT_TYPE.FG;
        mFGM.mMade = true;
        mFGM.setBackgroundResource(R.mipmap.stat);
        mFGM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFGM.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        mFGA = (ShotButton) findViewById(R.id.fga);
        mFGA.mType = SHOT_TYPE.FG;
        mFGA.mMade = false;
        mFGA.setBackgroundResource(R.mipmap.stat);
        mFGA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFGA.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        // m3PTM AND m3PTA are set to FG_3.
        m3PTM = (ShotButton) findViewById(R.id.fgm3);
        m3PTM.mType = SHOT_TYPE.FG_3;
        m3PTM.mMade = true;
        m3PTM.setBackgroundResource(R.mipmap.stat);
        m3PTM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        m3PTM.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        m3PTA = (ShotButton) findViewById(R.id.fga3);
        m3PTA.mType = SHOT_TYPE.FG_3;
        m3PTA.mMade = false;
        m3PTA.setBackgroundResource(R.mipmap.stat);
        m3PTA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        m3PTA.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        // mFTM AND mFTA are set to FT.
        mFTM = (ShotButton) findViewById(R.id.ftm);
        mFTM.mType = SHOT_TYPE.FT;
        mFTM.mMade = true;
        mFTM.setBackgroundResource(R.mipmap.stat);
        mFTM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFTM.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        mFTA = (ShotButton) findViewById(R.id.fta);
        mFTA.mType = SHOT_TYPE.FT;
        mFTA.mMade = false;
        mFTA.setBackgroundResource(R.mipmap.stat);
        mFTA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFTA.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addShot(v);
            }
        });

        mFGPercent = (TextView) findViewById(R.id.fgpercent);
        mFG3Percent = (TextView) findViewById(R.id.fg3percent);
        mFTPercent = (TextView) findViewById(R.id.ftpercent);

        // mSecondChancePoints is set to UNKNOWN.
        mSecondChancePoints = (ShotButton)findViewById(R.id.secondchancepoints);
        // Both point-type buttons click through to addSecondChancePoint or addPointOffTurnover,
        // which ignore the button's type; eraser tells them apart from the shot buttons by
        // identity.
        mSecondChancePoints.mType = SHOT_TYPE.UNKNOWN;
        mSecondChancePoints.mMade = true;
        mSecondChancePoints.setBackgroundResource(R.mipmap.stat);
        mSecondChancePoints.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mSecondChancePoints.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addSecondChancePoint(v);
            }
        });

        // mPointsOffTurnovers is set to UNKNOWN.
        mPointsOffTurnovers = (ShotButton)findViewById(R.id.pointsoffturnovers);
        mPointsOffTurnovers.mType = SHOT_TYPE.UNKNOWN;
        mPointsOffTurnovers.mMade = true;
        mPointsOffTurnovers.setBackgroundResource(R.mipmap.stat);
        mPointsOffTurnovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mPointsOffTurnovers.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addPointOffTurnover(v);
            }
        });

        mFoulsDef = (FoulButton) findViewById(R.id.foulsdef);
        mFoulsDef.mType = FOUL_TYPE.DEF;
        mFoulsDef.setBackgroundResource(R.mipmap.stat);
        mFoulsDef.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFoulsDef.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addFoul(v);
            }
        });

        mFoulsOff = (FoulButton)findViewById(R.id.foulsoff);
        mFoulsOff.mType = FOUL_TYPE.OFF;
        mFoulsOff.setBackgroundResource(R.mipmap.stat);
        mFoulsOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFoulsOff.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addFoul(v);
            }
        });

        mFoulsTech = (FoulButton)findViewById(R.id.foulstech);
        mFoulsTech.mType = FOUL_TYPE.TECH;
        mFoulsTech.setBackgroundResource(R.mipmap.stat);
        mFoulsTech.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mFoulsTech.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addFoul(v);
            }
        });

        mRebDef = (RebButton)findViewById(R.id.rebdef);
        mRebDef.mType = REBOUND_TYPE.DEF;
        mRebDef.setBackgroundResource(R.mipmap.stat);
        mRebDef.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mRebDef.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addReb(v);
            }
        });


        mRebOff = (RebButton)findViewById(R.id.reboff);
        mRebOff.mType = REBOUND_TYPE.OFF;
        mRebOff.setBackgroundResource(R.mipmap.stat);
        mRebOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mRebOff.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addReb(v);
            }
        });

        mAssists = (SingleStatButton) findViewById(R.id.assists);
        mAssists.mType = STAT_TYPE.ASSIST;
        mAssists.setBackgroundResource(R.mipmap.stat);
        mAssists.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mAssists.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });

        mTurnovers = (SingleStatButton) findViewById(R.id.turnovers);
        mTurnovers.mType = STAT_TYPE.TO;
        mTurnovers.setBackgroundResource(R.mipmap.stat);
        mTurnovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mTurnovers.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });

        mSteals = (SingleStatButton) findViewById(R.id.steals);
        mSteals.mType = STAT_TYPE.STL;
        mSteals.setBackgroundResource(R.mipmap.stat);
        mSteals.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mSteals.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });

        mBlocks = (SingleStatButton) findViewById(R.id.blocks);
        mBlocks.mType = STAT_TYPE.BLK;
        mBlocks.setBackgroundResource(R.mipmap.stat);
        mBlocks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v, m);
            }
        });
        mBlocks.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });
        mCharge = (SingleStatButton) findViewById(R.id.charge);
        mCharge.mType = STAT_TYPE.CHARGE;
        mCharge.setBackgroundResource(R.mipmap.stat);
        mCharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mCharge.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });
        mDefl = (SingleStatButton) findViewById(R.id.defl);
        mDefl.mType = STAT_TYPE.DEFL;
        mDefl.setBackgroundResource(R.mipmap.stat);
        mDefl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mDefl.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });

        mHBall = (SingleStatButton) findViewById(R.id.hball);
        mHBall.mType = STAT_TYPE.HBALL;
        mHBall.setBackgroundResource(R.mipmap.stat);
        mHBall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mHBall.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addStat(v);
            }
        });

        // The bonus lights are display only; bonusControl is the only code that checks or clears
        // them.
        mHomeBonus = (RadioButton) findViewById(R.id.homeBonus);
        mHomeBonus.setClickable(false);
        mHomeDoubleBonus = (RadioButton) findViewById(R.id.homeDoubleBonus);
        mHomeDoubleBonus.setClickable(false);
        mVisitorBonus = (RadioButton) findViewById(R.id.visitorBonus);
        mVisitorBonus.setClickable(false);
        mVisitorDoubleBonus = (RadioButton) findViewById(R.id.visitorDoubleBonus);
        mVisitorDoubleBonus.setClickable(false);
        mHomeTeamFouls = (Button) findViewById(R.id.homeTeamFouls);
        mVisitorTeamFouls = (Button) findViewById(R.id.visitorTeamFouls);

        // Clearing mShotButton opens the chart in view mode for the selected player, or the active
        // team when none is selected; a tap then closes it. The button is hidden when the home
        // shot-chart option is off.
        mShowShots = (Button) findViewById(R.id.showShots);
        mShowShots.setBackgroundResource(R.mipmap.stat);
        mShowShots.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mShotButton = null;
                Player player = mApp.mActiveTeam;
                if (mSelectedPlayer!=null)
                    player = mSelectedPlayer;
                showShotChart(player);
            }
        });
        if(!mApp.mOptions.mShowShotChart)
            mShowShots.setVisibility(View.INVISIBLE);

        // Each tap rebuilds the play-by-play HTML from the current stats and shows it; setViews
        // hides it again on the next selection.
        mShowPlayByPlay = (Button) findViewById(R.id.showplaybyplay);
        mShowPlayByPlay.setBackgroundResource(R.mipmap.mic);
        mShowPlayByPlay.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                updatePlayByPlay();
            }
        });
        mPlayByPlayLayout = (RelativeLayout)findViewById(R.id.playbyplayLayout);
        mHTMLPlayByPlay = (WebView)findViewById(R.id.playbyplayHTML);
        mHTMLPlayByPlay.getSettings().setJavaScriptEnabled(true);
        mHTMLPlayByPlay.getSettings().setDomStorageEnabled(true);
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.statsBottomLayout);
        bottomLayout.setBackgroundColor(Color.GREEN);

        mTimeoutLabel = (TextView)findViewById(R.id.ttimeouts);
        mFullTimeouts = (TimeoutButton)findViewById(R.id.fulltimeouts);
        mFullTimeouts.mType = TIMEOUT_TYPE.FULL;
        mFullTimeouts.setBackgroundResource(R.mipmap.stat);
        mFullTimeouts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v, m);
            }
        });
        mFullTimeouts.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) { addTimeout(v);
            }
        });

        mHalfTimeouts = (TimeoutButton)findViewById(R.id.halftimeouts);
        mHalfTimeouts.mType = TIMEOUT_TYPE.HALF;
        mHalfTimeouts.setBackgroundResource(R.mipmap.stat);
        mHalfTimeouts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return statTouch(v,m);
            }
        });
        mHalfTimeouts.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) { addTimeout(v);
            }
        });

        // Slot order matches the index loops in setTimeoutControls, where slot i stands for the
        // (i+1)th timeout.
        mHomeFullTimeouts = new ArrayList<Button>();
        mHomeHalfTimeouts = new ArrayList<Button>();
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto1));
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto2));
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto3));
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto4));
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto5));
        mHomeFullTimeouts.add((Button)findViewById(R.id.hfto6));
        mHomeHalfTimeouts.add((Button)findViewById(R.id.hhto1));
        mHomeHalfTimeouts.add((Button)findViewById(R.id.hhto2));

        mVisitorFullTimeouts = new ArrayList<Button>();
        mVisitorHalfTimeouts = new ArrayList<Button>();
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto1));
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto2));
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto3));
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto4));
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto5));
        mVisitorFullTimeouts.add((Button)findViewById(R.id.vfto6));
        mVisitorHalfTimeouts.add((Button)findViewById(R.id.vhto1));
        mVisitorHalfTimeouts.add((Button)findViewById(R.id.vhto2));

        // The points panel and the percentage panel share one area; mTrackSecondChance picks which
        // is shown, here and again in onResume after options change.
        mPercentLayout = (RelativeLayout)findViewById(R.id.percentLayout);
        mPointsLayout = (RelativeLayout)findViewById(R.id.pointsLayout);
        if(mApp.mTrackSecondChance) {
            mPercentLayout.setVisibility(View.INVISIBLE);
            mPointsLayout.setVisibility(View.VISIBLE);
        }
        else {
            mPercentLayout.setVisibility(View.VISIBLE);
            mPointsLayout.setVisibility(View.INVISIBLE);
        }

        mShotChartLayout = (RelativeLayout)findViewById(R.id.shotChartLayout);
        mShotChartLayout.setVisibility(View.INVISIBLE);
        mShotChartImageView = (ImageView)findViewById(R.id.shotChart);
        // The court image follows the option type; any other type keeps whatever image the layout
        // sets.
        if(mApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL){
            mShotChartImageView.setImageResource(R.mipmap.shotchartnba);
        }
        else
        if(mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL){
            mShotChartImageView.setImageResource(R.mipmap.shotchartinternational);
        }
        else
        if(mApp.mOptions.mOptionType == OPTION_TYPE.COLLEGE){
            mShotChartImageView.setImageResource(R.mipmap.shotchartcollege);
        }
        mShotChartImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mShotChartBackground = (ShotChart)findViewById(R.id.chartbackground);
        mShotChartBackground.setVisibility(View.INVISIBLE);
        mShotChartBackground.setupChart(mShotChartLayout,this);
        mShotChart = (ShotChart)findViewById(R.id.chartdrawview);
        mShotChart.setupChart(mShotChartLayout,this);
        // Starts with the chart hidden. mLayoutHandler is still null here, so no restore-mode
        // layoutComplete is posted.
        removeShotChart();

        mShotChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                boolean consumed = true;
                // In placement mode the touch-down point is remembered; in view mode any tap
                // closes the chart.
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    mShotMoving = false;
                    if (mShotButton != null) {
                        mShotLocation = new PointF(m.getX(), m.getY());
                    }
                    else
                        removeShotChart();
                    return consumed;
                }
                else
                if(m.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging means nothing in view mode or without a shot to place, but the
                    // event is still consumed.
                    if (mShotButton == null || mLastShot ==null)
                        return consumed;

                    float delX = Math.abs(mShotLocation.x - m.getX());
                    float delY = Math.abs(mShotLocation.y - m.getY());

                    // Moves within 5 px of the touch-down point in both axes count as a tap. The
                    // first larger move shows the team's chart behind the marker, and each later
                    // one moves the marker.
                    if (delX > 5 || delY > 5) {
                        if (!mShotMoving) {
                            mShotMoving = true;
                            mShotChartBackground.setTeam(mApp.mActiveTeam);
                            mShotChartBackground.setVisibility(View.VISIBLE);
                        }

                        Player player = mApp.mActiveTeam;
                        if (mSelectedPlayer != null)
                            player = mSelectedPlayer;
                        mShotChart.setPlayer(player);
                        mShotChart.setShotLocation(new PointF(m.getX(), m.getY()),mLastShot);
                    }
                }
                else if (m.getAction() == MotionEvent.ACTION_UP){
                    // The location is the dragged marker position, or the tap point, converted
                    // from screen to court coordinates.
                    if(mShotButton!=null) {
                        if (mShotMoving)
                            mShotLocation = mShotChart.getShotLocation();

                        mShotLocation = mShotChart.getShotLocationFromScreen(mShotLocation.x, mShotLocation.y);

                        // (0,0) is the "no location" value used for free throws and chart-less
                        // shots, so a real placement there is nudged off it.
                        if(mShotLocation.x == 0.0f && mShotLocation.y == 0.0f)
                            mShotLocation.x = 0.001f;

                        // Field goals at or beyond the three-point distance, and threes not more
                        // than 1 unit past it, are refused. With a three-point distance of 22 an
                        // FG at 22 and a three at 23 are both rejected, while a three at 23.5 is
                        // saved.
                        float shotDistance = mShotChart.getShotDistance(mShotLocation);
                        float distance3 = mShotChart.get3PtDistanceForLocation(mShotLocation);
                        // A location that does not match the shot type keeps the chart open.
                        if((mLastShot.getType() == SHOT_TYPE.FG && shotDistance >= distance3) || (mLastShot.getType() == SHOT_TYPE.FG_3 && shotDistance <= distance3 + 1))
                            return consumed;
                        saveShot(mShotLocation);
                    }
                    removeShotChart();
                    return consumed;
                }
                consumed = false;
                return consumed;
            }
        });
    }

    /**
     * Shows the active team's fouls (technicals included when the option says so) on its foul
     * button, then lights the opponent's bonus indicators. With bonus at 7 and double bonus at 10,
     * home at 8 fouls turns visitor bonus on and visitor double bonus off. Only the opponent's
     * lights change, so updatePeriod calls it once per team.
     */
    private void bonusControl(){
        if (mApp.mActiveTeam!=null){
            int teamFouls = mApp.mActiveTeam.getTeamFouls(mApp.mOptions.mIncludeTechFouls);
            if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                mHomeTeamFouls.setText(Integer.toString(teamFouls));
            else
                mVisitorTeamFouls.setText(Integer.toString(teamFouls));

            if (teamFouls >= mApp.mOptions.mBonusFoulCount) {

                if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                    mVisitorBonus.setChecked(true);
                else
                    mHomeBonus.setChecked(true);

                if (teamFouls >= mApp.mOptions.mDoubleBonusFoulCount) {
                    if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                        mVisitorDoubleBonus.setChecked(true);
                    else
                        mHomeDoubleBonus.setChecked(true);
                }
                else{
                    if(mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                        mVisitorDoubleBonus.setChecked(false);
                    else
                        mHomeDoubleBonus.setChecked(false);

                }
            }
            else {
                if(mApp.mActiveTeam == mApp.mGame.mHomeTeam) {
                    mVisitorBonus.setChecked(false);
                    mVisitorDoubleBonus.setChecked(false);
                }
                else {
                    mHomeBonus.setChecked(false);
                    mHomeDoubleBonus.setChecked(false);
                }
            }
        }
    }

    /**
     * Returns the period to move to. Past regulation, when the game can end (clock says complete,
     * or no clock and unequal scores), it asks "Game Over?" and returns the current period, so the
     * period holds until the answer. With 4 periods, a request for 5 at 60–55 returns 4; at 60–60
     * it returns 5.
     */
    public int setPeriod(int period) {
        if (period > mApp.mOptions.mPeriods && ( getGameComplete() || (!mApp.mOptions.mShowGameClock && mApp.mGame.mHomeTeam.getPoints() != mApp.mGame.mVisitorTeam.getPoints()))) {
            AlertDialog.Builder ruSure = new AlertDialog.Builder(this);
            ruSure.setMessage("Game Over?");
            ruSure.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                    setGameComplete();
                    mClockPanel.disable();
                    dialog.dismiss();
                }
            });
            ruSure.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                    dialog.dismiss();
                }
            });
            AlertDialog alert = ruSure.create();
            alert.show();

            period = ClockPanel.mPeriod;
        }
        return period;
    }

    /**
     * Redraws timeouts and both teams' foul counts and bonus lights, since bonusControl only reads
     * mApp.mActiveTeam. The active team is swapped for each call and restored afterwards.
     */
    public void updatePeriod(){
        Team curTeam = mApp.mActiveTeam;

        setTimeoutControls();

        mApp.mActiveTeam = mApp.mGame.mHomeTeam;
        bonusControl();

        mApp.mActiveTeam = mApp.mGame.mVisitorTeam;
        bonusControl();

        mApp.mActiveTeam = curTeam;
    }

    /**
     * Does nothing while the game is complete, so callers must clear mGameComplete first.
     */
    private void enable() {
        if (!mApp.mGame.mGameComplete) {
            mFGM.setClickable(true);
            mFGA.setClickable(true);
            m3PTM.setClickable(true);
            m3PTA.setClickable(true);
            mFTM.setClickable(true);
            mFTA.setClickable(true);
            mSecondChancePoints.setClickable(true);
            mPointsOffTurnovers.setClickable(true);
            mRebDef.setClickable(true);
            mRebOff.setClickable(true);
            mAssists.setClickable(true);
            mTurnovers.setClickable(true);
            mSteals.setClickable(true);
            mBlocks.setClickable(true);
            mCharge.setClickable(true);
            mDefl.setClickable(true);
            mHBall.setClickable(true);
            mFoulsDef.setClickable(true);
            mFoulsOff.setClickable(true);
            mFoulsTech.setClickable(true);
            mFullTimeouts.setClickable(true);
            mHalfTimeouts.setClickable(true);
        }
    }

    /**
     * disable(false) leaves the three foul buttons active for a fouled-out player; disable(true)
     * is used for a finished game.
     */
    private void disable(boolean disableFouls) {
        mFGM.setClickable(false);
        mFGA.setClickable(false);
        m3PTM.setClickable(false);
        m3PTA.setClickable(false);
        mFTM.setClickable(false);
        mFTA.setClickable(false);
        mSecondChancePoints.setClickable(false);
        mPointsOffTurnovers.setClickable(false);
        mRebDef.setClickable(false);
        mRebOff.setClickable(false);
        mAssists.setClickable(false);
        mTurnovers.setClickable(false);
        mSteals.setClickable(false);
        mBlocks.setClickable(false);
        mCharge.setClickable(false);
        mDefl.setClickable(false);
        mHBall.setClickable(false);
        mFullTimeouts.setClickable(false);
        mHalfTimeouts.setClickable(false);

        if(disableFouls) {
            mFoulsDef.setClickable(false);
            mFoulsOff.setClickable(false);
            mFoulsTech.setClickable(false);
        }
    }

    /**
     * Rejects names that do not fit the pattern (first character an ASCII letter) and names
     * already used by a game of either team. It then saves under the new description and deletes
     * the old game file from each saved team's folder.
     */
    public void updateGameDescription(String gameName) {

        String checker = new String("[A-Za-z][\\w-_ ]*");
        if (!gameName.matches(checker)) {
            new AlertDialog.Builder(this).setTitle("Game Description")
                    .setMessage("Invalid Game Description: Must start with a letter. Valid characters are [A-Z][a-z][0-9][_-+<space>].")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            return;
        }

        if (mApp.mGame.mHomeTeam.gameExists(gameName) || mApp.mGame.mVisitorTeam.gameExists(gameName)) {
            new AlertDialog.Builder(this).setTitle("Game Description")
                    .setMessage("Game already exists, please enter different game description.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    }).show();
            return;
        }
        // Read before setDescription so the old file can be found and deleted after the game is
        // saved under the new description.
        String prevGameName = mApp.mGame.getGameFilename();

        mApp.mGame.setDescription(gameName);
        mApp.saveGame();

        String title = new String(mApp.mAppName).concat(" ");
        title = title.concat(mApp.mGame.getDescription());
        title = title.concat(" - Active");
        setTitle(title);

        if (mApp.teamExists(mApp.mGame.mHomeTeam)) {
            File teamDir = new File(mApp.mTeamsFolder, mApp.mGame.mHomeTeam.getTeamPathName());
            File gameFile = new File(teamDir,prevGameName);
            mApp.deleteFolder(gameFile);
        }
        if (mApp.teamExists(mApp.mGame.mVisitorTeam)) {
            File teamDir = new File(mApp.mTeamsFolder, mApp.mGame.mVisitorTeam.getTeamPathName());
            File gameFile = new File(teamDir,prevGameName);
            mApp.deleteFolder(gameFile);
        }
    }

    /**
     * Removes the last point credited to mApp.mActiveTeam, then refreshes through onTeamClick on
     * the dragged button.
     */
    private void teamEraser(Button teamButton){
        if(teamButton != null && mApp.mActiveTeam!=null){
            mApp.mGame.removeLastPoint(mApp.mActiveTeam);
            onTeamClick(teamButton);
        }
    }

    /**
     * Same drag-to-erase gesture as statTouch, with a fixed 100 px threshold, calling teamEraser.
     * Down records the point and button, and up after an erase resets mErasing.
     */
    public boolean teamTouch(View v, MotionEvent m)
    {
        boolean consumed = true;
        Button teamButton = (Button) v;
        int action = m.getAction();
        if(action == MotionEvent.ACTION_DOWN) {
            mDownPoint.x = (int)m.getRawX();
            mDownPoint.y = (int)m.getRawY();
            mTeamButton = teamButton;
        }
        else if(mTeamButton!=null && action == MotionEvent.ACTION_MOVE) {

            int delX = ((int)m.getRawX() - mDownPoint.x);

            if(Math.abs(delX)>TEAM_ERASER_DELTA && !mErasing){
                mErasing = true;
                teamEraser(mTeamButton);
                mTeamButton = null;
            }
        }
        else if (m.getAction() == MotionEvent.ACTION_UP) {
            mTeamButton = null;
            if (mErasing){
                mErasing = false;
                return consumed;
            }
        }
        return false;
    }

    /**
     * Saves first when flagged, so the edit screen starts from current data; the team to edit is
     * mApp.mActiveTeam, chosen in the menu dialog.
     */
    public void startEditStats() {
        if (mApp.mGame.mSaveGameFlag) {
            mApp.saveGame();
        }
        Intent editStats = new Intent(this, EditStatsActivity.class);
        startActivity(editStats);
    }

    /**
     * Sets the exit flag before calling onBackPressed, so that call takes the save-and-finish
     * branch without asking again.
     */
    public void exitGame(){
        mExitGame=true;
        onBackPressed();
    }

    /**
     * Runs only when the internet check passes. The game name is the filename without ".bbg" and
     * with spaces turned into underscores ("Game 1.bbg" becomes "Game_1"). The free parameter is
     * "0" for the full version and "1" otherwise.
     */
    public void addGame() {
        if (mApp.CheckEnabledInternet()) {
            String gameName = mApp.mGame.getGameFilename().replace(".bbg","").replace(" ","_");
            mAddGameTask = new shareGame();
            mAddGameTask.delegate = null;

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http").encodedAuthority(McApp.mHost).appendEncodedPath("BBStats/addgame.php");
            builder.appendQueryParameter("name", gameName);
            builder.appendQueryParameter("version", mApp.mVersion);
            builder.appendQueryParameter("system", "0");
            if(mApp.mFull){
                builder.appendQueryParameter("free", "0");
            }
            else
                builder.appendQueryParameter("free", "1");
            builder.appendQueryParameter("maxpreps", "0");
            Uri uri = builder.build();
            mAddGameTask.execute(new String[]{"ADD", uri.toString(), ""});
        }
    }

    /**
     * Reuses the stored game URL as the name when it is neither "UNKNOWN" nor "NOT_SHARING". The
     * delegate is this activity, so the CREATE reply reaches processFinish, which stores the URL
     * and opens the share screen.
     */
    public void createShareGame() {
        String gameName = mApp.mGame.getGameFilename().replace(".bbg","").replace(" ","_");
        if (mApp.mGame.mGameURL.compareTo("UNKNOWN") !=0 && mApp.mGame.mGameURL.compareTo("NOT_SHARING")!=0)
            gameName = mApp.mGame.mGameURL;

        mShareGameTask = new shareGame();
        mShareGameTask.delegate = this;

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").encodedAuthority(McApp.mHost).appendEncodedPath("BBStats/creategamefree.php");
        builder.appendQueryParameter("name", gameName);
        builder.appendQueryParameter("hometeam", mApp.mGame.mHomeTeam.getTitle());
        builder.appendQueryParameter("visitorteam", mApp.mGame.mVisitorTeam.getTitle());
        Uri uri = builder.build();
        mShareGameTask.execute(new String[]{"CREATE", uri.toString(), ""});
        mUpdateGameActive = false;
    }

    /**
     * A clock adjustment updates the game's max time and the visible play-by-play. A shared game
     * reposts itself 5 s ahead on a new Handler after removing the pending tick.
     */
    public void updateGame() {
        if(ClockPanel.mClockAdjust){
            mApp.mGame.setMaxGameTime(ClockPanel.mGameTime);
            if(mPlayByPlayVisible)
                updatePlayByPlay();
        }
        if(mApp.mGame.mSharing) {
            if (mUpdateGameHandler != null)
                mUpdateGameHandler.removeCallbacks(mUpdateGame);
            mUpdateGameHandler = new Handler();
            mUpdateGameHandler.postAtTime(mUpdateGame, SystemClock.uptimeMillis() + 5000);

            // Uploads when no upload is pending and the stat counter moved, the timer is running,
            // or the clock was adjusted. The counter is recorded before sending.
            if (!mUpdateGameActive && (mStatCounter != mUpdateGameStatCounter || ClockPanel.mTimerActive || ClockPanel.mClockAdjust)) {
                mUpdateGameStatCounter = mStatCounter;
                String gameTitle = mApp.mGame.getGameFilename().replace(".bbg", ".html");

                // Bonus level is 0, 1 or 2, taken from the radio lights bonusControl sets; the
                // double bonus wins when both are checked.
                int homeBonus = 0;
                if (mHomeDoubleBonus.isChecked())
                    homeBonus = 2;
                else if (mHomeBonus.isChecked())
                    homeBonus = 1;
                int visitorBonus = 0;
                if (mVisitorDoubleBonus.isChecked())
                    visitorBonus = 2;
                else if (mVisitorBonus.isChecked())
                    visitorBonus = 1;

                GameData game_JSON = new GameData();
                String url = "http://" + McApp.mHost + "/BBStats/updategame.php";
                String postData = game_JSON.gameData_JSON(mApp, homeBonus, visitorBonus, getGameComplete());
                postData.length();
                mShareGameTask = new shareGame();
                mShareGameTask.delegate = this;
                mShareGameTask.execute(new String[]{"gamedata", url, postData});
                // Set after the task starts; a non-null "gamedata" reply in processFinish, onPause
                // or createShareGame clears it.
                mUpdateGameActive = true;
            }
        }
    }

    /**
     * Acts only on replies from the current mShareGameTask, and null responses are ignored. A
     * CREATE reply starting "OK:" carries the game URL after the prefix ("OK:abc" stores "abc"),
     * forces an upload through mUpdateGameStatCounter = -1 and opens the share screen.
     */
    public void processFinish(Object obj,String id, String response){
        if(obj == mShareGameTask && response!=null ){
            if(id.compareTo("CREATE") == 0){
                if(response.length() >=3 && response.substring(0,3).compareTo("OK:") == 0){
                    mApp.mGame.mGameURL = response.substring(3);
                    mUpdateGameStatCounter = -1;
                    updateGame();
                    shareGameURL();
                }
                else {
                    Toast toast = Toast.makeText(mApp, "Unable to share game online ", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            else if (id.compareTo("gamedata") == 0) {
                mUpdateGameActive = false;
            }
        }
    }

    /**
     * Schedules layoutComplete after a fixed delay, replacing any pending one. The Handler is
     * kept across calls, so removeCallbacks drops a layoutComplete posted by an earlier call.
     */
    public void finishLayout() {
        if (mLayoutHandler == null)
            mLayoutHandler = new Handler();
        mLayoutHandler.removeCallbacks(mLayoutComplete);
        // Versions up to 4.1.1 get a 4 s wait instead of 2 s. The version text is compared only on
        // API 16 and below, where every version starts with a single digit.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && mApp.mOSVersion.compareTo("4.1.1") <=0)
            mLayoutHandler.postAtTime(mLayoutComplete,SystemClock.uptimeMillis() + 4000);
        else
            mLayoutHandler.postAtTime(mLayoutComplete,SystemClock.uptimeMillis() + 2000);
    }

    /**
     * The active team's grid highlights the selected number, or none when the value is -1; the
     * other grid is always cleared.
     */
    public void setPlayerButtonBackground() {
        int selected = -1;
        if (mSelectedPlayer!=null)
            selected = mSelectedPlayer.getNumber();
        if(mApp.mActiveTeam == mApp.mGame.mHomeTeam && mHomeButtonsAdapter!=null){
            mHomeButtonsAdapter.setPlayerButtonBackground(selected);
            if(mVisitorButtonsAdapter!=null)
                mVisitorButtonsAdapter.setPlayerButtonBackground(-1);
        }
        else
        if(mApp.mActiveTeam == mApp.mGame.mVisitorTeam && mVisitorButtonsAdapter!=null){
            mVisitorButtonsAdapter.setPlayerButtonBackground(selected);
            if(mHomeButtonsAdapter!=null)
                mHomeButtonsAdapter.setPlayerButtonBackground(-1);
        }
    }

    /**
     * With a player, the active team's adapter is told to select the player; with null, both
     * adapters' selection is reset to -1.
     */
    public void selectPlayer(Player selectedPlayer) {
        if (selectedPlayer!=null) {
            if (mApp.mActiveTeam == mApp.mGame.mHomeTeam && mHomeButtonsAdapter!= null)
                mHomeButtonsAdapter.selectPlayer(mSelectedPlayer.getNumber());
            else
            if (mApp.mActiveTeam == mApp.mGame.mVisitorTeam && mVisitorButtonsAdapter!=null)
                mVisitorButtonsAdapter.selectPlayer(mSelectedPlayer.getNumber());
        }
        else {
            if(mHomeButtonsAdapter!=null)
                mHomeButtonsAdapter.mSelected = -1;
            if(mVisitorButtonsAdapter!=null)
                mVisitorButtonsAdapter.mSelected = -1;
        }
    }

    public void shareGameURL(){
        Intent shareMatch = new Intent(this, ShareGameActivity.class);
        startActivity(shareMatch);
    }

    /**
     * Acts only on a player who is in, and works on mApp.mActiveTeam, so the caller must have made
     * the player's team active. The player's latest playing-time entry is logged, then that team's
     * grid is rebuilt.
     */
    public void setPlayerOut(Player aPlayer) {


        if(aPlayer != null && aPlayer.in() ){
            mApp.mActiveTeam.setPlayerOut(aPlayer.getNumber());

            PlayingTime pt = aPlayer.mPlayingTimeList.get(aPlayer.mPlayingTimeList.size() - 1);

            GameStat stat = new GameStat(aPlayer.getTeam().mTeamName);
            stat.setStat(pt);
            addGameStat(stat);

            if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                setHomePlayersAdapter();
            else
                setVisitorPlayersAdapter();
        }
    }

    /**
     * The team's setPlayerIn refuses a fouled-out player or a sixth player on court, and a dialog
     * explains which. On success the new playing-time entry is logged. The grid is rebuilt either
     * way.
     */
    public void setPlayerIn(Player aPlayer) {

        if(aPlayer != null && !aPlayer.in() ){
            if (!mApp.mActiveTeam.setPlayerIn(aPlayer.getNumber())) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(GameControlActivity.this);
                dlg.setTitle("");
                if(aPlayer.mPlayingStatus == PLAY_TYPE.FOULED_OUT)
                    dlg.setMessage("Player has fouled out.");
                else
                    dlg.setMessage("5 players in, remove a player first");
                dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dlg.create();
                alert.show();
            }
            else {
                PlayingTime pt = aPlayer.mPlayingTimeList.get(aPlayer.mPlayingTimeList.size() - 1);

                GameStat stat = new GameStat(aPlayer.getTeam().mTeamName);
                stat.setStat(pt);
                addGameStat(stat);
            }

            if (mApp.mActiveTeam == mApp.mGame.mHomeTeam)
                setHomePlayersAdapter();
            else
                setVisitorPlayersAdapter();
        }
    }

    /**
     * Defaults to the home team when none is active, and saves first when flagged so the lineup
     * screen sees current state.
     */
    public void manageLineup(){
        if(mApp.mActiveTeam == null)
            mApp.mActiveTeam = mApp.mGame.mHomeTeam;

        if (mApp.mGame.mSaveGameFlag) {
            mApp.saveGame();
        }
        Intent intent = new Intent(this,ManageLineupActivity.class);
        startActivity(intent);
    }

    /**
     * Home and Away clear any neutral-site text; the neutral option marks the game as away and
     * then asks for the location.
     */
    protected void changeGameLocation() {
        new AlertDialog.Builder(this).setTitle("Game Location")
                .setNeutralButton("Home", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mApp.mGame.setHomeGame(true);
                        mApp.mGame.mGameLocation = "";
                    }
                }).setNegativeButton("Away", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mApp.mGame.setHomeGame(false);
                mApp.mGame.mGameLocation = "";
            }
        }).setPositiveButton("Enter Neutral Location", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mApp.mGame.setHomeGame(false);
                enterLocation();
            }
        }).show();
    }

    /**
     * Prefills with the current location; Done stores the text as typed, filtered by
     * nameInputFilter.
     */
    public void enterLocation() {

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setText(mApp.mGame.mGameLocation);
        input.setFilters(McApp.nameInputFilter());
        new AlertDialog.Builder(this).setTitle("Enter Game Location")
                .setView(input).setPositiveButton("Done",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        mApp.mGame.mGameLocation = input.getText().toString();
                    }
                }).show();
    }

    /**
     * Fills the play-by-play string resource by replacing its _TABLEFONT_ and _PLAYBYPLAY_ markers
     * with the font setting and the generated table, then shows the view.
     */
    public void updatePlayByPlay(){
        Summary summary = new Summary();
        String entry = new String(getResources().getString(R.string.playbyplay));
        String playByPlay = summary.playByPlay_table(mApp, true);
        entry = entry.replace("_TABLEFONT_",mApp.getPlayByPlayFont()).replace("_PLAYBYPLAY_", playByPlay);
        mPlayByPlayVisible = true;
        mPlayByPlayLayout.setVisibility(View.VISIBLE);
        mHTMLPlayByPlay.loadData(entry, "text/html; charset=UTF-8", null);
    }

    /**
     * Bumping the counter makes the next updateGame upload even when no stat changed during the
     * period.
     */
    public void endOfPeriod(){
        mStatCounter++;
        updateGame();
    }
}
