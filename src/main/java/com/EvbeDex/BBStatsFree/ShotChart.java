/*
 * Custom view that draws shots on a court chart and previews a shot the user is placing. Court
 * coordinates have their origin at the court centre, with x along the length and positive y toward
 * the top of the view. getShotLocationFromScreen and the getX/getY pair convert between court
 * coordinates and view pixels. setupChart must run first because it supplies the application
 * object and the court size that every draw and conversion uses. While a pending shot is set,
 * onDraw shows only that shot; otherwise it draws the stored shots of the selected player or team.
 */
package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ShotChart extends View
{
    /**
     * Static and reassigned from dimension resources in setupChart, so every chart instance shares
     * these values; the initial values hold only until then.
     */
    public static float OFFSET_X = 0.0f;
    public static float OFFSET_Y = -60.0f;
    public static float LINE_WIDTH = 4.0f;

    private Activity mActivity;
    private McApp mApp; // Global variable
    /**
     * Touch point plus offsets; null until setShotLocation is called after show.
     */
    private PointF mShotLocation; // In view pixels
    private ShotData mShot;
    Paint mPaint = new Paint();
    private Player mPlayer;
    private Team mTeam;
    private RelativeLayout mShotChartLayout;
    private float mOffsetX;
    private float mOffsetY;

    public boolean mSelectRequired;
    public boolean mShotChartActive;
    public float mChartFrameLength;
    public float mChartFrameWidth;

    public ShotChart( Context context )
    {
        super( context );
    }

    public ShotChart( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public ShotChart( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public void refresh()
    {
        invalidate();
    }

    /**
     * The horizontal offset is chosen once per show(). While mOffsetX is 0, its sign follows the
     * side of the court that was touched, positive right of centre. If OFFSET_X itself is 0, the
     * choice repeats on each call. The vertical offset is reapplied every time.
     */
    public void setShotLocation( PointF loc, ShotData shot )
    {
        mShot = shot;

        PointF shotLoc = getShotLocationFromScreen( loc.x, loc.y );
        if ( mOffsetX == 0.0f )
        {
            if ( shotLoc.x > 0.0f )
                mOffsetX = OFFSET_X;
            else
                mOffsetX = -OFFSET_X;
        }
        mOffsetY = OFFSET_Y;

        mShotLocation = new PointF( loc.x + mOffsetX, loc.y + mOffsetY );
        invalidate();
    }

    public PointF getShotLocation()
    {
        // Returns a copy, so callers cannot move the stored point.
        return new PointF( mShotLocation.x, mShotLocation.y );
    }

    private void setPaintStyle()
    {
        mPaint.setColor( Color.WHITE );
        mPaint.setStrokeWidth( LINE_WIDTH );
        mPaint.setStyle( Paint.Style.FILL );
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        if ( mShot != null )
        {
            setPaintStyle();
            Rect bounds = new Rect();
            getDrawingRect( bounds );

            // Distance and the 3-point line are measured from the offset location, before the
            // horizontal clamp below.
            float distance = getShotDistanceFromScreen( mShotLocation );
            PointF shotLoc = getShotLocationFromScreen( mShotLocation.x, mShotLocation.y );
            float distance3 = get3PtDistanceForLocation( shotLoc );

            setPaintStyle();
            if ( mShot.getMade() )
                mPaint.setColor( Color.GREEN );
            else
                mPaint.setColor( Color.RED );

            PointF loc = new PointF( mShotLocation.x, mShotLocation.y );

            // Only x is clamped, keeping a marker near a side edge in view; y is left as it is.
            if ( loc.x < bounds.left )
                loc.x = bounds.left;
            else if ( loc.x > bounds.right )
                loc.x = bounds.right;

            // The mark becomes a black X when the type disagrees with the distance: a plain field
            // goal at or beyond the 3-point distance, or a 3-pointer no more than one unit past
            // it. Otherwise a filled circle is drawn.
            if ( (mShot.getType() == SHOT_TYPE.FG && distance >= distance3) || (mShot.getType() == SHOT_TYPE.FG_3 && distance <= (distance3 + 1.0)) )
            {
                mPaint.setColor( Color.BLACK );
                canvas.drawLine( loc.x - mApp.SHOT_WIDTH, loc.y - mApp.SHOT_HEIGHT, loc.x + mApp.SHOT_WIDTH
                    , loc.y + mApp.SHOT_HEIGHT, mPaint );
                canvas.drawLine( loc.x - mApp.SHOT_WIDTH, loc.y + mApp.SHOT_HEIGHT, loc.x + mApp.SHOT_WIDTH
                    , loc.y - mApp.SHOT_HEIGHT, mPaint );
            }
            else
                canvas.drawCircle( loc.x, loc.y, mApp.SHOT_WIDTH, mPaint );
        }
        else
        {
            // A team with no player draws the team's shots. Every other case, including neither
            // being set, goes through the player path, which draws nothing for a null player.
            if ( mPlayer == null && mTeam != null )
            {
                showShots( canvas, mTeam );
                return;
            }
            else
            {
                setPaintStyle();
                showShots( canvas, mPlayer );
            }
        }
    }

    private void drawCourt( Canvas canvas )
    {
    }

    /*
    *
    * Resets the chart
    *
    */
    public void clear()
    {
        invalidate();
    }

    /*
    *
    * Calculates the view coordinates for the shot location
    *
    */
    public PointF getShotLocation( float xp, float yp )
    {
        float x = getX( xp );
        float y = getY( yp );
        PointF location = new PointF( x, y );
        return location;
    }

    /*
    *
    * Calculates the shot location for the screen coordinates
    *
    */
    public PointF getShotLocationFromScreen( float xp, float yp )
    {
        Rect chartRect = new Rect();
        getDrawingRect( chartRect );

        float xRatio = xp / (float)chartRect.width();
        float yRatio = yp / (float)chartRect.height();

        // The view centre maps to 0: a tap at half the view width gives x 0, the left edge gives x
        // -L/2, and the top edge gives y +W/2.
        float xLoc = mChartFrameLength * xRatio - mChartFrameLength / 2.0f;
        float yLoc = mChartFrameWidth / 2.0f - mChartFrameWidth * yRatio;
        // Keeps an exact centre tap from becoming (0,0), the value showShots skips as having no
        // location.
        if ( xLoc == 0.0f && yLoc == 0.0f )
            xLoc = 0.001f;

        PointF location = new PointF( xLoc, yLoc );
        return location;
    }

    /*
    *
    * Calculates the shot distance for the location of the shot
    *
    */
    public float getShotDistance( PointF shotLoc )
    {
        // Distance is measured from a point 5 units in from the nearer end, on the centre line; xD
        // is the gap to that end and yD the offset across. Example: a shot at x = L/2 - 5, y = 3
        // gives 3.
        float xD = mApp.COURT_LENGTH / 2.0f - Math.abs( shotLoc.x );
        float yD = Math.abs( shotLoc.y );
        float shotDistance = ( float ) Math.sqrt( (xD-5.0f)*(xD-5.0f) + yD*yD );
        return shotDistance;
    }

    public float getShotDistanceFromScreen( PointF screenLoc )
    {
        PointF shotLoc = getShotLocationFromScreen( screenLoc.x, screenLoc.y );
        return getShotDistance( shotLoc );
    }

    private float getX( float xp )
    {
        Rect chartRect = new Rect();
        getDrawingRect( chartRect );

        // Inverse of the screen mapping: court x -L/2 lands on pixel 0 and +L/2 on the full view
        // width.
        float xRatio = ( xp + mChartFrameLength / 2.0f ) / mChartFrameLength;
        float xLoc = xRatio * ( float ) chartRect.width();
        return xLoc;
    }

    private float getY( float y )
    {
        Rect chartRect = new Rect();
        getDrawingRect( chartRect );

        // Court y +W/2 lands on the top pixel row and -W/2 on the bottom.
        float yRatio = ( mChartFrameWidth / 2.0f - y ) / mChartFrameWidth;
        float yLoc = yRatio * ( float ) chartRect.height();
        return yLoc;
    }

    private float getWidth( float width )
    {
        Rect chartRect = new Rect();
        getDrawingRect( chartRect );

        float ratio = width / mChartFrameLength;
        return ratio * chartRect.width();
    }

    private float getHeight( float height )
    {
        Rect chartRect = new Rect();
        getDrawingRect( chartRect );

        float ratio = height / mChartFrameWidth;
        return ratio * chartRect.height();
    }


    /*
    *
    * Initializes the shot chart
    *
    */
    public void setupChart( RelativeLayout aLayout, Activity aActivity )
    {
        mActivity = aActivity;
        mApp = ( McApp ) mActivity.getApplication();
        mShotChartLayout = aLayout;
        mShotChartActive = false;
        mSelectRequired = false;
        mChartFrameLength = mApp.COURT_LENGTH;
        mChartFrameWidth = mApp.COURT_WIDTH;

        Resources r = mApp.getResources();

        OFFSET_X = r.getDimension( R.dimen.chart_offset_x  );
        OFFSET_Y = r.getDimension( R.dimen.chart_offset_y  );
    }

    /*
    *
    * Draws the shot chart for the player
    *
    */
    public void show( Player player )
    {
        // Zeroing mOffsetX makes the next setShotLocation pick the side offset afresh; clearing
        // mShotLocation drops any earlier placement.
        setPlayer( player );
        mOffsetX = 0.0f;
        mOffsetY = 0.0f;

        mShotChartActive = true;
        mShotChartLayout.setVisibility( View.VISIBLE );
        mShotLocation = null;
        setVisibility( VISIBLE );

        invalidate();
    }

    /*
    *
    * Shows the shots
    *
    */
    private void showShots( Canvas canvas, Player player )
    {
        if ( player != null )
        {
            for ( int i = 0; i < player.mShotList.size(); ++i )
            {
                ShotData shot = player.mShotList.get( i );

                PointF shotLoc = player.mShotList.get( i ).getLocation();
                // A location of exactly (0,0) counts as no recorded location and is skipped.
                if ( (shotLoc.equals( 0.0f, 0.0f ) == false) )
                {
                    PointF loc = getShotLocation( shotLoc.x, shotLoc.y );
                    setPaintStyle();
                    if ( shot.getMade() )
                        mPaint.setColor( Color.GREEN );
                    else
                        mPaint.setColor( Color.RED );

                    // Shots are faded to alpha 64 when a pending shot exists or no player is set.
                    // setAlpha must follow setColor, because setColor replaces the alpha.
                    if ( mShot != null || mPlayer == null )
                        mPaint.setAlpha( 64 );
                    canvas.drawCircle( loc.x, loc.y, mApp.SHOT_WIDTH, mPaint );

                    // Draw the number
                    String pnum = shot.getPlayerNumberFromId();
                    mPaint.setTextSize( mApp.SHOT_TEXT_SIZE );
                    mPaint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.BOLD ) );
                    mPaint.setColor( Color.BLACK );
                    if ( mShot != null || mPlayer == null )
                        mPaint.setAlpha( 64 );

                    float width = mPaint.measureText( pnum );
                    // Centres the number horizontally on the circle; adding SHOT_TEXT_SIZE/2.3 to
                    // the baseline lowers the text to sit roughly mid-circle.
                    canvas.drawText( pnum, loc.x - width / 2.0f, loc.y + mApp.SHOT_TEXT_SIZE / 2.3f, mPaint );
                }
            }
        }
    }

    /**
     * Clears all selection and pending-shot state and hides both the view and its layout.
     */
    public void remove()
    {
        mPlayer = null;
        mTeam = null;
        mShotLocation = null;
        mShot = null;
        mShotChartActive = false;
        mSelectRequired = false;
        mShotChartLayout.setVisibility( View.INVISIBLE );
        setVisibility( INVISIBLE );
    }

    public float get3PtDistanceForLocation( PointF shotLoc )
    {
        float distance3 = mApp.mOptions.m3PTDistance;
        // xd is the distance along the length from a point 5.25 in from the nearer end. Near the
        // end, the line is computed rather than taken from options: PROFESSIONAL within 9 gives
        // sqrt(xd²+441), for example 21 at xd 0 and about 22.85 at xd 9. INTERNATIONAL within 8.25
        // gives sqrt(xd²+400), 20 at xd 0. Farther out, or for other option types, m3PTDistance is
        // used.
        float xd = mChartFrameLength / 2.0f - Math.abs( shotLoc.x ) - 5.25f;
        if ( mApp.mOptions.mOptionType == OPTION_TYPE.PROFESSIONAL && xd <= 9.0 )
            distance3 = ( float ) Math.sqrt( xd * xd + 441.0f );
        else if ( mApp.mOptions.mOptionType == OPTION_TYPE.INTERNATIONAL && xd <= 8.25 )
            distance3 = ( float ) Math.sqrt( xd * xd + 400.0f );
        return distance3;
    }

    /**
     * Also replaces the team with the player's own team, or null. To show a whole team, call this
     * with null first and then setTeam, since setTeam leaves the player as it is.
     */
    public void setPlayer( Player player )
    {
        mPlayer = player;
        mTeam = null;
        if ( mPlayer != null )
            mTeam = mPlayer.getTeam();
    }

    public void setTeam(Team team)
    {
        mTeam = team;
    }

}
