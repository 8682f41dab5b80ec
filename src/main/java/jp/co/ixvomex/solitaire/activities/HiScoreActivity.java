/*
 * Shows per-game statistics and two top-ten score tables, one for completion time and one for
 * points, and keeps those tables in default shared preferences. The shown game is chosen by
 * gameIndex, which the previous and next buttons cycle through; each change redraws statistics and
 * then the list, and the statistics step forces the time tab. Each table is read by loadScores,
 * changed by recordScore or removeScore, written by saveScores and wiped by clearScores. Every
 * slot is stored under a key built from game id, rank and mode. The listener and runnable classes
 * read and call back into the package-private fields and methods here.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation.PlayInfoItem;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class HiScoreActivity extends SolitaireBaseActivity {
    /**
     * The banner ad and its container are created lazily in onStartAd, and released and cleared in
     * onDestroy.
     */
    Adprofit adProfit;
    FrameLayout adContainer;

    /**
     * Row value views, paired by index with scoreNameViewIds; the ten rows match the ten stored
     * slots per mode.
     */
    private final static int[] scoreValueViewIds = {
        R.id.score_value_01, R.id.score_value_02, R.id.score_value_03, R.id.score_value_04, R.id.score_value_05,
        R.id.score_value_06, R.id.score_value_07, R.id.score_value_08, R.id.score_value_09, R.id.score_value_10
    };
    private final static int[] scoreNameViewIds = {
        R.id.score_name_01, R.id.score_name_02, R.id.score_name_03, R.id.score_name_04, R.id.score_name_05,
        R.id.score_name_06, R.id.score_name_07, R.id.score_name_08, R.id.score_name_09, R.id.score_name_10
    };

    /**
     * 0 selects the time table, where lower is better, and 1 the point table, where higher is
     * better; it is also the mode part of each preference key.
     */
    int scoreMode;
    /**
     * Position of the shown game in GameOptions.getGameIds(); the listener and runnable classes
     * read it through package access.
     */
    int gameIndex;
    /**
     * Play statistics keyed by game id, loaded when the activity is created.
     */
    HashMap<String, PlayInfoItem> playInfoMap;

    /**
     * Wrapping in either direction lands on this index or the last one, so index 0 is only shown
     * when the activity starts on it.
     */
    private static int minGameIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score);

        // The caller may name a game; without one, the currently selected game is shown.
        String gameId = getIntent().getStringExtra("gameId");
        if (gameId == null) {
            gameId = GameOptions.getInstance().currentGameId;
        }
        gameIndex = GameOptions.getGameNo(gameId);

        // Applies the orientation-dependent ad and width settings for the starting configuration;
        // onConfigurationChanged repeats this on rotation.
        this.applyConfiguration(getResources().getConfiguration());

        playInfoMap = PlayInformation.loadPlayInfo();

        checkForeground();
    }

    /**
     * Only sets the mode and the tab highlight; callers must call showScoreList afterwards to
     * redraw the rows.
     */
    private void setScoreMode(int mode) {
        this.scoreMode = mode;
        findViewById(R.id.score_tab_time).setSelected(mode == 0);
        findViewById(R.id.score_tab_point).setSelected(mode != 0);
    }

    private void checkForeground() {
        setScoreMode(0);
        showScoreList();
    }

    public void onClickScoreTime(View view) {
        AppBean.playSoundEffect("se_ok_s");
        checkForeground();
    }

    public void onClickScorePoint(View view) {
        AppBean.playSoundEffect("se_ok_s");
        setScoreMode(1);
        showScoreList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Statistics and the score list are redrawn on every resume, so results recorded while
        // away appear.
        startGoogleConnect();

        // onStartAd is looked up and called by name
        MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[] {}));
    }

    public void onStartAd() {
        // Created once and reused across resumes, while initializeAds is still called on every
        // resume.
        if (adProfit == null) {
            adProfit = Ad.createBannerAd();
        }

        if (adContainer == null) {
            adContainer = Ad.addFrameLayout((ViewGroup)findViewById(R.id.ad));
        }

        adProfit.initializeAds(this, adContainer);
    }

    @Override
    public void onPause() {
        // Ads are paused before the base class pause runs.
        if (adProfit != null) {
            adProfit.pauseAll();
        }

        super.onPause();
    }

    public void onNextGame(View view) {
        AppBean.playSoundEffect("se_ok_s");

        // Wraps from the last id back to minGameIndex; e.g. with five ids (0 to 4), next from 4
        // gives 1.
        if (gameIndex < GameOptions.getGameIds().length - 1) {
            gameIndex++;
        } else {
            gameIndex = minGameIndex;
        }
        startGoogleConnect();
    }

    public void onPrevGame(View view) {
        AppBean.playSoundEffect("se_ok_s");

        // Wraps below minGameIndex to the last id; e.g. with five ids, previous from 1 gives 4.
        if (gameIndex > minGameIndex) {
            gameIndex--;
        } else {
            gameIndex = GameOptions.getGameIds().length - 1;
        }
        startGoogleConnect();
    }

    public void onClickPlay(View view) {
        // The old current id is kept to detect whether startGame switched to another game.
        String oldId = GameOptions.getInstance().currentGameId;

        GameOptions.startGame(gameIndex);

        final String newId = GameOptions.getInstance().currentGameId;
        // If startGame left no current game, nothing more happens.
        if (newId == null) {
            return;
        }
        // Switching games while a reset is pending deletes the saved in-progress file before the
        // resume prompt; staying on the same game keeps it.
        if (! newId.equals(oldId)) {
            if (GameOptions.getInstance().pendingReset) {
                deleteFile("playingInfo");
            }
        }
        promptResumeGame();
    }

    /**
     * Redraws statistics and then the list; the statistics step sets the time tab, so every game
     * change shows time scores.
     */
    private void startGoogleConnect() {
        showStatistics();
        showScoreList();
    }

    final void showStatistics() {
        MyListItem item = GameOptions.buildGameItem(gameIndex);
        String gameId = item.getValue("game_id");

        GameOptions.isFeatureDisabled();

        setScoreMode(0);

        // A game with no stored record gets a fresh PlayInfoItem for its id, so every label still
        // gets a value.
        PlayInfoItem playInfoItem = playInfoMap.get(gameId);
        if (playInfoItem == null) {
            playInfoItem = new PlayInfoItem(gameId);
        }

        GameOptions.isFeatureDisabled();
        ((TextView)findViewById(R.id.stat_label_01)).setText(R.string.stat_52_win_cards);
        // The wins line below shows a truncated percentage, e.g. 7 wins of 9 games gives 77; with
        // zero games the float division yields NaN, which the int cast turns into 0.
        int displayWinCount = PlayInformation.toDisplayCount(playInfoItem.winCount);
        ((TextView)findViewById(R.id.stat_value_01)).setText(String.format("%d", displayWinCount));

        ((TextView)findViewById(R.id.stat_label_02)).setText(R.string.stat_game_count);
        ((TextView)findViewById(R.id.stat_value_02)).setText(String.format("%d", playInfoItem.gameCount));

        ((TextView)findViewById(R.id.stat_label_03)).setText(R.string.stat_game_wins);
        ((TextView)findViewById(R.id.stat_value_03)).setText(String.format("%d (%d%%)",
                playInfoItem.winCount,
                (int)((float)playInfoItem.winCount / (float)playInfoItem.gameCount * 100f)
        ));

        ((TextView)findViewById(R.id.stat_label_04)).setText(R.string.stat_max_wins);
        ((TextView)findViewById(R.id.stat_value_04)).setText(String.format("%d", playInfoItem.maxWinStreak));

        ((TextView)findViewById(R.id.stat_label_05)).setText(R.string.stat_max_losses);
        ((TextView)findViewById(R.id.stat_value_05)).setText(String.format("%d", playInfoItem.maxLoseStreak));

        ((TextView)findViewById(R.id.stat_label_08)).setText(R.string.stat_draw_count);
        ((TextView)findViewById(R.id.stat_value_08)).setText(String.format("%d", playInfoItem.drawCount));

        ((TextView)findViewById(R.id.stat_label_10)).setText(R.string.stat_average_time);
        int avg_seconds = 0;
        // The average is over won games only, and the guard keeps a zero win count from a long
        // division by zero, which would throw; e.g. 750 seconds over 3 wins gives 250, shown as
        // 04:10.
        if (playInfoItem.winCount > 0) {
            avg_seconds = (int)(playInfoItem.totalSeconds / (long)playInfoItem.winCount);
        }
        ((TextView)findViewById(R.id.stat_value_10)).setText(String.format("%02d:%02d", avg_seconds / 60, avg_seconds % 60));

        ((TextView)findViewById(R.id.stat_label_12)).setText(R.string.stat_average_moves);
        int avg_moves = 0;
        // Same guard; e.g. 400 moves over 3 wins truncates to 133.
        if (playInfoItem.winCount > 0) {
            avg_moves = (int)(playInfoItem.totalMoves / (long)playInfoItem.winCount);
        }
        ((TextView)findViewById(R.id.stat_value_12)).setText(String.format("%d", avg_moves));

        findViewById(R.id.stat_inset_02).setVisibility(View.VISIBLE);
        findViewById(R.id.stat_inset_03).setVisibility(View.VISIBLE);
        findViewById(R.id.stat_inset_07).setVisibility(View.VISIBLE);
        findViewById(R.id.stat_inset_09).setVisibility(View.VISIBLE);
    }

    /**
     * Draws the ten rows for the current game and scoreMode from the compacted stored list.
     */
    final void showScoreList() {
        MyListItem item = GameOptions.buildGameItem(gameIndex);

        ((TextView)findViewById(R.id.game_name)).setText(item.getValue("game_name"));

        String gameId = item.getValue("game_id");
        ArrayList<String> hiscores = loadScores(gameId, scoreMode);
        new StringBuilder("hiscore count ").append(hiscores.size());

        GameOptions.isFeatureDisabled();
        findViewById(R.id.score_list).setVisibility(View.VISIBLE);

        int hiscoreCount = hiscores.size();
        // Rows past the stored count are blanked and lose their long-click handler, so no delete
        // can target an entry that is not there.
        for (int i = 0; i < scoreValueViewIds.length; i++) {
            TextView valueView = (TextView)findViewById(scoreValueViewIds[i]);
            TextView nameView = (TextView)findViewById(scoreNameViewIds[i]);

            if (hiscoreCount > i) {
                // Each entry is the value and then the record date, comma separated; the date
                // fills the name column.
                String[] hiscoreValues = hiscores.get(i).split(",");
                if (scoreMode == 1) {
                    valueView.setText(hiscoreValues[0]);
                } else {
                    // Time entries are stored in seconds; e.g. 125 shows as 02:05.
                    int seconds = Integer.valueOf(hiscoreValues[0]);
                    valueView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
                nameView.setText((hiscoreValues.length > 1) ? hiscoreValues[1] : "");
                // The row index equals the position in the compacted list, which removeScore loads
                // again the same way.
                valueView.setOnLongClickListener(new ScoreLongClickListener(this, i));
            } else {
                valueView.setText("");
                nameView.setText("");
                valueView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Reads the ten slots in rank order and skips missing or empty ones, so the result is
     * compacted and holds at most ten entries.
     */
    static ArrayList<String> loadScores(String gameId, int scoreMode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
        ArrayList<String> hiscores = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            String hiscoreStr = pref.getString(PlayInformation.playInfoKey(gameId, i, scoreMode), null);
            // a deleted score leaves an empty slot behind
            if (hiscoreStr != null && hiscoreStr.length() > 0) {
                hiscores.add(hiscoreStr);
            }
        }
        return hiscores;
    }

    // Inserts the time and point results into their top-10 lists; each entry of the result is the rank reached, or null.
    public static String[] recordScore(String gameId, int scoreTime, int scorePoint) {
        // Index 0 handles the time result in mode 0 and index 1 the point result in mode 1; msgIdx
        // always equals i.
        final int[] scoreValue = {scoreTime, scorePoint};
        final int[] scoreMode = {0, 1};
        final String[] resultMessages = new String[2];

        int msgIdx = -1;

        for (int i = 0; i < 2; i++) {
            msgIdx++;

            ArrayList<String> hiscores = HiScoreActivity.loadScores(gameId, scoreMode[i]);

            // Times rank ascending, points descending.
            boolean timeIsLess = (scoreMode[i] == 0);
            Date currentDate = new Date();
            // Stored as value,yyyy/MM/dd with today's date.
            String hiscoreValue = String.format("%d,%s", scoreValue[i], MyHelpers.formatDate(currentDate, "yyyy/MM/dd"));

            int recordedRank = 0;
            int sz = hiscores.size();
            if (sz > 0) {
                int new_pos = 0;
                boolean inserted = false;
                for (; new_pos < sz; new_pos++) {
                    int newValue = scoreValue[i];
                    String previousScore = hiscores.get(new_pos);
                    String[] prevScoreValues = previousScore.split(",");
                    int curValue = Integer.valueOf(prevScoreValues[0]);
                    // A new value goes before the first entry it ties or beats, so a newer equal
                    // score outranks the older; e.g. times 90,120,150 with a new 120 insert at
                    // index 1, rank 2.
                    if (((timeIsLess) && (newValue <= curValue)) ||
                        ((! timeIsLess) && (newValue >= curValue))) {
                        hiscores.add(new_pos, hiscoreValue);
                        recordedRank = new_pos + 1;
                        inserted = true;
                        break;
                    }
                }
                // A value worse than every entry is appended, and its rank is the new size.
                if (! inserted) {
                    hiscores.add(hiscoreValue);
                    recordedRank = hiscores.size();
                }
                // Trims the list to ten entries; e.g. a full list plus one appended entry reaches
                // size 11, index 10 is removed, and its rank of 11 becomes -1.
                for (int i0 = sz = hiscores.size() - 1; i0 >= 10; i0--) {
                    hiscores.remove(i0);
                }
                if (recordedRank > 10) {
                    recordedRank = -1;
                }
            } else {
                hiscores.add(hiscoreValue);
                recordedRank = 1;
            }

            String resultMessage;
            // A result that misses the table is neither saved nor reported, leaving its slot of
            // the returned array null; otherwise the list is written and the rank is returned as
            // text.
            if (recordedRank <= 0) {
                resultMessage = null;
            } else {
                new StringBuilder("hiscore count ").append(hiscores.size());
                saveScores(gameId, hiscores, scoreMode[i]);
                resultMessage = String.valueOf(recordedRank);
            }
            resultMessages[msgIdx] = resultMessage;
        }
        return resultMessages;
    }

    /**
     * Writes slots 0 to size-1 only and leaves later keys untouched; commit writes synchronously.
     */
    private static void saveScores(String gameId, ArrayList<String> hiscores, int scoreMode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
        SharedPreferences.Editor ed = pref.edit();
        for (int i = 0; i < hiscores.size(); i++) {
            ed.putString(PlayInformation.playInfoKey(gameId, i, scoreMode), hiscores.get(i));
        }
        ed.commit();
    }

    /**
     * Removes all ten slots of both modes for one game.
     */
    static void clearScores(String gameId) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit();
        for (int i = 0; i < 10; i++) {
            ed.remove(PlayInformation.playInfoKey(gameId, i, 1));
            ed.remove(PlayInformation.playInfoKey(gameId, i, 0));
        }
        ed.commit();
    }

    /**
     * Uses the activity's current mode; the appended empty string overwrites the old last slot,
     * which loadScores then skips. E.g. with five entries, removing position 1 saves four entries
     * plus an empty slot 4.
     */
    static void removeScore(HiScoreActivity activity, String gameId, int position) {
        ArrayList<String> hiscores = loadScores(gameId, activity.scoreMode);
        hiscores.remove(position);
        hiscores.add("");
        saveScores(gameId, hiscores, activity.scoreMode);
    }

    /**
     * Shows a confirmation naming the current game and hands the dialog a ResetStatisticsRunnable
     * bound to this activity.
     */
    public void onClickResetStatistics(View view) {
        AppBean.playSoundEffect("se_ok_s");
        MyListItem item = GameOptions.buildGameItem(gameIndex);
        MyHelpers.showMessageDialog(
            null,
            String.format(getResources().getString(R.string.reset_statistics_confirm), item.getValue("game_name")),
            new ResetStatisticsRunnable(this)
        );
    }

    /**
     * Same confirmation pattern, with a ResetScoresRunnable that clears both tables of the shown
     * game.
     */
    public void onClickResetScores(View view) {
        AppBean.playSoundEffect("se_ok_s");
        MyListItem item = GameOptions.buildGameItem(gameIndex);
        MyHelpers.showMessageDialog(
            null,
            String.format(getResources().getString(R.string.reset_scores_confirm), item.getValue("game_name")),
            new ResetScoresRunnable(this)
        );
    }

    /**
     * The item order here fixes the which values that LeaderBoardMenuListener switches on: 0, 1
     * and 2.
     */
    public void onClickLeaderBoard(View view) {
        AppBean.playSoundEffect("se_ok_l");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.leader_board_menu);
        builder.setItems(new String[] {
            getString(R.string.show_original_leaderboard),
            getString(R.string.show_google_leaderboard),
            getString(R.string.show_google_achievements)
        }, new LeaderBoardMenuListener(this));
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.applyConfiguration(newConfig);
    }

    /**
     * On non-large screens the five views are limited to the shorter display side, so in landscape
     * they keep portrait width; e.g. a 1280x720 display gives 720.
     */
    private void applyConfiguration(Configuration config) {
        updateAdsForOrientation(config.orientation);

        if (!MyHelpers.isLargeScreen()) {
            Display disp = getWindow().getWindowManager().getDefaultDisplay();
            int[] relayoutViewIds = { R.id.stat_inset_01, R.id.stat_inset_11, R.id.app_desc, R.id.score_list, R.id.bottom_buttons };
            for (int i = 0; i < relayoutViewIds.length; i++) {
                View relayoutView = findViewById(relayoutViewIds[i]);
                ViewGroup.LayoutParams layout = relayoutView.getLayoutParams();
                layout.width = Math.min(disp.getWidth(), disp.getHeight());
                relayoutView.setLayoutParams(layout);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Same three labels as the leaderboard dialog, with item ids 1 to 3.
        menu.add(Menu.NONE, 1, 0, R.string.show_original_leaderboard);
        menu.add(Menu.NONE, 2, 0, R.string.show_google_leaderboard);
        menu.add(Menu.NONE, 3, 0, R.string.show_google_achievements);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Ad objects are destroyed and cleared before the base teardown runs.
        if (adProfit != null) {
            adProfit.destroy();
            adProfit = null;
            adContainer = null;
        }
        super.onDestroy();
    }
}
