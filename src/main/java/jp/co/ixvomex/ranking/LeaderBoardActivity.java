/*
 * Hosts the ranking web pages for a game. onCreate takes the leader board from the intent or the
 * current game and restores the stored user ID and agreement. It then starts one of three ways:
 * register a user first while holding the score request in pendingParams, load the ranking URL
 * directly, or show the welcome page. Every page load goes through loadPage, which shows the
 * progress bar and syncs the four tabs, while MyWebViewClient reacts as pages finish. On phones,
 * rotation swaps the portrait and landscape button bars. A profile image that the user picks is
 * scaled, saved privately and uploaded. Static helpers read the stored ID and agreement, and
 * register a score without this screen.
 */
package jp.co.ixvomex.ranking;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * グループランキングのwebviewをホストするActivityです。
 */
public class LeaderBoardActivity extends WebActivity {
  /** 言語 "ja" or "en" */
  String language = "en";
  /** 連携されたUUID。同じUUIDのスコアを破棄するための識別ID */
  String uuid;
  /** ランキングサーバ上のユーザID */
  String userId;
  /** 表示するリーダーボードID */
  String leaderBoardId = null;
  /** ユーザ登録が済むまで保留するパラメータ */
  HashMap<String, String> pendingParams;
  /** 同意画面を表示済かどうか */
  static boolean agreed;

  /** 画像を選ぶリクエストコード */
  final static Integer imageRequestCode = 1;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Locale.JAPAN is ja_JP, so only that exact locale gives "ja". A plain "ja" locale, or any
    // other locale, keeps "en".
    if (Locale.JAPAN.equals(Locale.getDefault())) {
      language = "ja";
    }
    new StringBuilder("locale=").append(language);

    layoutId = R.layout.activity_leader_board;
    final LeaderBoardActivity$MyWebViewClient client = new LeaderBoardActivity$MyWebViewClient();
    // The weak reference lets the client check whether the activity still exists without keeping
    // it alive.
    client.activityRef = new WeakReference<>(this);
    interstitialAds = client;

    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();
    // 呼び出し元から連携されたパラメータ
    String leaderId = intent.getStringExtra("leaderBoardId");
    final String leaderId2 = intent.getStringExtra("leaderBoardId2");
    String score = null;
    final String scoreExtra = intent.getStringExtra("score");
    final String score2 = intent.getStringExtra("score2");
    final String challengeDate = intent.getStringExtra("challengeDate");

    // An explicit leaderBoardId in the intent wins. Otherwise GameOptions.getGameFirstField maps
    // the current game ID to a board, using "0" when no game is current.
    if (leaderId != null) {
      leaderBoardId = leaderId;
      String.format("leader gameId=none,leaderId=%s", leaderBoardId);
    } else {
      String gameId = GameOptions.getInstance().currentGameId;
      if (gameId == null) {
        gameId = "0";
      }
      leaderId = GameOptions.getGameFirstField(gameId);

      leaderBoardId = leaderId;
      String.format("leader gameId=%s,leaderId=%s", gameId, leaderBoardId);
    }

    final TextView title = (TextView) findViewById(R.id.title_ranking);
    // The title stays empty until a page finishes, when MyWebViewClient copies the page title
    // here.
    title.setText("");

    // 画面の向きに従ってボタンバーを同期する。
    syncButtonBars(getResources().getConfiguration());

    final SharedPreferences prefs = MyHelpers.getPreferences();
    userId = prefs.getString("rankingUserId", null);
    // This local copy from preferences shadows the static field. The start choice below accepts
    // either one.
    final boolean agreed = prefs.getBoolean("rankingAgreement", false);

