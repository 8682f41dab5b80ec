/*
 * Runnable that runs the round-clear sequence under the game's lock. It plays the clear sound and
 * marks the score board cleared. If the board returns result text, it registers the animation-end
 * callback, builds the key/value map for the score board and shows it. The bonus, seconds, points
 * and hiscores are final fields, read here and again by the nested callbacks.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class CardGame$11 implements Runnable {
    final CardGame game;
    final int bonus;
    final int seconds;
    final int points;
    final String[] hiscores;

    CardGame$11(CardGame game, int bonus, int seconds, int points, String[] hiscores) {
        this.game = game;
        this.bonus = bonus;
        this.seconds = seconds;
        this.points = points;
        this.hiscores = hiscores;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            AppBean.playSoundEffect("se_clear");
            this.game.scoreBoard.setCleared(true);
            String resultText = this.game.scoreBoard.getResultText();
            // When getResultText returns null, only the sound and the cleared flag take effect.
            // The board is not shown, finishRound is not called and isActive stays unchanged.
            if (resultText != null) {
                // Registered before the board is shown; CardGame$11$1 later posts the rank and
                // bonus work from this callback.
                this.game.view.setAnimationEndCallback(new CardGame$11$1(this));
                resultText.split("Score:");
                GameOptions.getInstance();
                GameOptions.isFeatureDisabled();
                HashMap<String, String> values = new HashMap<>();
                // Elapsed seconds as zero-padded minutes and seconds, for example 125 becomes
                // 02:05.
                String scoreTime = String.format("%02d:%02d", new Object[]{seconds / 60, seconds % 60});
                values.put("scoreTime", scoreTime);
                PlayInformation.PlayInfoItem playInfo;
                // Autoplay rounds get only the time. Points, hiscores and moves are added only for
                // played rounds. hiscores[0] is always put, and hiscores[1] only when the array
                // has a second entry.
                if (!this.game.isAutoPlay) {
                    values.put("scorePoint", "" + points);
                    values.put("hiscoreTime", hiscores[0]);
                    if (hiscores.length > 1) {
                        values.put("hiscorePoint", hiscores[1]);
                    }
                    values.put("moves", "" + this.game.score2_move);
                    playInfo = PlayInformation.getPlayInfo(GameOptions.getInstance().currentGameId);
                    // bestMoves is flagged when the stored best is at least this round's move
                    // count, so a tie also counts, for example a best of 80 and a round of 80
                    // moves.
                    if ((playInfo != null) && (playInfo.bestMoves >= this.game.score2_move)) {
                        values.put("bestMoves", "1");
                    }
                }
                this.game.view.showScoreBoard(true, values);
                // finishRound runs after the board is shown, and isActive is cleared last.
                CardGame.finishRound(this.game);
                this.game.isActive = false;
            }
        }
    }
}
