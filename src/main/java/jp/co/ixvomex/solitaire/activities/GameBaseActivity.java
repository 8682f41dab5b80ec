package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.R;

//********************************************************************************************
// ゲーム画面の基本クラス: ゲームのレイアウト、オプションメニュー、設定変更後の画面の作り直し
//********************************************************************************************

public class GameBaseActivity extends SolitaireBaseActivity {

	// ボードを含む領域
	public ViewGroup gameContainer;
	// 作り直した画面で今のゲームを続ける
	protected boolean continueOnRestart;
	// finish の後に画面を作り直す
	private boolean restartOnFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_solitaire);
		gameContainer = (ViewGroup) findViewById(R.id.play_area);
	}

	/**
	 * Arranges for the screen to be opened again once it finishes; with resume, or when
	 * continueOnRestart is set, the new screen continues the saved game.
	 */
	protected final void setRestartResult(boolean resume) {
		restartOnFinish = true;
		continueOnRestart = continueOnRestart || resume;
	}

	@Override
	public void finish() {
		super.finish();
		if (restartOnFinish) {
			restartOnFinish = false;
			Intent intent = new Intent(this, getClass());
			intent.putExtra("continue", continueOnRestart);
			startActivity(intent);
		}
	}

	// 1 戻す, 3 戻る, 4 新しいゲーム, 5 やり直し, 6 メニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.game_undo);
		menu.add(0, 3, 1, R.string.game_back);
		menu.add(0, 4, 2, R.string.game_new);
		menu.add(0, 5, 3, R.string.menu_retry);
		menu.add(0, 6, 4, R.string.menu);
		return super.onCreateOptionsMenu(menu);
	}
}
