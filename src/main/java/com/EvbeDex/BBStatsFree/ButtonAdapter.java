/*
 * Supplies the buttons for one team's roster, one per player in sorted order, optionally preceded
 * by a "T" team button at position 0. Each button's height is the parent layout's drawn height
 * divided by mVisibleCount, so that many buttons fill the space. The selected player is kept as a
 * jersey number in mSelected, where -1 means the team button or no player. getPlayerNumber
 * recovers the number by parsing a button's own text, and this is how highlighting,
 * getPlayerButton and selectPlayer match buttons in mButtonList. Touches and clicks make this team
 * the app's active team and are passed on to the ControlActivity.
 */
package com.EvbeDex.BBStatsFree;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
* Adapter for player buttons to display player numbers
*
*/
public class ButtonAdapter extends BaseAdapter {
    public ControlActivity mContext;
    public ArrayList<Button> mButtonList;
    public Team mTeam;
    public McApp mApp;
    public boolean mShowTeam;
    /**
     * Only read when a button is created, so setVisibleCount affects only buttons built
     * afterwards.
     */
    public int mVisibleCount;
    /**
     * Holds a player number, not an adapter position. -1 selects the team button or nothing.
     */
    public int mSelected;
    /**
     * A pixel size from the dimension resource, applied with COMPLEX_UNIT_PX so it is not scaled a
     * second time.
     */
    public float mFontSize;
    public boolean mShowPlayerNames;

    /**
     * mButtonList has one slot per adapter position: players, plus one when the team button is
     * shown. Slots stay null until getView first shows that position.
     */
    public ButtonAdapter(ControlActivity c, Team t, boolean showTeam) {
        mContext = c;
        mTeam = t;
        mApp = (McApp) mContext.getApplication();
        mShowPlayerNames = mApp.mShowPlayerNames;

        mVisibleCount = 5; // default
        mShowTeam = showTeam;
        mSelected = -1;

        mFontSize = mContext.getResources().getDimension(R.dimen.playerbutton_font_size);

        mButtonList = new ArrayList<>();
        int cnt = mTeam.getNumberOfPlayers();
        if (mShowTeam)
            cnt = cnt + 1;
        for (int i = 0; i < cnt; i++)
            mButtonList.add(null);
    }

    public void setVisibleCount(int value) {
        mVisibleCount = value;
    }

