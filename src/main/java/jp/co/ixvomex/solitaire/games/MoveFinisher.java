/*
 * Finishes a run's move to a foundation under the game's lock, clearing each moved card's
 * animating flag and then animating the foundation's top card.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class MoveFinisher implements Runnable {
	Spiderette.CollapseExecutor move;

	public void run() {
		synchronized (move.spiderette) {
			if (move.spiderette.view == null) return;

			for (TCard card : move.moving) {
				card.animating = false;
			}

			final TCard topCard = move.target.get(move.target.size() - 1);
			// Fanfare only when the first foundation's bottom edge lies above the view's bottom; a
			// plain re-animation of that card is then queued to follow.
			final boolean letFanfare = move.spiderette.getFoundationPosition(0).y + TCard.getCardHeight() < move.spiderette.view.getHeight();
			
			if (letFanfare) {
				move.spiderette.view.runAfterAnimation(new Runnable() {
					public void run()
					{
						synchronized (move.spiderette)
						{
							if (move.spiderette.view == null) return;
							move.spiderette.animateCard(topCard, false);
						}
					}
				});
			}

			move.spiderette.animateCard(topCard, letFanfare);
		}
	}
}
