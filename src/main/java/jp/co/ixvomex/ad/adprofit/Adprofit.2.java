package jp.co.ixvomex.ad.adprofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.nordelin.ads.AdManager;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.socdm.adgeneration.ADG;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.imobile.sdkads.android.f;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

import net.nend.android.NendAdView;

/**
 * Chooses ad sources by per-locale rate settings. It keeps those settings in the SharedPreferences
 * file "adprofit" + prefsSuffix, and it keeps the per-source parameters in adItems, keyed by the
 * numeric ad id as a string.
 */
public class Adprofit {

  private static final String TAG = "Adprofit";
  static final String PREFS_CONFIG_PREFIX = "Locale_";

  /**
   * A negative rate means "no rate". Every reader keeps only values >= 0, so a source left at this
   * default is never given a share.
   */
  static private final int TEST_DEFAULT_PERCENTAGE = -1;

  /**
   * Maps a lower-cased, trimmed non-numeric ad key from the downloaded config to its numeric id.
   * It is read only by resolveKey.
   */
  private static final HashMap<String, Integer> keyAliases = new KeyAliasMap();
  private int mode;
  private int prevAdObjectId;
  private HashMap<String, Float> percentageArrayMap;
  private HashMap<String, String> adSettings;
  private HashMap<String, String[]> adLayouts;
  AdprofitCallback callback;
  HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();
  private HashMap<String, String[]> adArrayParams = new HashMap<String, String[]>();
  private int requestCount = 0;
  private String prefsSuffix = "";
  private String adType;
  
  /**
   * These defaults are used only when no stored rate passes the locale filter in loadSettings.
   * Each one starts at -1, so it stays excluded unless it is set elsewhere.
   */
  private float defaultAd1AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd4AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd12AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd21AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd83AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd22AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd23AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd24AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd25AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd29AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd16AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd44AccessRate = TEST_DEFAULT_PERCENTAGE; // NordeLin
  private float defaultAd45AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd76AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd77AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd46AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd47AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd48AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd49AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd50AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd51AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd52AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd53AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd54AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd55AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd56AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd64AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd65AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd67AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd78AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd79AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd68AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd69AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd71AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd72AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd73AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd74AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd75AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd80AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd81AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd82AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd84AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd85AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd87AccessRate = TEST_DEFAULT_PERCENTAGE;
  
  /**
   * "*" matches any locale. These defaults fill adSettings only when no stored locale entry
   * qualifies.
   */
  private String localeFilter1 = "*"; // AdMob
  private String localeFilter4 = "*"; // nend
  private String localeFilter12 = "*"; // i-mobile
  private String localeFilter21 = "*"; // DFP
  private String localeFilter83 = "*";
  private String localeFilter22 = "*"; // i-mobile WEB
  private String localeFilter23 = "*"; // nend WEB
  private String localeFilter24 = "*"; // AdMob2
  private String localeFilter25 = "*"; // amoad WEB
  private String localeFilter29 = "*"; // mediba WEB
  private String localeFilter16 = "*";
  private String localeFilter44 = "*"; // NordeLin
  private String localeFilter45 = "*"; // AdGeneration
  private String localeFilter76 = "*"; // AdGeneration
  private String localeFilter77 = "*"; // AdGeneration
  private String localeFilter46 = "*";
  private String localeFilter47 = "*";
  private String localeFilter48 = "*";
  private String localeFilter49 = "*";
  private String localeFilter50 = "*";
  private String localeFilter51 = "*";
  private String localeFilter52 = "*";
  private String localeFilter53 = "*";
  private String localeFilter54 = "*";
  private String localeFilter55 = "*";
  private String localeFilter56 = "*";
  private String localeFilter64 = "*";
  private String localeFilter65 = "*";
  private String localeFilter67 = "*";
  private String localeFilter78 = "*";
  private String localeFilter79 = "*";
  private String localeFilter68 = "*";
  private String localeFilter69 = "*";
  private String localeFilter71 = "*";
  private String localeFilter72 = "*";
  private String localeFilter73 = "*";
  private String localeFilter74 = "*";
  private String localeFilter75 = "*";
  private String localeFilter80 = "*";
  private String localeFilter81 = "*";
  private String localeFilter82 = "*";
  private String localeFilter84 = "*";
  private String localeFilter85 = "*";
  private String localeFilter87 = "*";

