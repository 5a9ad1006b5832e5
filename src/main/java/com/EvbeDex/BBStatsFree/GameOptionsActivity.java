/*
 * Shows and edits the basketball game options held in the application-wide McApp.mOptions object,
 * in one of two modes chosen by mApp.mInGameOptions. In the defaults mode, picking a level passes
 * that level to GameOptions.setOptions and refills every field, and each edit runs a TextValidator
 * range check that sets a per-field error flag. enableSave then shows the Save button only while
 * no flag is set, and Save or the back-button dialog copies the fields back through the per-type
 * setters. In the in-game mode, the level buttons and the player-names box are hidden and Save
 * never appears, and pressing back copies the fields straight into mApp.mOptions through
 * updateGameOptions.
 */
package com.EvbeDex.BBStatsFree;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Options screen whose fields are read back into the shared GameOptions object when it is left by
 * Save or back.
 */
public class GameOptionsActivity extends AppCompatActivity {

    /**
     * Application object that supplies the shared options, the in-game flag, the focus colors and
     * the app name.
     */
    protected McApp mApp;
    protected RadioButton mHighSchoolRadioButton;
    protected RadioButton mCollegeRadioButton;
    protected RadioButton mProfessionalRadioButton;
    protected RadioButton mInternationalRadioButton;
    protected RadioButton mOtherRadioButton;
    protected CheckBox mGameClock;
    protected CheckBox mShotClock;
    protected CheckBox mPossessionArrow;
    protected CheckBox mShotChart;
    protected CheckBox mVisitorShotChart;
    protected CheckBox mShowPlayerNames;
    protected CheckBox mTrackSecondChance;
    protected EditText mNumberOfPeriods;
    protected EditText mPeriodLength;
    protected EditText mOvertimeLength;
    protected EditText mShotClockLength;
    protected EditText mMaxFouls;
    protected EditText mIncludeTechFouls;
    protected EditText mBonusFoulCount;
    protected EditText mDoubleBonusFoulCount;
    protected EditText mFullTimeouts;
    protected EditText mHalfTimeouts;
    protected Button mSaveButton;
    /**
     * Set only by enableSave outside in-game mode while no field is in error; it decides whether
     * leaving shows the save prompt and whether onSaveOptionsClick persists the options.
     */
    protected boolean mSaveNeeded;
    /**
     * Last EditText that gained or lost focus, so its highlight can be reset to the unfocused
     * color when the screen closes.
     */
    protected EditText mEditView;
    /**
     * In both onCreate paths this is mApp.mOptions itself, so writes through it change the options
     * the rest of the app reads.
     */
    protected GameOptions mGameOptions;
    /**
     * Choices offered by selectIncludeTechFouls; the chosen string is written into the field as
     * text and later parsed back with Boolean.valueOf.
     */
    static String[] INCLUDE_TECH =
            { "true", "false" };
    /**
     * One error flag per edit field, set by that field's validator and combined by inputError; all
     * start false in onCreate.
     */
    public boolean mNumberOfPeriodsError;
    public boolean mPeriodLengthError;
    public boolean mOvertimeLengthError;
    public boolean mShotClockLengthError;
    public boolean mMaxFoulsError;
    public boolean mIncludeTechFoulsError;
    public boolean mBonusFoulCountError;
    public boolean mDoubleBonusFoulCountError;
    public boolean mFullTimeoutsError;
    public boolean mHalfTimeoutsError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_options);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The app icon is shown as the toolbar's navigation icon.
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);

        mApp = (McApp) getApplication();

        // Title is the app name followed by " - Game Options".
        String title = new String(mApp.mAppName).concat(" - Game Options");
        setTitle(title);

        // Stays null until a field first gains focus, so the highlight reset in back and save is
        // skipped when nothing was edited.
        mEditView = null;

        mHighSchoolRadioButton = (RadioButton)findViewById(R.id.highSchoolRadioButton);
        mCollegeRadioButton = (RadioButton)findViewById(R.id.collegeRadioButton);
        mProfessionalRadioButton = (RadioButton)findViewById(R.id.professionalRadioButton);
        mInternationalRadioButton = (RadioButton)findViewById(R.id.internationalRadioButton);
        mOtherRadioButton = (RadioButton)findViewById(R.id.otherRadioButton);

        mNumberOfPeriods = (EditText)findViewById(R.id.numberOfPeriods);
        mPeriodLength = (EditText)findViewById(R.id.periodLength);
        mOvertimeLength = (EditText)findViewById(R.id.overTimeLength);
        mShotClockLength = (EditText)findViewById(R.id.shotClockLength);
        mMaxFouls = (EditText)findViewById(R.id.maxFouls);
        mIncludeTechFouls = (EditText)findViewById(R.id.includeTechFouls);
        mBonusFoulCount = (EditText)findViewById(R.id.bonusFoulCount);
        mDoubleBonusFoulCount = (EditText)findViewById(R.id.doubleBonusFoulCount);
        mFullTimeouts = (EditText)findViewById(R.id.fullTimeouts);
        mHalfTimeouts = (EditText)findViewById(R.id.halfTimeouts);

        mGameClock = (CheckBox)findViewById(R.id.gameClock);
        mShotClock = (CheckBox)findViewById(R.id.shotClock);
        mPossessionArrow = (CheckBox)findViewById(R.id.possessionArrow);
        mShotChart = (CheckBox)findViewById(R.id.shotChart);
        mVisitorShotChart = (CheckBox)findViewById(R.id.visitorShotChart);
        mShowPlayerNames = (CheckBox) findViewById(R.id.showNames);
        mTrackSecondChance = (CheckBox) findViewById(R.id.trackSecondChance);

        mSaveButton = (Button)findViewById(R.id.saveButton);

        // Flags must start false, because the validators fired while the fields are loaded below
        // call enableSave, which reads all of them.
        mNumberOfPeriodsError = false;
        mPeriodLengthError = false;
        mOvertimeLengthError = false;
        mShotClockLengthError = false;
        mMaxFoulsError = false;
        mIncludeTechFoulsError = false;
        mBonusFoulCountError = false;
        mDoubleBonusFoulCountError = false;
        mFullTimeoutsError = false;
        mHalfTimeoutsError = false;

        // Each field revalidates on every text change and recomputes Save visibility, for example
        // typing 9 here sets the error because the range is 1 to 8 and Save is hidden.
        mNumberOfPeriods.addTextChangedListener(new TextValidator(mNumberOfPeriods) {
            @Override
            public void validate(TextView textView, String text) {
                mNumberOfPeriodsError = !super.validate_UINT(textView, text, 1, 8);
                enableSave();
            }
        });
        // Each focus listener routes through setFocus to highlight the field and remember it in
        // mEditView.
        mNumberOfPeriods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mPeriodLength.addTextChangedListener(new TextValidator(mPeriodLength) {
            @Override
            public void validate(TextView textView, String text) {
                mPeriodLengthError = !super.validate_UINT(textView, text, 1, 99);
                enableSave();
            }
        });
        mPeriodLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mOvertimeLength.addTextChangedListener(new TextValidator(mOvertimeLength) {
            @Override
            public void validate(TextView textView, String text) {
                mOvertimeLengthError = !super.validate_UINT(textView, text, 1, 20);
                enableSave();
            }
        });
        mOvertimeLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mShotClockLength.addTextChangedListener(new TextValidator(mShotClockLength) {
            @Override
            public void validate(TextView textView, String text) {
                // Shot clock length accepts 0, unlike the period and overtime lengths whose
                // minimum is 1.
                mShotClockLengthError = !super.validate_UINT(textView, text, 0, 60);
                enableSave();
            }
        });
        mShotClockLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mMaxFouls.addTextChangedListener(new TextValidator(mMaxFouls) {
            @Override
            public void validate(TextView textView, String text) {
                mMaxFoulsError = !super.validate_UINT(textView, text, 1, 10);
                enableSave();
            }
        });
        mMaxFouls.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mIncludeTechFouls.addTextChangedListener(new TextValidator(mIncludeTechFouls) {
            @Override
            public void validate(TextView textView, String text) {
                // Uses the boolean check, since the field holds the text true or false rather than
                // a number.
                mIncludeTechFoulsError = !super.validate_Boolean(textView, text);
                enableSave();
            }
        });
        mIncludeTechFouls.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
                // Gaining focus opens the true/false chooser instead of relying on typed input.
                if (hasFocus) {
                    selectIncludeTechFouls();
                }
            }
        });
        mBonusFoulCount.addTextChangedListener(new TextValidator(mBonusFoulCount) {
            @Override
            public void validate(TextView textView, String text) {
                mBonusFoulCountError = !super.validate_UINT(textView, text, 1, 20);
                enableSave();
            }
        });
        mBonusFoulCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mDoubleBonusFoulCount.addTextChangedListener(new TextValidator(mDoubleBonusFoulCount) {
            @Override
            public void validate(TextView textView, String text) {
                mDoubleBonusFoulCountError = !super.validate_UINT(textView, text, 1, 20);
                enableSave();
            }
        });
        mDoubleBonusFoulCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mFullTimeouts.addTextChangedListener(new TextValidator(mFullTimeouts) {
            @Override
            public void validate(TextView textView, String text) {
                mFullTimeoutsError = !super.validate_UINT(textView, text, 1, 10);
                enableSave();
            }
        });
        mFullTimeouts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mHalfTimeouts.addTextChangedListener(new TextValidator(mHalfTimeouts) {
            @Override
            public void validate(TextView textView, String text) {
                // Half timeouts accept 0, while full timeouts need at least 1.
                mHalfTimeoutsError = !super.validate_UINT(textView, text, 0, 10);
                enableSave();
            }
        });
        mHalfTimeouts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });

        mApp = (McApp) getApplication();

        // In-game mode hides the level choices and the player-names box, and setControls then
        // displays the current values unchanged because it skips setOptions in this mode.
        if (mApp.mInGameOptions) {
            //	read options from game
            mGameOptions = mApp.mOptions;
            mHighSchoolRadioButton.setVisibility(View.INVISIBLE);
            mCollegeRadioButton.setVisibility(View.INVISIBLE);
            mProfessionalRadioButton.setVisibility(View.INVISIBLE);
            mInternationalRadioButton.setVisibility(View.INVISIBLE);
            mOtherRadioButton.setVisibility(View.INVISIBLE);
            mShowPlayerNames.setVisibility(View.INVISIBLE);
            setControls(mGameOptions.mOptionType);
        }
        else{
            //	read options from user defaults
            setGameOptions(mApp.mOptions);
         }

        // Loading the fields above fires the validators, and they can make Save visible through
        // enableSave; hiding it and clearing mSaveNeeded here makes the screen open as unmodified,
        // so these steps must stay after the loading.
        mSaveButton.setVisibility(View.INVISIBLE);
        mSaveNeeded = false;

        //   Hide the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    //  True if any edit field input error occurred
    private boolean inputError() {

        // Non-short-circuit OR of all ten flags, true if any field currently holds an invalid
        // value.
        return (mNumberOfPeriodsError | mPeriodLengthError | mOvertimeLengthError | mShotClockLengthError |
                mMaxFoulsError | mIncludeTechFoulsError | mBonusFoulCountError | mDoubleBonusFoulCountError |
                mFullTimeoutsError | mHalfTimeoutsError);
    }

    //  Enable the save button if there is no input error
    public void enableSave() {

        // Save never appears in in-game mode, so mSaveNeeded stays false there; those edits are
        // applied by updateGameOptions on back instead.
        if (mApp.mInGameOptions) return;

        // Any change that leaves every field valid counts as a modification, including correcting
        // a field that was in error.
        if (!inputError()) {
            mSaveNeeded = true;
            mSaveButton.setVisibility(View.VISIBLE);
        } else {
            mSaveNeeded = false;
            mSaveButton.setVisibility(View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_options, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean optionTaken;

        optionTaken = true;

        switch (item.getItemId()) {

            case R.id.action_restoredefaults:
                // Reloads the options from Defaults.opt into the shared object and stores them
                // with saveOptions(null), then redisplays them through the level selection and
                // setControls.
                mApp.mOptions.loadOptions("Defaults.opt");
                mApp.mOptions.saveOptions(null);
                setGameOptions(mApp.mOptions);
                setControls(mGameOptions.mOptionType);
                break;

            case R.id.action_help:
                Intent intent = new Intent(this, BBStatsHelpActivity.class);
                // The anchor extra tells the help screen which section to open.
                intent.putExtra("anchor", "gameoptions");
                startActivity(intent);
                break;

            default:
                // Other items, such as the home button, fall back to the default handling.
                optionTaken = super.onOptionsItemSelected(item);
        }

        return (optionTaken);
    }

        //  Set the correct state for menu items
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (mApp.mInGameOptions) {
            // The item at index 0 is enabled only outside in-game mode, which depends on the order
            // of items in R.menu.game_options.
            menu.getItem(0).setEnabled(false);
        }
        else {
            menu.getItem(0).setEnabled(true);
        }

        return true;
    }

        //  Respond to clicking a check box
    public void onCheckChanged(View v) {

        // Any checkbox toggle counts as a change, but it shows Save only when no field is in
        // error.
        enableSave();

            // Is the Show Game Clock box checked?  If not, uncheck Show Shot Clock
        if ( v == mGameClock ) {
            // Unchecking the game clock also unchecks the shot clock, while checking it leaves the
            // shot clock as it is.
            if (!mGameClock.isChecked()) {
                mShotClock.setChecked(false);
            }
        }
    }

        //  User selects the level
    public void onSelectLevel(View v) {

        // Clears all five buttons and then checks the clicked one, so exactly one level stays
        // checked.
        RadioButton rb = (RadioButton)v;

        mHighSchoolRadioButton.setChecked(false);
        mCollegeRadioButton.setChecked(false);
        mProfessionalRadioButton.setChecked(false);
        mInternationalRadioButton.setChecked(false);
        mOtherRadioButton.setChecked(false);

        rb.setChecked(true);

        // Refills the fields for the chosen level; outside in-game mode setControls first passes
        // the level to setOptions.
        if (rb == mHighSchoolRadioButton)
            setControls(OPTION_TYPE.HIGH_SCHOOL);
        else if (rb == mCollegeRadioButton)
            setControls(OPTION_TYPE.COLLEGE);
        else if (rb == mProfessionalRadioButton)
            setControls(OPTION_TYPE.PROFESSIONAL);
        else if (rb == mInternationalRadioButton)
            setControls(OPTION_TYPE.INTERNATIONAL);
        else if (rb == mOtherRadioButton)
            setControls(OPTION_TYPE.OTHER);

        // The fields now hold freshly loaded values, so every error flag is cleared, overriding
        // anything the validators set during the refill, before Save visibility is recomputed.
        mNumberOfPeriodsError = false;
        mPeriodLengthError = false;
        mOvertimeLengthError = false;
        mShotClockLengthError = false;
        mMaxFoulsError = false;
        mIncludeTechFoulsError = false;
        mBonusFoulCountError = false;
        mDoubleBonusFoulCountError = false;
        mFullTimeoutsError = false;
        mHalfTimeoutsError = false;

        enableSave();
    }

    /**
     * Assumes v is an EditText, which holds for every caller, since only the edit-field focus
     * listeners call it.
     */
    public void setFocus(View v, boolean hasFocus) {

        if (hasFocus) {
            // A gained focus gets the highlight color and the cursor moves to the end of the text.
            v.setBackgroundColor(mApp.mFocusColor);
            ((EditText)v).setSelection( ((EditText)v).getText().length() );
        }
        else {
            v.setBackgroundColor(mApp.mNotFocusColor);
        }

        // Recorded on both gaining and losing focus, so mEditView is the last field involved in a
        // focus change.
        mEditView = (EditText)v;
    }


        //  Show the given options in the controls
    public void setGameOptions(GameOptions aGameOptions) {

        // If mOptionType matches none of the five levels, no button is checked and setControls is
        // not reached, so the edit fields keep their previous text.
        mGameOptions = aGameOptions;

        if (mGameOptions.mOptionType == OPTION_TYPE.HIGH_SCHOOL)
            onSelectLevel(mHighSchoolRadioButton);
        else if (mGameOptions.mOptionType == OPTION_TYPE.COLLEGE)
            onSelectLevel(mCollegeRadioButton);
        else if (mGameOptions.mOptionType == OPTION_TYPE.PROFESSIONAL)
            onSelectLevel(mProfessionalRadioButton);
        else if (mGameOptions.mOptionType == OPTION_TYPE.INTERNATIONAL)
            onSelectLevel(mInternationalRadioButton);
        else if (mGameOptions.mOptionType == OPTION_TYPE.OTHER)
            onSelectLevel(mOtherRadioButton);

        // The checkboxes are set after the level selection, which in the defaults mode calls
        // setOptions before its own checkbox update.
        mGameClock.setChecked(mGameOptions.mShowGameClock);
        mShotClock.setChecked(mGameOptions.mShowShotClock);
        mPossessionArrow.setChecked(mGameOptions.mShowPossessionArrow);
        mShotChart.setChecked(mGameOptions.mShowShotChart);
        mVisitorShotChart.setChecked(mGameOptions.mVisitorShotChart);
        mShowPlayerNames.setChecked(mGameOptions.mShowPlayerNames);
        mTrackSecondChance.setChecked(mGameOptions.mTrackSecondChance);
    }

        //  Set the control labels to reflect new information
    void setControls(OPTION_TYPE aType) {

        // Does nothing when no options object is set yet.
        if (mGameOptions != null) {

            if ((mGameOptions != null) && !mApp.mInGameOptions) {
                // Only outside in-game mode is the level passed to setOptions before display; in a
                // game the current values are shown unchanged.
                mGameOptions.setOptions(aType);
            }

            mNumberOfPeriods.setText(Integer.toString(mGameOptions.mPeriods));
            // Places the cursor after the loaded period count.
            mNumberOfPeriods.setSelection(mNumberOfPeriods.getText().length(), mNumberOfPeriods.getText().length());
            mPeriodLength.setText(Integer.toString(mGameOptions.mPeriodLength));
            mOvertimeLength.setText(Integer.toString(mGameOptions.mOTLength));

            mShotClockLength.setText(Integer.toString(mGameOptions.mShotClockLength));
            mMaxFouls.setText(Integer.toString(mGameOptions.mMaxFouls));
            mIncludeTechFouls.setText(Boolean.toString(mGameOptions.mIncludeTechFouls));
            mBonusFoulCount.setText(Integer.toString(mGameOptions.mBonusFoulCount));
            mDoubleBonusFoulCount.setText(Integer.toString(mGameOptions.mDoubleBonusFoulCount));
            mFullTimeouts.setText(Integer.toString(mGameOptions.mFullTimeouts));
            mHalfTimeouts.setText(Integer.toString(mGameOptions.mHalfTimeouts));

            mGameClock.setChecked(mGameOptions.mShowGameClock);
            mShotClock.setChecked(mGameOptions.mShowShotClock);
            mPossessionArrow.setChecked(mGameOptions.mShowPossessionArrow);
            mShotChart.setChecked(mGameOptions.mShowShotChart);
            mVisitorShotChart.setChecked(mGameOptions.mVisitorShotChart);
            mShowPlayerNames.setChecked(mGameOptions.mShowPlayerNames);
            mTrackSecondChance.setChecked(mGameOptions.mTrackSecondChance);
            // In a game, the second-chance box shows the app-level flag instead of the options
            // value.
            if (mApp.mInGameOptions)
                mTrackSecondChance.setChecked(mApp.mTrackSecondChance);
        }
    }

    //	A null view (from the back button dialog) copies the values even when no save is needed
    public void onSaveOptionsClick(View aView) {

        // Runs when a save is pending or when called from the back dialog with a null view;
        // otherwise it only resets the highlight and finishes.
        if ((mSaveNeeded) || (aView == null)) {

            OPTION_TYPE type = mGameOptions.mOptionType;

            // Each numeric field is written through its setter together with the current level; an
            // empty field is skipped and keeps its previous value.
            if (!mNumberOfPeriods.getText().toString().isEmpty())
                mGameOptions.setPeriods(Integer.valueOf(mNumberOfPeriods.getText().toString().trim()), type);

            if (!mPeriodLength.getText().toString().isEmpty())
                mGameOptions.setPeriodLength(Integer.valueOf(mPeriodLength.getText().toString().trim()), type);

            if (!mOvertimeLength.getText().toString().isEmpty())
                mGameOptions.setOTLength(Integer.valueOf(mOvertimeLength.getText().toString().trim()), type);

            if (!mShotClockLength.getText().toString().isEmpty())
                mGameOptions.setShotClockLength(Integer.valueOf(mShotClockLength.getText().toString().trim()), type);

            if (!mMaxFouls.getText().toString().isEmpty())
                mGameOptions.setMaxFouls(Integer.valueOf(mMaxFouls.getText().toString().trim()), type);

            // Written without an empty check; Boolean.valueOf yields true only for the text true,
            // ignoring case, so empty text gives false.
            mGameOptions.setIncludeTechFouls(Boolean.valueOf(mIncludeTechFouls.getText().toString().trim()), type);

            if (!mBonusFoulCount.getText().toString().isEmpty())
                mGameOptions.setBonusFoulCount(Integer.valueOf(mBonusFoulCount.getText().toString().trim()), type);

            if (!mDoubleBonusFoulCount.getText().toString().isEmpty())
                mGameOptions.setDoubleBonusFoulCount(Integer.valueOf(mDoubleBonusFoulCount.getText().toString().trim()), type);

            if (!mFullTimeouts.getText().toString().isEmpty())
                mGameOptions.setFullTimeouts(Integer.valueOf(mFullTimeouts.getText().toString().trim()), type);
            if (!mHalfTimeouts.getText().toString().isEmpty())
                mGameOptions.setHalfTimeouts(Integer.valueOf(mHalfTimeouts.getText().toString().trim()), type);

            // Checkbox states are assigned directly to the option fields.
            mGameOptions.mShowGameClock = mGameClock.isChecked();
            mGameOptions.mShowShotClock = mShotClock.isChecked();
            mGameOptions.mShowPossessionArrow = mPossessionArrow.isChecked();
            mGameOptions.mShowShotChart = mShotChart.isChecked();
            mGameOptions.mVisitorShotChart = mVisitorShotChart.isChecked();
            mGameOptions.mShowPlayerNames = mShowPlayerNames.isChecked();
            mGameOptions.mTrackSecondChance = mTrackSecondChance.isChecked();

            // Only a pending save persists the options and mirrors the player-names and
            // second-chance flags into the app; otherwise the values were copied into the shared
            // object but not stored.
            if (mSaveNeeded) {
                mGameOptions.saveOptions(null);
                mApp.mShowPlayerNames = mGameOptions.mShowPlayerNames;
                mApp.mTrackSecondChance = mGameOptions.mTrackSecondChance;

                // Refresh the UI for the new data
                setControls(type);
            }

                //  Hide the save button
            mSaveButton.setVisibility(View.INVISIBLE);
        }

        // Clears the highlight on the last focused field before closing.
        if (mEditView != null)
            mEditView.setBackgroundColor(mApp.mNotFocusColor);

            //  Back to the previous activity
        finish();
    }


    //	Update game options
        public void updateGameOptions() {

                        // Copy the current control values into the options, only when a game exists
                        // and every field holds a valid value
        if (mApp.mGame != null && !inputError()) {

            // Writes straight into mApp.mOptions fields, skipping the per-type setters used by
            // onSaveOptionsClick. Nothing is written when no game exists or a field is invalid.
            GameOptions gOpt = mApp.mOptions;

            // Takes the level from whichever radio button is checked, leaving mOptionType as it
            // was if none is.
            if (mHighSchoolRadioButton.isChecked())
                gOpt.mOptionType = OPTION_TYPE.HIGH_SCHOOL;
            else if (mCollegeRadioButton.isChecked())
                gOpt.mOptionType = OPTION_TYPE.COLLEGE;
            else if (mProfessionalRadioButton.isChecked())
                gOpt.mOptionType = OPTION_TYPE.PROFESSIONAL;
            else if (mInternationalRadioButton.isChecked())
                gOpt.mOptionType = OPTION_TYPE.INTERNATIONAL;
            else if (mOtherRadioButton.isChecked())
                gOpt.mOptionType = OPTION_TYPE.OTHER;

            // Empty fields are skipped, so gOpt keeps its earlier value for them.
            if (!mNumberOfPeriods.getText().toString().isEmpty())
                gOpt.mPeriods = Integer.valueOf(mNumberOfPeriods.getText().toString().trim());

            if (!mPeriodLength.getText().toString().isEmpty())
                gOpt.mPeriodLength = Integer.valueOf(mPeriodLength.getText().toString().trim());

            if (!mOvertimeLength.getText().toString().isEmpty())
                gOpt.mOTLength = Integer.valueOf(mOvertimeLength.getText().toString().trim());

            if (!mShotClockLength.getText().toString().isEmpty())
                gOpt.mShotClockLength = Integer.valueOf(mShotClockLength.getText().toString().trim());

            if (!mMaxFouls.getText().toString().isEmpty())
                gOpt.mMaxFouls = Integer.valueOf(mMaxFouls.getText().toString().trim());

            // Parsed the same way as in onSaveOptionsClick, so any text other than true gives
            // false.
            gOpt.mIncludeTechFouls = Boolean.valueOf(mIncludeTechFouls.getText().toString().trim());

            if (!mBonusFoulCount.getText().toString().isEmpty())
                gOpt.mBonusFoulCount = Integer.valueOf(mBonusFoulCount.getText().toString().trim());

            if (!mDoubleBonusFoulCount.getText().toString().isEmpty())
                gOpt.mDoubleBonusFoulCount = Integer.valueOf(mDoubleBonusFoulCount.getText().toString().trim());

            if (!mFullTimeouts.getText().toString().isEmpty())
                gOpt.mFullTimeouts = Integer.valueOf(mFullTimeouts.getText().toString().trim());

            if (!mHalfTimeouts.getText().toString().isEmpty())
                gOpt.mHalfTimeouts = Integer.valueOf(mHalfTimeouts.getText().toString().trim());

            // The checkbox states are copied as they are, including the player-names box that is
            // hidden in this mode.
            gOpt.mShowGameClock = mGameClock.isChecked();
            gOpt.mShowShotClock = mShotClock.isChecked();
            gOpt.mShowPossessionArrow = mPossessionArrow.isChecked();
            gOpt.mShowShotChart = mShotChart.isChecked();
            gOpt.mVisitorShotChart = mVisitorShotChart.isChecked();
            gOpt.mShowPlayerNames = mShowPlayerNames.isChecked();
            gOpt.mTrackSecondChance = mTrackSecondChance.isChecked();

                //  Show first chance and second chance controls
            mApp.mTrackSecondChance = gOpt.mTrackSecondChance;
        }
    }

    //  Back to the previous activity
    @Override
    public void onBackPressed() {

        // Resets the field highlight before leaving in either mode.
        if (mEditView != null)
            mEditView.setBackgroundColor(mApp.mNotFocusColor);

        // In a game, the field values are copied into the shared options without a prompt, then
        // the screen closes normally.
        if (mApp.mInGameOptions) {
            updateGameOptions();
            super.onBackPressed();
        }
        else {
                //  Prompt to save changes
            if (mSaveNeeded) {
                // Outside a game, pending changes raise a Yes/No dialog, and both answers close
                // the screen through onSaveOptionsClick.
                new AlertDialog.Builder(this)
                        .setTitle("Options Modified")
                        .setMessage("Save Options?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Yes keeps mSaveNeeded true, so the fields are copied, stored and
                                // redisplayed before the screen finishes.
                                onSaveOptionsClick(null);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // No clears the flag first, so onSaveOptionsClick still copies the
                                // fields into the shared options object but skips saveOptions and
                                // the app flag updates.
                                mSaveNeeded = false;
                                onSaveOptionsClick(null);
                            }
                        })
                        .show();
            }
            else {
                // Without pending changes, back behaves as usual.
                super.onBackPressed();
            }
        }
    }

    //	Present dialog to choose whether technical fouls count as personal fouls
    public void selectIncludeTechFouls() {

        // Single-choice dialog fed by INCLUDE_TECH; it opens with the first entry preselected,
        // whatever the field currently holds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Include Technical Foul as Personal Foul?");
                                                                //  0 is initial selection
        builder.setSingleChoiceItems(INCLUDE_TECH, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Setting the text fires this field's validator, which can change Save visibility
                // through enableSave.
                mIncludeTechFouls.setText(INCLUDE_TECH[which]);
                // Moving focus to the bonus field removes the highlight here, and because the
                // dialog opens only on gaining focus, returning to this field opens it again.
                mBonusFoulCount.requestFocus();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
