/*
 * Prefilled map from the two AppLovin ad sizes MREC and BANNER to {width, height} pairs 300×250
 * and 320×50.
 */
package jp.co.ixvomex.ad.adprofit;

import com.applovin.sdk.AppLovinAdSize;

import java.util.HashMap;

final class Adprofit$31 extends HashMap<AppLovinAdSize, Integer[]> {
    Adprofit$31() {
        super();
        this.put(AppLovinAdSize.MREC, new Integer[] { 300, 250 });
        this.put(AppLovinAdSize.BANNER, new Integer[] { 320, 50 });
    }
}
