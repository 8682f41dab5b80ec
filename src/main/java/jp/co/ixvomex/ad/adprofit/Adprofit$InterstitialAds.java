package jp.co.ixvomex.ad.adprofit;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.nordelin.ads.AdManager;
import com.facebook.ads.InterstitialAd;
import com.five_corp.ad.i;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.syrodex.sdk.RFMInterstitialAd;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;

import jp.co.imobile.sdkads.android.f;
import jp.co.voyagegroup.android.fluct.jar.a_2;

import net.nend.android.NendAdInterstitial;

/**
 * Holds at most one reference per interstitial network slot, plus the request and display state
 * shared by those slots.
 */
class Adprofit$InterstitialAds {
    private Adprofit$InterstitialAds() {
        super();
        // Default interval of 60000 ms, i.e. 60 seconds.
        intervalMillis = 60000L;
    }

    /**
     * The byte argument is unused. It only gives package access to the private constructor.
     */
    Adprofit$InterstitialAds(byte b) {
        this();
    }

    InterstitialAd facebookInterstitial1;
    InterstitialAd facebookInterstitial2;
    InterstitialAd facebookInterstitial3;
    AppLovinInterstitialAdDialog applovinInterstitial;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial1;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial2;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial3;
    public PublisherInterstitialAd publisherInterstitial1;
    public PublisherInterstitialAd publisherInterstitial2;
    public ADGInterstitial adgInterstitial1;
    public ADGInterstitial adgInterstitial2;
    public ADGInterstitial adgInterstitial3;
    public MoPubInterstitial mopubInterstitial1;
    public MoPubInterstitial mopubInterstitial2;
    public MoPubInterstitial mopubInterstitial3;
    public AdManager nordelinInterstitial;
    public i fiveCornerInterstitial;
    public a_2 voyageInterstitial;
    public Adprofit$AdprofitInterstitial adprofitInterstitial;
    public ADGInterstitial adgInterstitial4;
    public Adprofit$MyNendInterstitial nendInterstitial;
    RFMInterstitialAd rfmInterstitial1;
    RFMInterstitialAd rfmInterstitial2;
    RFMInterstitialAd rfmInterstitial3;
    public long intervalMillis;
    public long lastRequestMillis;
    public boolean isLoading;
    public boolean isShowing;
    public String imobileSpotId;
    /**
     * Static, so the last show time is shared across all instances rather than kept per set.
     */
    public static long lastShownMillis;

    /**
     * True while any slot is filled. imobileSpotId counts too, even though it is a String id
     * rather than an ad object.
     */
    public final boolean hasAd()
    {
        return (admobInterstitial1 != null) || (admobInterstitial2 != null) || (admobInterstitial3 != null) || (publisherInterstitial1 != null) || (publisherInterstitial2 != null) || (adgInterstitial1 != null) || (adgInterstitial2 != null) || (adgInterstitial3 != null) || (adgInterstitial4 != null) || (mopubInterstitial1 != null) || (mopubInterstitial2 != null) || (mopubInterstitial3 != null) || (nordelinInterstitial != null) || (fiveCornerInterstitial != null) || (voyageInterstitial != null) || (adprofitInterstitial != null) || (nendInterstitial != null) || (rfmInterstitial1 != null) || (rfmInterstitial2 != null) || (rfmInterstitial3 != null) || (facebookInterstitial1 != null) || (facebookInterstitial2 != null) || (facebookInterstitial3 != null) || (applovinInterstitial != null) || (imobileSpotId != null);
    }

    public final void destroyImobile()
    {
        // Does nothing when imobileSpotId is null. The id itself is left set here.
        if (imobileSpotId != null)
        {
            f.b(imobileSpotId);
        }
    }

