/*
 * Collects the absolute paths of the .jpg files in the "images" folder of external storage, in
 * sorted order, into the shared Utility.filepath list. It then shows them in a grid. A tap opens
 * Privew_image, passing only the index into that list.
 */
package com.evlerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.melbevio.costume.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class View_Activity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // the pictures Share_Save_EditActivity saved
        Utility.filepath = new ArrayList<String>();
        // listFiles returns null when the folder is missing or cannot be listed, in which case the
        // grid stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images").listFiles();
        if (files != null) {
            // File sorts by its path string, and all files share the same folder, so the grid
            // follows their names in character order.
            Arrays.sort(files);
            for (File file : files) {
                // The match is case-sensitive, so a file ending in ".JPG" is left out.
                if (file.getName().endsWith(".jpg")) {
                    Utility.filepath.add(file.getAbsolutePath());
                }
            }
        }
        Utility.showGrid(this, Utility.filepath, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), Privew_image.class);
        // Only the position is sent. It identifies a picture only through Utility.filepath as
        // built in onCreate.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
