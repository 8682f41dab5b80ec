/*
 * Runs the end-of-game animation: it copies the card list, tilts cards alternately by +15 and -15
 * degrees, gives each card an evenly spaced target on the bottom edge, queues onEnd and hands
 * everything to dealCards.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.PointF;

import java.util.ArrayList;

// クリア時のアニメーション: 全カードを表にして画面下へ順に落としてから onEnd を実行する
public class ClearAnime {

	final CardGameView view;
	final ArrayList<TCard> cards;
	final Runnable onEnd;

	public ClearAnime(CardGameView view, ArrayList<TCard> cards, Runnable onEnd) {
		this.view = view;
		this.cards = new ArrayList<TCard>(cards);
		this.onEnd = onEnd;
	}

	public void start() {
		ArrayList<PointF> targets = new ArrayList<PointF>();
		int n = cards.size();
		for (int i = 0; i < n; i++) {
			TCard card = cards.get(i);
			card.rotation = (i % 2 == 0 ? 1 : -1) * 15;
			// Slot i of n is centred at width*(i+0.5)/n; with width 1000 and n 4, card 0 is
			// centred at 125. Math.max keeps n 0 from dividing by zero.
			targets.add(new PointF(view.getWidth() * (i + 0.5f) / Math.max(1, n) - TCard.cardWidth() / 2f, view.getHeight()));
		}
		// Queued before dealing so the ticker that dealCards posts finds the task once every move
		// is done.
		view.addAnimationEndTask(onEnd);
		view.dealCards(cards, targets, 1.2f, 0.8f, true);
	}
}