  static Runnable pendingRunnable;

  private boolean keepSavedPrefs = true;

  AdObjectParams adObjectParams;

  protected InterstitialAds interstitialAds2;


  /**
   * Rebuilds percentageArrayMap, adSettings and adLayouts from the preferences that
   * onFinishDownload wrote. It then hands them to applySettings, which must run last because it
   * reads the fields assigned just before it.
   */
  private void loadSettings(final Context context) {
    SharedPreferences prefs = context.getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);
    
    // With keepSavedPrefs false, the file is wiped before any read, so every lookup below falls
    // back to its default and the built-in rates are used.
    if (!keepSavedPrefs) {
      // 保存されている設定をクリアしておく
      if (prefs.getAll().size() > 0) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();
      }
    }
    
    HashMap<String, Float> mPercentageMap = new HashMap<String, Float>();
    HashMap<String, String> mLocaleMap = new HashMap<String, String>();

    String mDeviceLocale = Locale.getDefault().toString();
    String mCarrierLocale = MyHelpers.getCarrierLocale(context);
    
    // -10 marks "not stored". A saved value of exactly -10 is therefore treated as absent, and
    // prevAdObjectId keeps its current value.
    int rotation = prefs.getInt("adprofitRotation", -10);
    if (rotation != -10) {
    	prevAdObjectId = rotation;
    }

    // -1 marks "not stored", so a saved -1 leaves mode unchanged.
    int timeout = prefs.getInt("adprofitTimeoutSec", -1);
    if (timeout != -1) {
    	mode = timeout;
    }
    
    /* Parse locale priority */
    adLayouts = new HashMap<String, String[]>();
    // onFinishDownload always writes this key, even as an empty string. An empty string is not
    // null, so the fallback below is not taken, and adLayouts ends up with no usable entry.
    String mPriorityLocales = prefs.getString("adPriorityLocales", null);
    if (mPriorityLocales != null) {
      for (String mLocale : mPriorityLocales.split(",")) {
        String ads = prefs.getString("adPriority_" + mLocale, null);
        if (ads != null) {
          adLayouts.put(mLocale, ads.split(","));
        }
      }
    } else {
      // This shares the adArrayParams map object rather than copying it. A later put into
      // adLayouts also changes adArrayParams.
      adLayouts = adArrayParams; // fail to default
    }
    
    /* まずプリファレンスを読み込んでみる */
    for (int mAd = 1; mAd <= 87; mAd++) {
      float percent;
      String key = String.valueOf(mAd);
      try {
        // onFinishDownload stores rates as floats. The int fallback covers a value stored as an
        // int under the same key.
        percent = prefs.getFloat(key, TEST_DEFAULT_PERCENTAGE);
      } catch (ClassCastException e) {
        percent = prefs.getInt(key, TEST_DEFAULT_PERCENTAGE);
      }
      String localeKey = PREFS_CONFIG_PREFIX + mAd;
      String localeVal = prefs.getString(localeKey, "*");
      if (percent >= 0) { // 不正な値は無視
        String mAdLocaleLog = localeKey + " => " + localeVal;
        // The match order is carrier locale, then device locale, then "*". A source is kept if any
        // entry in its comma list matches. The whole list string is kept here, whereas
        // onFinishDownload stores only the matched entry.
        String[] mLocaleArray = localeVal.split(",");
        if (mCarrierLocale != null && Arrays.asList(mLocaleArray).indexOf(mCarrierLocale) >= 0) {
          mPercentageMap.put(key, percent);
          mLocaleMap.put(localeKey, localeVal);
        } else {
          if (Arrays.asList(mLocaleArray).indexOf(Locale.getDefault().toString()) >= 0) {
            mPercentageMap.put(key, percent);
            mLocaleMap.put(localeKey, localeVal);
          } else {
            if (Arrays.asList(mLocaleArray).indexOf("*") >= 0) {
              mPercentageMap.put(key, percent);
              mLocaleMap.put(localeKey, localeVal);
            }
          }
        }
      }
    }
    // The two maps are filled together in the loop above, so they are empty together. This is why
    // each has its own fallback check.
    if (mPercentageMap.size() <= 0) {
      /* 値がなければデフォルトの設定値を使う */
      mPercentageMap.put("1", defaultAd1AccessRate);
      mPercentageMap.put("4", defaultAd4AccessRate);
      mPercentageMap.put("12", defaultAd12AccessRate);
      mPercentageMap.put("21", defaultAd21AccessRate);
      mPercentageMap.put("83", defaultAd83AccessRate);
      mPercentageMap.put("22", defaultAd22AccessRate);
      mPercentageMap.put("23", defaultAd23AccessRate);
      mPercentageMap.put("24", defaultAd24AccessRate);
      mPercentageMap.put("25", defaultAd25AccessRate);
      mPercentageMap.put("29", defaultAd29AccessRate);
      mPercentageMap.put("16", defaultAd16AccessRate);
      mPercentageMap.put("44", defaultAd44AccessRate);
      mPercentageMap.put("45", defaultAd45AccessRate);
      mPercentageMap.put("76", defaultAd76AccessRate);
      mPercentageMap.put("77", defaultAd77AccessRate);
      mPercentageMap.put("46", defaultAd46AccessRate);
      mPercentageMap.put("47", defaultAd47AccessRate);
      mPercentageMap.put("48", defaultAd48AccessRate);
      mPercentageMap.put("49", defaultAd49AccessRate);
      mPercentageMap.put("50", defaultAd50AccessRate);
      mPercentageMap.put("51", defaultAd51AccessRate);
      mPercentageMap.put("52", defaultAd52AccessRate);
      mPercentageMap.put("53", defaultAd53AccessRate);
      mPercentageMap.put("54", defaultAd54AccessRate);
      mPercentageMap.put("55", defaultAd55AccessRate);
      mPercentageMap.put("56", defaultAd56AccessRate);
      mPercentageMap.put("64", defaultAd64AccessRate);
      mPercentageMap.put("65", defaultAd65AccessRate);
      mPercentageMap.put("67", defaultAd67AccessRate);
      mPercentageMap.put("78", defaultAd78AccessRate);
      mPercentageMap.put("79", defaultAd79AccessRate);
      mPercentageMap.put("68", defaultAd68AccessRate);
      mPercentageMap.put("69", defaultAd69AccessRate);
      mPercentageMap.put("71", defaultAd71AccessRate);
      mPercentageMap.put("72", defaultAd72AccessRate);
      mPercentageMap.put("73", defaultAd73AccessRate);
      mPercentageMap.put("74", defaultAd74AccessRate);
      mPercentageMap.put("75", defaultAd75AccessRate);
      mPercentageMap.put("80", defaultAd80AccessRate);
      mPercentageMap.put("81", defaultAd81AccessRate);
      mPercentageMap.put("82", defaultAd82AccessRate);
      mPercentageMap.put("84", defaultAd84AccessRate);
      mPercentageMap.put("85", defaultAd85AccessRate);
      mPercentageMap.put("87", defaultAd87AccessRate);
    }
    if (mLocaleMap.size() <= 0) {
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "1", localeFilter1);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "4", localeFilter4);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "12", localeFilter12);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "21", localeFilter21);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "83", localeFilter83);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "22", localeFilter22);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "23", localeFilter23);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "24", localeFilter24);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "25", localeFilter25);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "29", localeFilter29);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "16", localeFilter16);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "44", localeFilter44);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "45", localeFilter45);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "76", localeFilter76);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "77", localeFilter77);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "46", localeFilter46);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "47", localeFilter47);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "48", localeFilter48);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "49", localeFilter49);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "50", localeFilter50);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "51", localeFilter51);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "52", localeFilter52);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "53", localeFilter53);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "54", localeFilter54);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "55", localeFilter55);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "56", localeFilter56);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "64", localeFilter64);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "65", localeFilter65);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "67", localeFilter67);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "78", localeFilter78);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "79", localeFilter79);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "68", localeFilter68);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "69", localeFilter69);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "71", localeFilter71);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "72", localeFilter72);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "73", localeFilter73);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "74", localeFilter74);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "75", localeFilter75);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "80", localeFilter80);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "81", localeFilter81);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "82", localeFilter82);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "84", localeFilter84);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "85", localeFilter85);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "87", localeFilter87);
    }
    percentageArrayMap = mPercentageMap;
    adSettings = mLocaleMap;
    applySettings(context, prefs);
  }
  
  
  /**
   * ダウンロードした設定を解析し、プリファレンスに保存する。
   */
  public void onFinishDownload(final String lines, final Object context) {
    String.format("finish ");
    
    // The maps are reset before parsing, so a key missing from the new config is dropped rather
    // than kept from the previous load.
    percentageArrayMap = new HashMap<String, Float>();
    adSettings = new HashMap<String, String>();
    adLayouts = new HashMap<String, String[]>();
    
    
    String mDeviceLocale = Locale.getDefault().toString();
    String mCarrierLocale = MyHelpers.getCarrierLocale(((Context)context));

    String[] mLinesArray = lines.split("\n");
    
    String.format("lines=%d", mLinesArray.length);
    int index = -1;
    // First pass: only rotation, timeout and "#--" lines are handled here. Their values must be
    // set before the callback and the rate pass run.
    for (String records : mLinesArray) {
      index++;

      String[] split = records.split("\t");
      if (split.length >= 2 && "adprofitRotation".equals(split[0])) {
        // Integer.valueOf throws NumberFormatException on a non-numeric value. That aborts the
        // whole method before anything is saved.
        prevAdObjectId = Integer.valueOf(split[1]);
        String.format("rotation update %d sec", prevAdObjectId);
      }
      if (split.length >= 2 && "adprofitTimeoutSec".equals(split[0])) {
        mode = Integer.valueOf(split[1]);
        String.format("timeout update %d sec", mode);
      }
      // A "#--" line is passed with the full array and its index, so handleConfigLine can read the
      // lines after it. The second pass skips these lines.
      if (split[0].startsWith("#--")) {
        handleConfigLine(((Context)context), mLinesArray, index);
        continue;
      }
    }
      
    // This runs after the first pass and before any rate is calculated.
    if (callback != null) {
      callback.onStartCalcPercentage(this);
    }
    
    // Second pass: records of the form name, ad key, comma rates, comma locales. The rates and
    // locales are parallel lists. For example, "x\t4\t30,50\tja_JP,*" gives id 4 the rate 30 on a
    // ja_JP device and 50 elsewhere. The stored locale is "ja_JP" or "*" to match.
    for (String records : mLinesArray) {
      // 広告のID in conf, Locale
      String adinconf, locale;
      float percent;
      String[] split = records.split("\t");
      // Records with fewer than four fields, or starting with "#", are ignored.
      if (!split[0].startsWith("#--"))
        if (split.length >= 4) {
          /* 比率と利用可能なロケールのリスト */
          if (split[0].startsWith("#")) {
            continue;
          }
          adinconf = resolveKey(split[1]);
          String[] percent_array = split[2].split(",");
          // Only the first rate decides whether the record is used. If it is negative, the whole
          // record is skipped even when the matched rate is positive.
          percent = Float.valueOf(percent_array[0]);
          locale = split[3];
          if (percent >= 0) { // 不正値はスキップ
            String mAdLocaleLog = PREFS_CONFIG_PREFIX + adinconf + " => " + locale;
            String[] mLocaleArray = locale.split(",");
            // A carrier match wins and skips the device and "*" checks. The rate is taken at the
            // same index as the matched locale, so the rate list must be at least as long as the
            // locale list up to the matched position.
            if (mCarrierLocale != null) {
              int mCarrierMatch = Arrays.asList(mLocaleArray).indexOf(mCarrierLocale);
              if (mCarrierMatch >= 0) {
                /* 携帯キャリア一致 */
                mAdLocaleLog = "carrier locale mLocaleMap => " + mLocaleArray[mCarrierMatch];
                mAdLocaleLog = "carrier percentage mPercentageMap => " + Float.valueOf(percent_array[mCarrierMatch]);
                adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mCarrierMatch]);
                // If the same ad key appears in a later record, that record overwrites this one.
                percentageArrayMap.put(adinconf, Float.valueOf(percent_array[mCarrierMatch]));
                continue;
              }
            }
            int mMatch = Arrays.asList(mLocaleArray).indexOf(Locale.getDefault().toString());
            mAdLocaleLog = "binarySearch => " + mMatch;
            if (mMatch >= 0) {
              /* 端末のロケール一致 */
              mAdLocaleLog = "device locale mLocaleMap => " + mLocaleArray[mMatch];
              mAdLocaleLog = "device percentage mPercentageMap => " + Float.valueOf(percent_array[mMatch]);
              adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mMatch]);
              // If no locale in the list matches and there is no "*", the source gets no entry at
              // all. It is then absent from both maps and from the saved file.
              percentageArrayMap.put(adinconf, Float.valueOf(percent_array[mMatch]));
            } else {
              mMatch = Arrays.asList(mLocaleArray).indexOf("*");
              if (mMatch >= 0) {
                /* 無条件一致 */
                mAdLocaleLog = "* locale mLocaleMap => " + mLocaleArray[mMatch];
                mAdLocaleLog = "* percentage mPercentageMap => " + Float.valueOf(percent_array[mMatch]);
                adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mMatch]);
                percentageArrayMap.put(adinconf, Float.valueOf(percent_array[mMatch]));
              }
            }
          }
        }
    }
    percentageArrayMap.toString();
    adSettings.toString();

    // 取得したデータをデフォルト値にも反映する
    SharedPreferences prefs = ((Context)context).getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    // The file is cleared first, so keys from an older config do not mix with the new one.
    // prevDate records the time of this save.
    prefsEditor.clear();
    prefsEditor.putLong("prevDate", System.currentTimeMillis());

    // ローテーションとタイムアウトを保存する
    prefsEditor.putInt("adprofitRotation", prevAdObjectId);
    prefsEditor.putInt("adprofitTimeoutSec", mode);

    // マップのデータを次のロード時用に保存する
    for (Map.Entry<String, Float> entry : percentageArrayMap.entrySet()) {
      float percent = entry.getValue().floatValue();
      // Rates are saved under the bare id and locales under "Locale_" + id. These are the keys
      // loadSettings reads back.
      prefsEditor.putFloat(entry.getKey(), percent);
    }
    for (Map.Entry<String, String> entry2 : adSettings.entrySet()) {
      prefsEditor.putString(entry2.getKey(), entry2.getValue());
    }
    
    // ロケール優先順を保存する
    StringBuffer mPriorityLocales = new StringBuffer();
    for (Map.Entry<String, String[]> entry : adLayouts.entrySet()) {
      String mLocale = entry.getKey();
      // Each list is joined with a trailing comma, and split(",") drops trailing empty strings on
      // reading, so the round trip holds. For example, {ja: [4, 12]} saves "adPriorityLocales" =
      // "ja," and "adPriority_ja" = "4,12,".
      mPriorityLocales.append(mLocale + ",");
      StringBuffer mPriorityAds = new StringBuffer();
      for (String mAds: entry.getValue()) {
        mPriorityAds.append(mAds + ",");
      }
      String ads = mPriorityAds.toString();
      prefsEditor.putString("adPriority_" + mLocale, ads);
    }
    prefsEditor.putString("adPriorityLocales", mPriorityLocales.toString());
    // The device locale used for this parse is saved alongside the result.
    prefsEditor.putString("deviceLocale", Locale.getDefault().toString());
    
    // commit writes synchronously and returns only once the file is saved.
    prefsEditor.commit();
  }
  
  // 数値でないキーは別名表で数値IDに変換する
  private static String resolveKey(String key) {
    try {
      Integer.valueOf(key);
    } catch (NumberFormatException e) {
      final String k = key.trim().toLowerCase();
      final Integer mKey = keyAliases.get(k);
      if (mKey == null) {
      } else {
        String convertLog = "convert key " + key + " --> " + mKey;
        key = "" + mKey;
      }
    }
    return key;
  }

  public InterstitialAds interstitialAds = new InterstitialAds();

  public final void setAppId(final String appId) {
    this.adType = appId;
  }
  
  /**
   * AdMob banner
   */
  public final void loadAdMobBanner(final String adUnitId2) {
    loadAdMob(adUnitId2, "BANNER", 0, 0);
  }

  /**
   * AdMob large banner (300x250)
   */
  public final void loadAdMobLargeBanner(final String adUnitId2) {
    loadAdMob(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Load AdMob Interstitial
   */
  public final void loadAdMobInterstitial(final String adUnitId2) {
    loadAdMob(adUnitId2, "INTERSTITIAL", 0, 0);
  }

  /**
   * AdMob registers under id 1. A second call replaces the first registration. The size is stored
   * only when both values are positive, so 0,0 leaves it unset. The class reference in the log
   * line makes a missing SDK fail at this call.
   */
  private void loadAdMob(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("AdMob library load OK %s", com.google.android.gms.ads.AdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("1", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", adDispType);
    listitemmap.put("gender", "0");
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * nend banner
   */
  public final void loadNendBanner(final int spotId2, final String apiKey2) {
    loadNend(spotId2, apiKey2, 0, 0, "BANNER");
  }

  /**
   * Load nend Large Banner
   */
  public final void loadNendLargeBanner(final int spotId2, final String apiKey2) {
    loadNend(spotId2, apiKey2, 300, 250, "BANNER");
  }

  /**
   * nend registers under id 4. The size rule is the same as above: it is stored only when both
   * values are positive.
   */
  public final void loadNend(final int spotId2, final String apiKey2, final int width, final int height, final String adDispType) {

    Log.i(TAG, String.format("nend library load OK %s", NendAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("4", listitemmap);
    listitemmap.put("spotId", String.valueOf(spotId2));
    listitemmap.put("apiKey", apiKey2);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * i-mobile banner
   */
  public final void loadImobileBanner(final String publisherId2, final String mediaId2, final String spotId2) {
    loadImobile(publisherId2, mediaId2, spotId2, 0, 0, "BANNER");
  }

  /**
   * i-mobile large banner (300x250)
   */
  public final void loadImobileLargeBanner(final String publisherId2, final String mediaId2, final String spotId2) {
    loadImobile(publisherId2, mediaId2, spotId2, 300, 250, "BANNER");
  }

  /**
   * i-mobile advertise
   */
  public final void loadImobileWithType(final String publisherId2, final String mediaId2, final String spotId2, final String adDispType) {
    loadImobile(publisherId2, mediaId2, spotId2, 0, 0, adDispType);
  }

  /**
   * i-mobile registers under id 12. "initialized" starts as the string "false".
   */
  private void loadImobile(final String publisherId2, final String mediaId2, final String spotId2, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("i-mobile library load OK %s", f.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("12", listitemmap);
    listitemmap.put("publiserId", publisherId2);
    listitemmap.put("mediaId", mediaId2);
    listitemmap.put("spotId", spotId2);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
    listitemmap.put("adDispType", adDispType);

    listitemmap.put("initialized", Boolean.toString(false));
  }

  /**
   * DFP banner
   */
  public final void loadDfpBanner(final String adUnitId2) {
    // DFP registers under id 21 with no size stored. A later loadDfp call replaces this entry.
    Log.i(TAG, String.format("DFP library load OK %s", PublisherAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("21", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * DFP large banner (300x250)
   */
  public final void loadDfpLargeBanner(final String adUnitId2) {
    loadDfp(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Unlike the other loaders, this stores width and height unconditionally, including 0. It also
   * uses id 21 and replaces any banner registered by loadDfpBanner.
   */
  public final void loadDfp(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("DFP library load OK %s", PublisherAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("21", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", adDispType);
  }

  /**
   * The web sources always store their size and always use "BANNER". The ids are 22 for this one,
   * 23 for nend web, 25 for amoad web and 29 for mediba web.
   */
  public final void loadImobileWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("ImobileWeb load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("22", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  public final void loadNendWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("nend web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("23", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * AdMob2 banner
   */
  public final void loadAdMob2Banner(final String adUnitId2) {
    loadAdMob2(adUnitId2, "BANNER", 0, 0);
  }

  /**
   * AdMob2 large banner (300x250)
   */
  public final void loadAdMob2LargeBanner(final String adUnitId2) {
    loadAdMob2(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Load AdMob2 Interstitial
   */
  public final void loadAdMob2Interstitial(final String adUnitId2) {
    loadAdMob2(adUnitId2, "INTERSTITIAL", 0, 0);
  }

  /**
   * This uses the same parameters as loadAdMob but registers under id 24, so both can be active at
   * once.
   */
  private void loadAdMob2(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("AdMob2 library load OK %s", com.google.android.gms.ads.AdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("24", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", adDispType);
    listitemmap.put("gender", "0");
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  public final void loadAmoadWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("amoad web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("25", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  public final void loadMedibaWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("mediba web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("29", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  public final void enableFiveCorpAds() {
    interstitialAds.enabled = true;
  }

  public final void loadNordeLinLargeBanner(final String appId) {
    loadNordeLin(appId, 300, 250, "BANNER");
  }

  /**
   * NordeLin registers under id 44. The size is stored only when both values are positive.
   */
  public final void loadNordeLin(final String appId, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("NordeLin library load OK %s", AdManager.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("44", listitemmap);
    listitemmap.put("appId", appId);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45Banner(final String locationId2) {
    loadAdGeneration(45, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45LargeBanner(final String locationId2) {
    loadAdGeneration(45, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45(final String locationId2, final String adDispType) {
    loadAdGeneration(45, locationId2, 0, 0, adDispType);
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76Banner(final String locationId2) {
    loadAdGeneration(76, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76LargeBanner(final String locationId2) {
    loadAdGeneration(76, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76(final String locationId2, final String adDispType) {
    loadAdGeneration(76, locationId2, 0, 0, adDispType);
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77Banner(final String locationId2) {
    loadAdGeneration(77, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77LargeBanner(final String locationId2) {
    loadAdGeneration(77, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77(final String locationId2, final String adDispType) {
    loadAdGeneration(77, locationId2, 0, 0, adDispType);
  }

  /**
   * The numeric type itself is the adItems key, so 45, 76 and 77 can each hold their own location.
   * Calling again with the same type replaces that entry.
   */
  private void loadAdGeneration(final int adgentype, final String locationId2, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("AdGeneration library load OK %s", ADG.class.toString()));
    final String adgentype2 = String.valueOf(adgentype);
    MyListItem listitemmap = new MyListItem();
    adItems.put(adgentype2, listitemmap);
    listitemmap.put("locationId", locationId2);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * screenBg is stored as adDispType, and the size is always stored. WebView 1 uses id 46 and
   * WebView 2 uses id 47.
   */
  public final void loadWebView1(final String url, final String screenBg, final int width, final int height) {
    Log.i(TAG, String.format("WebView 1 ok"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("46", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", screenBg);
  }

  public final void loadWebView2(final String url, final String screenBg, final int width, final int height) {
    Log.i(TAG, String.format("WebView 2 ok"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("47", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", screenBg);
  }

}
