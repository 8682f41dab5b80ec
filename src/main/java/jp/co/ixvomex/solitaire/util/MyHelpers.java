/*
 * Static helpers shared by the whole app, grouped by section: preferences and private files,
 * screen and device queries, reflection calls, view cleanup, dialogs and toasts, store and mail
 * intents, and bitmap files. They rely on the static activity and appContext fields. Context
 * lookups prefer appContext and fall back to activity, while screen lookups prefer activity.
 * Dialogs and toasts need activity to be set. Several methods are plain aliases of others.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;

/**
 * アプリ全体で使う static なヘルパー
 */
public class MyHelpers {

	public enum NetworkStatus { NO_CONNECTION, WIFI, MOBILE }

	/** 現在のアクティビティ（MyBaseActivity が onCreate/onRestart で設定する） */
	public static Activity activity;

	/** アプリケーションのコンテキストとリソース（AppBean が設定する） */
	public static Context appContext;
	public static Resources resources;

	/** メインスレッドのハンドラ */
	public static final Handler handler = new Handler(Looper.getMainLooper());

	//------------------------------------------------------------------------------------------
	// コンテキストと設定
	//------------------------------------------------------------------------------------------
	public static Context getContext() {
		// appContext is preferred because the application context lives as long as the app;
		// activity is used only while appContext is unset.
		return appContext != null ? appContext : activity;
	}

	public static Context getAppContext() {
		return getContext();
	}

	public static SharedPreferences getPreferences() {
		// This is the same default preferences file that MyBackupAgent backs up.
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	public static void saveString(String key, String value) {
		// commit writes synchronously on the calling thread.
		getPreferences().edit().putString(key, value).commit();
	}

	public static void saveInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static void saveStringPreference(String key, String value) {
		saveString(key, value);
	}

	public static void saveIntPreference(String key, int value) {
		saveInt(key, value);
	}

	public static boolean fileExists(String name) {
		return getContext().getFileStreamPath(name).exists();
	}

	/** アプリ専用ファイルに Bundle を保存する */
	public static void saveBundle(String name, Bundle bundle) {
		// The Bundle is flattened with Parcel.marshall into raw bytes in the app's private files;
		// the Parcel is recycled on every path, and errors are only printed.
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeBundle(bundle);
			OutputStream out = getContext().openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(parcel.marshall());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
		}
	}

