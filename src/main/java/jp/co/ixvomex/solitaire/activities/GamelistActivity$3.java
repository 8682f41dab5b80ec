/*
 * Callback for WinningDealsManager.update that moves to the UI thread before it touches the list.
 */
package jp.co.ixvomex.solitaire.activities;

class GamelistActivity$3 implements Runnable {
	final GamelistActivity activity;

	GamelistActivity$3(GamelistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new GamelistActivity$3$1(this));
	}
}
