/*
 * Robolectric tests of NextActivityforEffect, reached as a user would reach it. setUp puts a
 * 100×100 red picture into Constant, opens the erase screen, clicks its next button, and opens the
 * effect screen from the intent that click produced. The tests tap thumbnails in the
 * llImageInflater strip, which both the effect button and the frame button fill. They check the
 * GPUImageView's filter, the strength bar's visibility, the frame image and the picture handed to
 * Share_Save_EditActivity. Two tests call GPUImageFilterTools directly and read private filter
 * fields through reflection.
 */
package com.evlerel;

import static com.evlerel.Flow.assertOpens;
import static com.evlerel.Flow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melbevio.costume.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.*;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterAdjuster;

@RunWith(RobolectricTestRunner.class)
public class EffectScreenTest {

    private NextActivityforEffect effects;
    private LinearLayout strip;

    /**
     * Each test gets a newly opened effect screen built on the same red picture.
     */
    @Before
    public void setUp() throws Exception {
        Flow.reset();
        Constant.insertImage(Flow.picture(100, 100, Color.RED));
        // Going through the erase screen's next button makes the effect screen start from a real
        // intent rather than a hand-made one.
        Intent intent = click(Flow.openErase(-1, 0), R.id.imgNext);
        effects = Flow.open(NextActivityforEffect.class, intent);
        strip = (LinearLayout) effects.findViewById(R.id.llImageInflater);
    }

