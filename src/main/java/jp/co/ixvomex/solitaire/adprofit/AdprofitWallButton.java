/*
 * Wires an image button to open the ad server's wall page in a browser and builds the button's
 * look from asset images. update picks ja or en from the device language, makes the normal and
 * pressed images from the name patterns, and converts the dp size to pixels. release drops the
 * listener, the images and the button.
 */
package jp.co.ixvomex.solitaire.adprofit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.InputStream;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;

/**
 * The button to the ad wall (the list of the maker's apps on the ad server). Its images come from
 * the assets folder wall/: imageName with the language ("button_ja.png"), pressed pressedName with
 * "on" and the language ("wall_button_on_ja.png"); it is width x height dp.
 */
public class AdprofitWallButton {
    private ImageButton button;
    private final String imageName;
    private final String pressedName;
    private final int width;
    private final int height;

    public AdprofitWallButton(ImageButton button, String imageName, String pressedName, int width, int height) {
        this.button = button;
        this.imageName = imageName;
        this.pressedName = pressedName;
        this.width = width;
        this.height = height;
        // A null button is allowed, and every method then does nothing.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no app can open the page, the error is printed and the click does
                    // nothing.
                    try {
                        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Adprofit.serverUrl + "/ad/wall.html")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /** Puts the images and the size on the button again. */
    public void update() {
        if (button == null) {
            return;
        }
        Context context = button.getContext();
        // Any language other than Japanese gets the English images.
        String lang = Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "ja" : "en";
        StateListDrawable images = new StateListDrawable();
        // The pressed pattern takes two values, so "wall_button_%s_%s.png" gives
        // wall_button_on_ja.png.
        Drawable pressed = image(context, String.format(pressedName, "on", lang));
        if (pressed != null) {
            // The pressed state is added first because a StateListDrawable uses the first state
            // that matches.
            images.addState(new int[] {android.R.attr.state_pressed}, pressed);
        }
        Drawable normal = image(context, String.format(imageName, lang));
        if (normal != null) {
            // An empty state set matches every state, so this image serves as the default.
            images.addState(new int[0], normal);
        }
        button.setImageDrawable(images);
        button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // dp are converted to pixels with the display density, so 100 dp at density 2.0 is 200
            // pixels. The cast drops any fraction.
            params.width = (int) (width * density);
            params.height = (int) (height * density);
            button.setLayoutParams(params);
        }
    }

    public void refresh() {
        update();
    }

    public void release() {
        if (button != null) {
            button.setOnClickListener(null);
            button.setImageDrawable(null);
            button = null;
        }
    }

    private static Drawable image(Context context, String name) {
        try {
            InputStream in = context.getAssets().open("wall/" + name);
            Drawable drawable = new BitmapDrawable(context.getResources(), in);
            in.close();
            return drawable;
        } catch (Exception e) {
            // A missing or unreadable asset gives null, and that state is left out.
            return null;
        }
    }
}
