package com.evlerel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Utility
{
    public static String DEV_ACC_NAME = "Sample Apps Studio";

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
        View tv = mContext.findViewById(textViewId);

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

}
