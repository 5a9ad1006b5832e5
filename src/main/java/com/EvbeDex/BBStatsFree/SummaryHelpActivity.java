/*
 * Shows example summary pages in a WebView, choosing game or season help HTML from the "summary"
 * intent extra. The extra is read first, and the title and the HTML resource both depend on it;
 * with no extras the type stays "Game".
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SummaryHelpActivity extends AppCompatActivity {

    private Runnable     mHelpComplete = new Runnable() { public void run() { } };
    protected Context    mContext;

    private WebView      mWebView;
    private String       mType;
    private Handler      mHandler;
    private McApp        mApp;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	mApp = (McApp)getApplication();
    	
    	mType = "Game";
    	Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            mType = bundle.getString("summary");
        }	

        mContext = this;
        
        String title = new String(mApp.mAppName);
        // Any type other than "Game" gets the season title, and the same choice picks the season
        // HTML below.
        if ( "Game".equals(mType) )
        	title = title.concat(" - Example Game Summary Pages");
        else
        	title = title.concat(" - Example Season Summary Pages");
        
        setTitle(title);
        
        mWebView = (WebView) findViewById(R.id.help_summary);
        if ( mWebView != null )
        {
        	// Ensure that links within my app don't spawn the browser
        	mWebView.setWebViewClient(new WebViewClient() {
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        			// Returning false makes the WebView load the link itself instead of handing
        			// the URL to another app.
        			return false;
        		}
        	});
        	
        	// Scale the page to fit the view
        	mWebView.getSettings().setLoadWithOverviewMode(true);
        	// Together with overview mode, this shows the page zoomed out to its full width.
        	mWebView.getSettings().setUseWideViewPort(true);
        	
        	String htmlString;
        	
        	// Get help HTML
        	if ( mType.compareTo("Game") == 0 )
        	{
        		htmlString = getResources().getString(R.string.help_game_summary);
        	}
        	else
        	{
        		htmlString = getResources().getString(R.string.help_season_summary);
        	}
        	
        	mWebView.loadData(htmlString, "text/html; charset=UTF-8", null);
        }
    }
}
