/*
 * Shows saved images in a swipeable pager, starting at the index passed as the "position" extra,
 * and lets the user share or delete the visible image or open store pages. The share and delete
 * actions both index the shared path list in Utility by currentPos, which the page-change listener
 * keeps in step with the visible page. Deleting removes the file and its list entry, then
 * re-attaches the adapter and repositions the pager, and an empty list closes the screen. Sharing
 * writes a PNG copy into public Downloads and hands its URI to a chooser.
 */
package com.evlerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.costume.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Privew_image extends Activity implements View.OnClickListener {
    public ImageView imageview;
    private ViewPager myPager;
    private ViewPagerAdapter adapter;
    private Bitmap bmp;
    /**
     * Index of the visible page in Utility.filepath; share and delete read it, so it must follow
     * the pager.
     */
    private int currentPos;
    public TextView text;
    private int position, cpos;
    private InterstitialAd interstitial;
    private int ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_image);
        loadAd();
        bindView();
        init();
        addListener();
        Intent i = getIntent();
        // getExtras() returns null when the intent has no extras, so the caller must always supply
        // "position".
        position = i.getExtras().getInt("position");
        adapter = new ViewPagerAdapter(Privew_image.this);
        myPager = (ViewPager) findViewById(R.id.ViewpageImage);
        adapter.setCursor();
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(position);
        // Read back from the pager rather than copied from position, because setCurrentItem clamps
        // the index to the adapter's range.
        currentPos = myPager.getCurrentItem();
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Both fields get the selected index; only currentPos is read elsewhere.
            public void onPageSelected(int i) {
                currentPos = myPager.getCurrentItem();
                cpos = i;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void loadAd() {
        AdView ad = (AdView) findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
    }

    /**
     * Writes the bitmap as share_image_<millis>.png in public Downloads and returns a URI another
     * app can open, or null only if creating the URI throws an IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Up to KitKat a plain file URI is used; later versions get a content URI, which needs
            // a FileProvider declared with the authority <package>.provider whose paths cover
            // Downloads.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                bmpUri = Uri.fromFile(file);
            } else {
                bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            }

            // Creates the Downloads folder if it is absent so the stream can be opened.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    private void bindView() {
        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llLike).setOnClickListener(this);
        findViewById(R.id.imgExtra).setOnClickListener(this);
    }

    private void init() {
        Utility.setFont(this, R.id.tvHeader);
        Utility.setFont(this, R.id.btnDelete);
        Utility.setFont(this, R.id.btnShare);
        Utility.setFont(this, R.id.btnLike);
    }

    private void addListener() {
    }

    /**
     * Asks for confirmation before deleting the image at currentPos; the index is read only when
     * Yes is pressed.
     */
    private void deleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.conform_exit_dialog);

        dialog.show();
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath = Utility.filepath.get(currentPos);
                File f = new File(imagePath);
                // If the file cannot be deleted nothing else happens and the dialog stays open.
                boolean deleted = f.delete();

                if (deleted) {

                    Utility.filepath.remove(currentPos);
                    // Re-attaching the adapter rebuilds the pages from the shortened list, and
                    // setAdapter moves the pager back to page 0, so the branches below restore a
                    // position.
                    adapter.setCursor();
                    myPager.setAdapter(adapter);
                    dialog.dismiss();
                    if (Utility.filepath.size() <= 0) {
                        finish();

                    } else if (currentPos >= Utility.filepath.size()) {
                        currentPos = Utility.filepath.size() - 1;
                        myPager.setCurrentItem(currentPos);

                    } else if (currentPos > 0) {
                        myPager.setCurrentItem(currentPos);
                    }
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myPager.setCurrentItem(currentPos);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShare:
                // share the page that is currently shown
                bmp = BitmapFactory.decodeFile(Utility.filepath.get(currentPos));
                // The file is decoded from its path and re-encoded to a new file, so the share
                // target gets a copy, not the gallery file.
                Uri bmpUri = getLocalBitmapUri(bmp);
                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
                break;
            case R.id.llLike:
                loadLike();
                break;
            case R.id.imgExtra:
                loadGetMore();
                break;
            case R.id.llDelete:
                deleteDialog();
                break;
        }
    }

    private void loadGetMore() {
        Intent intentM = new Intent(Intent.ACTION_VIEW);
        // Opens a store search for the publisher name in Utility.DEV_ACC_NAME; startActivity
        // throws ActivityNotFoundException if no app handles market URIs.
        intentM.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
        startActivity(intentM);
    }

    private void loadLike() {
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        // Opens this app's own store page, looked up by package name.
        intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intentR);
    }

    @Override
    public void onBackPressed() {
        // Starts View_Activity before the default back handling finishes this screen.
        Intent i=new Intent(getApplicationContext(),View_Activity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
