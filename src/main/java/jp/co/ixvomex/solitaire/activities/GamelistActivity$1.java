/*
 * Forwards the tapped row's position to playGameAt, which looks up that row's game and starts it.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.AdapterView;

// ゲームの開始
class GamelistActivity$1 implements AdapterView.OnItemClickListener {
	final GamelistActivity activity;

	GamelistActivity$1(GamelistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adp, View view, int pos, long id) {
		activity.playGameAt(pos);
	}
}
