/*
 * Shows the app's help page from the assets folder in a WebView, titled with the application name
 * plus " Help". An optional "anchor" extra chooses where the page lands. The value "quickstart"
 * loads a separate quick-start page instead. Any other value is applied about 500 ms after the
 * first load starts, by reloading the main page with that fragment. Links whose URL contains
 * gamecontrol, gamesummary or seasonsummary open their own help activities instead of navigating,
 * and the summary ones pass "Game" or "Season" as the "summary" extra.
 */
package com.EvbeDex.BBStatsFree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BBStatsHelpActivity extends AppCompatActivity {

    private McApp mApp;
    private WebView mWebView;
    private String mAnchor;
    private Handler mHandler;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbstats_help);
        mApp = (McApp) getApplication();
        mAnchor = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAnchor = extras.getString("anchor");
        }
        mContext = this;
        String title = new String(mApp.mAppName);
        title = title.concat(" Help");
        setTitle(title);

        mWebView = (WebView) findViewById(R.id.help_bballstats);
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the link itself. Only URLs
                    // that match none of the three keywords fall through with false and load
                    // normally. The keywords are tested in order, so a URL containing
                    // "gamecontrol" always opens the game control help.
                    boolean consumed = true;
                    if (url.contains("gamecontrol")) {
                        Intent help = new Intent(mContext, GameControlHelpActivity.class);
                        startActivity(help);
                    }
                    else if (url.contains("gamesummary")) {
                        Intent help = new Intent(mContext, SummaryHelpActivity.class);
                        help.putExtra("summary", "Game");
                        startActivity(help);
                    }
                    else if (url.contains("seasonsummary")) {
                        Intent help = new Intent(mContext, SummaryHelpActivity.class);
                        help.putExtra("summary", "Season");
                        startActivity(help);
                    }
                    else
                        consumed = false;
                     return consumed;
                }
            });

            String url = new String("file:///android_asset/help_bballstats.html");

            if (mAnchor != null) {
                if (mAnchor.compareTo("quickstart") == 0) {
                    // Blanking the anchor makes helpComplete skip its fragment jump, because the
                    // quick-start page, not the main page, is what gets loaded.
                    mAnchor = "";
                    url = new String("file:///android_asset/help_quickstart.html");
                }
            }
            mWebView.loadUrl(url);

            mHandler = new Handler();
            mHandler.removeCallbacks(mHelpComplete);
            // The runnable fires once, 500 ms of uptime after the first load starts, giving the
            // page time to load before the anchor reload.
            mHandler.postAtTime(mHelpComplete, SystemClock.uptimeMillis() + 500);
        }
    }

    /**
     * Built by a field initializer, so it exists before onCreate posts it.
     */
    private Runnable mHelpComplete = new Runnable() {
        @Override
        public void run() {
            helpComplete();
        }
    };

    public void helpComplete() {
        // Jump to the requested anchor once the help page has had time to load.
        if (mAnchor != null && !mAnchor.isEmpty() && mWebView != null) {
            String url = new String("file:///android_asset/help_bballstats.html#");
            url = url.concat(mAnchor);
            mWebView.loadUrl(url);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bbstats_help, menu);
        return true;
    }
}
