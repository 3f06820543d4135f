/*
 * Holds two lookups over GPUImage filters. image_effect turns a thumbnail position into a newly
 * built filter with fixed starting values. FilterAdjuster checks a filter's runtime type and
 * chooses one setter and a start-to-end range, so that a 0 to 100 bar value becomes a value for
 * that setting. An adjuster keeps the filter it was built for, so a new filter needs a new
 * FilterAdjuster. Filters matching none of its types cannot be adjusted, and then canAdjust is
 * false and adjust does nothing.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;
import android.graphics.PointF;

import com.melbevio.costume.R;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The effects of NextActivityforEffect's thumbnails, and the strength bar's adjusters.
 */
public class GPUImageFilterTools {

    /**
     * Returns a new filter for the effect thumbnail at position, or current for a position
     * outside the list.
     */
    public GPUImageFilter image_effect(Context context, int position, GPUImageFilter current) {
        // Every call builds a new filter, so two selections never share one filter instance.
        // Positions 0, 13, 19 and 23 all give the plain pass-through filter.
        switch (position) {
            case 0:
            case 13:
            case 19:
            case 23:
                // The base class has no adjuster branch, so for these positions
                // FilterAdjuster.canAdjust is false.
                return new GPUImageFilter();
            case 1:
                // The starting 2.0 is the contrast adjuster's end value, which is the value a bar
                // at 100 gives.
                return new GPUImageContrastFilter(2.0f);
            case 2:
                // 2.0 lies inside the gamma adjuster's 0 to 3 range, where it matches a bar of
                // about 67 (2.0 / 3 × 100).
                return new GPUImageGammaFilter(2.0f);
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                return new GPUImagePixelationFilter();
            case 5:
                // 90 degrees is a bar of 25 in the hue adjuster's 0 to 360 range.
                return new GPUImageHueFilter(90.0f);
            case 6:
                return new GPUImageGrayscaleFilter();
            case 7:
                // Sepia has no adjuster branch of its own. It is matched by the colour-matrix
                // branch, which sets its intensity.
                return new GPUImageSepiaFilter();
            case 8:
                return new GPUImageSharpenFilter();
            case 9:
                return new GPUImageSobelEdgeDetection();
            case 10:
                // The nine weights are a row-major 3×3 kernel. They sum to zero, so areas of flat
                // colour come out as zero. No adjuster branch matches this filter.
                return new GPUImage3x3ConvolutionFilter(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f});
            case 11:
                return new GPUImageEmbossFilter();
            case 12:
                return new GPUImagePosterizeFilter();
            case 14:
                return new GPUImageSaturationFilter(1.0f);
            case 15:
                // Exposure 0 is the midpoint of the adjuster's −10 to 10 range, which is a bar of
                // 50.
                return new GPUImageExposureFilter(0.0f);
            case 16:
                // Shadows start at 0, the adjuster's start value, and highlights are set to 1. The
                // bar changes only the shadows.
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case 17:
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case 18:
                return new GPUImageOpacityFilter(1.0f);
            case 20:
                // Temperature 5000 is the midpoint of the adjuster's 2000 to 8000 range, which is
                // a bar of 50. The tint starts at 0 and the bar never changes it.
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case 21:
                // The centre (0.5, 0.5) and the colour components 0, 0, 0 are passed along with a
                // start of 0.3 and an end of 0.75. The adjuster moves only the start, over 0 to 1.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case 22:
                // The curve points are parsed again from the raw resource each time position 22 is
                // chosen.
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                toneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return toneCurve;
            case 24:
                return new GPUImageGaussianBlurFilter();
            case 25:
                return new GPUImageCrosshatchFilter();
            case 26:
                return new GPUImageBoxBlurFilter();
            case 27:
                return new GPUImageCGAColorspaceFilter();
            case 28:
                return new GPUImageDilationFilter();
            case 29:
                return new GPUImageKuwaharaFilter();
            case 30:
                return new GPUImageRGBFilter();
            case 31:
                return new GPUImageSketchFilter();
            case 32:
                return new GPUImageToonFilter();
            case 33:
                return new GPUImageSmoothToonFilter();
            case 34:
                return new GPUImageBulgeDistortionFilter();
            case 35:
                return new GPUImageGlassSphereFilter();
            case 36:
                return new GPUImageHazeFilter();
            case 37:
                return new GPUImageLaplacianFilter();
            case 38:
                return new GPUImageNonMaximumSuppressionFilter();
            case 39:
                return new GPUImageSphereRefractionFilter();
            case 40:
                return new GPUImageSwirlFilter();
            case 41:
                return new GPUImageWeakPixelInclusionFilter();
            // Any position without a case, such as −1 or 42, returns the caller's own filter
            // unchanged rather than null or a new filter.
            default:
                return current;
        }
    }

    /**
     * Sets the strength of a filter from the strength bar's 0 to 100.
     */
    public static class FilterAdjuster {
        /**
         * This is null when adjusterFor finds no matching type, and both canAdjust and adjust
         * depend on that.
         */
        private final Adjuster adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
        }

        /**
         * A caller can check this to decide whether to offer the strength bar for the filter it
         * wrapped.
         */
        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * The first matching instanceof branch wins, so a subclass must be tested before any
         * listed superclass. A filter that extends a listed class, as sepia extends the
         * colour-matrix filter, takes that class's branch and range.
         */
        private static Adjuster adjusterFor(final GPUImageFilter filter) {
            if (filter instanceof GPUImageContrastFilter) {
                return new Adjuster(0.0f, 2.0f) {
                    void set(float value) { ((GPUImageContrastFilter) filter).setContrast(value); }
                };
            } else if (filter instanceof GPUImageGammaFilter) {
                return new Adjuster(0.0f, 3.0f) {
                    void set(float value) { ((GPUImageGammaFilter) filter).setGamma(value); }
                };
            } else if (filter instanceof GPUImagePixelationFilter) {
                // The pixel size runs from 1 at bar 0 to 100 at bar 100. A bar of 50 gives 1 + 99
                // × 0.5 = 50.5.
                return new Adjuster(1.0f, 100.0f) {
                    void set(float value) { ((GPUImagePixelationFilter) filter).setPixel(value); }
                };
            } else if (filter instanceof GPUImageHueFilter) {
                return new Adjuster(0.0f, 360.0f) {
                    void set(float value) { ((GPUImageHueFilter) filter).setHue(value); }
                };
            } else if (filter instanceof GPUImageColorMatrixFilter) {
                // This covers colour-matrix filters, such as sepia, that reached no earlier
                // branch. A bar of 50 gives 0 + 2 × 50 / 100 = 1.0 intensity.
                return new Adjuster(0.0f, 2.0f) {
                    void set(float value) { ((GPUImageColorMatrixFilter) filter).setIntensity(value); }
                };
            } else if (filter instanceof GPUImageSharpenFilter) {
                // The range is symmetric about zero, so a bar of 50 gives a sharpness of 0, and
                // lower bars give negative values.
                return new Adjuster(-4.0f, 4.0f) {
                    void set(float value) { ((GPUImageSharpenFilter) filter).setSharpness(value); }
                };
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                return new Adjuster(0.0f, 5.0f) {
                    void set(float value) { ((GPUImageSobelEdgeDetection) filter).setLineSize(value); }
                };
            } else if (filter instanceof GPUImageEmbossFilter) {
                return new Adjuster(0.0f, 4.0f) {
                    void set(float value) { ((GPUImageEmbossFilter) filter).setIntensity(value); }
                };
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The colour levels must be whole numbers, so the mapped value is rounded. A bar
                // of 51 gives 1 + 49 × 51 / 100 = 25.99, which becomes 26.
                return new Adjuster(1.0f, 50.0f) {
                    void set(float value) { ((GPUImagePosterizeFilter) filter).setColorLevels(Math.round(value)); }
                };
            } else if (filter instanceof GPUImageSaturationFilter) {
                return new Adjuster(0.0f, 2.0f) {
                    void set(float value) { ((GPUImageSaturationFilter) filter).setSaturation(value); }
                };
            } else if (filter instanceof GPUImageExposureFilter) {
                // A bar of 0 gives −10, 50 gives 0, and 100 gives 10.
                return new Adjuster(-10.0f, 10.0f) {
                    void set(float value) { ((GPUImageExposureFilter) filter).setExposure(value); }
                };
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageHighlightShadowFilter) filter).setShadows(value); }
                };
            } else if (filter instanceof GPUImageMonochromeFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageMonochromeFilter) filter).setIntensity(value); }
                };
            } else if (filter instanceof GPUImageOpacityFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageOpacityFilter) filter).setOpacity(value); }
                };
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                // A bar of 25 gives 2000 + 6000 × 0.25 = 3500.
                return new Adjuster(2000.0f, 8000.0f) {
                    void set(float value) { ((GPUImageWhiteBalanceFilter) filter).setTemperature(value); }
                };
            } else if (filter instanceof GPUImageVignetteFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageVignetteFilter) filter).setVignetteStart(value); }
                };
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageGaussianBlurFilter) filter).setBlurSize(value); }
                };
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                // The spacing range is narrow, so a bar of 50 gives only 0.03.
                return new Adjuster(0.0f, 0.06f) {
                    void set(float value) { ((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(value); }
                };
            } else if (filter instanceof GPUImageBoxBlurFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageBoxBlurFilter) filter).setBlurSize(value); }
                };
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                // The radius is rounded to a whole number. A bar of 50 maps to 1 + 9 × 0.5 = 5.5,
                // and Math.round makes that 6.
                return new Adjuster(1.0f, 10.0f) {
                    void set(float value) { ((GPUImageKuwaharaFilter) filter).setRadius(Math.round(value)); }
                };
            } else if (filter instanceof GPUImageRGBFilter) {
                // Only the red channel follows the bar, and green and blue keep their values.
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageRGBFilter) filter).setRed(value); }
                };
            } else if (filter instanceof GPUImageToonFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageToonFilter) filter).setThreshold(value); }
                };
            } else if (filter instanceof GPUImageSmoothToonFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageSmoothToonFilter) filter).setBlurSize(value); }
                };
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                // The scale runs from −1 to 1, so a bar of 50 gives 0.
                return new Adjuster(-1.0f, 1.0f) {
                    void set(float value) { ((GPUImageBulgeDistortionFilter) filter).setScale(value); }
                };
            } else if (filter instanceof GPUImageGlassSphereFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageGlassSphereFilter) filter).setRadius(value); }
                };
            } else if (filter instanceof GPUImageHazeFilter) {
                // The range is symmetric about zero, so a bar of 50 gives a haze distance of 0.
                return new Adjuster(-0.3f, 0.3f) {
                    void set(float value) { ((GPUImageHazeFilter) filter).setDistance(value); }
                };
            } else if (filter instanceof GPUImageSphereRefractionFilter) {
                return new Adjuster(0.0f, 1.0f) {
                    void set(float value) { ((GPUImageSphereRefractionFilter) filter).setRadius(value); }
                };
            } else if (filter instanceof GPUImageSwirlFilter) {
                return new Adjuster(0.0f, 2.0f) {
                    void set(float value) { ((GPUImageSwirlFilter) filter).setAngle(value); }
                };
            }
            // Types with no branch, such as the plain, grayscale or invert filters, fall through
            // to here.
            return null;
        }

        /**
         * Maps the bar's 0 to 100 onto the useful range of one setting of the filter.
         */
        private abstract static class Adjuster {
            /**
             * start is the value at bar 0 and end is the value at bar 100.
             */
            private final float start, end;

            Adjuster(float start, float end) {
                this.start = start;
                this.end = end;
            }

            /**
             * Each subclass passes the value to one setter on the filter it captured.
             */
            abstract void set(float value);

            /**
             * This is linear interpolation with no clamping, so a percentage outside 0 to 100
             * gives a value outside the range. For contrast (0 to 2), a bar of 25 gives 0 + 2 × 25
             * / 100 = 0.5, and 150 would give 3.0.
             */
            void adjust(int percentage) {
                set(start + (end - start) * percentage / 100.0f);
            }
        }
    }
}
