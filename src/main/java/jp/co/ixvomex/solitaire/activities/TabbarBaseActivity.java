/*
 * Common base of the settings and list screens. Those screens set the static settingsChanged flag
 * when the user changes an option, and onDestroy then asks for a backup. The other methods pass
 * orientation, new-game and resume requests on to inherited helpers.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.manager.MyBackupAgent;

//********************************************************************************************
// 設定・一覧画面の共通アクティビティ
//********************************************************************************************

public class TabbarBaseActivity extends SolitaireBaseActivity {

	/**
	 * 設定が変更された（プレイ画面が作り直す）
	 */
	public static boolean settingsChanged;

	//-----------------------------------------------------------------------------------------
	// 画面向きの変更
	//-----------------------------------------------------------------------------------------
	protected void applyOrientation(int orientation) {
		updateAdsForOrientation(orientation);
	}

	//-----------------------------------------------------------------------------------------
	// 指定のゲームを新しく開始する（現在のゲームは設定済み）
	//-----------------------------------------------------------------------------------------
	public void startGame(String gameId) {
		// gameId is not read here, so the current game must already be set before this call.
		launchPlayActivity(false);
	}

	//-----------------------------------------------------------------------------------------
	// 現在のゲームのプレイ画面を開く
	//-----------------------------------------------------------------------------------------
	protected final void openPlayScreen() {
		// Opening the play screen goes through the resume prompt instead of starting the screen
		// directly.
		promptResumeGame();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the flag is static, a change made on any tab screen triggers the backup. It is
		// not reset here.
		if (settingsChanged) {
			MyBackupAgent.requestBackup();
		}
	}
}
