/*
 * Runs on the UI thread after the winning-deals update. Only when the cache holds data does it
 * redraw the game list, so the daily row can show the cached game's name.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.ListView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;

class GamelistActivity$3$1 implements Runnable {
	final GamelistActivity$3 parent;

	GamelistActivity$3$1(GamelistActivity$3 o) {
		parent = o;
	}

	@Override
	public void run() {
		if (WinningDealsManager.cache != null) {
			final GamelistActivity$GameListArrayAdapter adapter = (GamelistActivity$GameListArrayAdapter) ((ListView) parent.activity.findViewById(R.id.GamelistView)).getAdapter();
			adapter.notifyDataSetChanged();
		}
	}
}
