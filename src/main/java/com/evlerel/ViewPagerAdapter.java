/*
 * Supplies a ViewPager with full-screen ImageViews, one for each file path in the list it takes
 * from Utility.filepath. setCursor must run before the pager asks for getCount. Each page is
 * decoded from its file when created and removed from the pager when destroyed. The view itself is
 * the page key, so isViewFromObject compares by identity.
 */
package com.evlerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter
{
    /**
     * After setCursor this is the same list object as Utility.filepath, so changes to that list
     * show up here.
     */
    public ArrayList<String> imageArray;
    public Context context;
    /**
     * Overwritten on every instantiateItem call, so it only ever points at the most recently
     * created page.
     */
    private ImageView view;

    public ViewPagerAdapter(Context mContext)
    {
        context = mContext;
    }

    @Override
    public int getCount()
    {
        return imageArray.size();
    }

    private void setItem(ArrayList<String> images)
    {
        imageArray = images;
        notifyDataSetChanged();
    }

    public void setCursor()
    {
        imageArray = Utility.filepath;
        setItem(imageArray);
    }

    @Override
    public Object instantiateItem(View collection, int position)
    {
        view = new ImageView(context);

        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // Decodes the whole file at full size; decodeFile returns null for an unreadable path,
        // which leaves the page blank.
        Bitmap bmp = BitmapFactory.decodeFile(imageArray.get(position));
        view.setImageBitmap(bmp);
        ((ViewPager) collection).addView(view, 0);
        Log.i("tag5", "Pager Adepter POsition :  " + position);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View pager, Object object)
    {
        // Identity works because instantiateItem returns the ImageView itself as the page key.
        return pager == object;
    }

    @Override
    public Parcelable saveState()
    {
        // Returning null saves no adapter state across configuration changes.
        return null;
    }

}