    /**
     * Matches the slot count the constructor gave mButtonList.
     */
    public int getCount() {
        if (mShowTeam)
            return mTeam.getNumberOfPlayers() + 1;
        else
            return mTeam.getNumberOfPlayers();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public Button createButton( Rect vRect ) {
        Button btn = new Button( mContext );

        // Example: a 408 x 500 drawing rect with 5 visible buttons gives 400 x 100 buttons.
        int width = vRect.width()-8;
        int height = vRect.height()/mVisibleCount;

        btn.setLayoutParams(new AbsListView.LayoutParams(width, height));
        btn.setPadding(8, 8, 8, 8);
        return btn;

    }

    public Player getPlayer(int position) {
        // Indexes the team's sorted list, so button order follows the current sort. In team mode
        // getView passes position - 1.
        return mTeam.mSortedPlayers.get(position);
    }

    // create a new button for each item referenced by the Adapter
    public View getView(int position, View convertView, final ViewGroup parent) {


        Button btn;

        if (convertView == null ) { // if it's not recycled, initialize some attributes
            Rect vRect = new Rect();
            // The button size comes from the drawing rect of the grandparent view, which must be a
            // RelativeLayout.
            RelativeLayout rv = (RelativeLayout)parent.getParent();
            rv.getDrawingRect(vRect);
            btn = createButton(vRect);
            btn.setAllCaps(false);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontSize);

            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View childB, MotionEvent event) {
                    playerTouch(childB, parent, event);
                    // Returning false leaves the touch unconsumed, so the click listener still
                    // fires after playerTouch.
                    return false;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playerClick(v);
                }
            });
        } else {
            btn = (Button) convertView;
        }
        // The button now showing this position is recorded, a recycled one included, so
        // selectPlayer and getPlayerButton find the player on screen.
        mButtonList.set(position, btn);

        if (mShowTeam) {
            if (position == 0) {
                btn.setText("T");
                // The team button is highlighted while no player number is selected.
                if (mSelected == -1)
                    btn.setBackgroundResource(R.mipmap.playerselect);
                else
                    btn.setBackgroundResource(R.mipmap.playerout);
            }
            else {
                Player selectedPlayer = getPlayer(position-1);
                btn.setText(Integer.toString(selectedPlayer.getNumber()));
                if (selectedPlayer.getNumber() == mSelected)
                    btn.setBackgroundResource(R.mipmap.playerselect);
                else
                    btn.setBackgroundResource(R.mipmap.playerout);
            }
            btn.setTextColor(Color.BLACK);
            btn.setId(position);
        }
        else {
            Player selectedPlayer = getPlayer(position);
            int pNum = selectedPlayer.getNumber();
            String bStr = Integer.toString(pNum);
            if (mShowPlayerNames) {
                // Example: number 23 with first name "Christopher" becomes "  23 Christophe". The
                // name is cut to 10 characters. getPlayerNumber trims the leading spaces and reads
                // up to the first space, so the number still parses.
                bStr = "  " + Integer.toString(selectedPlayer.getNumber());
                String firstName = selectedPlayer.getFirstName();
                if (firstName.length() > 10) {
                    firstName = firstName.substring(0, 10);
                }
                bStr = bStr + " " + firstName;
                btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            btn.setMaxLines(1);
            btn.setText(bStr);
            btn.setTextColor(Color.BLACK);
            btn.setId(position);
            boolean selected = false;
            if (pNum == mSelected)
                selected = true;
            setPlayerButtonBackground(btn, selected);
        }

        return btn;
    }

    public void playerTouch(View childB, ViewGroup parent, MotionEvent event) {
        mApp.mActiveTeam = mTeam;
        mContext.playerTouch(childB, parent, event);
    }

    public void playerClick(View v) {
        Button bPlayer = (Button) v;

        // Tapping the team button yields -1, which highlights the team button and clears every
        // player highlight.
        mSelected = getPlayerNumber(bPlayer);
        setPlayerButtonBackground(mSelected);
        mApp.mActiveTeam = mTeam;
        mContext.playerClick(v);
    }

    public void setPlayerButtonBackground(int playerNum) {
        // Walks every slot. Null slots are skipped by the Button overload.
        for (int i=0; i<mButtonList.size(); i++) {
            boolean selected = false;
            int pNum = getPlayerNumber(mButtonList.get(i));
            if (pNum == playerNum)
                selected = true;
            setPlayerButtonBackground(mButtonList.get(i), selected);
        }
    }

    public void setPlayerButtonBackground(Button btn, boolean selected) {

        // In team mode a button is only selected or plain. Otherwise the state is looked up by the
        // number parsed from the button. A missing player resets mSelected to -1, and a selected
        // one becomes mSelected. Unselected players show one background when IN and another when
        // FOULED_OUT; any other status keeps the plain background.
        if (btn != null) {
            if (mShowTeam) {
                btn.setBackgroundResource(R.mipmap.playerout);
                if (selected) {
                    btn.setBackgroundResource(R.mipmap.playerselect);
                }
            } else {
                int playerNum = getPlayerNumber(btn);
                Player selectedPlayer = mTeam.getPlayer(playerNum);
                btn.setBackgroundResource(R.mipmap.playerout);
                if (selectedPlayer == null) {
                    mSelected = -1;
                }
                else if (selected) {
                    btn.setBackgroundResource(R.mipmap.playerselect);
                    mSelected = playerNum;
                }
                else if (selectedPlayer.mPlayingStatus == PLAY_TYPE.IN)
                    btn.setBackgroundResource(R.mipmap.clockrunning);
                else if (selectedPlayer.mPlayingStatus == PLAY_TYPE.FOULED_OUT)
                    btn.setBackgroundResource(R.mipmap.clockexpired);
            }
        }
    }

   /**
    * Returns the first shown button whose parsed number matches, or null. A position that has
    * never been displayed has no button yet.
    */
   public Button getPlayerButton(int playerNum) {
       Button btn = null;

       for (int i=0; i<mButtonList.size(); i++) {
           if (mButtonList.get(i) != null) {
               int num = getPlayerNumber(mButtonList.get(i));
               if (num == playerNum) {
                   btn = mButtonList.get(i);
                   break;
               }
           }
       }
       return btn;
   }

    /**
     * Goes through playerClick, so highlighting, the active team and the ControlActivity behave as
     * on a real tap. Nothing happens if no shown button has that number.
     */
    public void selectPlayer(int aPlayerNumber) {

       for (int i = 0; i < mButtonList.size(); i++) {
           if ( mButtonList.get(i) != null) {
               int num = getPlayerNumber( mButtonList.get(i) );
               if (num == aPlayerNumber) {
                   playerClick(mButtonList.get(i));
                   return;
               }
           }
       }
        return;
    }

    /**
     * "T" gives -1. Otherwise the trimmed text up to the first space is parsed, so "7" gives 7 and
     * "  12 Sam" gives 12. Text that isn't numeric makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getPlayerNumber(Button btn) {
        int result = -1;

        if (btn != null) {
            if (btn.getText().toString().compareTo("T")!=0) {
                String bStr = btn.getText().toString().trim();
                int ndx = bStr.indexOf(" ");
                if (ndx != -1) {
                    bStr = bStr.substring(0, ndx);
                    result = Integer.valueOf(bStr);
                } else {
                    result = Integer.valueOf(bStr);
                }
            }
        }
       return result;
    }
}
