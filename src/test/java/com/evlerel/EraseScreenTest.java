/*
 * Robolectric tests that drive the erase screen as a user would, then check what it shows, keeps
 * and starts. Each test begins from Flow.reset and reaches the screen through Flow.openErase,
 * which opens the costume grid and taps a costume. From there a test clicks buttons, answers
 * dialogs, feeds activity results back or dispatches touch events. Results are read from the
 * EraseView's erased bitmap, the costume ImageView's drawable, the activity's fields, shared
 * preferences and the intents it starts. A photo comes either from Constant.insertImage before the
 * screen opens or from a gallery or camera result that the test answers through the shadow content
 * resolver.
 */
package com.evlerel;

import static com.evlerel.Flow.assertOpens;
import static com.evlerel.Flow.click;
import static com.evlerel.Flow.openErase;
import static com.evlerel.Flow.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melbevio.costume.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EraseScreenTest {

    /**
     * Opaque red, so a pixel equal to PHOTO is untouched photo, while an alpha of 0 marks a pixel
     * that was erased or lies outside the photo.
     */
    private static final int PHOTO = Color.RED;

    @Before
    public void setUp() throws Exception {
        // Static pictures and the FileProvider root cache outlive a test. Without this, a photo
        // inserted by one test would already show in the next, and the null checks on the erased
        // bitmap would fail.
        Flow.reset();
    }

    private static EraseView eraseView(Activity erase) {
        return (EraseView) erase.findViewById(R.id.ivEraseImage);
    }

    private static int costumeShown(Activity erase) {
        ImageView costume = (ImageView) erase.findViewById(R.id.ivDisplay);
        // Gives the drawable resource the costume ImageView was created from, so tests can compare
        // it with R.drawable ids: grid position 4 shows d5 and position 7 shows d8.
        return shadowOf(costume.getDrawable()).getCreatedFromResId();
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so decoded pixels equal PHOTO exactly; the JPEG pictures in these tests
        // are checked only within a tolerance.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Picks Pick Photo, then the dialog's button: the request for its result. */
    private static IntentForResult pickPhotoFrom(Activity erase, int button) {
        // Pick Photo opens a dialog whose buttons choose gallery or camera, and the dialog must
        // close once a source is chosen.
        erase.findViewById(R.id.btnPickPhoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // Takes the next started-for-result request off the shadow; the test later answers that
        // same intent with receiveResult.
        return shadowOf(erase).getNextStartedActivityForResult();
    }

    /** A touch event with one pointer for each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // Two floats make one pointer, and an odd trailing value is dropped by the integer
        // division: 5 values give 2 pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Ids follow the pointer index, so one finger keeps the same id from event to event,
            // which lets a pinch track each finger.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, with no meta or button state and a precision of 1
        // on each axis; any pointer-index bits the caller set travel in the action.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Moves to the midpoint and then to the end between down and up. From (20, 50) to (180,
        // 50) the pointer passes (100, 50), the column the checks later read.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void aCostumeTappedInTheGridShowsOnTheEraseScreen() {
        ImagesetEraseActivity erase = openErase(-1, 4);
        assertEquals(R.drawable.d5, costumeShown(erase));
        // Nothing has supplied a photo yet, so the erased bitmap is still null.
        assertNull(eraseView(erase).getErasedBitmap());
    }

    @Test
    public void aPhotoFromTheGalleryShowsAndACancelledPickChangesNothing() {
        ImagesetEraseActivity erase = openErase(-1, 0);
        IntentForResult pick = pickPhotoFrom(erase, R.id.btnGallery);
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // A cancelled pick returns no data, and the screen must still have no photo.
        shadowOf(erase).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(eraseView(erase).getErasedBitmap());

        // the gallery's part: a content uri with its file path and its picture
        final byte[] photo = png(picture(120, 90, PHOTO));
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The gallery's uri answers a DATA query with a file path and an open with the PNG bytes,
        // so the screen can read both from the same uri.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/photo.png"}});
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).setCursor(uri, cursor);
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        shadowOf(erase).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap shown = eraseView(erase).getErasedBitmap();
        // The full 120 by 90 picture is shown: the width is not scaled and its centre (60, 45) has
        // the photo's colour.
        assertEquals(120, shown.getWidth());
        assertEquals(PHOTO, shown.getPixel(60, 45));
        assertEquals("/sdcard/DCIM/photo.png", erase.gpath);
    }

    @Test
    public void aPhotoFromTheCameraIsWrittenToTheProviderUriAndShows() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity that handles ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // Creates the public DCIM folder ahead of time; after Flow.reset it lies in this test's
        // external storage.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();

        ImagesetEraseActivity erase = openErase(-1, 0);
        IntentForResult capture = pickPhotoFrom(erase, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to a content uri under the app's provider authority, not to
        // a file uri.
        assertEquals("content", output.getScheme());
        assertEquals("com.melbevio.costume.provider", output.getAuthority());

        // the camera's part: it writes its photo where it was told
        try (OutputStream out = erase.getContentResolver().openOutputStream(output)) {
            picture(100, 80, PHOTO).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The OK result carries no data, so the screen must read the photo from the uri it handed
        // out.
        shadowOf(erase).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Bitmap shown = eraseView(erase).getErasedBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void aLargePhotoIsDecodedDownToTheSizeAsked() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "large.png");
        Files.write(file.toPath(), png(picture(400, 300, PHOTO)));
        Bitmap decoded = BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(), file.getPath(), 100, 100);
        // Only an upper bound is checked: a width of 400 halved once gives 200 and passes, while
        // the full 400 would fail.
        assertTrue(decoded.getWidth() <= 200);
        assertEquals(PHOTO, decoded.getPixel(decoded.getWidth() / 2, decoded.getHeight() / 2));
    }

    @Test
    public void aStrokeErasesAndUndoAndRedoStepThroughIt() {
        // A 200 by 200 photo inserted before the screen opens becomes the one the screen shows and
        // erases.
        Constant.insertImage(picture(200, 200, PHOTO));
        ImagesetEraseActivity erase = openErase(-1, 0);
        SeekBar brush = (SeekBar) erase.findViewById(R.id.sbBrushSize);
        assertEquals(View.GONE, brush.getVisibility());

        click(erase, R.id.btnErase);
        assertEquals(View.VISIBLE, brush.getVisibility());
        brush.setProgress(20);
        stroke(eraseView(erase), 20, 50, 180, 50);

        Bitmap erased = eraseView(erase).getErasedBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(100, 50)));
        // With size 20, pixels at y 50 and y 69 are cleared while y 75 is kept, so the erased band
        // reaches at least 19 but fewer than 25 pixels below the stroke.
        assertEquals(0, Color.alpha(erased.getPixel(100, 69)));
        assertEquals(PHOTO, erased.getPixel(100, 75));
        // Constant's bitmap still holds the photo: erasing changes the view's bitmap, not the one
        // that was inserted.
        assertEquals(PHOTO, Constant.getBitmap().getPixel(100, 50));

        click(erase, R.id.imgUndo);
        assertEquals(PHOTO, eraseView(erase).getErasedBitmap().getPixel(100, 50));
        click(erase, R.id.imgRedo);
        assertEquals(0, Color.alpha(eraseView(erase).getErasedBitmap().getPixel(100, 50)));

        // the history keeps the last ten states: after nine more strokes the photo as picked is gone
        for (int y = 80; y < 170; y += 10) {
            stroke(eraseView(erase), 20, y, 180, y);
        }
        // Twelve undos exceed what the history holds, so they stop at its oldest state, which
        // already contains the first stroke; (100, 50) stays cleared.
        for (int i = 0; i < 12; i++) {
            click(erase, R.id.imgUndo);
        }
        assertEquals(0, Color.alpha(eraseView(erase).getErasedBitmap().getPixel(100, 50)));

        click(erase, R.id.btnErase);
        assertEquals(View.GONE, brush.getVisibility());
    }

    @Test
    public void twoFingersScaleThePhotoAndTheEraserFollowsWhereItIsPlaced() {
        Constant.insertImage(picture(100, 100, PHOTO));
        ImagesetEraseActivity erase = openErase(-1, 0);
        EraseView view = eraseView(erase);
        // A second finger going down is this action with pointer index 1 in the pointer-index
        // bits.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, second, 50, 50, 100, 50);
        // the fingers move apart twice as far: the photo doubles around their middle (100, 50)
        touch(view, MotionEvent.ACTION_MOVE, 50, 50, 150, 50);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);

        Bitmap placed = ImagesetEraseActivity.getBitmapFromView(view);
        // A 100 square at the origin, doubled around (100, 50), spans x from -100 to 100 and y
        // from -50 to 150. So (95, 145) lies inside it and (105, 145) outside.
        assertEquals(PHOTO, placed.getPixel(95, 145));
        assertEquals(0, Color.alpha(placed.getPixel(105, 145)));

        click(erase, R.id.btnErase);
        // In erase mode, with the default brush size, this is a stroke along view y 100 from x 20
        // to 80.
        stroke(view, 20, 100, 80, 100);
        Bitmap erased = view.getErasedBitmap();
        // The erased bitmap is in photo coordinates. Undoing the doubling maps view (x, y) to ((x
        // + 100) / 2, (y + 50) / 2), so the stroke lands on y 75 from x 60 to 90. It clears (75,
        // 75) and (75, 78) but not (75, 83), and (50, 75) lies left of the stroke's start.
        assertEquals(0, Color.alpha(erased.getPixel(75, 75)));
        assertEquals(0, Color.alpha(erased.getPixel(75, 78)));
        assertEquals(PHOTO, erased.getPixel(75, 83));
        assertEquals(PHOTO, erased.getPixel(50, 75));
    }

    @Test
    public void theChosenColourBecomesTheBackgroundAndIsKept() {
        ImagesetEraseActivity erase = openErase(-1, 0);
        click(erase, R.id.btnColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's seek bars come back in view order and are set as red, green and blue.
        List<SeekBar> channels = Flow.find(picker.getWindow().getDecorView(), SeekBar.class);
        channels.get(0).setProgress(0x12);
        channels.get(1).setProgress(0x34);
        channels.get(2).setProgress(0x56);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 0x12, 0x34 and 0x56 with full alpha make 0xFF123456.
        int chosen = 0xFF123456;
        assertEquals(chosen, ((ColorDrawable) erase.findViewById(R.id.rlsubErase).getBackground()).getColor());
        // The colour is stored in the MyColor preferences under the key color, and a new erase
        // screen for another costume starts with it.
        assertEquals(chosen, erase.getSharedPreferences("MyColor", 0).getInt("color", 0));
        ImagesetEraseActivity again = openErase(-1, 1);
        assertEquals(chosen, ((ColorDrawable) again.findViewById(R.id.rlsubErase).getBackground()).getColor());
    }

    @Test
    public void collectionGoesBackToTheCostumesAndThePhotoStaysWhereItWasPlaced() {
        Constant.insertImage(picture(40, 40, PHOTO));
        ImagesetEraseActivity erase = openErase(-1, 0);
        // With erase mode off, a one-finger drag from (10, 10) to (70, 50) moves the 40 square
        // photo by (60, 40), to x 60..100 and y 40..80.
        stroke(eraseView(erase), 10, 10, 70, 50);

        Intent intent = click(erase, R.id.btnCollection);
        assertOpens(MainActivity.class, intent);
        assertEquals(1, intent.getIntExtra("pos", 0));

        MainActivity costumes = Flow.open(MainActivity.class, intent);
        // The grid opened with pos 1 passes pos 1 on when costume 7 is tapped, and the new screen
        // shows d8.
        Intent next = Flow.tapGridItem(costumes, 7);
        assertEquals(1, next.getIntExtra("pos", 0));
        ImagesetEraseActivity again = Flow.open(ImagesetEraseActivity.class, next);
        assertEquals(R.drawable.d8, costumeShown(again));
        Bitmap shown = eraseView(again).getErasedBitmap();
        // (90, 70) lies inside the dragged square and (30, 30) outside it, so the new screen keeps
        // the photo where it was dragged.
        assertEquals(PHOTO, shown.getPixel(90, 70));
        assertEquals(0, Color.alpha(shown.getPixel(30, 30)));
    }

    @Test
    public void nextWritesTheComposedPictureAndOpensTheEffects() {
        Constant.insertImage(picture(100, 100, PHOTO));
        ImagesetEraseActivity erase = openErase(-1, 0);
        View composed = erase.findViewById(R.id.rlmainErase);
        List<Runnable> background = new ArrayList<Runnable>();
        // Background tasks are collected instead of run, so the state right after the click can be
        // checked before the save task runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        Intent intent = click(erase, R.id.imgNext);
        assertOpens(NextActivityforEffect.class, intent);
        // the picture is taken on the UI thread: the save task in the background keeps it
        Bitmap taken = Utility.paintBitmap;
        background.forEach(Runnable::run);
        assertSame(taken, Utility.paintBitmap);
        assertEquals(composed.getWidth(), Utility.paintBitmap.getWidth());
        assertEquals(PHOTO, Utility.paintBitmap.getPixel(50, 50));

        // The save records the written file's path under imagepath in the default preferences, and
        // the file sits in img1 under external storage.
        String path = PreferenceManager.getDefaultSharedPreferences(erase).getString("imagepath", null);
        assertNotNull(path);
        File written = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "img1"), written.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(path);
        assertEquals(composed.getHeight(), jpeg.getHeight());
        // JPEG is lossy, so red is checked within 8 of 255.
        assertEquals(255, Color.red(jpeg.getPixel(50, 50)), 8);
    }
}
