/*
 * Robolectric tests of LeaderBoardActivity against a StandInServer set as Constant.rankingServer.
 * Starting the activity registers a user in the background and saves rankingUserId in MyHelpers
 * preferences. The activity then tells its WebView which ranking page to load. ShadowWebView only
 * records URLs, so the tests call the WebViewClient callbacks by hand. fetch() requests the
 * recorded URLs so the server sees the requests a real WebView would send. The tests cover
 * registration and score submission, a failed registration, and a profile image upload from the
 * document picker.
 */
package jp.co.ixvomex.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, new File("stubs/server/files"));
		Constant.rankingServer = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 1000 rounds of an idle plus 10 ms and does not assert; the assertions that
	 * follow catch a timeout.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** What the WebView would do with the page it was told to load: fetch it. */
	private static int fetch(String url) throws Exception {
		// Only the status code is used, and the connection is closed without reading the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int status = conn.getResponseCode();
		conn.disconnect();
		return status;
	}

	@Test
	public void registersTheUserAndTheScoreReachesItsBoard() throws Exception {
		// Leaderboard 5, a pending score of 1200, and uuid "u-1", which must end up saved as
		// rankingUUID.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)
				.putExtra("leaderBoardId", "5").putExtra("score", "1200").putExtra("uuid", "u-1");
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
		waitFor(() -> MyHelpers.getPreferences().getString("rankingUserId", null) != null);
		String userId = MyHelpers.getPreferences().getString("rankingUserId", null);
		WebView webView = (WebView) activity.findViewById(R.id.LeaderBoard_id);
		ShadowWebView shadow = shadowOf(webView);
		waitFor(() -> shadow.getLastLoadedUrl() != null);
		// The URL keeps the literal YOUR_APP_ID segment as the activity builds it.
		String first = server.url() + "/ranking/en/" + userId + "/YOUR_APP_ID/5/first/";
		assertEquals(first, shadow.getLastLoadedUrl());
		assertEquals(200, fetch(first));

		// The user agrees on the first page, which leads to the welcome page.
		WebViewClient client = shadow.getWebViewClient();
		// Finishing the welcome page marks the ranking as agreed, which the score submission waits
		// for.
		client.onPageFinished(webView, server.url() + "/ranking/en/" + userId + "/welcome/");
		assertTrue(LeaderBoardActivity.isRankingAgreed());

		// The ranking tab sends the score that waited for the registration.
		activity.findViewById(R.id.ButtonListP).findViewById(R.id.ButtonToRanking).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String board = shadow.getLastLoadedUrl();
		// The pending score is sent as query parameters on the leaderboard URL along with reg=1
		// and the access key.
		assertEquals(server.url() + "/ranking/en/" + userId + "/5/1/leader_board/?reg=1&access_key=YOUR_ACCESS_KEY&score=1200", board);
		assertEquals(200, fetch(board));
		// The server records the score only when the URL is fetched, so this check must follow the
		// fetch.
		assertEquals(Long.valueOf(1200), server.score("5", userId));
		client.onPageFinished(webView, board);
		// Finishing the board page saves the intent's uuid in preferences.
		assertEquals("u-1", MyHelpers.getPreferences().getString("rankingUUID", null));
	}

	@Test
	public void aFailedRegistrationShowsTheErrorPage() throws Exception {
		// The server is stopped before the activity starts, so registration fails.
		server.stop();
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class,
				new Intent().putExtra("leaderBoardId", "5")).setup().get();
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.LeaderBoard_id));
		waitFor(() -> shadow.getLastLoadedUrl() != null);
		// The failure loads the bundled English error page, and no user id is saved.
		assertEquals("file:///android_asset/leader_board/html/error_en.html", shadow.getLastLoadedUrl());
		assertNull(MyHelpers.getPreferences().getString("rankingUserId", null));
	}

	@Test
	public void aPickedImageIsUploadedAsTheProfileImage() throws Exception {
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class,
				new Intent().putExtra("leaderBoardId", "5")).setup().get();
		waitFor(() -> MyHelpers.getPreferences().getString("rankingUserId", null) != null);
		String userId = MyHelpers.getPreferences().getString("rankingUserId", null);

		// the profile page's link opens the gallery
		WebView webView = (WebView) activity.findViewById(R.id.LeaderBoard_id);
		ShadowWebView shadow = shadowOf(webView);
		// The read permission is granted before the upload link is handled.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "app://image/upload/");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

		// it answers with a PNG image of the media store
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// A media store row is inserted, and its DATA column gives the path where the test then
		// writes a 400x300 PNG.
		Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor cursor = activity.getContentResolver().query(image, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result points at that row through the media documents authority with an "image:<id>"
		// document id.
		Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + ContentUris.parseId(image)));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
		// After the upload the WebView must load the user's profile_edit page with
		// upload_image=done, and the server must hold a nonempty image.
		waitFor(() -> shadow.getLastLoadedUrl().contains("upload_image=done"));
		assertTrue(shadow.getLastLoadedUrl().startsWith(server.url() + "/ranking/en/" + userId + "/profile_edit/"));
		assertTrue(server.image(userId).length > 0);

		// a file of another provider is refused with one error
		int shown = ShadowDialog.getShownDialogs().size();
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "app://image/upload/");
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "1234")));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}
}

