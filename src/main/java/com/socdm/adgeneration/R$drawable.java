/*
 * Holds the integer resource id of a drawable for the rectangular native ad template.
 */
package com.socdm.adgeneration;

public final class R$drawable {
   public static final int adg_native_ad_template_rect_cta = 2130837504;
}