    /**
     * The field is looked up on the class passed in, not on the owner's runtime class. This is
     * because getDeclaredField does not see inherited fields, such as mIntensity, which is
     * declared on GPUImageColorMatrixFilter.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void anEffectTappedIsSetAndOnlyAnAdjustableOneShowsItsStrength() throws Exception {
        click(effects, R.id.llEffect);
        // There are 42 thumbnails, matching image_effect's positions 0 through 41.
        assertEquals(42, strip.getChildCount());
        GPUImageView gpuImage = (GPUImageView) effects.findViewById(R.id.GpuImage);
        SeekBar strength = (SeekBar) effects.findViewById(R.id.llSeekbar);

        // Thumbnail 1 is the contrast filter, which has an adjuster, so the strength bar appears.
        strip.getChildAt(1).performClick();
        GPUImageFilter contrast = gpuImage.getFilter();
        assertTrue(contrast instanceof GPUImageContrastFilter);
        assertEquals(View.VISIBLE, strength.getVisibility());
        // A bar of 25 maps onto contrast's 0 to 2 range as 2 × 25 / 100 = 0.5.
        strength.setProgress(25);
        assertEquals(0.5f, (Float) field(contrast, GPUImageContrastFilter.class, "mContrast"), 0.001f);
        ImageView shown = (ImageView) effects.findViewById(R.id.ivDisplayEffectForDisplayNext);
        // assertSame requires the shown drawable to wrap the Utility.paintBitmap instance itself.
        assertSame(Utility.paintBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // Invert has no adjuster branch, so the bar is hidden again.
        strip.getChildAt(3).performClick();
        assertTrue(gpuImage.getFilter() instanceof GPUImageColorInvertFilter);
        assertEquals(View.GONE, strength.getVisibility());
    }

    @Test
    public void aFrameTappedIsPutOnAndTheFirstTakesItOff() {
        click(effects, R.id.llFrame);
        // There are 41 frame thumbnails. Index 0 removes the frame, and indexes 5 and 40 give
        // frame_05 and frame_40.
        assertEquals(41, strip.getChildCount());
        View strips = effects.findViewById(R.id.MainViewForScrollBtn);
        assertEquals(View.VISIBLE, strips.getVisibility());
        ImageView frame = (ImageView) effects.findViewById(R.id.ivFrameForDisplayNext);

        strip.getChildAt(5).performClick();
        assertEquals(R.drawable.frame_05, shadowOf(frame.getDrawable()).getCreatedFromResId());
        strip.getChildAt(40).performClick();
        assertEquals(R.drawable.frame_40, shadowOf(frame.getDrawable()).getCreatedFromResId());
        strip.getChildAt(0).performClick();
        assertNull(frame.getDrawable());

        // The back button both hides the strip's container and empties the strip.
        click(effects, R.id.ivBackwardButton);
        assertEquals(View.GONE, strips.getVisibility());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void nextKeepsTheComposedPictureAndOpensShareAndSave() throws Exception {
        View composed = effects.findViewById(R.id.rlmaingpu);
        effects.findViewById(R.id.imgNext).performClick();
        Intent intent = null;
        // The next click produces its intent asynchronously. The loop polls up to 500 times at 10
        // ms each, about 5 seconds, and runs the main looper's pending work each time. It stops at
        // the first started activity.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(effects).getNextStartedActivity();
        }
        assertOpens(Share_Save_EditActivity.class, intent);
        assertTrue(effects.isFinishing());
        // Only the width is compared with the composed layout. The centre pixel being red shows
        // that the red picture is in the saved bitmap.
        assertEquals(composed.getWidth(), Utility.saveBitmap.getWidth());
        assertEquals(Color.RED, Utility.saveBitmap.getPixel(50, 50));
    }

    @Test
    public void eachThumbnailGivesTheFilterItNames() throws Exception {
        // The array index is the thumbnail position, with 42 entries, so the plain filter appears
        // at indexes 0, 13, 19 and 23.
        Class<?>[] named = {GPUImageFilter.class, GPUImageContrastFilter.class, GPUImageGammaFilter.class,
                GPUImageColorInvertFilter.class, GPUImagePixelationFilter.class, GPUImageHueFilter.class,
                GPUImageGrayscaleFilter.class, GPUImageSepiaFilter.class, GPUImageSharpenFilter.class,
                GPUImageSobelEdgeDetection.class, GPUImage3x3ConvolutionFilter.class, GPUImageEmbossFilter.class,
                GPUImagePosterizeFilter.class, GPUImageFilter.class, GPUImageSaturationFilter.class,
                GPUImageExposureFilter.class, GPUImageHighlightShadowFilter.class, GPUImageMonochromeFilter.class,
                GPUImageOpacityFilter.class, GPUImageFilter.class, GPUImageWhiteBalanceFilter.class,
                GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class, GPUImageFilter.class,
                GPUImageGaussianBlurFilter.class, GPUImageCrosshatchFilter.class, GPUImageBoxBlurFilter.class,
                GPUImageCGAColorspaceFilter.class, GPUImageDilationFilter.class, GPUImageKuwaharaFilter.class,
                GPUImageRGBFilter.class, GPUImageSketchFilter.class, GPUImageToonFilter.class,
                GPUImageSmoothToonFilter.class, GPUImageBulgeDistortionFilter.class, GPUImageGlassSphereFilter.class,
                GPUImageHazeFilter.class, GPUImageLaplacianFilter.class, GPUImageNonMaximumSuppressionFilter.class,
                GPUImageSphereRefractionFilter.class, GPUImageSwirlFilter.class, GPUImageWeakPixelInclusionFilter.class};
        Context context = RuntimeEnvironment.getApplication();
        GPUImageFilterTools tools = new GPUImageFilterTools();
        GPUImageFilter current = new GPUImageFilter();
        for (int position = 0; position < named.length; position++) {
            // getClass requires the exact class, so returning a subclass of the expected filter
            // would fail.
            assertEquals("thumbnail " + position, named[position], tools.image_effect(context, position, current).getClass());
        }
        // −1 and named.length (42) both fall to the default case and must return the same instance
        // that was passed in.
        assertSame(current, tools.image_effect(context, -1, current));
        assertSame(current, tools.image_effect(context, named.length, current));

        // the tone curve comes from raw/tone_cuver_sample: an S curve, then red, green and blue as they are
        GPUImageFilter toneCurve = tools.image_effect(context, 22, current);
        // Control points are stored divided by 255, so the resource's point (64, 48) at index 1 is
        // checked as 64/255 and 48/255.
        PointF[] composite = (PointF[]) field(toneCurve, GPUImageToneCurveFilter.class, "mRgbCompositeControlPoints");
        assertEquals(4, composite.length);
        assertEquals(64 / 255f, composite[1].x, 0.001f);
        assertEquals(48 / 255f, composite[1].y, 0.001f);
        assertEquals(2, ((PointF[]) field(toneCurve, GPUImageToneCurveFilter.class, "mBlueControlPoints")).length);
    }

    @Test
    public void theStrengthBarMapsOntoEachFiltersRange() throws Exception {
        // Neither the plain filter nor grayscale matches an adjuster branch.
        assertFalse(new FilterAdjuster(new GPUImageFilter()).canAdjust());
        assertFalse(new FilterAdjuster(new GPUImageGrayscaleFilter()).canAdjust());

        // Bars of 0 and 100 land exactly on contrast's start (0) and end (2).
        GPUImageContrastFilter contrast = new GPUImageContrastFilter();
        FilterAdjuster adjuster = new FilterAdjuster(contrast);
        adjuster.adjust(0);
        assertEquals(0f, (Float) field(contrast, GPUImageContrastFilter.class, "mContrast"), 0.001f);
        adjuster.adjust(100);
        assertEquals(2f, (Float) field(contrast, GPUImageContrastFilter.class, "mContrast"), 0.001f);

        // sepia is set through the colour matrix it is made of
        GPUImageSepiaFilter sepia = new GPUImageSepiaFilter();
        // A bar of 50 gives 0 + 2 × 50 / 100 = 1.0 in the mIntensity field declared on
        // GPUImageColorMatrixFilter.
        new FilterAdjuster(sepia).adjust(50);
        assertEquals(1f, (Float) field(sepia, GPUImageColorMatrixFilter.class, "mIntensity"), 0.001f);

        // colour levels are whole numbers
        GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
        // A bar of 51 maps to 1 + 49 × 0.51 = 25.99, which the adjuster rounds to 26.
        new FilterAdjuster(posterize).adjust(51);
        assertEquals(26, field(posterize, GPUImagePosterizeFilter.class, "mColorLevels"));
    }
}
