/*
 * Stand-in for the banner view of the Google Mobile Ads library, which this build does not have.
 * It shows no ad and fetches nothing: it only keeps the request that it was last given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest adRequest;

    /**
     * The real AdView reads the ad size and unit ID from these XML attributes; this stub ignores
     * them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** Drops the request, as a destroyed banner shows nothing until it loads again. */
    public void destroy() {
        adRequest = null;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
