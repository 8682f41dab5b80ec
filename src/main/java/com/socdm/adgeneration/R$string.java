/*
 * Holds the integer resource id of the app_name string resource.
 */
package com.socdm.adgeneration;

public final class R$string {
   public static final int app_name = 2131230792;
}
