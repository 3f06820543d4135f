/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads needs Google Play services on the
 * device, which this host has not). A request carries nothing: there is no ad network here.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
    private AdRequest()
    {
    }

    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
