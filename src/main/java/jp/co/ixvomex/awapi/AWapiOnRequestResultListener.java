package jp.co.ixvomex.awapi;

/**
 * AWapiRequestDownloader の結果を UI スレッドで受け取る。
 */
public interface AWapiOnRequestResultListener<T> {
	/** onError の resultCode: 応答がなかった (接続・読み込みの失敗) */
	int ERROR_NETWORK = 1;
	/** onError の resultCode: HTTP ステータスが 2xx でなかった */
	int ERROR_HTTP = 2;
	/** onError の resultCode: 応答が JSON オブジェクトでなかった */
	int ERROR_FORMAT = 3;

	/**
	 * @param status HTTP ステータス
	 * @param result 応答 JSON の値 (入れ子の配列・オブジェクトは JSON 文字列のまま)
	 */
	void onResponse(int status, T result);

	/**
	 * @param status HTTP ステータス (応答がなければ 0)
	 * @param resultCode ERROR_NETWORK / ERROR_HTTP / ERROR_FORMAT
	 */
	void onError(int status, int resultCode);
}
