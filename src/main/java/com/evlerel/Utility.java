/*
 * Holds static helpers and static state that several screens share. The bitmap, file-path and
 * share-URI fields act as globals: one screen fills them and another reads them, as
 * ViewPagerAdapter does with filepath. setFont applies one font from the app's assets to a view,
 * and showGrid binds a list of images to the main grid through a SimpleAdapter.
 */
package com.evlerel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melbevio.costume.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Utility
{
    public static String DEV_ACC_NAME = "Sample Apps Studio";

    /**
     * ViewPagerAdapter.setCursor reads this list, so it must be filled before the pager is given
     * its data.
     */
    public static ArrayList<String> filepath;
    public static Uri shareUri;
    public static Bitmap finalBitmap, bitmap, paintBitmap, tempBitmap, saveBitmap;


    public static final String Privacy_policy = "https://privacy.example/policy";


    public static void setFont(Activity mContext, Button btnViewId)
    {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/RASPOUTINEMEDIUM_TB.OTF");
        btnViewId.setTypeface(typeFace);
    }

    public static void setFont(Activity mContext, int textViewId)
    {
        // findViewById returns null for an id missing from the layout; null fails both instanceof
        // checks, so nothing is changed.
        View tv = mContext.findViewById(textViewId);

        // The typeface is loaded from assets on every call; nothing is cached between calls.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/RASPOUTINEMEDIUM_TB.OTF");

        if (tv instanceof TextView)
        {
            TextView t = (TextView) tv;
            t.setTypeface(typeFace);
        }
        else if (tv instanceof Button)
        {
            Button t = (Button) tv;
            t.setTypeface(typeFace);
        }
    }

    /**
     * Shows the images (drawable ids or file paths) in the grid of activity_main.
     */
    public static void showGrid(Activity mContext, List<?> images, AdapterView.OnItemClickListener listener)
    {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object image : images)
        {
            // Each image becomes a one-entry map under "image"; SimpleAdapter sets an Integer as
            // an ImageView resource and parses a String as a resource number or a URI.
            items.add(Collections.singletonMap("image", image));
        }
        GridView grid = (GridView) mContext.findViewById(R.id.gvDisplayImgForActivityMain);
        grid.setAdapter(new SimpleAdapter(mContext, items, R.layout.list_item, new String[]{"image"}, new int[]{R.id.ivItem}));
        // The position passed to the listener matches the item's index in images.
        grid.setOnItemClickListener(listener);
    }

}
