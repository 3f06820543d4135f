/*
 * Runs the start screen, which shows a banner ad, preloads an interstitial, sets the custom font
 * and routes each button tap. The select and view buttons record their own id, then either show a
 * loaded interstitial or navigate at once. When that ad closes, its listener reads the recorded id
 * to pick the same destination and requests a fresh ad. The other views open Play Store or
 * privacy-policy links, and Back leaves through GetMoreActivity.
 */
package com.evlerel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.costume.R;

public class Start_Activity extends Activity implements View.OnClickListener
{
    private String tag;
    /**
     * Created once in loadAd and reloaded after every close, so a later tap can show an ad again.
     */
    private InterstitialAd interstitial;
    /**
     * Holds the id of the button that triggered the ad; onAdClosed reads it to choose a
     * destination, so onClick must set it before calling show().
     */
    private int id;
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first because loadAd, init and addListener all look up views with
        // findViewById.
        setContentView(R.layout.start_page);

        PermissionModelUtil.checkPermission(this);

        loadAd();
        init();
        addListener();
    }

    private void loadAd()
    {
        AdView adview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener()
        {
            // Runs only when a shown interstitial is dismissed; taps that skipped the ad navigated
            // directly in onClick instead.
            public void onAdClosed()
            {
                // continue to the screen whose button triggered the ad
                switch (id)
                {
                    case R.id.btnSelectImage:
                        loadMainActivity();
                        break;
                    case R.id.btnViewImage:
                        loadViewImage();
                        break;
                }
                // An interstitial is shown only once per load, so a new request keeps one ready
                // for the next tap.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial()
    {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
    }

    private void init()
    {
        Utility.setFont(this, R.id.btnSelectImage);
        Utility.setFont(this, R.id.btnViewImage);
        Utility.setFont(this, R.id.tvHeader);

    }

    private void addListener()
    {
        findViewById(R.id.btnSelectImage).setOnClickListener(this);
        findViewById(R.id.btnViewImage).setOnClickListener(this);
        findViewById(R.id.imgExtra).setOnClickListener(this);
        findViewById(R.id.tvPolicy).setOnClickListener(this);

        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgExtra:
                loadGetMore();
                break;
            case R.id.btnSelectImage:
                id = R.id.btnSelectImage;
                // If the ad has not finished loading, the user goes straight to the screen, so a
                // slow or failed ad never blocks navigation.
                if (interstitial != null && interstitial.isLoaded())
                {
                    interstitial.show();
                }
                else loadMainActivity();
                break;
            case R.id.btnViewImage:
                id = R.id.btnViewImage;
                if (interstitial != null && interstitial.isLoaded())
                {
                    interstitial.show();
                }
                else loadViewImage();
                break;
            case R.id.tvPolicy:
                loadPrivacy();
                break;

            case R.id.imgApp1:
            case R.id.imgApp2:
            case R.id.imgApp3:
            case R.id.imgApp4:
                tag = (String) v.getTag();
                Intent intentR = new Intent(Intent.ACTION_VIEW);
                intentR.setData(Uri.parse("market://details?id=" + tag));
                startActivity(intentR);
                break;
        }
    }

    private void loadPrivacy()
    {
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri.parse(Utility.Privacy_policy));
        startActivity(intentR);
    }

    private void loadGetMore()
    {
        Intent intentM = new Intent(Intent.ACTION_VIEW);
        // Opens a Play Store search for every app listed under the publisher name in
        // Utility.DEV_ACC_NAME.
        intentM.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
        startActivity(intentM);
    }

    private void loadViewImage()
    {
        Intent i = new Intent(getApplicationContext(), View_Activity.class);
        startActivity(i);
    }

    private void loadMainActivity()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // MainActivity receives the value -1 under the key "pos" when it is opened from this
        // screen.
        intent.putExtra("pos", -1);
        startActivity(intent);
    }

    @Override
    public void finish()
    {
        super.finish();
    }


    @Override
    public void onBackPressed()
    {
        // Back opens GetMoreActivity, and finish() removes this screen from the stack so Back from
        // there does not return here.
        Intent intent = new Intent(getApplicationContext(), GetMoreActivity.class);
        startActivity(intent);
        finish();
    }

}
