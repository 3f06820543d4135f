/*
 * Static helpers that load images from file paths or media URIs at a reduced sample size, turn
 * them upright from their EXIF orientation, and scale them into a target box. Loading runs a
 * bounds-only decode to learn the raw size, derives a sample size from it, decodes, then rotates.
 * The fit and rotate helpers recycle the bitmap they are given and return a new one, so callers
 * must not reuse the input. A private ellipse-radius helper feeds setFramePaint.
 */
package com.evlerel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

/**
 * Needed for Display.getWidth and getDefaultDisplay in getScreenWidth.
 */
@SuppressWarnings("deprecation")
public class BitmapUtil {
    private static final String TAG = "retro";
    
    /**
     * Expects options already filled by an inJustDecodeBounds decode. The ratio uses the shorter
     * side, then grows until the sampled pixel count is at most twice the requested area. Example:
     * 4000x3000 with 800x600 requested gives 3000/600 = 5; 12,000,000/25 = 480,000 is under the
     * cap of 960,000, so 5 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

        	// Calculate ratios of height and width to requested height and width
        	if(width > height){
        		// Both operands are ints, so the division truncates before Math.round sees it.
        		inSampleSize = Math.round(height / reqHeight);
        	} else {
        		inSampleSize = Math.round(width / reqWidth);
        	}
        	if(inSampleSize < 1){
        		inSampleSize = 1;
        	}

            // This offers some additional logic in case the image has a strange 
            // aspect ratio. For example, a panorama may have a much larger 
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocation.
            final int totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final int totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
    
    /**
     * When the EXIF orientation is a 90 or 270 degree turn, the raw height is compared with the
     * requested width and vice versa, because the image will be rotated after decoding. The
     * smaller of the two ratios is then stepped down to 16, 8, 4 or 2. Example: raw 4000 wide by
     * 3000 high, 800x600 requested, ROTATE_90: 3000/800 = 3 and 4000/600 = 6, the minimum 3
     * becomes 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight, int orientation) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize = 1;

        if ((height > reqWidth || width > reqHeight)
        		&& (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {

        	// Calculate ratios of height and width to requested height and width
        	final int heightRatio = Math.round(height / reqWidth);
        	final int widthRatio = Math.round(width / reqHeight);

        	inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        	
        } else if(height > reqHeight || width > reqWidth){
        	
        	final int heightRatio = Math.round(height / reqHeight);
        	final int widthRatio = Math.round(width / reqWidth);
        	
        	inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Values from 3 to 4 become 2, 5 to 8 become 4, 9 to 16 become 8, above 16 become 16; 1
        // and 2 stay as they are.
        if(inSampleSize > 16){
        	inSampleSize = 16;
        } else if(inSampleSize > 8){
        	inSampleSize = 8;
        } else if(inSampleSize > 4){
        	inSampleSize = 4;
        } else if(inSampleSize > 2){
        	inSampleSize = 2;
        }
        return inSampleSize;
    }
    
    /**
     * Scales the bitmap uniformly to fit inside width by height, centred, with transparent
     * ARGB_8888 margins where the aspect ratios differ.
     */
    public static Bitmap fitToViewByRect(Bitmap bitmap, int width, int height){
    	
    	RectF inRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	RectF outRect = new RectF(0, 0, width, height);
    	
    	Matrix m = new Matrix();
    	m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
    	
    	Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	
    	Canvas canvas = new Canvas(newBitmap);
    	canvas.drawBitmap(bitmap, m, null);
    	
    	if(bitmap != null){
    		bitmap.recycle();
    	}
    	
    	return newBitmap;
    }
    
    /**
     * Scales to the target width and centres vertically; the RGB_565 output has no alpha. Example:
     * 1000x500 into 500x500 gives scale 0.5, drawn height 250 and a 125 pixel top offset.
     */
    public static Bitmap fitToViewByScale(Bitmap bitmap, int width, int height){
		
    	Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		float originalWidth = bitmap.getWidth();
		float originalHeight = bitmap.getHeight();
		
		Canvas canvas = new Canvas(scaledBitmap);
		float scale = width/originalWidth;
		float yTranslation = (height - originalHeight * scale)/2.0f;
		
		Matrix transformation = new Matrix();
		transformation.postTranslate(0, yTranslation);
		// Prepending the scale after the translate means points are scaled first and then shifted,
		// so the offset stays in output pixels.
		transformation.preScale(scale, scale);
		
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		
		canvas.drawBitmap(bitmap, transformation, paint);
		
		if(bitmap != null){
    		bitmap.recycle();
    	}

		return scaledBitmap;
	}
	
