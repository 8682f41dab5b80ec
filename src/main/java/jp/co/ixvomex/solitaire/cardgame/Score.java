/*
 * Holds the elapsed time, move count and score of the current deal, formats them as text and shows
 * them in one of two panels in the activity layout. The static variant chooses the panel:
 * attachView and updateLayout find the panel and its text views, hide the other panel and apply
 * the GameOptions visibility switches. The setters only store values and format strings, so
 * refreshText or update must run to push them into the views. With variant 0 a touch also
 * repositions the panel on the UI handler.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class Score extends UIObject
{
    /**
     * Static and shared by all instances: 3 selects the admob_layout panel, any other value
     * selects score_admob_layout, and only 0 lets touches reposition the panel.
     */
    public static int variant = 0;

    TextView timeView;
    TextView movesView;
    TextView scoreView;

    public final void attachView(UIBaseView uiBaseView)
    {
        view = uiBaseView;
        updateLayout();
    }

    /**
     * Added to originY when the panel's top margin is set after a touch.
     */
    public static int topMarginOffset;
    FrameLayout container;

    /**
     * Does nothing until a view is attached and an activity exists.
     */
    final void updateLayout()
    {
        if (view != null && MyHelpers.activity != null)
        {
            // variant 3 shows the other panel and hides the default one
            int cid = R.id.score_admob_layout;
            if (variant == 3)
            {
                cid = R.id.admob_layout;
            }
            int cid2 = variant == 3 ? R.id.score_admob_layout : R.id.admob_layout;
            FrameLayout fl2 = (FrameLayout) MyHelpers.activity.findViewById(cid2);
            container = (FrameLayout) MyHelpers.activity.findViewById(cid);
            if (container != null)
            {
                if (fl2 != null)
                {
                    fl2.setVisibility(View.GONE);
                }
                container.setVisibility(View.VISIBLE);
                timeView = (TextView) container.findViewById(R.id.timeView);
                movesView = (TextView) container.findViewById(R.id.movesView);
                scoreView = (TextView) container.findViewById(R.id.scoreView);

                // With every score item and the audio button switched off, the panel becomes
                // INVISIBLE, so it keeps its space in the layout, rather than GONE.
                if (!GameOptions.getInstance().scorePoint && !GameOptions.getInstance().scoreMoves && !GameOptions.getInstance().scoreTime && !GameOptions.getInstance().showAudioButton)
                {
                    container.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // The view with id timeView carries the score text and follows scorePoint,
                    // while scoreView carries the time text and follows scoreTime; refreshText
                    // uses the same pairing.
                    timeView.setVisibility(GameOptions.getInstance().scorePoint ? View.VISIBLE : View.INVISIBLE);
                    movesView.setVisibility(GameOptions.getInstance().scoreMoves ? View.VISIBLE : View.INVISIBLE);
                    scoreView.setVisibility(GameOptions.getInstance().scoreTime ? View.VISIBLE : View.INVISIBLE);
                    container.findViewById(R.id.audioButton).setVisibility(GameOptions.getInstance().showAudioButton ? View.VISIBLE : View.INVISIBLE);
                }

                if (container != null)
                {
                    width = container.getWidth();
                    height = container.getHeight();
                    // With the admob_layout panel, which happens only with variant 3, the height
                    // is taken from the other panel, the one just hidden.
                    if (cid == R.id.admob_layout && fl2 != null)
                    {
                        height = fl2.getHeight();
                    }
                }

                // hidden is set by setHidden and overrides the visibility chosen above.
                if (hidden)
                {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    protected String timeDisplay = "";
    private int elapsedSeconds;
    private String scoreText;
    private String timeText;
    /**
     * -1 means no score is set; getDisplayValue then falls back to the seconds.
     */
    private int score = -1;
    private int moves = 0;

    /**
     * Mode 2 formats the score as a dollar amount; every other value uses a four-digit count.
     */
    public int scoringMode = 0;
    public int textSize = 24;

    /**
     * Draws nothing on the canvas: the values appear through the panel's TextViews.
     */
    @Override
    public final void draw(Canvas canvas, Paint g)
    {
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * The layout work is posted to MyHelpers.handler, so it runs later on that handler's thread,
     * after super.onTouch has run. Except with variant 3, the panel is placed at originX plus the
     * landscape margin: originX 10 with landscapeLeftMargin 40 gives a left margin of 50. The top
     * margin is originY plus topMarginOffset. Scoring panel mode 2 then shows or removes the panel
     * according to scorePanelVisible.
     */
    public final void layoutAfterTouch(float tx, float ty)
    {
        super.onTouch(tx, ty);

        MyHelpers.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLayout();

                if (container != null)
                {
                    if (variant != 3)
                    {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        final Configuration conf = container.getResources().getConfiguration();
                        boolean landscape = conf.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                                !MyHelpers.isFullWidthLayout();
                        int margin = landscape ? CardGame.landscapeLeftMargin : 0;
                        int marginRight = landscape ? CardGame.landscapeRightMargin : 0;
                        lp.leftMargin = (int) originX + margin;
                        lp.rightMargin = marginRight;
                        lp.topMargin = (int) originY + topMarginOffset;
                        container.setLayoutParams(lp);
                    }
                    final GameOptions go = GameOptions.getInstance();
                    switch (go.scorePanelMode)
                    {
                        case 2:
                            if (go.scorePanelVisible)
                            {
                                container.setVisibility(View.VISIBLE);
                                container.setBackgroundColor(Color.TRANSPARENT);
                            }
                            else
                            {
                                container.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only variant 0 repositions the panel; other variants ignore the touch.
     */
    @Override
    public final void onTouch(float x, float y)
    {
        if (variant == 0)
        {
            layoutAfterTouch(x,y);
        }
    }

    /**
     * Sets the audio icon in both panels, whichever of them exist in the current activity.
     */
    public static void setIconImages(boolean on)
    {
        final int[] audioIds = {R.id.score_admob_layout, R.id.admob_layout};
        Activity act = MyHelpers.activity;
        if (act != null)
        {
            for (int id : audioIds)
            {
                View layout = act.findViewById(id);
                if (layout != null)
                {
                    ImageView audioButton = (ImageView) layout.findViewById(R.id.audioButton);
                    if (audioButton != null)
                    {
                        audioButton.setImageResource(on ? R.drawable.audio_on : R.drawable.audio_off);
                    }
                }
            }
        }
    }

    /**
     * 125 seconds gives "02:05" and "Time: 02:05"; minutes are not capped, so 6000 seconds gives
     * "100:00".
     */
    public final void setElapsedTime(int rsecs)
    {
        elapsedSeconds = rsecs;
        int min = rsecs / 60;
        int sec = rsecs % 60;
        timeDisplay = String.format("%02d:%02d", min, sec);
        timeText = "Time: " + timeDisplay;
    }

    public final void setScore(int s)
    {
        score = s;
        this.formatScoreText();
    }

    /**
     * setElapsedTime runs before formatScoreText, so in scoring mode 2 timeDisplay ends up holding
     * the dollar text rather than the time.
     */
    public final void setTimeAndScore(int rsecs, int s)
    {
        score = s;
        this.setElapsedTime(rsecs);
        this.formatScoreText();
    }

    /**
     * Mode 2: -7 gives "Score: -$  7 " and 42 gives "Score: $ 42 ", and the dollar text also
     * replaces timeDisplay. Otherwise 42 gives "Score: 0042" and the unset -1 gives "Score: -001".
     */
    private void formatScoreText()
    {
        int s1 = score;
        if (scoringMode == 2)
        {
            if (s1 < 0)
            {
                timeDisplay = String.format("-$%3d ", -s1);
            }
            else
            {
                timeDisplay = String.format("$%3d ", s1);
            }
            scoreText = "Score: " + timeDisplay;
        }
        else
        {
            scoreText = String.format("Score: %04d", s1);
        }
    }

    /**
     * Only stored; the number shows after the next refreshText, for example 7 as "Moves:  7 ".
     */
    public final void setMoves(int m)
    {
        moves = m;
    }

    /**
     * Needs updateLayout to have found the views. After reset clears scoreText, both strings are
     * rebuilt from the stored seconds and score before the views are set.
     */
    public final void refreshText()
    {
        if (timeView != null && container != null)
        {
            if (scoreText == null || timeText == null)
            {
                setTimeAndScore(this.elapsedSeconds, score);
            }
            timeView.setText(scoreText);
            movesView.setText(String.format("Moves:%3d ", moves));
            scoreView.setText(timeText);
        }
    }

    /**
     * Takes effect on the panel at once and is stored, so later updateLayout calls keep the panel
     * GONE.
     */
    public final void setHidden(boolean b)
    {
        hidden = b;

        if (container != null)
        {
            container.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public final String getTimeDisplay()
    {
        return timeDisplay;
    }

    /**
     * Returns the score when one is set (0 or more), otherwise the elapsed seconds.
     */
    public final int getDisplayValue()
    {
        return score >= 0 ? score : elapsedSeconds;
    }

    public final int getScore()
    {
        return score;
    }

    public final int getElapsedSeconds()
    {
        return elapsedSeconds;
    }

    public final int getTime()
    {
        return elapsedSeconds;
    }

    public final void update()
    {
        refreshText();
    }

    /**
     * Marks the game cleared; from then on getResultText gives the time and score lines.
     */
    public final void setCleared(boolean b)
    {
        cleared = b;
    }

    /**
     * Returns null until setCleared(true).
     */
    public final String getResultText()
    {
        return cleared ? timeText + "\n" + scoreText : null;
    }

    private boolean cleared;

    /**
     * Clears time, moves and score for a new deal; with keepScore the score stays.
     */
    public final void reset(boolean keepScore)
    {
        // Clearing scoreText makes the next refreshText re-format the score; timeText becomes
        // "Time: 00:00" through setElapsedTime(0).
        moves = 0;
        scoreText = null;
        setElapsedTime(0);
        if (!keepScore)
        {
            score = -1;
        }
    }

    /**
     * Marks the boards of winning deals; the mark is shown with the score when scoreWinningMark
     * is on.
     */
    public static void setWinningDeal(boolean b)
    {
        winningDeal = b;
    }

    /**
     * Static, so the mark is shared by every Score instance.
     */
    static boolean winningDeal;
}
