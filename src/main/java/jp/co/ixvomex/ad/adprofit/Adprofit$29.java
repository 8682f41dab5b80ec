/*
 * Maps the two AdGeneration frame sizes to fixed number pairs: RECT to {300, 250} and SP to {320,
 * 50}; any other size looks up to null.
 */
package jp.co.ixvomex.ad.adprofit;

import com.socdm.adgeneration.ADG;

import java.util.HashMap;

final class Adprofit$29 extends HashMap<ADG.AdFrameSize, Integer[]> {
    Adprofit$29() {
        put(ADG.AdFrameSize.RECT, new Integer[]{Integer.valueOf(300), Integer.valueOf(250)});
        put(ADG.AdFrameSize.SP, new Integer[]{Integer.valueOf(320), Integer.valueOf(50)});
    }
};
