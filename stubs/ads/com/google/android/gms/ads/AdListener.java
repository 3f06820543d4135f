/*
 * Stand-in for Google Mobile Ads' AdListener. No ad is ever shown here, so no callback comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
