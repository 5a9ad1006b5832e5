/*
 * Binds the screen to McApp's active team, attaches a text listener to each input field, and
 * builds a player from the fields when the Add button is pressed. The listeners and addPlayer
 * share the fields' error state: addPlayer adds its own errors for a missing or duplicate number
 * and a missing name, and refuses while any field shows an error. After each add the roster grid
 * is rebuilt from the team and the form is emptied. The app's game info is saved on every pause
 * and read back only when the screen is recreated.
 */
package com.EvbeDex.BBStatsFree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Adds players to the active team in place and lists its roster. The team is saved after each
 * player, as part of the open game when there is one.
 */
public class AddPlayersActivity extends AppCompatActivity {

    private McApp mApp;
    private Team mTeam;
    private EditText mNumber;
    private EditText mName;
    private EditText mAge;
    private EditText mHeight;
    private EditText mWeight;
    private GridView mPlayerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_players);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        mApp = (McApp) getApplication();
        mApp.mActivity = this;
        // Runs before mActiveTeam is read below, so a screen recreated by the system reads it only
        // after restoreGameInfo, the counterpart of the saveGameInfo call in onPause.
        if (savedInstanceState != null)
            mApp.restoreGameInfo();
        mTeam = mApp.mActiveTeam;
        setTitle(new String(mApp.mAppName).concat(" Add Players - ").concat(mTeam.getTeamString()));

        mNumber = (EditText) findViewById(R.id.playerNumber);
        mNumber.addTextChangedListener(new TextValidator(mNumber) {
            @Override
            public void validate(TextView textView, String text) {
                // Player numbers are checked against the range 0 to 999.
                super.validate_UINT(textView, text, 0, 999);
            }
        });
        mName = (EditText) findViewById(R.id.playerName);
        mName.setFilters(McApp.nameInputFilter());
        mName.addTextChangedListener(new TextValidator(mName) {
            @Override
            public void validate(TextView textView, String text) {
                super.validate_NameCharacters(textView, text);
            }
        });
        mAge = (EditText) findViewById(R.id.playerAge);
        mHeight = (EditText) findViewById(R.id.playerHeight);
        mWeight = (EditText) findViewById(R.id.playerWeight);
        for (EditText field : new EditText[] {mAge, mHeight, mWeight}) {
            field.addTextChangedListener(new TextValidator(field) {
                @Override
                public void validate(TextView textView, String text) {
                    super.validate_FileCharacters(textView, text);
                }
            });
        }

        ((Button) findViewById(R.id.addPlayer)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addPlayer();
            }
        });

        ((GridView) findViewById(R.id.playerListHeader)).setAdapter(new PlayerHeaderAdapter(this));
        mPlayerList = (GridView) findViewById(R.id.playerList);
        mPlayerList.setAdapter(new PlayerListAdapter(this, mTeam));
    }

    /**
     * Adds the typed player unless a field shows an error, or the number is missing or already on
     * the roster.
     */
    public void addPlayer() {
        EditText[] fields = {mNumber, mName, mAge, mHeight, mWeight};
        String number = mNumber.getText().toString().trim();
        if (number.isEmpty())
            mNumber.setError("Enter the player's number");
        else if (mNumber.getError() == null && mTeam.getPlayer(Integer.valueOf(number)) != null)
            mNumber.setError("Number already on the roster");
        if (mName.getText().length() == 0)
            mName.setError("Enter the player's name");
        // Both checks above run before this loop, so a missing number and a missing name are
        // flagged together rather than one at a time.
        for (EditText field : fields)
            if (field.getError() != null)
                return;

        Player player = new Player(this);
        player.setNumber(Integer.valueOf(number));
        player.setName(mName.getText().toString());
        player.setAge(mAge.getText().toString());
        player.setHeight(mHeight.getText().toString());
        player.setWeight(mWeight.getText().toString());
        mTeam.addPlayer(player);
        // Without an open game only the team is written; otherwise the whole open game is saved.
        if (mApp.mGame == null)
            mApp.saveTeam(mTeam);
        else
            mApp.saveGame();

        mPlayerList.setAdapter(new PlayerListAdapter(this, mTeam));
        for (EditText field : fields)
            field.setText("");
        // Emptying the fields runs their text listeners again, so the errors are cleared
        // afterwards to leave the form with no error showing before the next player is typed.
        mNumber.setError(null);
        mName.setError(null);
        mNumber.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mApp.saveGameInfo();
    }
}
