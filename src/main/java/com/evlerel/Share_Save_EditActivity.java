/*
 * Shows the finished picture held in Utility.saveBitmap and offers save, share, edit and more-apps
 * actions. Saving writes a JPEG to an images folder on external storage, asks the media scanner to
 * index it, then returns to View_Activity either at once or after an interstitial ad is closed.
 * The ids field carries the action the ad interrupted into the ad listener, which resumes it.
 * Sharing writes a separate copy under img1 and sends it through a chooser, Edit finishes to go
 * back, and ads are reloaded on every resume.
 */
package com.evlerel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.costume.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Share_Save_EditActivity extends Activity implements View.OnClickListener {
    public ImageView image2, finalimage;
    protected String path;
    protected int imageId;
    protected int f;
    public RelativeLayout ivmain;
    private int colorcode;
    public SharedPreferences sp1, prefs;
    public Bitmap bitmap;
    public Uri bmpuri = null;
    public Uri bmpUri;
    public File filepath;
    public EraseView view;
    public SharedPreferences.Editor editor, edit;
    private InterstitialAd interstitial;
    /**
     * Id of the button whose action is waiting for the interstitial to close; set to R.id.llSave
     * just before showing the ad.
     */
    private int ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutforshare);
        init();
        bindView();
        addListener();
        Intent i = getIntent();
        // Both extras default to 0 when the caller leaves them out.
        imageId = i.getIntExtra("image", 0);
        f = i.getIntExtra("f", 0);
        sp1 = getSharedPreferences("image", MODE_PRIVATE);
        prefs = getSharedPreferences("MyColor", MODE_PRIVATE);
        colorcode = prefs.getInt("color", 0);
        // 0 is the default for a missing key, so a stored value of 0 is treated as no color
        // chosen.
        if (colorcode != 0) {
            findViewById(R.id.rlmain).setBackgroundColor(colorcode);
        }
        // The bitmap comes from Utility rather than the intent, so the previous screen must set
        // Utility.saveBitmap before starting this one.
        bitmap = Utility.saveBitmap;
        finalimage.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen builds a new interstitial and
        // replaces the previous one.
        loadAd();
    }

    private void loadAd() {
        AdView ad = (AdView) findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        // When the ad closes, the pending action recorded in ids is carried out and a fresh ad is
        // requested so a later save can show one.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                switch (ids) {
                    case R.id.llSave:
                        loadSave();
                        break;
                }
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
    }

    private void init() {
        Utility.setFont(this, R.id.tvHeader);
        Utility.setFont(this, R.id.btnSave);
        Utility.setFont(this, R.id.btnShare);
        Utility.setFont(this, R.id.btnEdit);
    }

    private void addListener() {
        findViewById(R.id.llSave).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.imgExtra).setOnClickListener(this);
    }

    private void bindView() {
        finalimage = (ImageView) findViewById(R.id.ivFinal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llEdit:
                // Finishing returns to the screen that started this one, where editing continues.
                finish();
                break;
            case R.id.llShare:
                // The shared copy goes to img1, apart from the images folder that Save writes to.
                bmpUri = getLocalBitmapUriforshare(bitmap);
                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }

                break;
            case R.id.imgExtra:
                loadGetMore();
                break;

            case R.id.llSave:
                // Each save gets a new name from the current time in milliseconds, so repeated
                // saves do not overwrite one another.
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/images", System
                        .currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                path = file.getAbsolutePath();
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // compress returns false when encoding fails; the stream is still flushed and
                    // closed before that is turned into an IOException.
                    boolean written = Utility.saveBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                    if (!written)
                        throw new IOException("Image not written: " + path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // On any write failure the method returns here, so no toast, scan or
                    // navigation follows.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Toast.makeText(getApplicationContext(),
                        "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
                // The media scan broadcast lets gallery apps list the new file without waiting for
                // a full rescan.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                Share_Save_EditActivity.this.sendBroadcast(mediaScanIntent);
                ids = R.id.llSave;
                // If no ad has finished loading, the save flow continues immediately instead of
                // waiting for onAdClosed.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadSave();
                }
                break;
        }
    }

    private void loadSave() {
        Intent i = new Intent(getApplicationContext(), View_Activity.class);
        // CLEAR_TOP reuses an existing View_Activity in the task and drops the screens above it,
        // then this one finishes as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void loadGetMore() {
        Intent intentM = new Intent(Intent.ACTION_VIEW);
        intentM.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
        startActivity(intentM);
    }

    /**
     * Writes the bitmap under the images folder and returns a plain file URI, or null if writing
     * throws; PNG ignores the quality value 80.
     */
    public Uri getLocalBitmapUri(Bitmap bit) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/images", System
                    .currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);

            bit.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Like getLocalBitmapUri but writes under img1 and, after KitKat, returns a FileProvider
     * content URI, which needs a provider with authority <package>.provider covering that folder.
     */
    public Uri getLocalBitmapUriforshare(Bitmap bit) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/img1", System
                    .currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bit.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.close();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                bmpUri = Uri.fromFile(file);
            } else {
                bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

}