    uuid = intent.getStringExtra("uuid");
    new StringBuilder("uuid ").append(uuid);
    String uuidPref;
    // If the intent's UUID equals the one saved after the last completed registration, the score
    // is dropped and uuid cleared, so that result is not sent again. A missing UUID, or a
    // different one, keeps the score.
    if (uuid != null && (uuidPref = prefs.getString("rankingUUID", null)) != null
        && uuidPref.equals(uuid)) {
      // 登録済のUUIDなのでスコアは使わない。
      new StringBuilder("same uuid ignore ").append(uuid);
      uuid = null;
    } else {
      score = scoreExtra;
    }
    // With no stored user ID, all five values are held in pendingParams, and any of them may be
    // null. score is null when the UUID matched. LeaderBoardActivity$1 handles the registration
    // reply and shows the welcome page. The pending score is loaded later, from a profile update
    // or a leader-board tap.
    if (userId == null) {
      // ユーザ登録して、ランキング表示
      interstitialAds.progressBar.setVisibility(View.VISIBLE);
      pendingParams = new HashMap<String, String>();
      pendingParams.put("leaderBoardId", leaderId);
      pendingParams.put("score", score);
      pendingParams.put("leaderBoardId2", leaderId2);
      pendingParams.put("score2", score2);
      pendingParams.put("challengeDate", challengeDate);

      final AWapiRequestDownloader downloader = new AWapiRequestDownloader(
          getRequestHeaders());
      final HashMap<String, String> params = new HashMap<String, String>();
      params.put("app_id", "YOUR_APP_ID");

      // The request path is resolved against BASE_URL from getRequestHeaders.
      downloader.request("ranking/@regist_user/", params, "",
          new LeaderBoardActivity$1(this));
    } else if (agreed || LeaderBoardActivity.agreed) {
      // 同意済なので直接ランキング表示
      loadPage(buildRankingUrl(leaderId, score, leaderId2, score2,
          challengeDate));
    } else {
      // ウエルカムページ表示
      loadFirstPage();
    }
  }

  /**
   * 最初のページをロードする。
   */
  final void loadFirstPage() {
    // The page load is deferred through MyHelpers.handler. LeaderBoardActivity$2 then hides the
    // button bar and loads the first page.
    MyHelpers.handler.post(new LeaderBoardActivity$2(this));
  }

  /**
   * These headers give AWapiRequestDownloader the REST base URL and basic-auth credentials for
   * relative paths. registerScore passes an empty map instead, with an absolute URL as the path.
   */
  public static HashMap<String, String> getRequestHeaders() {
    final HashMap<String, String> headers = new HashMap<String, String>();
    headers.put("BASE_URL", Constant.rankingServer + "/rest/wapi/");
    headers.put("BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
    headers.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");
    return headers;
  }

  /**
   * 処理待ちのランキングURLをロードする。
   */
  final void loadPendingRanking() {
    // A post happens only while values are pending. LeaderBoardActivity$3 reads them and sets
    // pendingParams back to null.
    if (pendingParams != null) {
      MyHelpers.handler.post(new LeaderBoardActivity$3(this));
    }
  }

  /**
   * ランキングのボタンバーを取得する。
   * 
   * @return 表示されている方のボタンバー
   */
  private View getButtonBar() {
    final Configuration config = getResources().getConfiguration();
    View currentButtonBar;
    // The landscape bar ButtonListL is used only on a phone in landscape. Tablets always use
    // ButtonListP, matching syncButtonBars, which returns early for tablets.
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
        && !MyHelpers.isTablet()) {
      currentButtonBar = findViewById(R.id.ButtonListL);
    } else {
      currentButtonBar = findViewById(R.id.ButtonListP);
    }
    return currentButtonBar;
  }

  /**
   * ボタンバーの表示状態を設定する。
   * 
   * @param visibility
   *          状態 View.VISIBLE/View.GONE
   */
  final void setButtonBarVisibility(final int visibility) {
    final View currentButtonBar = getButtonBar();
    if (currentButtonBar.getVisibility() != visibility) {
      currentButtonBar.setVisibility(visibility);
    }
  }

  /**
   * ランキングボードのURLを取得する。
   * 
   * @param gameId
   *          ゲームIDまたはリーダーボードID
   * @see #buildRankingUrl(String, String, String, String, String)
   */
  private String buildBoardUrl(final String gameId) {
    // With every other argument null this gives the plain leader-board URL, or the board list when
    // gameId is also null.
    return buildRankingUrl(gameId, null, null, null, null);

  }

  /**
   * ランキングのURLを組み立てる。
   * <p>
   * gameIdがnullの場合は、ランキング一覧URLになる。<br/>
   * scoreがnullの場合は、ランキングボードURLになる。<br/>
   * scoreが指定された場合は、ランキング登録用URLになる。<br/>
   * </p>
   * 
   * @param gameId
   *          ゲームIDまたはリーダーボードID
   * @param score
   *          スコア
   * @param leaderId2
   *          サブリーダーボードID
   * @param score2
   *          スコア(サブリーダーボード)
   * @param challengeDate
   *          デイリーチャレンジの日付
   * @return URL
   */
  final String buildRankingUrl(final String gameId, final String score,
      final String leaderId2, final String score2, final String challengeDate) {
    // The three cases are chosen by gameId first, then score. Example: language "en", userId "u1",
    // gameId "g", score "120", leaderId2 "h", score2 "30" and no date give rankingServer +
    // "/ranking/en/u1/g/1/leader_board/?reg=1&access_key=…&score=120&leaderboardid2=h&score2=30".
    String req;
    if (gameId == null) {
      req = String.format(Constant.rankingServer + "/ranking/%s/%s/%s/board_list/",
          language
          , userId
          , "YOUR_APP_ID");
    } else if (score != null) {
      // MyWebViewClient looks for the access_key marker in this URL to know a score was sent.
      req = String
          .format(
              Constant.rankingServer + "/ranking/%s/%s/%s/%s/leader_board/"
                  + "?reg=1&access_key=YOUR_ACCESS_KEY&score=%s",
              language, userId, gameId, "1", score);
      // Both sub-board values are needed here, so a leaderId2 without score2 is dropped.
      // registerScore, by contrast, sends leaderboardid2 whenever leaderId2 is set.
      if (leaderId2 != null && score2 != null) {
        req += String.format("&leaderboardid2=%s&score2=%s", leaderId2, score2);
      }
      if (challengeDate != null) {
        req += String.format("&daily_challenge_date=%s", challengeDate);
      }
    } else {
      req = String.format(
          Constant.rankingServer + "/ranking/%s/%s/%s/%s/leader_board/",
          language, userId, gameId, "1");

    }
    return req;

  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Rotation re-runs the bar swap so the bar for the new orientation takes over the visibility
    // and tab state.
    syncButtonBars(newConfig);
  }

  /**
   * 画面の向きに従って横・縦のボタンバーを同期する。
   * <p>
   * 入れ替え時にボタンの選択状態をコピーする。
   * </p>
   * 
   * @param config
   */
  private void syncButtonBars(final Configuration config) {
    if (MyHelpers.isTablet()) {
      return;
    }
    View landButtonBar;
    View portButtonBar;
    // Despite their names, landButtonBar always holds the bar for the current orientation and
    // portButtonBar the other one. In portrait, for example, landButtonBar is ButtonListP.
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      MyHelpers.setPortrait(false);
      landButtonBar = findViewById(R.id.ButtonListL);
      portButtonBar = findViewById(R.id.ButtonListP);
    } else {
      MyHelpers.setPortrait(true);
      landButtonBar = findViewById(R.id.ButtonListP);
      portButtonBar = findViewById(R.id.ButtonListL);
    }
    // The swap happens only when a bar is showing. If both are hidden, for example after
    // LeaderBoardActivity$2 hid the bar, rotation keeps them hidden.
    if (landButtonBar.getVisibility() == View.VISIBLE
        || portButtonBar.getVisibility() == View.VISIBLE) {
      // ボタンバーが表示されている状態。
      final ImageButton[] landRankingButtons = new ImageButton[] {
          (ImageButton) landButtonBar.findViewById(R.id.ButtonToApps),
          (ImageButton) landButtonBar.findViewById(R.id.ButtonToGames),
          (ImageButton) landButtonBar.findViewById(R.id.ButtonToRanking),
          (ImageButton) landButtonBar.findViewById(R.id.ButtonToProfile) };
      final ImageButton[] portRankingButtons = new ImageButton[] {
          (ImageButton) portButtonBar.findViewById(R.id.ButtonToApps),
          (ImageButton) portButtonBar.findViewById(R.id.ButtonToGames),
          (ImageButton) portButtonBar.findViewById(R.id.ButtonToRanking),
          (ImageButton) portButtonBar.findViewById(R.id.ButtonToProfile) };
      // ボタンの選択状態をコピーする。
      for (int i = 0; i < 4; i++) {
        // Index order is apps, games, ranking, profile, so each tab's selection moves from the
        // outgoing bar to the incoming one.
        landRankingButtons[i].setSelected(portRankingButtons[i].isSelected());
      }
      // 表示状態を入れ替える。
      portButtonBar.setVisibility(View.GONE);
      landButtonBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void onClickUp(final View view) {
    final WebView wv = (WebView) findViewById(R.id.LeaderBoard_id);
    final String url = wv.getUrl();
    // Nothing happens on the game list or before any page has loaded. From the board list, Up goes
    // to the game list; from any other page it goes to the board list.
    if (url != null && !isGameListUrl(url)) {
      if (url.indexOf("/board_list/") >= 0) {
        // アプリ一覧に遷移
        loadPage(String.format(
            Constant.rankingServer + "/ranking/%s/%s/1/game_list/", language,
            userId));
      } else {
        // ランキング一覧に遷移
        final String boardUrl = buildBoardUrl(null);
        loadPage(boardUrl);

      }
    }
  }

  /**
   * アプリ一覧のURLか判定する。
   * 
   * @param url
   *          判定するURL
   * @return アプリ一覧のURLの場合は、true/それ以外は、false
   */
  private static boolean isGameListUrl(final String url) {
    // This is a substring test anywhere in the URL, including the query string.
    return url.indexOf("/game_list/") >= 0;
  }

  public void onClickToApps(final View view) {
    // アプリ一覧に遷移
    loadPage(String.format(Constant.rankingServer + "/ranking/%s/%s/1/game_list/",
        language, userId));
  }

  public void onClickToGames(final View view) {
    // ランキング一覧に遷移
    final String url = buildBoardUrl(null);
    loadPage(url);
  }

  public void onClickToRanking(final View view) {
    // A deferred registration takes precedence over returning to the stored leader board.
    if (pendingParams != null) {
      // 保留されたランキング登録が存在する場合は、優先する。
      loadPendingRanking();
    } else {
      // ランキングに戻る
      final String url = buildBoardUrl(leaderBoardId);
      loadPage(url);
    }
  }

  public void onClickToProfile(final View view) {
    // プロファイル編集
    loadPage(String.format(
        Constant.rankingServer + "/ranking/%s/%s/profile_edit/?dummy=%s",
        language, userId, timestampToken()));
  }

  /**
   * URLをロードする。
   * <p>
   * ロードに要する時間が不明のため、プログレスバーを表示する。
   * </p>
   * 
   * @param url
   *          URL
   */
  final void loadPage(final String url) {
    // プログレスバーを表示
    if (interstitialAds != null && interstitialAds.progressBar != null) {
      interstitialAds.progressBar.setVisibility(View.VISIBLE);
    }
    final WebView wv = (WebView) findViewById(R.id.LeaderBoard_id);
    // The tabs follow the requested URL at once, before the page finishes. onPageFinished updates
    // them again for the final URL.
    if (wv != null && url != null) {
      wv.loadUrl(url);
      updateTabSelection(url);
    }
  }

  /**
   * タブの選択状態をURLに従って更新する。
   * 
   * @param url
   *          URL
   */
  final void updateTabSelection(final String url) {
    // Tests run in this order: "/game_list/" selects apps, "/board_list/" selects games,
    // "/profile_edit/" or "/agreement/" selects profile, and anything else, such as leader_board
    // or welcome pages, selects ranking. The bar used is whichever getButtonBar returns for the
    // current orientation.
    final View currentButtonBar = getButtonBar();
    final ImageButton[] rankingButtons = new ImageButton[] {
        (ImageButton) currentButtonBar.findViewById(R.id.ButtonToApps),
        (ImageButton) currentButtonBar.findViewById(R.id.ButtonToGames),
        (ImageButton) currentButtonBar.findViewById(R.id.ButtonToRanking),
        (ImageButton) currentButtonBar.findViewById(R.id.ButtonToProfile) };
    // とりあえずすべて選択を解除する。
    for (int i = 0; i < rankingButtons.length; i++) {
      rankingButtons[i].setSelected(false);
    }

    if (isGameListUrl(url)) {
      // アプリ一覧ボタンを選択状態にする
      rankingButtons[0].setSelected(true);
    } else {
      final boolean isLeaderBoard = url.indexOf("/board_list/") >= 0;
      if (isLeaderBoard) {
        // ランキング一覧ボタンを選択状態にする
        rankingButtons[1].setSelected(true);
      } else {
        final boolean isProfileEdit = url.indexOf("/profile_edit/") >= 0
            || url.indexOf("/agreement/") >= 0;
        if (isProfileEdit) {
          rankingButtons[3].setSelected(true);
        } else {
          // ランキングボタンを選択状態にする
          rankingButtons[2].setSelected(true);
        }
      }
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    String imagePath = null;
    if (resultCode == RESULT_OK) {
      final ContentResolver cr = getContentResolver();
      // Only the image-pick request with returned data fills imagePath. Any other result leaves it
      // null.
      if (imageRequestCode.intValue() == requestCode && cr != null
          && data != null) {
        if (Build.VERSION.SDK_INT < 19) {
          // 画像を選択
          final Cursor cursor = cr.query(data.getData(),
              new String[] { MediaStore.Images.Media.DATA }, null, null, null);
          if (cursor != null) {
            if (cursor.moveToFirst()) {
              imagePath = cursor.getString(0);
              cursor.close();
            } else {
              cursor.close();
              data.getData().getPath();
              imagePath = data.getData().getPath();
            }
          } else {
            data.getData().getPath();
            imagePath = data.getData().getPath();
          }
        } else {
          // KitKat以降の取得方法 uriの_idから実際のファイルパスを取得
          final String docId = DocumentsContract.getDocumentId(data.getData());
          final String[] split = docId.split(":");
          final String id = split.length > 1 && "com.android.providers.media.documents"
              .equals(data.getData().getAuthority()) ? split[1] : null;
          final Cursor cursor = id == null ? null : cr.query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media.DATA },
              MediaStore.Images.Media._ID + "=?", new String[] { id }, null);
          if (cursor != null && cursor.moveToFirst()) {
            imagePath = cursor.getString(0);
            cursor.close();
          } else if (cursor != null) {
            cursor.close();
          }
        }
      } else {
        showError(true);
      }
      if (imagePath == null || imagePath.length() == 0) {
        showError(true);
      } else {
        // Only .jpg, .jpeg and .png paths go on to scaling and upload.
        if (!MyHelpers.hasExtension(imagePath, new String[] { ".jpg", ".jpeg", ".png" })) {
          showError(true);
        } else {
          final File file = new File(imagePath);
          if (!file.exists()) {
            showError(true);
          } else {
            System.gc();
            interstitialAds.progressBar.setVisibility(View.VISIBLE);
            String upImagePath = null;
            // 縮小した画像を読み込む。
            final Bitmap bmp = MyHelpers.loadScaledBitmap(200, 200, imagePath);
            if (bmp == null) {
              showError(true);
            } else {
              // private pathへ保存する。
              upImagePath = MyHelpers.getContext().getFilesDir().getPath()
                  + "/upimage.png";
              if (!MyHelpers.saveBitmap(bmp, upImagePath)) {
                showError(true);
                bmp.recycle();
                upImagePath = null;
              } else {
                bmp.recycle();
              }
            }
            if (upImagePath != null) {
              // 画像を登録する。
              AWapiRequestDownloader downloader = new AWapiRequestDownloader(
                  getRequestHeaders());
              HashMap<String, String> params = new HashMap<String, String>();
              params.put("user_id", userId);
              params.put("image_file", "file://" + upImagePath);

              downloader.upload("ranking/@regist_image/", params, "",
                  new LeaderBoardActivity$4(this));
            }
          }
        }
      }
    } else {
      // キャンセル
      showError(false);
    }

  }

  /**
   * 権限確認結果が返却された場合。
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case 901:
        // Code 901 matches the request made in MyWebViewClient. On grant, the OPEN_DOCUMENT pick
        // is repeated; on denial, nothing more happens.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permissionが許可された場合の処理
          final Intent intent = new Intent();
          intent.setType("image/*");
          intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
          startActivityForResult(intent, imageRequestCode.intValue());
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  private void showError(final boolean flag) {
    // Only a true flag shows the alert, so a cancelled pick, which passes false, stays silent.
    if (flag) {
      MyHelpers.showAlert(
          "Error",
          getResources().getString(R.string.error_message)
          );
    }
  }

  /**
   * タイムスタンプ文字列を取得する。
   * 
   * @return 現在のタイムスタンプ文字列
   */
  static Object timestampToken() {
    // Current epoch milliseconds as a decimal string, typed Object so it fits directly into format
    // arguments.
    return System.currentTimeMillis() + "";
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    boolean retValue = false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        final WebView wv = (WebView) findViewById(R.id.LeaderBoard_id);
        // Back first steps back in WebView history. When there is no history, the case falls
        // through to the default branch and the activity's normal back handling.
        if (wv.canGoBack()) {
          wv.goBack();
          retValue = true;
          break;
        }
        // 戻れない場合は既定の処理を行う。
      default:
        retValue = super.onKeyDown(keyCode, event);
        break;
    }
    return retValue;
  }

  /**
   * ユーザIDを取得する。
   * <p>
   * 同意済の場合のみ返却する。Context#getUserId() と重ならない名前にしている。
   * </p>
   * 
   * @return ユーザID
   */
  public static String getRankingUserId() {
    final SharedPreferences prefs = MyHelpers.getPreferences();
    final boolean agreed = prefs.getBoolean("rankingAgreement", false);
    // Returns null before agreement even if a user ID is stored, and also when no ID was ever
    // saved.
    return agreed ? prefs.getString("rankingUserId", null) : null;
  }

  /**
   * 
   * @return 同意済の場合は、true
   */
  public static boolean isRankingAgreed() {
    final SharedPreferences prefs = MyHelpers.getPreferences();
    return prefs.getBoolean("rankingAgreement", false);
  }

  /**
   * アプリ上でスコア登録する。
   * 
   * @param gameId
   *          ゲームID
   * @param score
   *          スコア
   * @param leaderId2
   *          連携サブリーダーボード
   * @param score2
   *          スコア(サブリーダーボード)
   * @param challengeDate
   *          デイリーチャレンジの日付
   * @param callBack
   *          スコア登録成功時に結果が返却されるハンドラ。
   */
  public static void registerScore(final String gameId, final String score,
      final String leaderId2, final String score2, final String challengeDate,
      final Handler.Callback callBack) {
    // The empty header map means the absolute URL built below is the request path.
    final HashMap<String, String> headers = new HashMap<String, String>();
    final AWapiRequestDownloader downloader = new AWapiRequestDownloader(
        headers);
    // Uses the same rule as onCreate: only ja_JP gives "ja".
    final String language = Locale.JAPAN.equals(Locale
        .getDefault()) ? "ja"
        : "en";
    final SharedPreferences prefs = MyHelpers.getPreferences();
    final String userId = prefs.getString("rankingUserId", null);
    final String req = String.format(
        Constant.rankingServer + "/ranking/%s/%s/%s/%s/leader_board/",
        language, userId, gameId, "1");
    final HashMap<String, String> params = new HashMap<String, String>();
    params.put("app_id", "YOUR_APP_ID");
    params.put("reg", "1");
    // regonly is sent along with reg. The reply reaches LeaderBoardActivity$5, which calls
    // callBack only on success.
    params.put("regonly", "1");

    params.put("access_key", "YOUR_ACCESS_KEY");
    params.put("score", score);
    if (leaderId2 != null) {
      params.put("leaderboardid2", leaderId2);
      // score2 is put even when it is null, as long as leaderId2 is set.
      params.put("score2", score2);
    }
    if (challengeDate != null) {
      params.put("daily_challenge_date", challengeDate);
    }

    downloader.request(req, params, "", new LeaderBoardActivity$5(callBack));
  }

}