	/** saveBundle で保存した Bundle を読む。ファイルが無いか読めなければ null */
	public static Bundle loadBundle(String name) {
		// A missing file returns null before any Parcel is taken.
		if (!fileExists(name)) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			byte[] data = readAll(getContext().openFileInput(name));
			parcel.unmarshall(data, 0, data.length);
			// The read position must be rewound to 0 after unmarshall, or readBundle would start
			// at the end of the data.
			parcel.setDataPosition(0);
			// This class's loader is passed so the app's own classes stored in the Bundle can be
			// loaded.
			return parcel.readBundle(MyHelpers.class.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			parcel.recycle();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; the stream is closed
			// in finally whether or not reading succeeds.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String getAppVersion() {
		try {
			Context cx = getContext();
			return cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string means the package info could not be found.
			return "";
		}
	}

	public static String getVersionName() {
		return getAppVersion();
	}

	public static String formatDate(Date date, String pattern) {
		// Locale.US keeps digits and month names in ASCII English whatever the device language.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static boolean isDebug() {
		return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	//------------------------------------------------------------------------------------------
	// 画面と端末
	//------------------------------------------------------------------------------------------
	private static Context screenContext() {
		// The activity is preferred here because its resources follow its current configuration,
		// such as orientation.
		return activity != null ? activity : getContext();
	}

	public static float getDensity() {
		return screenContext().getResources().getDisplayMetrics().density;
	}

	public static float density() {
		return getDensity();
	}

	/** 画面の幅と高さ（ピクセル） */
	public static int[] getScreenSize() {
		DisplayMetrics dm = screenContext().getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 画面の対角線の長さ（インチ） */
	public static float getScreenInches() {
		DisplayMetrics dm = screenContext().getResources().getDisplayMetrics();
		// Pixels divided by physical dpi give inches per side: 1080 by 1920 at 440 dpi gives about
		// 2.45 and 4.36, so a diagonal of about 5.0 inches.
		double w = dm.widthPixels / dm.xdpi;
		double h = dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(w * w + h * h);
	}

	private static int screenLayoutSize() {
		// The mask keeps only the size-class bits; the checks below rely on small, normal, large
		// and xlarge having increasing values.
		return screenContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isTablet() {
		// Both large and xlarge count as a tablet, while isLargeTablet accepts only xlarge.
		return screenLayoutSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLargeTablet() {
		return screenLayoutSize() >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isLargeScreen() {
		return isTablet();
	}

	public static boolean isSmallScreen() {
		return screenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	/** 狭い画面では横向きでも左右の余白を取らない */
	public static boolean isFullWidthLayout() {
		return isSmallScreen();
	}

	public static boolean hasRoomForTimer() {
		return !isSmallScreen();
	}

	public static boolean isLandscapeMode() {
		return screenContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** ツールバーを隠してもメニューキーでメニューを開ける端末か */
	public static boolean canHideToolbar() {
		return ViewConfiguration.get(screenContext()).hasPermanentMenuKey();
	}

	public static void showStatusBar(boolean show) {
		// Without a current activity there is no window, so the call does nothing.
		if (activity == null) {
			return;
		}
		if (show) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void setStatusBarVisible(boolean show) {
		showStatusBar(show);
	}

	public static void setPortrait(boolean portrait) {
		if (activity != null) {
			activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static NetworkStatus getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network reads as NO_CONNECTION.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkStatus.NO_CONNECTION;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
	}

	//------------------------------------------------------------------------------------------
	// リフレクション
	//------------------------------------------------------------------------------------------
	/** 見つからなければ null */
	public static Method findMethod(Object target, String name, Class<?>[] params) {
		try {
			// getMethod finds public methods only, inherited ones included.
			return target.getClass().getMethod(name, params);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static void invokeMethod(Object target, Method method) {
		if (method == null) {
			return;
		}
		try {
			// The method is called with no arguments; any failure, including an exception thrown
			// inside it, is rethrown as a RuntimeException.
			method.invoke(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void invokeLater(final Object target, final Method method) {
		// Posting to the main-thread handler runs the call on the UI thread after the current
		// message, whatever thread called this.
		handler.post(new Runnable() {
			public void run() {
				invokeMethod(target, method);
			}
		});
	}

	//------------------------------------------------------------------------------------------
	// ビューの解放
	//------------------------------------------------------------------------------------------
	/** 画像と背景を外して、ビュー階層が持つビットマップを手放す */
	public static void releaseViews(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback detaches the drawable from the view so it no longer refers
			// back to it.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// Children of an AdapterView are not visited; other groups are walked recursively, depth
		// first.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseViews(group.getChildAt(i));
			}
		}
	}

	public static void cleanupViews(ViewGroup group) {
		releaseViews(group);
	}

	public static void destroyWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		webView.stopLoading();
		// The view is taken out of its parent before destroy is called.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	public static Rect mergeRect(Rect a, Rect b) {
		if (a == null) {
			// a is changed in place when it is not null, and b is copied when a is null, so the
			// result never aliases b. For example, a (0,0,10,10) with b (5,5,20,20) becomes
			// (0,0,20,20), and two nulls give null.
			return b == null ? null : new Rect(b);
		}
		if (b != null) {
			a.union(b);
		}
		return a;
	}

	public static Rect unionRect(Rect a, Rect b) {
		return mergeRect(a, b);
	}

	//------------------------------------------------------------------------------------------
	// ダイアログとトースト（現在のアクティビティに出す）
	//------------------------------------------------------------------------------------------
	private static DialogInterface.OnClickListener runner(final Runnable r) {
		// A null Runnable yields a null listener, so that button just closes the dialog.
		return r == null ? null : new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				r.run();
			}
		};
	}

	public static void showAlert(String title, String message) {
		showAlert(title, message, null);
	}

	public static void showAlert(String title, String message, Runnable onOk) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, runner(onOk)).show();
	}

	/** OK で action を実行する。キャンセルでは何もしない */
	public static void showAlertWithAction(String title, String message, Runnable action) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, runner(action))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showConfirm(String message, String yes, String no, Runnable onYes, Runnable onNo) {
		// setCancelable(false) means back or an outside tap cannot close it; one of the two
		// buttons must be pressed.
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, runner(onYes))
				.setNegativeButton(no, runner(onNo)).show();
	}

	public static void showConfirmDialog(String message, String yes, String no, Runnable onYes, Runnable onNo) {
		showConfirm(message, yes, no, onYes, onNo);
	}

	/** OK で onOk を実行する確認ダイアログ */
	public static void showMessageDialog(String title, String message, Runnable onOk) {
		showAlertWithAction(title, message, onOk);
	}

	public static void showMessage(int resId) {
		showAlert(null, activity.getString(resId));
	}

	public static void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		showToast(activity.getString(resId));
	}

	public static void setTitle(String title) {
		if (activity != null) {
			activity.setTitle(title);
		}
	}

	//------------------------------------------------------------------------------------------
	// 外部アプリ
	//------------------------------------------------------------------------------------------
	/** ストアのレビューページを開く */
	public static void openReview(Activity activity) {
		try {
			// If no app handles the market link, the exception is printed and nothing opens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void rateApp(Activity activity) {
		openReview(activity);
	}

	public static void sendSupportMail(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@apps.example"));
		// The subject ends with the version name from getAppVersion, or nothing if it is unknown.
		intent.putExtra(Intent.EXTRA_SUBJECT, "Support " + getAppVersion());
		activity.startActivity(intent);
	}

	//------------------------------------------------------------------------------------------
	// 画像ファイル
	//------------------------------------------------------------------------------------------
	public static boolean hasExtension(String path, String[] exts) {
		// Only the path is lowercased, so entries in exts must be lowercase: "IMG.PNG" matches
		// ".png" but not ".PNG".
		String lower = path.toLowerCase(Locale.US);
		for (String ext : exts) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/** w x h に収まるように縮小して読む。読めなければ null */
	public static Bitmap loadScaledBitmap(int w, int h, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A file that cannot be read or is not an image leaves no positive size.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample grows in powers of two while the halved image still covers the target. For
		// example, 4000 by 3000 into 1000 by 1000 stops at 2, since 3000/4 = 750 is below 1000.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		// The exact scale then shrinks the rest of the way and never enlarges: the 2000 by 1500
		// decode is scaled by 0.5 to 1000 by 750, and each side is kept at 1 pixel or more.
		float scale = Math.min(1f, Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight()));
		return scale < 1f ? Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true) : bmp;
	}

	public static boolean saveBitmap(Bitmap bmp, String path) {
		try {
			File file = new File(path);
			// Missing parent folders are created first; any failure returns false after printing
			// the stack trace.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
