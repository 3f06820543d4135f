/*
 * Shows the twenty costume drawables in a grid through Utility.showGrid. A tap opens
 * ImagesetEraseActivity with the tapped costume's resource id as "image" and passes on, unchanged,
 * the "pos" extra this activity was started with.
 */
package com.evlerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbevio.costume.R;

import java.util.Arrays;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The ids are boxed as Integer so that Arrays.asList yields a list of ids rather than a
     * one-element list holding an int array.
     */
    private static final Integer[] COSTUMES = {R.drawable.d1, R.drawable.d2, R.drawable.d3,
            R.drawable.d4, R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8,
            R.drawable.d9, R.drawable.d10, R.drawable.d11, R.drawable.d12, R.drawable.d13,
            R.drawable.d14, R.drawable.d15, R.drawable.d16, R.drawable.d17, R.drawable.d18,
            R.drawable.d19, R.drawable.d20};

    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The value is -1 when the starting intent carries no "pos" extra.
        pos = getIntent().getIntExtra("pos", -1);
        Utility.showGrid(this, Arrays.asList(COSTUMES), this);
    }

    /**
     * The grid position indexes COSTUMES directly, so the grid must list the costumes in the
     * array's order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), ImagesetEraseActivity.class);
        intent.putExtra("image", COSTUMES[position]);
        intent.putExtra("pos", pos);
        startActivity(intent);
    }
}
