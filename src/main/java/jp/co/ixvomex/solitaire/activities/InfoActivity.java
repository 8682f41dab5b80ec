/*
 * Shows the app information screen. Before the base web activity is created it picks a Japanese or
 * English page address and the info layout, then writes the version label and applies the current
 * orientation. Buttons open the store search, the corporate site, help or the rating flow. The
 * profile-link override sends matching web links to an external app.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class InfoActivity extends WebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Locale currentLocale = Locale.getDefault();
        // Compares full locale strings, so only ja_JP matches; a plain ja or another region gets
        // the English page.
        if (Locale.JAPAN.toString().equals(currentLocale.toString())) {
            url = "http://contents.example/common_contents/appinfo/android/ja/";
        } else {
            url = "http://contents.example/common_contents/appinfo/android/en/";
        }

        layoutId = R.layout.info;

        // url and layoutId are assigned before this call, so they are set when the base onCreate
        // runs.
        super.onCreate(savedInstanceState);

        final TextView tv = (TextView)findViewById(R.id.info_version);
		final String prefix = getResources().getString(R.string.info_version);
        final StringBuffer sb = new StringBuffer(prefix);
        sb.append(MyHelpers.getVersionName());
        tv.setText(sb.toString());

        applyOrientation(getResources().getConfiguration().orientation);
    }

	public void onTapMarket(View view) {
		openUri(this, "market://search?q=pub:Example%20Publisher");
	}

	public void onTapWebSite(View view) {
		openUri(this, "http://www.corporate.example/sp/");
	}

	/**
	 * Any exception from parsing or starting the view intent is swallowed, so a tap with no app to
	 * handle it does nothing.
	 */
	private static void openUri(final Context context, final String uriStr) {
		Uri uri;
		try {
			uri = Uri.parse(uriStr);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
        } catch (Exception ex) {
        }
	}

	public void onClickHelp(View view) {
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		// Finishing here means going back from help does not return to this screen.
		finish();
	}

    public void onReview(View view) {
        MyHelpers.rateApp(this);
    }

    @Override
    protected final boolean handleFacebookUrl(String facebookUrl) {
        // Returns true only after the profile intent starts; other prefixes, or a start that
        // throws, return false.
        if (facebookUrl.startsWith("https://www.facebook.com") || facebookUrl.startsWith("http://www.facebook.com")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/FACEBOOK_PROFILE_ID")));
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
