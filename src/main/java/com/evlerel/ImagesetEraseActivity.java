/*
 * An image-erasing screen: a picture is shown in an EraseView, where the user can erase parts of
 * it with a brush whose size is set by a seek bar, undo and redo, pick a background color, or load
 * a new picture from the gallery or camera. Pictures arrive through static holders
 * (Utility.finalBitmap, Utility.bitmap, Utility.tempBitmap, Constant) or through onActivityResult,
 * are downsampled by decodeFile or decodeUri and fitted to the screen by scaleToActualAspectRatio
 * before reaching eraseview. Next captures the erase layout into Utility.paintBitmap, writes it as
 * a JPEG under /img1, stores its path in preferences and opens the effect screen. The ids field
 * carries the pending navigation across an interstitial ad, so onAdClosed can finish it.
 */
package com.evlerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.costume.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements OnClickListener so the single onClick switch handles every button registered in
 * addListener and its id-based branches.
 */
public class ImagesetEraseActivity extends Activity implements OnClickListener {

	private int id;
	public Button btnColor;
	public LinearLayout llMainView;
	public LinearLayout llBackButton;
	public LinearLayout llImageInflater;
	public LinearLayout releffect;
	/**
	 * prefs is the "MyColor" file holding the chosen background color; sp1 is the default
	 * preferences file holding "imagepath".
	 */
	public SharedPreferences prefs, sp1;
	public int simg;
	public HorizontalScrollView hsvSymbol;
	public File images;
	public ImageView ivBackButton;
	public ArrayList<ImageView> alImgAdd;
	public Button btnerase, btnframe, btngallary,
			imageeffect, btncollection, btncolor;
	protected int flagAnim = 0;
	private String imagePath;
	public SharedPreferences.Editor edit, edit1, editor;
	public SharedPreferences spref;
	public Button btncamera;
	public String impath, path, img;
	public Bitmap bit;
	private InterstitialAd interstitial;
	/**
	 * Id of the button whose navigation is waiting on the interstitial; onClick sets it before
	 * showing the ad and onAdClosed reads it.
	 */
	protected int ids;
	public ImageView ivFrameImage;
	public String gpath;
	public ProgressBar progressBar;
	public Bitmap bitmap;

	private EraseView eraseview;
	private Button btnErase;

	/**
	 * colorcode is loaded from prefs and used for backgrounds, while colors is set only when a
	 * color is picked in the dialog and is passed on by loadNext, so it stays 0 until a pick.
	 */
	private int colors, colorcode;

	public RelativeLayout rlEraseMain;
	private View viewEraseDiv;
	private String mCurrentPhotoPath;

	/**
	 * bmpuri holds the file URI of the most recently written JPEG under /img1.
	 */
	public Uri bmpuri = null, uri;
		
	public Boolean click = false;
	public RelativeLayout MainViewForScrollBtn;
	
	public ImageView ivDisplay;

