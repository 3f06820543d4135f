/*
 * Stand-in for Google Mobile Ads' banner view: a plain, empty view the layouts can hold.
 * There is no ad network here, so a request never fills it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
    }
}
