/*
 * Builds a native ad view inside a FrameLayout root. If layout names an existing layout resource
 * of the app, that resource is inflated into the root and every color argument is ignored.
 * Otherwise a horizontal row is built in code: an image at a quarter of the width beside a
 * vertical column of title, description and call-to-action texts. bind() finds its views by tag
 * and by the nativeAdParent id name, so it fills either kind of view as long as those names are
 * present.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of a native ad: the layout resource named by the "layout" setting when there is one,
 * else a plain one. Its part nativeAdParent stays invisible until the ad came; the texts are the
 * views tagged adTitle, adDescription and ctaButton, the picture adImage.
 */
class AdprofitNativeAd {

    static ViewGroup createAdView(Activity activity, String layout, String titleColor, String descriptionColor,
            String prTextColor, String backgroundColor) {
        // Passing null for the five extra colors makes the built-in layout use prTextColor for the
        // call-to-action text and a transparent background behind it.
        return createLayout(activity, layout, titleColor, descriptionColor, prTextColor, backgroundColor, null,
                null, null, null, null);
    }

    static ViewGroup createLayout(Activity activity, String layout, String titleColor, String descriptionColor,
            String prTextColor, String backgroundColor, String backgroundFile, String installButtonColor,
            String installButtonTextColor, String socialContextColor, String sponsoredTextColor) {
        FrameLayout root = new FrameLayout(activity);
        // getIdentifier returns 0 when no layout has that name, and a null name skips the lookup;
        // both fall through to the built-in layout.
        int layoutId = layout == null ? 0 : activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
        if (layoutId != 0) {
            LayoutInflater.from(activity).inflate(layoutId, root, true);
            return root;
        }
        LinearLayout parent = new LinearLayout(activity);
        // The id is looked up by name at runtime, the same way bind looks it up, so bind finds
        // this row by that name.
        parent.setId(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setBackgroundColor(color(backgroundColor, Color.WHITE));
        ImageView image = new ImageView(activity);
        image.setTag("adImage");
        // Width 0 with weights 1 and 3 splits the row into 1/4 for the image and 3/4 for the
        // texts.
        parent.addView(image, new LinearLayout.LayoutParams(0, -1, 1));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(activity, "adTitle", titleColor, Color.BLACK));
        texts.addView(text(activity, "adDescription", descriptionColor, Color.DKGRAY));
        // installButtonTextColor takes precedence over prTextColor, and gray is used when both are
        // null or unparsable.
        TextView pr = text(activity, "ctaButton", installButtonTextColor != null ? installButtonTextColor : prTextColor, Color.GRAY);
        pr.setBackgroundColor(color(installButtonColor, Color.TRANSPARENT));
        texts.addView(pr);
        parent.addView(texts, new LinearLayout.LayoutParams(0, -1, 3));
        root.addView(parent, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    /** The ad came: its texts are put in and nativeAdParent is shown. */
    static void bind(ViewGroup view, String title, String description) {
        // findViewWithTag compares tags with equals, so the tag strings must match exactly; a view
        // that is missing or is not a TextView is skipped.
        View titleView = view.findViewWithTag("adTitle");
        if (titleView instanceof TextView) ((TextView) titleView).setText(title);
        View descriptionView = view.findViewWithTag("adDescription");
        if (descriptionView instanceof TextView) ((TextView) descriptionView).setText(description);
        View parent = view.findViewById(view.getResources().getIdentifier("nativeAdParent", "id", view.getContext().getPackageName()));
        // If the view has no nativeAdParent, the texts are still set but nothing is made visible.
        if (parent != null) parent.setVisibility(View.VISIBLE);
    }

    private static TextView text(Activity activity, String tag, String color, int defaultColor) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        view.setTextColor(color(color, defaultColor));
        return view;
    }

    /**
     * Any string Color.parseColor accepts is used, such as "#FF0000" or "blue"; null or a
     * malformed value such as "#12" gives the default color.
     */
    private static int color(String value, int defaultColor) {
        try {
            return value != null ? Color.parseColor(value) : defaultColor;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
