/*
 * Robolectric tests for saving and sharing a picture and for the saved pictures grid and preview.
 * The share screen takes its picture from Utility.saveBitmap, set before it opens. The grid and
 * the preview read the JPEG files in images under external storage; the saved helper writes these
 * files, and Utility.filepath lists them in grid order. A shared picture is read back as a
 * receiving app would read it, through the provider uri in the ACTION_SEND intent, and colours are
 * compared within a JPEG tolerance.
 */
package com.evlerel;

import static com.evlerel.Flow.assertOpens;
import static com.evlerel.Flow.click;
import static com.evlerel.Flow.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.melbevio.costume.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    private final File images = new File(Environment.getExternalStorageDirectory(), "images");

    @Before
    public void setUp() throws Exception {
        Flow.reset();
    }

    private Share_Save_EditActivity openShareAndSave(int color) {
        // The screen saves and shares whatever bitmap is here when it opens, in this case 60 by 40
        // in one colour.
        Utility.saveBitmap = picture(60, 40, color);
        return Flow.open(Share_Save_EditActivity.class, new Intent());
    }

    private File saved(String name, int color) throws Exception {
        images.mkdirs();
        File file = new File(images, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 30 by 20 JPEG, so its centre pixel is (15, 10).
            picture(30, 20, color).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static int gridCount(Activity activity) {
        return ((GridView) activity.findViewById(R.id.gvDisplayImgForActivityMain)).getAdapter().getCount();
    }

    /** The shared picture, as the receiving app reads it through the uri it was given. */
    private static Bitmap shared(Activity activity, Intent chooser) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The first 49 characters are the app's provider authority and its external path, so the
        // picture is shared through the provider.
        assertEquals("content://com.melbevio.costume.provider/external/", uri.toString().substring(0, 49));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertNear(int expected, int color) {
        // JPEG is lossy, so each channel may differ by up to 8; alpha is not compared.
        assertEquals(Color.red(expected), Color.red(color), 8);
        assertEquals(Color.green(expected), Color.green(color), 8);
        assertEquals(Color.blue(expected), Color.blue(color), 8);
    }

    @Test
    public void saveWritesAJpegAndTheSavedPicturesListIt() throws Exception {
        Share_Save_EditActivity share = openShareAndSave(Color.BLUE);
        // a save that cannot write says nothing of success and stays on the screen
        images.createNewFile();
        assertNull(click(share, R.id.llSave));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(share).getBroadcastIntents().isEmpty());
        // Removing the file lets the next save create the folder.
        images.delete();

        Intent intent = click(share, R.id.llSave);
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
        assertOpens(View_Activity.class, intent);

        File[] files = images.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(60, jpeg.getWidth());
        // (30, 20) is the centre of the 60 by 40 picture.
        assertNear(Color.BLUE, jpeg.getPixel(30, 20));

        View_Activity list = Flow.open(View_Activity.class, intent);
        // Utility.filepath holds one saved path for each grid item.
        assertEquals(files[0].getPath(), Utility.filepath.get(0));
        assertEquals(1, gridCount(list));
    }

    @Test
    public void shareSendsThePictureThroughTheProviderAndEditCloses() throws Exception {
        Share_Save_EditActivity share = openShareAndSave(Color.GREEN);
        Bitmap sent = shared(share, click(share, R.id.llShare));
        assertEquals(60, sent.getWidth());
        assertNear(Color.GREEN, sent.getPixel(30, 20));

        click(share, R.id.llEdit);
        assertTrue(share.isFinishing());
    }

    @Test
    public void theGridListsOnlyTheSavedJpegsAndATapOpensThatPicture() throws Exception {
        View_Activity empty = Flow.open(View_Activity.class, new Intent());
        assertEquals(0, gridCount(empty));

        saved("1000.jpg", Color.RED);
        File second = saved("2000.jpg", Color.BLUE);
        new File(images, "notes.txt").createNewFile();
        View_Activity list = Flow.open(View_Activity.class, new Intent());
        // notes.txt is not a JPEG and is not listed, so only the two pictures count.
        assertEquals(2, gridCount(list));

        Intent intent = Flow.tapGridItem(list, 1);
        assertOpens(Privew_image.class, intent);
        // The tapped position travels as the position extra, and the preview opens its pager on
        // that page; here index 1 is 2000.jpg.
        assertEquals(1, intent.getIntExtra("position", -1));
        Privew_image preview = Flow.open(Privew_image.class, intent);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.ViewpageImage)).getCurrentItem());
        assertEquals(second.getPath(), Utility.filepath.get(1));
    }

    private Privew_image previewOfTwo() throws Exception {
        saved("1000.jpg", Color.RED);
        saved("2000.jpg", Color.BLUE);
        View_Activity list = Flow.open(View_Activity.class, new Intent());
        // The preview opens on 2000.jpg, the blue picture.
        return Flow.open(Privew_image.class, Flow.tapGridItem(list, 1));
    }

    @Test
    public void thePreviewSharesThePictureShownAndLikeOpensTheStorePage() throws Exception {
        Privew_image preview = previewOfTwo();
        Bitmap sent = shared(preview, click(preview, R.id.llShare));
        assertNear(Color.BLUE, sent.getPixel(15, 10));

        Flow.assertViews("market://details?id=com.melbevio.costume", click(preview, R.id.llLike));
    }

    @Test
    public void deleteRemovesThePictureOnlyOnYes() throws Exception {
        Privew_image preview = previewOfTwo();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.ViewpageImage);

        click(preview, R.id.llDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps both files and both pages.
        confirm.findViewById(R.id.btnNo).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, images.list().length);
        assertEquals(2, pager.getAdapter().getCount());

        click(preview, R.id.llDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(new File(images, "2000.jpg").exists());
        assertTrue(new File(images, "1000.jpg").exists());
        // Yes deletes the page shown, 2000.jpg. One page is left, the pager is on page 0, and
        // sharing now sends the red picture.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNear(Color.RED, shared(preview, click(preview, R.id.llShare)).getPixel(15, 10));

        click(preview, R.id.llDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(0, images.list().length);
        // Deleting the last picture empties the folder and closes the preview.
        assertTrue(preview.isFinishing());
    }
}