    /*
     * Decodes the file and rotates it according to its EXIF orientation.
     */
    public static Bitmap checkBitmap(String path) {
		int rotate = 0;
		Options options = new Options();
		options.inJustDecodeBounds = true;
		Bitmap inputBM = null;
		Bitmap resultBM = null;
		BitmapFactory.decodeFile(path, options);
		Options newOptions = new Options();
		inputBM = BitmapFactory.decodeFile(path, newOptions);
		try {
			ExifInterface e = new ExifInterface(path);
			String orientString = e.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
				rotate = 90;
			}
			if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
				rotate = 180;
			}
			if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
				rotate = 270;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(rotate, (float) inputBM.getWidth() / 2,(float) inputBM.getHeight() / 2);
			// Crop size comes from the bounds-only decode, which matches the full decode since no
			// sample size is set.
			resultBM = Bitmap.createBitmap(inputBM, 0, 0, options.outWidth,
					options.outHeight, matrix, true);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return resultBM;
	}
    
    /**
     * Like checkBitmap, but decodes at a sample size derived from width and height.
     */
    public static Bitmap getBitmap(Context c, String path, int width, int height) {
		int rotate = 0;
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = calculateInSampleSize(options, width, height);
		Bitmap inputBM = null;
		Bitmap resultBM = null;
		BitmapFactory.decodeFile(path, options);
		Options newOptions = new Options();
		options.inJustDecodeBounds = true;
		// Uses the raw size that the bounds-only decode has just written into options.
		newOptions.inSampleSize = calculateInSampleSize(options, width, height);
		inputBM = BitmapFactory.decodeFile(path, newOptions);
		try {
			ExifInterface e = new ExifInterface(path);
			String orientString = e.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
				rotate = 90;
			}
			if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
				rotate = 180;
			}
			if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
				rotate = 270;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(rotate, (float) inputBM.getWidth() / 2,(float) inputBM.getHeight() / 2);
			resultBM = Bitmap.createBitmap(inputBM, 0, 0, inputBM.getWidth(),
					inputBM.getHeight(), matrix, true);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return resultBM;
	}
    
    
    /**
     * Without filePath, a KitKat caller resolves it through the MediaStore DATA column, falling
     * back to the URI path when the query returns no row; otherwise null is returned. Any
     * IOException while reading EXIF also yields null.
     */
    public static Bitmap getBitmapFromUri(Context c, int w, int h, boolean isKitKat, Uri uri, String filePath){
    	if(filePath == null){
    		if (isKitKat) {
    			Cursor cursor = c.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
    			if (cursor.moveToFirst()){
    				filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
    			} else {
    				filePath = uri.getPath();
    			}
    				cursor.close();
    		} else {
    			return null;
    		}
    	}
    	
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		
		try {
			int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// The orientation-aware overload is used so that portrait photos stored sideways are
			// sampled against the swapped target.
			options.inSampleSize = calculateInSampleSize(options, w, h, orientation);
			options.inJustDecodeBounds = false;
			Bitmap result = BitmapFactory.decodeFile(filePath, options);
			result = rotateImage(result, filePath);
			return result;
		} catch (IOException e) {
		}
		return null;
	}
    
    /**
     * Rotates by the EXIF angle and recycles the input only when a new bitmap is made; on any
     * exception, or with no rotation, the input comes back unchanged.
     */
    public static Bitmap rotateImage(Bitmap bm, String f){
		try {
			int o = new ExifInterface(f).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			Matrix matrix = new Matrix();
			
			if(o == ExifInterface.ORIENTATION_ROTATE_90){
				degree = 90;
			}
			if(o == ExifInterface.ORIENTATION_ROTATE_180){
				degree = 180;
			}
			if(o == ExifInterface.ORIENTATION_ROTATE_270){
				degree = 270;
			}
			if(degree != 0){
				matrix.postRotate(degree);
				Bitmap newBM = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				bm.recycle();
				return newBM;
			}
		} catch (Exception e) {
		}
		
		return bm;
	}
	
	private static Uri getImageUri(String path){
		return Uri.fromFile(new File(path));
	}
	
	/**
	 * Evaluates r = ab / sqrt(b squared times cos squared plus a squared times sin squared), with
	 * a the larger and b the smaller half-side of the box, at the angle from the box centre to the
	 * start point; the result is truncated to int.
	 */
	private static int getRadius(float startX, float startY, int width, int height) {
		
		Rect bounderRect = new Rect(0, 0, width, height);
		
		double slope = Math.atan((startY - bounderRect.centerY()) / (startX - bounderRect.centerX()));
		double slopeInDegree = Math.toDegrees(slope);

		int longAxis = Math.max(bounderRect.height() / 2, bounderRect.width() / 2);
		int shortAxis = Math.min(bounderRect.height() / 2, bounderRect.width() / 2);
		int radius = (int) ((longAxis * shortAxis)
				/ Math.sqrt(shortAxis*shortAxis*(Math.cos(slopeInDegree)*Math.cos(slopeInDegree))
							+ longAxis*longAxis*(Math.sin(slopeInDegree)*Math.sin(slopeInDegree))));
		
		// Logs the same expression at error level for every integer angle from 0 to 360.
		for (int i = 0; i < 361; i++) {
			Log.e(TAG ,"radius: " + Math.sqrt(shortAxis*shortAxis*(Math.cos(i)*Math.cos(i))
					+ longAxis*longAxis*(Math.sin(i)*Math.sin(i)))
					+ "(" + i +")");

		}
		
		return radius;
	}
    
    
    public static int getScreenWidth(Context c) {
		WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}
	
	public static void setFramePaint(Paint p, int width, int height){
		// Integer division happens before the float conversion, so 1080 gives 54.0.
		float padding = width/20;
		int longArm = Math.max(width, height)/20;
		// One percent of the longer side, e.g. 10.8 for a 1080x720 box.
		float thick = width>height? width*0.01f: height*0.01f;
		

		float radius = getRadius(50, 50, width, height);
	}
}
