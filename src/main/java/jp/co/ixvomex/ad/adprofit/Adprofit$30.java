/*
 * Prefilled map from two Facebook Audience Network ad sizes to {width, height} pairs: 300×250 and
 * 320×50.
 */
package jp.co.ixvomex.ad.adprofit;

import com.facebook.ads.AdSize;

import java.util.HashMap;

final class Adprofit$30 extends HashMap<AdSize, Integer[]> {
    Adprofit$30() {
        super();
        this.put(AdSize.RECTANGLE_HEIGHT_250, new Integer[] { 300, 250 });
        this.put(AdSize.BANNER_HEIGHT_50, new Integer[] { 320, 50 });
    }
}
