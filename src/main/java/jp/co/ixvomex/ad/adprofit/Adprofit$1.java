/*
 * Builds a lookup table from lower-cased ad network keys to integer ad type codes, filled in the
 * constructor so the map is complete as soon as it exists. Every key passes through toLowerCase(),
 * so a caller must lower-case its own key before get(); "ADMOB" returns null while "admob" returns
 * 1.
 */
package jp.co.ixvomex.ad.adprofit;

import java.util.HashMap;

/**
 * All 44 keys and all 44 values are distinct. Numbered variants do not follow a pattern: "admob2"
 * is 24 but "admob3" is 65, and "adgeneration2" is 76.
 */
final class Adprofit$1 extends HashMap<String, Integer> {
    Adprofit$1() {
        this.put("ADMOB".toLowerCase(), 1);
        this.put("ADMOB2".toLowerCase(), 24);
        this.put("ADMOB3".toLowerCase(), 65);
        this.put("NEND".toLowerCase(), 4);
        this.put("IMOBILE".toLowerCase(), 12);
        this.put("IMOBILE_NATIVE".toLowerCase(), 64);
        this.put("DFP".toLowerCase(), 21);
        this.put("ADX".toLowerCase(), 83);
        this.put("IMOBILE_WEB".toLowerCase(), 22);
        this.put("NEND_WEB".toLowerCase(), 23);
        this.put("AMOAD_WEB".toLowerCase(), 25);
        this.put("MEDIBA_WEB".toLowerCase(), 29);
        this.put("APPBANK".toLowerCase(), 16);
        this.put("NORDELIN".toLowerCase(), 44);
        this.put("ADGENERATION".toLowerCase(), 45);
        this.put("ADGENERATION2".toLowerCase(), 76);
        this.put("ADGENERATION3".toLowerCase(), 77);
        // The ten webview keys take consecutive codes, from "webview1" at 46 through "webview10"
        // at 55.
        this.put("WEBVIEW1".toLowerCase(), 46);
        this.put("WEBVIEW2".toLowerCase(), 47);
        this.put("WEBVIEW3".toLowerCase(), 48);
        this.put("WEBVIEW4".toLowerCase(), 49);
        this.put("WEBVIEW5".toLowerCase(), 50);
        this.put("WEBVIEW6".toLowerCase(), 51);
        this.put("WEBVIEW7".toLowerCase(), 52);
        this.put("WEBVIEW8".toLowerCase(), 53);
        this.put("WEBVIEW9".toLowerCase(), 54);
        this.put("WEBVIEW10".toLowerCase(), 55);
        this.put("ZUCKS".toLowerCase(), 56);
        this.put("MOPUB".toLowerCase(), 67);
        this.put("MOPUB2".toLowerCase(), 78);
        this.put("MOPUB3".toLowerCase(), 79);
        this.put("FIVE".toLowerCase(), 68);
        this.put("RUBICON".toLowerCase(), 69);
        this.put("RUBICON2".toLowerCase(), 71);
        this.put("RUBICON3".toLowerCase(), 72);
        this.put("FAN".toLowerCase(), 73);
        this.put("FAN2".toLowerCase(), 74);
        this.put("FAN3".toLowerCase(), 75);
        this.put("FAN_N".toLowerCase(), 80);
        this.put("FAN_N2".toLowerCase(), 81);
        this.put("FAN_N3".toLowerCase(), 82);
        this.put("APPLOVIN".toLowerCase(), 84);
        this.put("APPLOVIN_N".toLowerCase(), 85);
        this.put("APS".toLowerCase(), 87);
    }
};
