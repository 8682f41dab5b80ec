// Stand-in for Ad Generation's template base (com.socdm.d.adgeneration.interstitial.templates.BaseTemplate):
// the full-screen view of an interstitial; a template's initTemplate lays the ad box and the close
// button out in a container, which is shown centred on the factory's background.
package com.socdm.d.adgeneration.interstitial.templates;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.interstitial.templates.layout.AdgLayout;
import com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout;
import com.socdm.d.adgeneration.interstitial.templates.partsfactory.BackgroundFactory;
import com.socdm.d.adgeneration.interstitial.templates.partsfactory.CloseButtonFactory;

public abstract class BaseTemplate extends RelativeLayout {
    private BackgroundFactory backgroundFactory;
    private CloseButtonFactory closeButtonFactory;
    private AdgLayout adgLayout;
    private CloseButtonLayout closeButtonLayout;

    public BaseTemplate(Context context) {
        super(context);
    }

    public void setBackgroundFactory(BackgroundFactory backgroundFactory) {
        this.backgroundFactory = backgroundFactory;
    }

    public void setCloseButtonFactory(CloseButtonFactory closeButtonFactory) {
        this.closeButtonFactory = closeButtonFactory;
    }

    public AdgLayout getAdgLayout() {
        if (adgLayout == null) {
            adgLayout = new AdgLayout(getContext());
        }
        return adgLayout;
    }

    public CloseButtonLayout getCloseButtonLayout() {
        if (closeButtonLayout == null) {
            closeButtonLayout = closeButtonFactory.create();
        }
        return closeButtonLayout;
    }

    public void setContainer(ViewGroup container) {
        removeAllViews();
        if (backgroundFactory != null) {
            setBackground(backgroundFactory.create());
        }
        ViewGroup.LayoutParams size = container.getLayoutParams();
        LayoutParams params = new LayoutParams(size.width, size.height);
        params.addRule(CENTER_IN_PARENT);
        addView(container, params);
    }

    public abstract void initTemplate();
}
