/*
 * Base class of the game screens: it inflates the play layout, builds the options menu and can
 * reopen itself after finish. setRestartResult marks a restart, and finish then starts a new
 * instance of the same concrete class with a "continue" extra. The bonus methods store three
 * numbers, which are later formatted into the bonus view.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;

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
	// 勝った後のボーナス表示の値
	private int bonus, bonusSeconds, bonusPoints;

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
		// The flag can only be turned on here. Once continueOnRestart is true, a later call with
		// false keeps it true.
		continueOnRestart = continueOnRestart || resume;
	}

	@Override
	public void finish() {
		super.finish();
		// The flag is cleared before the restart, so a second finish on this instance opens no
		// second screen.
		if (restartOnFinish) {
			restartOnFinish = false;
			// getClass returns the running subclass, so the new screen is the same kind as this
			// one.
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

	// 自動プレイのボタン: デモのあるゲームはデモを始める
	public void onClickAutoPlay(View view) {
		// Only games with demo data restart. The cast assumes this screen is a
		// PlaySolitaireActivity.
		if (DemoPlayData.getDemo(GameOptions.getInstance().currentGameId) != null)
			((PlaySolitaireActivity) this).restartGame(false);
	}

	public final void setBonusVisible(boolean visible, boolean animate) {
		View bonusView = findViewById(R.id.bonus_view);
		bonusView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible && animate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(500);
			bonusView.startAnimation(fadeIn);
		}
	}

	public final void setBonusValues(int bonus, int seconds, int points) {
		this.bonus = bonus;
		bonusSeconds = seconds;
		bonusPoints = points;
	}

	/**
	 * The seconds are split into minutes and seconds, so 125 gives 2 and 5 for the format string.
	 */
	public final void refreshBonus() {
		((TextView) findViewById(R.id.bonus_view)).setText(
				getString(R.string.game_bonus_format, bonus, bonusSeconds / 60, bonusSeconds % 60, bonusPoints));
	}
}
