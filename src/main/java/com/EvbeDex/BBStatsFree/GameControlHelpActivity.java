package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the bundled game-control help page, optionally scrolled to the anchor named in the
 * "anchor" extra.
 */
public class GameControlHelpActivity extends AppCompatActivity {
	private WebView mWebView;
	protected Context mContext;
	private McApp mApp;
	private String mAnchor;
	private Handler mHandler;

    private Runnable mHelpComplete = new Runnable() {
        @Override
        public void run() { helpComplete(); }
    };
	        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_control_help);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		mContext = this;
		mApp = (McApp)getApplication();
		
		// See if an anchor was provided
		mAnchor = null;
		Bundle args = getIntent().getExtras();
		if(args != null) {
			mAnchor = args.getString("anchor");
		}
		
		String title = new String(mApp.mAppName);
		title = title.concat(" Game Control Help");
		setTitle(title);
		
		// Set up the help web view
        mWebView = (WebView)findViewById(R.id.help_gamecontrol);
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean handled = false;
        		
        		// The "gamecontrol" link, which the WebView passes resolved against the page, opens a
        		// new instance of this screen with no anchor. Every other URL returns false, so it
        		// loads in this WebView.
        		if(url.endsWith("/gamecontrol")) {
        			Intent help = new Intent(mContext, GameControlHelpActivity.class);

        			startActivity(help);
        			handled = true;
        		}
				return handled;
        	}
        });
        
        String url = new String("file:///android_asset/help_gamecontrol.html");
        mWebView.loadUrl(url);
        
        // Jump to the anchor once the page has had time to load
        mHandler = new Handler();
        // Clears any pending jump before scheduling a new one.
        mHandler.removeCallbacks(mHelpComplete);
        // This is a fixed 500 ms uptime delay, not a page-finished event. A slower load may not be
        // ready when the jump runs.
        mHandler.postAtTime(mHelpComplete, SystemClock.uptimeMillis() + 500);
	}
	
    public void helpComplete() {
    	// Jump to the specified anchor - if one was provided
    	if(mAnchor != null) {
    		if(mWebView != null) {
    			// Reloads the same asset with "#anchor" appended, which scrolls to that anchor.
    			String url = new String("file:///android_asset/help_gamecontrol.html#");
	    		url = url.concat(mAnchor);
	    		mWebView.loadUrl(url);
    		}
    	}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_control_help, menu);
		return true;
	}

}