	@Override
	@SuppressLint("ResourceAsColor")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newdisplay);

		init();
		bindView();
		addListener();
		loadAd();

		Intent i = getIntent();
		id = i.getIntExtra("image", 0);
		pos = i.getIntExtra("pos", -1);
		

		// Utility.finalBitmap takes precedence; otherwise the Constant bitmap is cached in
		// Utility.bitmap, which the btnCollection branch later checks to decide where to store its
		// snapshot.
		if (Utility.finalBitmap != null) {
			eraseview.setPickedBitmap(Utility.finalBitmap);
			ison = 1;
			btnErase.setVisibility(View.VISIBLE);
			
		} else {

			Utility.bitmap = Constant.getBitmap();
			eraseview.setPickedBitmap(Utility.bitmap);
			ison = 1;
		}
		btnErase.setVisibility(View.VISIBLE);
		viewEraseDiv.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		

		// mkdir returns false when the folder already exists; the result is not checked either
		// way.
		images = new File(Environment.getExternalStorageDirectory().getPath(), "/Allimage");
		images.mkdir();

		alImgAdd = new ArrayList<ImageView>();
		
		seekBarBrushSize=(SeekBar)findViewById(R.id.sbBrushSize);
		
		// The listener is attached after these calls, so this initial progress does not itself
		// change the stroke width.
		seekBarBrushSize.setProgress(10);
		seekBarBrushSize.setMax(50);
		
		// A thumb offset of 0 is used below Honeycomb and 3 from Honeycomb on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    seekBarBrushSize.setThumbOffset(0);
		} else {
			seekBarBrushSize.setThumbOffset(3);				
		}
		
		seekBarBrushSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Widths have a floor of 20, and above it the width is twice the progress:
				// progress 10 gives 20, 30 gives 60, and the maximum 50 gives 100.
				if (progress<18) {
					eraseview.updateStrokeWidth(20);
				}else {
					eraseview.updateStrokeWidth(progress*2);
				}
			}
		});

		images = new File(Environment.getExternalStorageDirectory().getPath()+ "/userimage");
		images.mkdir();

		

		// Zoom starts on, so touches do not erase until btnErase turns erase mode on.
		eraseview = (EraseView) findViewById(R.id.ivEraseImage);
		eraseview.setZoom(true);
		prefs = getSharedPreferences("MyColor", MODE_PRIVATE);

		// A stored value of 0 counts as no color, so a picked fully transparent color (also 0)
		// leaves the default background too.
		colorcode = prefs.getInt("color", 0);
		if (colorcode != 0) {

			findViewById(R.id.rlsubErase).setBackgroundColor(colorcode);

		}

		sp1 = PreferenceManager.getDefaultSharedPreferences(ImagesetEraseActivity.this);
		// imagePath is still null here, so it stays null when no "imagepath" key has been saved by
		// an earlier Next.
		imagePath = sp1.getString("imagepath", imagePath);

		spref = getSharedPreferences("aimage", MODE_PRIVATE);
		simg = spref.getInt("iid", 0);

		ivDisplay.setImageResource(id);

		// Without a "pos" extra the default -1 keeps the bitmap set above; otherwise the source is
		// chosen in this order: finalBitmap, the image saved at imagePath, then tempBitmap.
		if (pos == -1) {
			ison = 1;
			

		} else if (Utility.finalBitmap != null) {		
			eraseview.setPickedBitmap(Utility.finalBitmap);
			ison = 1;
			btnErase.setVisibility(View.VISIBLE);
			viewEraseDiv.setVisibility(View.VISIBLE);
			
		} else if (imagePath != null) {
			

			try {
				// The decoded file is handed to Constant and read back below; a missing file only
				// logs the exception, leaving the view with the bitmap set earlier.
				Constant.insertImage(decodeFile(imagePath));
			} catch (FileNotFoundException e3) {			
				e3.printStackTrace();
			}

			if (Constant.getBitmap() != null) {
				eraseview.setPickedBitmap(Constant.getBitmap());
				btnErase.setVisibility(View.VISIBLE);
				viewEraseDiv.setVisibility(View.VISIBLE);	
			}
		} else {

			eraseview.setPickedBitmap(Utility.tempBitmap);
			btnErase.setVisibility(View.VISIBLE);
			viewEraseDiv.setVisibility(View.VISIBLE);
			ison = 1;
		}

	}

	/**
	 * The ad is requested at creation so it may be ready when Next or Collection is tapped; the
	 * listener resumes the navigation the ad interrupted.
	 */
	private void loadAd() {
		// Create an Interstitial Ad.
		interstitial = new InterstitialAd(this);

		// Set the Interstitial Ad Unit ID.(Admob Id)
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Creat ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest1);

		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				// Continues with the action recorded in ids; any other id does nothing after the
				// ad closes.
				switch (ids) {
				case R.id.imgNext:
					loadNext();
					break;
				case R.id.btnCollection:
					loadCollection();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Applies the custom font to the header and the bottom buttons.
	 */
	private void init() {
		Utility.setFont(ImagesetEraseActivity.this, R.id.tvHeader);
		Utility.setFont(ImagesetEraseActivity.this, R.id.btnPickPhoto);
		Utility.setFont(ImagesetEraseActivity.this, R.id.btnCollection);
		Utility.setFont(ImagesetEraseActivity.this, R.id.btnColor);
		Utility.setFont(ImagesetEraseActivity.this, R.id.btnErase);

	}

	/**
	 * Fits a bitmap inside the screen; at most one branch runs because hbiger is cleared once the
	 * width branch applies. With a 1080x1920 screen, a 2160x3000 bitmap becomes 1080x1500, and an
	 * 800x3000 bitmap takes the height branch and becomes 512x1920. When the scaled side would
	 * still overflow it is clamped, which can change the aspect ratio. A null bitmap is returned
	 * as null, and a failed scale keeps the unscaled bitmap.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			boolean hbiger = true;
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
			int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			if (width > deviceWidth) {
				hbiger = false;
				int bitmapWidth = deviceWidth;
				int bitmapHeight = (bitmapWidth * height) / width;
				if (bitmapHeight > deviceHeight) {
					bitmapHeight = deviceHeight;
				}
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (hbiger && height > deviceHeight) {
				height = deviceHeight;
				// bitmap is still unscaled in this branch, so bitmap.getHeight() equals the
				// original height and the width keeps the aspect ratio.
				int bitmapWidth = (height * width) / bitmap.getHeight();
				if (bitmapWidth > deviceWidth) {
					bitmapWidth = deviceWidth;
				}
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, height, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Must run after bindView, since btnErase is dereferenced here.
	 */
	private void addListener() {
		findViewById(R.id.btnPickPhoto).setOnClickListener(this);
		findViewById(R.id.btnCollection).setOnClickListener(this);
		findViewById(R.id.btnColor).setOnClickListener(this);
		btnErase.setOnClickListener(this);
		findViewById(R.id.imgNext).setOnClickListener(this);
		findViewById(R.id.imgUndo).setOnClickListener(this);
		findViewById(R.id.imgRedo).setOnClickListener(this);
	}

	/**
	 * This method is used to bind the views with it's id.
	 */
	private void bindView() {
		
		ivDisplay = (ImageView) findViewById(R.id.ivDisplay);
		MainViewForScrollBtn = (RelativeLayout) findViewById(R.id.MainViewForScrollBtn);
		
		
		rlEraseMain = (RelativeLayout) findViewById(R.id.rlmainErase);
		eraseview = (EraseView) findViewById(R.id.ivEraseImage);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		btnErase = (Button) findViewById(R.id.btnErase);
		
		viewEraseDiv = findViewById(R.id.viewEraserDivider);
		
		
		
	}

	public Uri uricam;
	private Uri picUri;
	/**
	 * Request codes that tell onActivityResult whether the result came from the camera or the
	 * gallery.
	 */
	private final int REQUEST_CAMERA = 0, SELECT_FILE = 1;
	public int pos = -1, pos1 = -1;
	/**
	 * Set to 1 once a bitmap has been given to eraseview; undo and redo run only when it is 1.
	 */
	private int ison = 0;
	boolean isRunning = false;
	public SeekBar seekBarBrushSize;

	/**
	 * Results other than RESULT_OK, such as a cancelled pick, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case REQUEST_CAMERA:
				// Registers the captured file with the media scanner before decoding it.
				galleryAddPic();

				try {				
				
					// uricam was set by openCamera before the capture started, and the camera
					// wrote the photo to it.
					Constant.insertImage(decodeUri(uricam));
					Utility.tempBitmap = Constant.getBitmap();

					eraseview.setPickedBitmap(Utility.tempBitmap);

					btnErase.setVisibility(View.VISIBLE);
					viewEraseDiv.setVisibility(View.VISIBLE);
					
					ison = 1;

				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				}
				break;

			case SELECT_FILE:
				if (data != null) {
					try {
						picUri = data.getData();
						// Reads the DATA column of the picked item into gpath; a null cursor or a
						// missing column throws and is caught below, leaving the previous image in
						// place.
						String[] filePath = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(picUri, filePath,
								null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePath[0]);
						gpath = c.getString(columnIndex);
						c.close();
						Constant.insertImage(decodeUri(picUri));
						Utility.tempBitmap = Constant.getBitmap();
				
						eraseview.setPickedBitmap(Utility.tempBitmap);
						
						btnErase.setVisibility(View.VISIBLE);
						viewEraseDiv.setVisibility(View.VISIBLE);
						
						ison = 1;
					} catch (Exception e) {
						
						e.printStackTrace();
					}

				}

				break;
			}
		}

	}

	/**
	 * Relies on mCurrentPhotoPath from createImageFile; if it is null, the File constructor throws
	 * and the exception is caught.
	 */
	private void galleryAddPic() {
		try {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(mCurrentPhotoPath);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Decodes a file downsampled to roughly the screen's shorter side and rotated upright by its
	 * EXIF tag. On a 1080x1920 screen a 4000x3000 photo halves once to 2000x1500, then stops
	 * because 1000 is below 1080, so it decodes with inSampleSize 2. Only the 90, 180 and 270
	 * orientations rotate; other tags leave the image unchanged. An IOException leaves img null,
	 * and null is returned.
	 */
	@SuppressLint("NewApi")
	private Bitmap decodeFile(String selectedImage) throws FileNotFoundException {
		
		WindowManager wm = (WindowManager) ImagesetEraseActivity.this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		int width;
		int height;

		// getRealSize, available from Jelly Bean MR1, includes system bars; older versions fall
		// back to getSize or the Display width and height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(size);
			} else {
				display.getSize(size);
			}

			width = size.x;
			height = size.y;

		} else {

			width = display.getWidth();
			height = display.getHeight();
		}

		File f = new File(selectedImage);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixels are
		// decoded.
		BitmapFactory.decodeStream(new FileInputStream(f), null, o);
		Bitmap img = null;

		int rotate = 0;
		try {

			ExifInterface exif = new ExifInterface(selectedImage);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			/** the image height or width */
			int IMAGE_MAX_SIZE = ((width < height) ? width : height);

			/** need to determine the image SCALE */
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < IMAGE_MAX_SIZE
						|| height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			/* decode the bitmap with inSampleSize set */
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f),
					null, o2);

			/* create new (rotated) image */ 			
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				img = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// The unrotated source is recycled once the rotated copy exists.
				bitmap.recycle();
			} else
				img = bitmap;			
		} catch (IOException e) {
			
		}

		return scaleToActualAspectRatio(img);
	}

	/**
	 * Like decodeFile but with a fixed limit of 640 and no EXIF rotation. A 3000x2000 image halves
	 * once to 1500x1000, then stops because 500 is below 640, so it decodes at scale 2.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		final int IMAGE_MAX_SIZE = 640;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

		/** need to determine the image SCALE */
		int scale = 1;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		while (true) {
			if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		/* decode the bitmap with inSampleSize set */
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// Turns off density scaling so the decoded size depends only on inSampleSize.
		o2.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
		
		return scaleToActualAspectRatio(bitmap);
	}

	/**
	 * Starts capture only when some app handles the intent. It passes a file URI up to KitKat and
	 * a FileProvider URI with authority packageName + ".provider" above it. The result returns as
	 * REQUEST_CAMERA.
	 */
	private void openCamera() throws IOException {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = createImageFile();
			if (photoFile != null) {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					uricam = Uri.fromFile(photoFile);
				} else {
					uricam = FileProvider.getUriForFile(this, getPackageName()
							+ ".provider", photoFile);
				}
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uricam);
				startActivityForResult(takePictureIntent, REQUEST_CAMERA);

			}
		}
	}

	/**
	 * Creates a uniquely named JPEG in the public DCIM folder; createTempFile adds digits after
	 * the timestamped prefix, so two captures in the same second do not collide.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "Photo_" + timeStamp + "_";

		File file = File.createTempFile(imageFileName, ".jpg", Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

		mCurrentPhotoPath = file.getAbsolutePath();
		return file;

	}

	/**
	 * Local-only content is requested from Honeycomb on; the result returns as SELECT_FILE.
	 */
	private void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}
		startActivityForResult(Intent.createChooser(intent, "Select Image"),
				SELECT_FILE);
	}

	/**
	 * A picked color recolors the background immediately and is saved under "MyColor", so the next
	 * onCreate restores it.
	 */
	private void showColorPickerDialogDemo() {
		ColorPickerDialog dialog = new ColorPickerDialog(
				ImagesetEraseActivity.this, colorcode,
				new ColorPickerDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						findViewById(R.id.rlsubErase).setBackgroundColor(color);
						editor = prefs.edit();
						editor.putInt("color", color);
						editor.commit();
						colors = color;
						colorcode = color;
					}
				});
		dialog.show();
	}

	/**
	 * requestFeature must come before setContentView, as Window requires features to be set before
	 * content is added.
	 */
	private void selectImage() {
		final Dialog dialog = new Dialog(ImagesetEraseActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.photo_selection_dialog);
		dialog.show();

		Button btnGallery = (Button) dialog.findViewById(R.id.btnGallery);
		Button btnCamera = (Button) dialog.findViewById(R.id.btnCamera);

		Utility.setFont(ImagesetEraseActivity.this, btnGallery);
		Utility.setFont(ImagesetEraseActivity.this, btnCamera);

		btnGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
				dialog.dismiss();
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					openCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Renders a view into a new ARGB_8888 bitmap, drawing the background first and the view on
	 * top. The view must have been laid out, since createBitmap rejects a width or height of 0.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(returnedBitmap);

		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
		view.draw(canvas);

		return returnedBitmap;
	}

	/**
	 * flag is true while erase mode is on; btnErase toggles it.
	 */
	boolean flag = false;
	boolean clicked = false;
	boolean ischecked = false;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		
		

		// The captured bitmap is copied because the drawing cache is released by
		// setDrawingCacheEnabled(false). The copy is written at quality 100, and its path is saved
		// as "imagepath", which onCreate decodes on later launches. SaveImageTask then writes a
		// second JPEG at quality 80.
		case R.id.imgNext:

			findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
			
			eraseview.setZoom(true);
			
			rlEraseMain.setDrawingCacheEnabled(true);
			rlEraseMain.buildDrawingCache();

			/* Create new bitmap */
			Utility.paintBitmap = Bitmap.createBitmap(rlEraseMain.getDrawingCache());
			rlEraseMain.setDrawingCacheEnabled(false);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Utility.paintBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/img1", String.valueOf(System.currentTimeMillis()) + ".jpg");

			f.getParentFile().mkdirs();

			String path = f.getAbsolutePath();
			bmpuri = Uri.fromFile(f);

			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (Exception e) {

			}

			new SaveImageTask().execute(Utility.paintBitmap);

			sp1 = PreferenceManager.getDefaultSharedPreferences(ImagesetEraseActivity.this);
			edit = sp1.edit();
			edit.putString("imagepath", path);
			Log.i("ipath", "" + path);
			edit.commit();
			spref = getSharedPreferences("aimage", MODE_PRIVATE);
			edit1 = spref.edit();
			edit1.putInt("iid", id);
			edit1.commit();
			// ids is set before show so onAdClosed calls loadNext; without a loaded ad the app
			// moves on directly.
			ids = R.id.imgNext;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadNext();
			}
			break;
		case R.id.imgRedo:
			if (ison == 1)
				eraseview.onClickRedo();

			break;
		case R.id.imgUndo:
			if (ison == 1)
				eraseview.onClickUndo();
			
			break;
		
		case R.id.btnPickPhoto:
			findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
			eraseview.setZoom(true);
			selectImage();

			break;
		// Snapshots the current view into finalBitmap when either finalBitmap or Utility.bitmap is
		// set, and otherwise into tempBitmap, matching the order onCreate reads them.
		case R.id.btnCollection:

			findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
			btnErase.setVisibility(View.VISIBLE);
			viewEraseDiv.setVisibility(View.VISIBLE);
			
			eraseview.setZoom(true);
			if (Utility.finalBitmap != null) {
				Utility.finalBitmap = getBitmapFromView(eraseview);
			} else if (Utility.bitmap != null) {
				Utility.finalBitmap = getBitmapFromView(eraseview);

			} else {
				Utility.tempBitmap = getBitmapFromView(eraseview);

			}
			ison = 1;
			ids = R.id.btnCollection;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadCollection();
			}
			break;
		case R.id.btnColor:
			findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
			eraseview.setZoom(true);
			showColorPickerDialogDemo();
			break;
		// The seek bar is hidden first on every tap. The first tap then shows it again, applies
		// colorcode to rlmain and turns zoom off so touches erase; the next tap restores zoom.
		case R.id.btnErase:
			findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
			Log.i("IMGEDI", "Erase "+flag);
			if (!flag) {
				findViewById(R.id.sbBrushSize).setVisibility(View.VISIBLE);
				findViewById(R.id.rlmain).setBackgroundColor(colorcode); 
				eraseview.setZoom(false);
				eraseview.getErasedBitmap();				

				flag = true;
			} else {
				eraseview.setZoom(true);
				findViewById(R.id.sbBrushSize).setVisibility(View.GONE);
				flag = false;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Opens MainActivity with "pos" set to 1.
	 */
	private void loadCollection() {
		Intent i = new Intent(getApplication(), MainActivity.class);
		i.putExtra("pos", 1);
		startActivity(i);
	}

	/**
	 * Passes colors, which is 0 unless a color was picked during this screen's lifetime.
	 */
	private void loadNext() {

		Intent intent = new Intent(getApplicationContext(), NextActivityforEffect.class);
		intent.putExtra("color", colors);
		startActivity(intent);
	}

	/**
	 * Opens a view intent for a store search URI built from Utility.DEV_ACC_NAME.
	 */
	private void loadGetMore() {
		Intent intentM = 
				new Intent(Intent.ACTION_VIEW);
				intentM.setData(Uri.parse("market://search?q=pub:"+ Utility.DEV_ACC_NAME));
		startActivity(intentM);
	}
	
	/**
	 * Writes Utility.paintBitmap off the UI thread while the progress bar is shown; it reads the
	 * static bitmap that onClick set before execute rather than its argument.
	 */
	public class SaveImageTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Bitmap... arg0) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Utility.paintBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

			File f = new File(Environment.getExternalStorageDirectory().getPath() + "/img1",
							String.valueOf(System.currentTimeMillis()) + ".jpg");

			f.getParentFile().mkdirs();
			// After this runs, bmpuri points at this quality-80 file instead of the one written in
			// onClick.
			bmpuri = Uri.fromFile(f);

			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (Exception e) {

			}
			return Utility.paintBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Write errors are caught in doInBackground, so the progress bar is hidden whether or
			// not the file was written.
			progressBar.setVisibility(View.INVISIBLE);
		}

	}

}
