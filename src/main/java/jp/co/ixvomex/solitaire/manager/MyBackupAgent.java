/*
 * Backs up and restores the default SharedPreferences through Android's backup service. It sets
 * the static restored flag after a restore and lets other code ask for a new backup when settings
 * change.
 */
package jp.co.ixvomex.solitaire.manager;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * 設定（既定の SharedPreferences）をバックアップし、復元する。
 * 復元したら restored を立て、GameOptions が次の読み込みで範囲外の値を直す。
 */
public class MyBackupAgent extends BackupAgentHelper {
	public static boolean restored;

	@Override
	public void onCreate() {
		// The package name plus "_preferences" is the file name
		// PreferenceManager.getDefaultSharedPreferences uses, so this helper covers the default
		// settings.
		addHelper("prefs", new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences"));
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		super.onRestore(data, appVersionCode, newState);
		// Set only after the helper has written the restored values.
		restored = true;
	}

	/** 設定が変わったことをバックアップマネージャーに知らせる */
	public static void requestBackup() {
		new BackupManager(MyHelpers.getContext()).dataChanged();
	}
}
