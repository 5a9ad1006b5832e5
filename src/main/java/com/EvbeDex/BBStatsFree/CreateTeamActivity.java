/*
 * Edits the active team's school, mascot, location, age, year and game option type, either for a
 * new team (the "new_team" extra is true) or for an existing one. Text listeners and the radio
 * group mark the form dirty, which sets mSaveNeeded and shows "*Save Team". saveTeam copies the
 * views into the team and writes it only while the form is dirty. When an existing team's folder
 * name changes, saveTeam renames the folder and rewrites every game listed for the team. Finishing
 * or abandoning a new team removes the placeholder "New Team" folder, and backing out of one
 * without saving deletes its folder.
 */
package com.EvbeDex.BBStatsFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;

/**
* Create or edit a team's information.
*
* Players are added through the "Add Players" activity.
*/
public class CreateTeamActivity extends AppCompatActivity {

    private Button mSaveButton;
    private EditText mSchool;
    private EditText mMascot;
    private EditText mLocation;
    private EditText mAge;
    private EditText mYear;
    private RadioGroup mOptionSelect;

    private boolean mCreateNewTeam;
    private String mSavedTeamFolderName;
    private Team mNewTeam;
    private boolean mExit;
    protected boolean mSaveNeeded;
    private McApp mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. A false "new_team" means editing
        // mApp.mActiveTeam as it stands.
        mCreateNewTeam = extras.getBoolean("new_team");

        mApp = (McApp) getApplication();
        mApp.mActivity = this;

        if (savedInstanceState != null) {
            // The activity was recreated, restore the saved game info
            mApp.restoreGameInfo();
        }

        mExit = false;
        // Player.mSortType is a static shared setting. The rename pass in saveTeam switches it
        // temporarily and puts it back.
        Player.mSortType = SORT_TYPE.BY_NUMBER;
        String title = new String(mApp.mAppName).concat(" Create/Edit Team");
        setTitle(title);

        // This is the same object as the app's active team, so every edit written by setControls
        // lands on mApp.mActiveTeam.
        mNewTeam = mApp.mActiveTeam;

        mSaveButton = (Button)findViewById(R.id.saveTeam);

