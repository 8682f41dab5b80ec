/*
 * Holds the integer resource id of the rectangular native ad template layout.
 */
package com.socdm.adgeneration;

public final class R$layout {
   public static final int adg_native_ad_template_rect_view = 2130903043;
}
