package com.evlerel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melbevio.costume.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks the app's screens the way a user does, for the tests.
 */
final class Flow {

    private Flow() {
    }

    /**
     * The app keeps its pictures in statics, which outlive one test. Each test has its own external
     * storage, which FileProvider would otherwise keep from the first; and on a device the public
     * folders (DCIM, Download) lie in external storage, as FileProvider's external-path expects.
     */
    static void reset() throws ReflectiveOperationException {
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Utility.finalBitmap = Utility.bitmap = Utility.tempBitmap = Utility.paintBitmap = Utility.saveBitmap = null;
        Utility.filepath = null;
        Constant.insertImage(null);
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent tapGridItem(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gvDisplayImgForActivityMain);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static void assertViews(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    /** From the costume grid opened with pos, taps costume position: the erase screen opens. */
    static ImagesetEraseActivity openErase(int pos, int position) {
        MainActivity costumes = open(MainActivity.class, new Intent().putExtra("pos", pos));
        Intent intent = tapGridItem(costumes, position);
        assertOpens(ImagesetEraseActivity.class, intent);
        return open(ImagesetEraseActivity.class, intent);
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static <T extends View> List<T> find(View view, Class<T> type) {
        return find(view, type, new ArrayList<T>());
    }
}
