/*
 * Screen that lets the user send the current game's follow URL, stop sharing it, or close the
 * screen with resume. The sharing flag lives on the game object held by the application. Each
 * action updates the flag, saves the game, and swaps the toolbar icon between the online and
 * normal icons. onCreate registers the activity on the application and restores game info after
 * recreation; onPause saves it again.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class ShareGameActivity extends AppCompatActivity
{
    McApp mApp;
    Button mCancelButton;
    Button mResumeButton;
    Button mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_game);
        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mApp = ( McApp ) getApplication();
        mApp.mActivity = this;
        // A non-null bundle means the activity is being recreated, so game info is reloaded before
        // the sharing flag below is read.
        if(savedInstanceState != null )
            mApp.restoreGameInfo();

        if (mApp.mGame.mSharing) {
            toolbar.setNavigationIcon(R.mipmap.online);
        }
        else {
            toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        }

        mShareButton = ( Button ) findViewById( R.id.sendurl);
        mShareButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                shareGame();
            }
        });

        mCancelButton = ( Button ) findViewById( R.id.cancelurl);
        mCancelButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                cancelShareGame();
            }
        });

        mResumeButton = ( Button ) findViewById( R.id.resumegame);
        mResumeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resumeGame();
            }
        });

        // Cancel applies only while sharing, so it stays hidden until the flag is set.
        if (mApp.mGame.mSharing == false)
            mCancelButton.setVisibility(View.INVISIBLE);

        setTitle("McStats-BBall Share Game");
    }

    @Override
    public void onResume()
    {
        super.onResume(); // Always call the superclass method first
        // shareGame does not reveal the cancel button itself. When the chooser closes and this
        // screen resumes, this check shows it because the flag is now set.
        if (mApp.mGame.mSharing)
            mCancelButton.setVisibility(View.VISIBLE);

        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        if (mApp.mGame.mSharing) {
            toolbar.setNavigationIcon(R.mipmap.online);
        }
        else {
            toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
        }
    }

    /**
     * The flag is set and saved before the chooser opens, so the game stays marked as shared even
     * if the user backs out of the chooser. The message carries the game description in the
     * subject and its URL in the body.
     */
    public void shareGame()
    {
        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.online);
        mApp.mGame.mSharing = true;
        mApp.saveGame();

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
        i.putExtra(Intent.EXTRA_SUBJECT, "McStats BBall - Share Game: "+ mApp.mGame.getDescription());
        i.putExtra(Intent.EXTRA_TEXT   , "Follow Game -> " + mApp.mGame.mGameURL);

        startActivity(Intent.createChooser(i, "Send Match URL ..."));
    }

    public void resumeGame()
    {
        finish();
    }

    /**
     * Clears and saves the flag, hides cancel and restores the normal icon; the screen itself
     * stays open.
     */
    public void cancelShareGame()
    {
        mApp.mGame.mSharing = false;
        mApp.saveGame();

        mCancelButton.setVisibility(View.INVISIBLE);

        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.mcstatsbballicon);
    }

    @Override
    public void onPause()
    {
        super.onPause(); // Always call the superclass method first
        // Saves each time the screen leaves the foreground, pairing with restoreGameInfo in
        // onCreate.
        mApp.saveGameInfo();
    }

}
