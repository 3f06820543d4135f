/*
 * Stand-in for Google Mobile Ads' interstitial. There is no ad network here: a request never
 * fills, isLoaded() stays false, and every screen goes on by its no-ad branch.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
    }

    public void loadAd(AdRequest request)
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
