/*
 * A screen with two buttons, both styled through Utility.setFont and both routed to this
 * activity's onClick. The exit button finishes the activity. The rate button opens the store's
 * details page for this app through an ACTION_VIEW intent.
 */
package com.evlerel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melbevio.costume.R;

public class GetMoreActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getmore_activity);
        Utility.setFont(this, R.id.btn_Exit);
        Utility.setFont(this, R.id.btn_RateUs);
        findViewById(R.id.btn_Exit).setOnClickListener(this);
        findViewById(R.id.btn_RateUs).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Exit:
                finish();
                break;
            case R.id.btn_RateUs:
                Intent intentR = new Intent(Intent.ACTION_VIEW);
                // The id comes from getPackageName, so the link always points at the installed
                // app's own package.
                intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intentR);
                break;
        }
    }
}
