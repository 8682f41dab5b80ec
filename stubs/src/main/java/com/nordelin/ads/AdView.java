// Stand-in for the NordeLin SDK's ad view (com.nordelin.ads.AdView): plays its listener's ad in a
// VastPlayer and reports the playback to the listener; a close button (the word CLOSE) and the
// ad's link text can be shown over it, a tap on the video is a click-through.
package com.nordelin.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordelin.ads.tiny.VastPlayer;

public class AdView extends FrameLayout implements VastPlayer.VastVideoEventListener {
    AdConfiguration mAdConfiguration;
    private final AdViewListener listener;
    private final VastPlayer player;
    private final TextView closeButton;
    private final TextView linkText;
    private boolean closeButtonHidden = true;
    private boolean linkTextHidden = true;

    public AdView(final AdViewListener listener, Context context) {
        super(context);
        this.listener = listener;
        mAdConfiguration = listener.getAdConfiguration();
        setBackgroundColor(listener.getBackgroundColor());
        player = new VastPlayer(context);
        player.setVastVideoEventListener(this);
        player.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onClick();
                if (!listener.isClickActionDisabled()) {
                    listener.onClickThrough();
                }
            }
        });
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeButton = label("CLOSE", Gravity.TOP | Gravity.END);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onAdViewInvisible();
                listener.onClose();
            }
        });
        linkText = label(mAdConfiguration.getVastAd().getLinkText(), Gravity.BOTTOM | Gravity.END);
        linkText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onClickThrough();
            }
        });
        player.setVastAd(mAdConfiguration.getVastAd());
    }

    private TextView label(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC37474F);
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setCloseButtonHidden(boolean hidden) {
        closeButtonHidden = hidden;
    }

    public void showCloseButton() {
        if (!closeButtonHidden) {
            closeButton.setVisibility(VISIBLE);
        }
    }

    public void setLinkTextHidden(boolean hidden) {
        linkTextHidden = hidden;
    }

    public void showLinkText() {
        if (!linkTextHidden || !closeButtonHidden) {
            linkText.setVisibility(VISIBLE);
        }
    }

    public void onPrepared() {
        if (mAdConfiguration.getPlacementInfo().isSoundEnabled()) {
            player.unmute();
        } else {
            player.mute();
        }
    }

    public void onPlaying() {
        listener.onPlaying();
    }

    public void onCompletion() {
        listener.onCompletion();
    }

    public void onError(ErrorCode errorCode) {
        listener.onFailedToPlayAd(errorCode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
