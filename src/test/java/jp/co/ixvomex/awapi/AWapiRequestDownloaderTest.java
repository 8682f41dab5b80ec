/*
 * Tests AWapiRequestDownloader against a StandInServer. The downloader takes a header map with
 * BASE_URL and optional basic-auth user and password. Every call goes through call(), which clears
 * outcome, sends app_id "A", and polls until the listener writes an outcome. The listener encodes
 * each reply as "ok:status" or "error:status:code", so the tests can compare one string. One test
 * reaches each error path in turn; the other registers a user and uploads a file for that user.
 */
package jp.co.ixvomex.awapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AWapiRequestDownloaderTest {
	private StandInServer server;

	/** The last outcome: "ok:status" with the result, or "error:status:code". */
	private String outcome;
	/**
	 * The parsed reply map from the last onResponse; the tests read userId and ret from it.
	 */
	private HashMap<String, String> result;

	private final AWapiOnRequestResultListener<HashMap<String, String>> listener = new AWapiOnRequestResultListener<HashMap<String, String>>() {
		@Override
		public void onResponse(int status, HashMap<String, String> res) {
			outcome = "ok:" + status;
			result = res;
		}

		@Override
		public void onError(int status, int resultCode) {
			outcome = "error:" + status + ":" + resultCode;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, new File("stubs/server/files"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private HashMap<String, String> headers(boolean auth) {
		HashMap<String, String> h = new HashMap<String, String>();
		// Requests are built from BASE_URL; the auth flag adds the basic-auth user and password.
		h.put("BASE_URL", server.url() + "/rest/wapi/");
		if (auth) {
			h.put("BASIC_AUTH_USER", "user");
			h.put("BASIC_AUTH_PASSWD", "pass");
		}
		return h;
	}

	/**
	 * Polls up to 1000 rounds of an idle plus 10 ms, without asserting. A timeout leaves outcome
	 * null, which the callers' equality checks catch.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; i < 1000 && outcome == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private String call(AWapiRequestDownloader d, String path) throws InterruptedException {
		// Clearing outcome keeps the previous call's result from passing for this one.
		outcome = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "A");
		d.request(path, params, "", listener);
		await();
		return outcome;
	}

	@Test
	public void errorsReachTheListener() throws Exception {
		// refused by the server: no basic auth
		assertEquals("error:401:" + AWapiOnRequestResultListener.ERROR_HTTP,
				call(new AWapiRequestDownloader(headers(false)), "ranking/@regist_user/"));
		// a reply that is not JSON: the new user's welcome page
		AWapiRequestDownloader d = new AWapiRequestDownloader(headers(true));
		// Registration with auth succeeds and leaves the new userId in result for the next call.
		assertEquals("ok:200", call(d, "ranking/@regist_user/"));
		// A full URL is passed where a path usually goes. The welcome page answers 200 but is not
		// JSON, so the listener gets ERROR_FORMAT.
		assertEquals("error:200:" + AWapiOnRequestResultListener.ERROR_FORMAT,
				call(d, server.url() + "/ranking/en/" + result.get("userId") + "/welcome/"));
		HashMap<String, String> h = headers(true);
		String base = server.url();
		// Once the server stops, nothing answers at the old address. No HTTP status exists, so the
		// error reports status 0 with ERROR_NETWORK.
		server.stop();
		// nobody listening
		h.put("BASE_URL", base + "/rest/wapi/");
		assertEquals("error:0:" + AWapiOnRequestResultListener.ERROR_NETWORK,
				call(new AWapiRequestDownloader(h), "ranking/@regist_user/"));
	}

	@Test
	public void uploadSendsTheFileAsMultipart() throws Exception {
		AWapiRequestDownloader d = new AWapiRequestDownloader(headers(true));
		assertEquals("ok:200", call(d, "ranking/@regist_user/"));
		String userId = result.get("userId");
		File f = File.createTempFile("upimage", ".png");
		// Arbitrary bytes, compared below with what the server stored for the user.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, '\r', '\n', 1 };
		FileOutputStream out = new FileOutputStream(f);
		out.write(png);
		out.close();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("image_file", "file://" + f.getPath());
		outcome = null;
		d.upload("ranking/@regist_image/", params, "", listener);
		await();
		assertEquals("ok:200", outcome);
		// Besides status 200, the reply's ret field must be "0" and the server must hold exactly
		// the written bytes.
		assertEquals("0", result.get("ret"));
		assertArrayEquals(png, server.image(userId));
	}
}