        mOptionSelect = (RadioGroup) findViewById(R.id.gameoptiontype);
        mOptionSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setDirty(true);
            }
        });

        // Stays empty for a new team. In edit mode it holds the folder name last saved so saveTeam
        // can detect a rename.
        mSavedTeamFolderName = new String();
        // A new team starts from the app-wide option type; an edited team starts from its own
        // stored type.
        OPTION_TYPE gameType = mApp.mOptions.mOptionType;
        if (!mCreateNewTeam) {
            mSavedTeamFolderName = mNewTeam.getTeamPathName();
            gameType = mNewTeam.mGameOptionType;
        }

        if (gameType == OPTION_TYPE.HIGH_SCHOOL)
            mOptionSelect.check(R.id.highschool);
        else if (gameType == OPTION_TYPE.COLLEGE)
            mOptionSelect.check(R.id.college);
        else if (gameType == OPTION_TYPE.PROFESSIONAL)
            mOptionSelect.check(R.id.professional);
        else if (gameType == OPTION_TYPE.INTERNATIONAL)
            mOptionSelect.check(R.id.international);
        else
            mOptionSelect.check(R.id.other);


        mSchool = (EditText)findViewById(R.id.school);
        mSchool.setBackgroundColor(mApp.mFocusColor);
        mSchool.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mSchool.addTextChangedListener(new TextValidator(mSchool) {
            @Override
            public void validate(TextView textView, String text) {
                // The school field uses name-character validation and the other fields use
                // file-character validation. The form is marked dirty only when the validator
                // returns true.
                if (super.validate_NameCharacters(textView, text))
                    setDirty(true);
            }
        });

        mMascot = (EditText)findViewById(R.id.mascot);
        mMascot.setBackgroundColor(mApp.mNotFocusColor);
        mMascot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mMascot.addTextChangedListener(new TextValidator(mMascot) {
            @Override
            public void validate(TextView textView, String text) {
                if (super.validate_FileCharacters(textView, text))
                    setDirty(true);
            }
        });

        mLocation = (EditText)findViewById(R.id.location);
        mLocation.setBackgroundColor(mApp.mNotFocusColor);
        mLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mLocation.addTextChangedListener(new TextValidator(mLocation) {
            @Override
            public void validate(TextView textView, String text) {
                if (super.validate_FileCharacters(textView, text))
                    setDirty(true);
            }
        });

        mAge = (EditText)findViewById(R.id.age);
        mAge.setBackgroundColor(mApp.mNotFocusColor);
        mAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mAge.addTextChangedListener(new TextValidator(mAge) {
            @Override
            public void validate(TextView textView, String text) {
                if (super.validate_FileCharacters(textView, text))
                    setDirty(true);
            }
        });

        mYear = (EditText)findViewById(R.id.year);
        mYear.setBackgroundColor(mApp.mNotFocusColor);
        mYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(v, hasFocus);
            }
        });
        mYear.addTextChangedListener(new TextValidator(mYear) {
            @Override
            public void validate(TextView textView, String text) {
                if (super.validate_FileCharacters(textView, text))
                    setDirty(true);
            }
        });

        setControls(true);
        // Filling the views can fire the text listeners that mark the form dirty, so the flag is
        // cleared afterwards to show an unedited form.
        setDirty(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_team, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public void onBackPressed() {
        mExit = true;
        if (mSaveNeeded) {
            new AlertDialog.Builder(this)
                    .setTitle("Team Modified")
                    .setMessage("Save Team?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Yes saves while the form is still dirty, removes the placeholder
                            // folder and closes.
                            saveTeam(null);
                            deleteNewTeam();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // No clears the flag first, which turns saveTeam into a no-op.
                                    // A new team's folder is then deleted by the active team's
                                    // path name.
                                    mSaveNeeded = false;
                                    saveTeam(null);
                                    deleteNewTeam();
                                    if (mCreateNewTeam) {
                                        mApp.deleteTeam(mApp.mActiveTeam.getTeamPathName());
                                    }
                                    finish();
                                }
                            }).show();
        }
        else {
            // An unmodified form gets the same cleanup as answering No.
            super.onBackPressed();
            deleteNewTeam();
            if (mCreateNewTeam) {
                mApp.deleteTeam(mApp.mActiveTeam.getTeamPathName());
            }
            finish();
        }
    }

    public void addPlayers(View v) {
        // Launch activity to add more players.
        setDirty(true);
        // Marking the form dirty first makes saveTeam(null) below really write the team, even when
        // nothing was edited. Every player is also set out before the save.
        for (int i = 0; i < mNewTeam.mPlayers.size(); i++)
            mNewTeam.mPlayers.get(i).setOut();
        setControls(false);
        saveTeam(null);
        mApp.saveGameInfo();

        // Opened only after both the team and the app game info have been written.
        Intent intent = new Intent(this, AddPlayersActivity.class);
        startActivity(intent);
    }

    // Highlight the focussed text view, cursor at end of the text
    public void setFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundColor(mApp.mFocusColor);
            EditText editText = (EditText)v;
            int len = editText.getText().length();
            // Puts the cursor after the last character.
            editText.setSelection(len);
        }
        else
            v.setBackgroundColor(mApp.mNotFocusColor);
    }

    private void setControls(boolean updateControls) {
        // updateControls == true, load Views from mNewTeam
        // updateControls == false, save data from Views in mNewTeam
        if (updateControls) {
            mSchool.setText(mNewTeam.mTeamName);
            mMascot.setText(mNewTeam.getName());
            mLocation.setText(mNewTeam.mLocation);
            mAge.setText(mNewTeam.getAge());
            mYear.setText(mNewTeam.mYear);
        }
        else {
            mNewTeam.mTeamName = mSchool.getText().toString();
            mNewTeam.setName(mMascot.getText().toString());
            mNewTeam.mLocation = mLocation.getText().toString();
            mNewTeam.setAge(mAge.getText().toString());
            mNewTeam.mYear = mYear.getText().toString();
        }
    }

    public void setDirty(boolean dirty) {
        if (dirty) {
            mSaveNeeded = true;
            mSaveButton.setText("*Save Team");
        }
        else {
            mSaveNeeded = false;
            mSaveButton.setText("Save Team");
        }
    }

    public void onSaveTeamClick(View v) {
        saveTeam(v);
        finish();
    }

    public void saveTeam(View v) {
        if (mSaveNeeded) {
            // Each radio id maps to an option type. Any other id, including -1 when nothing is
            // checked, maps to OTHER.
            int id = mOptionSelect.getCheckedRadioButtonId();
            if (id == R.id.highschool)
                mNewTeam.mGameOptionType = OPTION_TYPE.HIGH_SCHOOL;
            else if (id == R.id.college)
                mNewTeam.mGameOptionType = OPTION_TYPE.COLLEGE;
            else if (id == R.id.professional)
                mNewTeam.mGameOptionType = OPTION_TYPE.PROFESSIONAL;
            else if (id == R.id.international)
                mNewTeam.mGameOptionType = OPTION_TYPE.INTERNATIONAL;
            else
                mNewTeam.mGameOptionType = OPTION_TYPE.OTHER;

            setControls(false);
            if (mCreateNewTeam) {
                // A new team is saved through the app, then the placeholder "New Team" folder is
                // removed.
                mApp.saveTeam(mNewTeam);
                deleteNewTeam();
            } else {
                // compare the old pathName to the new pathName
                // if they don't match, change the name of the folder
                String newPath = mNewTeam.getTeamPathName();

                File oldFolder = new File(mApp.mTeamsFolder, mSavedTeamFolderName);
                File newFolder = new File(mApp.mTeamsFolder, newPath);
                // On a name change the folder is renamed. Each saved game is then reloaded with
                // status sorting; the side that had the old folder name takes the new identity
                // fields and its entries the new school, and the game is re-saved to both teams,
                // before sorting returns to by-number.
                if (newPath.compareTo(mSavedTeamFolderName) != 0) {
                    oldFolder.renameTo(newFolder);
                    ArrayAdapter<String> gameList = mNewTeam.getGameList(false);
                    Player.mSortType = SORT_TYPE.BY_STATUS;
                    for (int i = 0; i < gameList.getCount(); i++) {
                        mApp.readGame(gameList.getItem(i));
                        Team side = mApp.mGame.mHomeTeam;
                        // Example: if the visitor's path equals the old folder name, the visitor
                        // side is updated. Otherwise the home side is assumed.
                        if (mApp.mGame.mVisitorTeam.getTeamPathName().compareTo(mSavedTeamFolderName) == 0)
                            side = mApp.mGame.mVisitorTeam;
                        for (GameStat stat : mApp.mGame.mGameStatList) {
                            if (stat.mTeamName.compareTo(side.mTeamName) == 0)
                                stat.mTeamName = mNewTeam.mTeamName;
                        }
                        side.mTeamName = mNewTeam.mTeamName;
                        side.setName(mNewTeam.getName());
                        side.mLocation = mNewTeam.mLocation;
                        side.setAge(mNewTeam.getAge());
                        side.mYear = mNewTeam.mYear;
                        mApp.saveGame();
                    }
                    // The stored name becomes the new one, so the next save compares against it.
                    mSavedTeamFolderName = newPath;
                }
                // clear the team before saving it
                mNewTeam.clear();
                // Sorting returns to by-number before the team is written, whether or not the
                // rename pass ran.
                Player.mSortType = SORT_TYPE.BY_NUMBER;
                mApp.saveTeam(mNewTeam);
            }
            // The views are reloaded from the saved team and the dirty flag is cleared afterwards,
            // because reloading can fire the text listeners.
            setControls(true);
            setDirty(false);
        }
    }

    public void deleteNewTeam() {
        if (mCreateNewTeam) {
            // A throwaway Team named "New Team" produces the same path name the placeholder would
            // have, and deleteTeam uses that name.
            Team checkNewTeam = new Team(this);
            checkNewTeam.mTeamName = new String("New Team");
            mApp.deleteTeam(checkNewTeam.getTeamPathName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause writes the team if the form is dirty, and always writes the app game info.
        saveTeam(null);
        mApp.saveGameInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming forces the form dirty, so the next pause saves the team and back always asks
        // before leaving, even without edits.
        mSaveNeeded = true;
        mSaveButton.setText("*Save Team");
    }
}
