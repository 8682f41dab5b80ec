/*
 * Each request runs on its own new thread. send() builds the URL and connection and writes any
 * body, then start() reads the status and body and posts the response map or an error code to the
 * listener through a Handler on the main looper. The mode integer set by request() or upload() is
 * 0 for a GET with a query string, 1 for a url-encoded form POST and 2 for a multipart POST. The
 * headers map is held by reference and read at send time by every request of this instance.
 */
package jp.co.ixvomex.awapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * REST API のクライアント。
 * <p>
 * ヘッダ BASE_URL からの相対パス (または http で始まる URL) にパラメータを送り、
 * 応答の JSON オブジェクトを HashMap にしてリスナーへ UI スレッドで渡す。
 * BASIC_AUTH_USER があれば BASIC_AUTH_PASSWD とともに Basic 認証ヘッダを付ける。
 * </p>
 */
public class AWapiRequestDownloader {
	/**
	 * The same boundary string is used in the Content-Type header and between the parts of the
	 * body built by multipart, so both take it from this constant.
	 */
	private static final String BOUNDARY = "----AWapiBoundary7d93a1";
	private final HashMap<String, String> headers;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AWapiRequestDownloader(HashMap<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * パラメータを送信する。
	 * 
	 * @param path BASE_URL からの相対パス、または URL
	 * @param params パラメータ
	 * @param method "GET" ならクエリ文字列で、それ以外はフォームとして POST で送る
	 * @param listener 結果を受け取るリスナー
	 */
	public void request(String path, HashMap<String, String> params, String method,
			AWapiOnRequestResultListener<HashMap<String, String>> listener) {
		// Only the exact string "GET" selects a query-string GET; "get", null or any other value
		// sends a form POST.
		start(path, params, "GET".equals(method) ? 0 : 1, listener);
	}

	/**
	 * multipart/form-data で POST する。値が file:// で始まるパラメータはそのファイルを送る。
	 */
	public void upload(String path, HashMap<String, String> params, String method,
			AWapiOnRequestResultListener<HashMap<String, String>> listener) {
		// The method argument is ignored; upload always sends a multipart POST.
		start(path, params, 2, listener);
	}

	private void start(final String path, final HashMap<String, String> params, final int mode,
			final AWapiOnRequestResultListener<HashMap<String, String>> listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// status stays 0 when no response was read, so a connection failure reports status
				// 0.
				int status = 0;
				try {
					HttpURLConnection conn = send(path, params, mode);
					try {
						status = conn.getResponseCode();
						// For 4xx and 5xx the error stream, which may be null, is read instead;
						// its body is drained but only the status is reported.
						InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						if (in != null) {
							copy(in, body);
						}
						// Example: 201 gives 201 / 100 = 2 and is parsed, while 304 gives 3 and is
						// reported as ERROR_HTTP.
						if (status / 100 != 2) {
							deliverError(listener, status, AWapiOnRequestResultListener.ERROR_HTTP);
						} else {
							// An empty body or one that is not a JSON object throws JSONException,
							// which is reported as ERROR_FORMAT with the real status.
							deliver(listener, status, toMap(new JSONObject(body.toString("UTF-8"))));
						}
					} finally {
						conn.disconnect();
					}
				} catch (JSONException e) {
					deliverError(listener, status, AWapiOnRequestResultListener.ERROR_FORMAT);
				} catch (IOException e) {
					deliverError(listener, status, AWapiOnRequestResultListener.ERROR_NETWORK);
				}
			}
		}).start();
	}

	private HttpURLConnection send(String path, HashMap<String, String> params, int mode) throws IOException {
		// A relative path is appended to BASE_URL as is, with no slash added, so the base must end
		// with one if the path does not start with one. Without BASE_URL the prefix becomes
		// "null", the URL fails to parse, and the request ends as ERROR_NETWORK.
		String url = path.startsWith("http://") || path.startsWith("https://") ? path : headers.get("BASE_URL") + path;
		String query = encodeParams(params);
		if (mode == 0 && query.length() > 0) {
			// Example: a URL that already ends in ?a=1 gets &b=2 rather than a second question
			// mark.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		String user = headers.get("BASIC_AUTH_USER");
		if (user != null) {
			String token = user + ":" + headers.get("BASIC_AUTH_PASSWD");
			// NO_WRAP keeps the encoded credentials on one line, as a header value needs.
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		if (mode == 0) {
			// A GET is returned without writing anything, and the request is sent when start()
			// asks for the response code.
			return conn;
		}
		conn.setDoOutput(true);
		byte[] body;
		if (mode == 1) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			body = query.getBytes("UTF-8");
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			body = multipart(params);
		}
		// Fixed-length streaming sends Content-Length as the exact byte count, which is why the
		// whole body is built in memory first.
		conn.setFixedLengthStreamingMode(body.length);
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On a write failure the connection is closed here, because start() never receives it
			// and cannot close it itself.
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	private static String encodeParams(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are skipped, here and in multipart; parameter order follows HashMap
			// iteration and is not defined.
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder encodes a space as "+", which is the form encoding that a url-encoded
			// POST body and a query string both use.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(HashMap<String, String> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String value = e.getValue();
			if (value == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (value.startsWith("file://")) {
				File file = new File(value.substring("file://".length()));
				String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				// copy closes the file stream; a missing file throws FileNotFoundException, which
				// ends the request as ERROR_NETWORK with status 0.
				copy(new FileInputStream(file), out);
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter adds "--" after the boundary to mark the end of the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buff = new byte[4096];
			int n;
			while ((n = in.read(buff)) > 0) {
				out.write(buff, 0, n);
			}
		} finally {
			// The input stream is closed even when reading or writing fails.
			in.close();
		}
	}

	private static HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// Each value becomes its String form: the JSON number 0 becomes "0", JSONObject.NULL
			// becomes a real null, and nested objects and arrays become their JSON text.
			map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
		}
		return map;
	}

	private void deliver(final AWapiOnRequestResultListener<HashMap<String, String>> listener, final int status,
			final HashMap<String, String> result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener always runs on the main thread, so it may touch views directly.
				listener.onResponse(status, result);
			}
		});
	}

	private void deliverError(final AWapiOnRequestResultListener<HashMap<String, String>> listener, final int status,
			final int resultCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(status, resultCode);
			}
		});
	}
}
