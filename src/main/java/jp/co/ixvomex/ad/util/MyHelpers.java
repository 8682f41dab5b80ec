/*
 * Each helper is static and stateless and maps a missing service or a failure to a fixed fallback:
 * a null locale, NO_CONNECTION, a null method or an empty version name. releaseView walks a view
 * tree depth-first, destroying each WebView it reaches, and setupWebView applies one fixed set of
 * WebView settings.
 */
package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Small helpers of the ad layer: carrier locale, network state, reflection and view clean-up.
 */
public class MyHelpers {

    public enum NetworkStatus {
        NO_CONNECTION, WIFI, MOBILE
    }

    /**
     * The locale key of the SIM's country, in the device's language ("ja_JP"), or null without a
     * SIM country.
     */
    public static String getCarrierLocale(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.length() == 0) {
            return null;
        }
        // Example: device language "en" with SIM country "jp" gives "en_JP"; upper-casing with
        // Locale.US keeps the result independent of the device's own locale rules.
        return Locale.getDefault().getLanguage() + "_" + country.toUpperCase(Locale.US);
    }

    public static Method findMethod(Object target, String name, Class<?>[] params) {
        try {
            // getMethod finds only public methods, inherited ones included, and the parameter
            // types must match exactly.
            return target.getClass().getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO_CONNECTION;
        }
        // Every connected network that is not Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
    }

    /**
     * Frees a removed ad view: a WebView is stopped and destroyed, a group is emptied first.
     */
    public static void releaseView(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.stopLoading();
            // The chrome client is detached before destroy so that the WebView no longer calls
            // back into it.
            webView.setWebChromeClient(null);
            webView.destroy();
        } else if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            // Children are released while still attached, and the index loop stays valid because
            // releaseView never removes a child from this group.
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string rather than null.
            return "";
        }
    }
}