    /**
     * Detaches listeners and, where the code does so, dismisses, destroys or resets each ad, then
     * nulls the references through clearAds.
     */
    public final void releaseAds()
    {
        if (admobInterstitial1 != null)
        {
            admobInterstitial1.setAdListener(null);
        }
        if (admobInterstitial2 != null)
        {
            admobInterstitial2.setAdListener(null);
        }
        if (admobInterstitial3 != null)
        {
            admobInterstitial3.setAdListener(null);
        }
        if (publisherInterstitial1 != null)
        {
            publisherInterstitial1.setAdListener(null);
        }
        if (publisherInterstitial2 != null)
        {
            publisherInterstitial2.setAdListener(null);
        }
        if (nendInterstitial != null)
        {
            // setListener is called on the class, not on nendInterstitial, so it clears a listener
            // shared by every NendAdInterstitial.
            NendAdInterstitial.setListener(null);
        }
        // adprofit
        if (adprofitInterstitial != null)
        {
            Adprofit$AdprofitInterstitial.access$2200(adprofitInterstitial);
        }
        if (voyageInterstitial != null)
        {
            a_2.a(null);
        }
        // ADG slots are dismissed as well as unhooked.
        if (adgInterstitial1 != null)
        {
            adgInterstitial1.setAdListener(null);
            adgInterstitial1.dismiss();
        }
        if (adgInterstitial2 != null)
        {
            adgInterstitial2.setAdListener(null);
            adgInterstitial2.dismiss();
        }
        if (adgInterstitial3 != null)
        {
            adgInterstitial3.setAdListener(null);
            adgInterstitial3.dismiss();
        }
        if (adgInterstitial4 != null)
        {
            adgInterstitial4.setAdListener(null);
            adgInterstitial4.dismiss();
        }
        if (mopubInterstitial1 != null)
        {
            mopubInterstitial1.setInterstitialAdListener(null);
        }
        if (mopubInterstitial2 != null)
        {
            mopubInterstitial2.setInterstitialAdListener(null);
        }
        if (mopubInterstitial3 != null)
        {
            mopubInterstitial3.setInterstitialAdListener(null);
        }
        if (nordelinInterstitial != null)
        {
            nordelinInterstitial.setAdListener(null);
            nordelinInterstitial.destroy();
        }
        if (fiveCornerInterstitial != null)
        {
            fiveCornerInterstitial.a(null);
        }
        if (applovinInterstitial != null)
        {
            applovinInterstitial.setAdClickListener(null);
            applovinInterstitial.setAdLoadListener(null);
            applovinInterstitial.setAdDisplayListener(null);
            applovinInterstitial.setAdVideoPlaybackListener(null);
        }
        if (rfmInterstitial1 != null)
        {
            rfmInterstitial1.setRFMInterstitialAdListener(null);
            rfmInterstitial1.reset();
        }
        if (rfmInterstitial2 != null)
        {
            rfmInterstitial2.setRFMInterstitialAdListener(null);
            rfmInterstitial2.reset();
        }
        if (rfmInterstitial3 != null)
        {
            rfmInterstitial3.setRFMInterstitialAdListener(null);
            rfmInterstitial3.reset();
        }
        // Facebook interstitials are only destroyed; no listener is detached first.
        if (facebookInterstitial1 != null)
        {
            facebookInterstitial1.destroy();
        }
        if (facebookInterstitial2 != null)
        {
            facebookInterstitial2.destroy();
        }
        if (facebookInterstitial3 != null)
        {
            facebookInterstitial3.destroy();
        }
        // clearAds runs last so every null check above still sees the references.
        this.clearAds();
    }

    // The NordeLin interstitial reference is not cleared here.
    public final void clearAds()
    {
        // Leaves intervalMillis, lastRequestMillis, isLoading and isShowing unchanged. hasAd() is
        // false afterwards only if nordelinInterstitial is also null.
        admobInterstitial1 = null;
        admobInterstitial2 = null;
        admobInterstitial3 = null;
        publisherInterstitial1 = null;
        publisherInterstitial2 = null;
        adprofitInterstitial = null;
        imobileSpotId = null;
        voyageInterstitial = null;
        nendInterstitial = null;
        adgInterstitial1 = null;
        adgInterstitial2 = null;
        adgInterstitial3 = null;
        adgInterstitial4 = null;
        mopubInterstitial1 = null;
        mopubInterstitial2 = null;
        mopubInterstitial3 = null;
        fiveCornerInterstitial = null;
        rfmInterstitial1 = null;
        rfmInterstitial2 = null;
        rfmInterstitial3 = null;
        facebookInterstitial1 = null;
        facebookInterstitial2 = null;
        facebookInterstitial3 = null;
        applovinInterstitial = null;
    }
}
