/*
 * Holds integer resource ids for the views of the rectangular native ad template: the root view,
 * its media container, title, sponsored label, ad mark and call-to-action text.
 */
package com.socdm.adgeneration;

public final class R$id {
   public static final int adg_native_ad_template_rect_view_ad_mark = 2131558462;
   public static final int adg_native_ad_template_rect_view_cta_text = 2131558463;
   public static final int adg_native_ad_template_rect_view = 2131558458;
   public static final int adg_native_ad_template_rect_view_media_container = 2131558459;
   public static final int adg_native_ad_template_rect_view_sponsored = 2131558461;
   public static final int adg_native_ad_template_rect_view_title = 2131558460;
}
