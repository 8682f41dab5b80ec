// Stand-in for Ad Generation's interstitial (com.socdm.d.adgeneration.interstitial.ADGInterstitial).
// No network work: preload() is ready when the device has a connection and fails when it has none;
// show() opens the placeholder ad (the word AD) inside the SDK's templates: 300x250 portrait or
// landscape with a close bar, or full screen under an overlay close button where the 300x250 box
// does not fit the screen.
package com.socdm.d.adgeneration.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;
import com.socdm.adgeneration.ADGConsts$ADGErrorCode;
import com.socdm.d.adgeneration.interstitial.templates.BaseTemplate;
import com.socdm.d.adgeneration.interstitial.templates.Landscape300x250Template;
import com.socdm.d.adgeneration.interstitial.templates.OverlayCloseTemplate;
import com.socdm.d.adgeneration.interstitial.templates.Portrait300x250Template;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import adstub.Placeholder;

public class ADGInterstitial {
    private final Context context;
    private String locationId;
    private ADGInterstitialListener listener;
    private DTBAdResponse bid;
    private boolean ready;
    private Dialog dialog;

    public ADGInterstitial(Context context) {
        this.context = context;
    }

    /**
     * The location ID is only stored here and never used, since this stub makes no request; the Ad
     * Generation SDK uses it to identify the ad slot it requests.
     */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The bid is kept but never read, so it has no effect on what preload() or show() does in this
     * stub; the Ad Generation SDK adds the Amazon bid parameters to its ad request.
     */
    public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
        bid = response;
    }

    public void preload() {
        ready = false;
        Placeholder.load(context, new Runnable() {
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd();
                }
            }
        }, new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(ADGConsts$ADGErrorCode.NEED_CONNECTION);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || dialog != null) {
            return false;
        }
        ready = false;
        BaseTemplate template = createTemplate();
        template.initTemplate();
        template.getAdgLayout().addView(new Placeholder(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        template.getCloseButtonLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(template);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onCloseInterstitial();
                }
            }
        });
        dialog.show();
        return true;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private BaseTemplate createTemplate() {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics.widthPixels < DisplayUtils.a(resources, 315) || metrics.heightPixels < DisplayUtils.a(resources, 300)) {
            return new OverlayCloseTemplate(context);
        }
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return new Landscape300x250Template(context);
        }
        return new Portrait300x250Template(context);
    }
}
