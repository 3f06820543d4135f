/*
 * Lets the user apply GPU image effects and frame overlays to the bitmap in Utility.paintBitmap,
 * then passes the result on. onCreate loads that bitmap into a GPUImageView and a preview
 * ImageView. The Effect and Frame buttons fill a strip with thumbnails whose taps pick a filter or
 * a frame. The seek bar tunes the current filter when it can be adjusted, and every filter change
 * or tweak re-renders the GPU view and copies its capture into the preview. Next snapshots the
 * image layout on a worker thread, stores it in Utility.saveBitmap, then opens
 * Share_Save_EditActivity through the handler.
 */
package com.evlerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.costume.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageView.OnPictureSavedListener;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterAdjuster;

public class NextActivityforEffect extends Activity implements
		View.OnClickListener, OnSeekBarChangeListener, OnPictureSavedListener {

	public Uri bmpuri = null;
	/**
	 * Filled from the shared Utility.paintBitmap in onCreate and given to both the GPU view and
	 * the preview, so both start from the same image.
	 */
	public static Bitmap bitmap;

	public FrameLayout framelayout, frame;
	public ImageView ivDisplayEffectNext, ivBackButton, image, ivFrameImage,
			ivForFrame;

	public LinearLayout llmain, llBackButton, lleffect, llImageInflater,
			llMainView;
	/**
	 * Tells the fadout_translate end listener which views to hide: 0 after a strip was opened, 1
	 * after the back button closed it.
	 */
	protected int flagAnim = 0;
	public RelativeLayout relmain, relmainforeffect, mainview;
	public SharedPreferences prefs, pref1;
	public SharedPreferences.Editor editor;

	private InterstitialAd interstitial;
	public HorizontalScrollView hsvSymbol;

	/**
	 * Current GPU filter; switchFilterTo replaces it only when the class changes, so picking the
	 * same effect again keeps its adjusted value.
	 */
	private GPUImageFilter mFilter;
	private FilterAdjuster mFilterAdjuster;

	private GPUImageView mGPUImageView;
	public ProgressBar progressBar;
	public ProgressDialog progressDialog;

	// index 0 is the "no frame" entry
	private Integer[] frameIDs = { null, R.drawable.frame_01, R.drawable.frame_02,
			R.drawable.frame_03, R.drawable.frame_04, R.drawable.frame_05,
			R.drawable.frame_06, R.drawable.frame_07, R.drawable.frame_08,
			R.drawable.frame_09, R.drawable.frame_10, R.drawable.frame_11,
			R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_14,
			R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17,
			R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20,
			R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23,
			R.drawable.frame_24, R.drawable.frame_25, R.drawable.frame_26,
			R.drawable.frame_27, R.drawable.frame_28, R.drawable.frame_29,
			R.drawable.frame_30, R.drawable.frame_31, R.drawable.frame_32,
			R.drawable.frame_33, R.drawable.frame_34, R.drawable.frame_35,
			R.drawable.frame_36, R.drawable.frame_37, R.drawable.frame_38,
			R.drawable.frame_39, R.drawable.frame_40 };

	/**
	 * Parallel to frameIDs: thumbnail index k shows frameIDs[k], and both arrays must keep the
	 * same length (41) because the frame tap loop bounds j by this array but reads frameIDs.
	 */
	private Integer[] frameTmb = { R.drawable.s_frame_default_preview,
			R.drawable.tmb_frame_01, R.drawable.tmb_frame_02,
			R.drawable.tmb_frame_03, R.drawable.tmb_frame_04,
			R.drawable.tmb_frame_05, R.drawable.tmb_frame_06,
			R.drawable.tmb_frame_07, R.drawable.tmb_frame_08,
			R.drawable.tmb_frame_09, R.drawable.tmb_frame_10,
			R.drawable.tmb_frame_11, R.drawable.tmb_frame_12,
			R.drawable.tmb_frame_13, R.drawable.tmb_frame_14,
			R.drawable.tmb_frame_15, R.drawable.tmb_frame_16,
			R.drawable.tmb_frame_17, R.drawable.tmb_frame_18,
			R.drawable.tmb_frame_19, R.drawable.tmb_frame_20,
			R.drawable.tmb_frame_21, R.drawable.tmb_frame_22,
			R.drawable.tmb_frame_23, R.drawable.tmb_frame_24,
			R.drawable.tmb_frame_25, R.drawable.tmb_frame_26,
			R.drawable.tmb_frame_27, R.drawable.tmb_frame_28,
			R.drawable.tmb_frame_29, R.drawable.tmb_frame_30,
			R.drawable.tmb_frame_31, R.drawable.tmb_frame_32,
			R.drawable.tmb_frame_33, R.drawable.tmb_frame_34,
			R.drawable.tmb_frame_35, R.drawable.tmb_frame_36,
			R.drawable.tmb_frame_37, R.drawable.tmb_frame_38,
			R.drawable.tmb_frame_39, R.drawable.tmb_frame_40 };

	/**
	 * Thumbnail position is passed as the effect index to GPUImageFilterTools.image_effect, so
	 * order here must match that method's numbering; positions 0, 13, 19 and 23 share one
	 * thumbnail image.
	 */
	private Integer[] effectIDs = { R.drawable.ef_original,
			R.drawable.ef_contrast, R.drawable.ef_gamma, R.drawable.ef_invert,
			R.drawable.ef_pixelation, R.drawable.ef_hue,
			R.drawable.ef_gray_scale, R.drawable.ef_sepia,
			R.drawable.ef_sharpen, R.drawable.ef_sobel_edge_detection,
			R.drawable.ef_convolation, R.drawable.ef_emboss,
			R.drawable.ef_posterize,

			R.drawable.ef_original, R.drawable.ef_saturation,
			R.drawable.ef_exposure, R.drawable.ef_highlight_shadow,
			R.drawable.ef_monochrome, R.drawable.ef_opacity,

			R.drawable.ef_original, R.drawable.ef_whitebalance,
			R.drawable.ef_vigentte, R.drawable.ef_tone_curve,

			R.drawable.ef_original, R.drawable.ef_gaussio_blur,
			R.drawable.ef_crosshatch, R.drawable.ef_box_blur,
			R.drawable.ef_cga_color_space, R.drawable.ef_dilation,
			R.drawable.ef_kuwahara, R.drawable.ef_rgb, R.drawable.ef_skech,
			R.drawable.ef_toon, R.drawable.ef_smooth,

			R.drawable.ef_bulge_distortion, R.drawable.ef_glass_sphere,
			R.drawable.ef_haze, R.drawable.ef_laplacian,
			R.drawable.ef_non_maximum_suppression,
			R.drawable.ef_sphere_refraction, R.drawable.ef_swirl,
			R.drawable.ef_weak_pixel_inclusion

	};

	/**
	 * Holds only the thumbnails of the strip opened last; tap handlers find their index with
	 * indexOf, so it is cleared before each refill.
	 */
	public ArrayList<ImageView> alImgAdd;
	private ImageView ivImgAdd;
	private View view_image;
	private Animation fadin_translate, fadout_translate;

	protected int colors;

	private int effectIndex;
	/**
	 * Taken from the "image" extra (default 0) and passed unchanged to Share_Save_EditActivity.
	 */
	private int imageId;
	/**
	 * A stored value of 0 means no colour, so the background is left as the layout sets it.
	 */
	private int colorcode;
	protected int ids;
	protected String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.displaynext);
		// init must run before the listeners because the thumbnail handlers use alImgAdd, and
		// bindView before setImage below, which needs mGPUImageView.
		loadAd();
		init();
		bindView();
		addListener();
		animation();

		Intent i1 = getIntent();
		imageId = i1.getIntExtra("image", 0);

		prefs = getSharedPreferences("MyColor", MODE_WORLD_READABLE);
		colorcode = prefs.getInt("color", 0);

		if (!(colorcode == 0))
			findViewById(R.id.rlmaingpu).setBackgroundColor(colorcode);

		bitmap = Utility.paintBitmap;

		mGPUImageView.setImage(bitmap);
		ivDisplayEffectNext.setImageBitmap(bitmap);

		// The seek bar stays hidden until switchFilterTo picks a filter that can be adjusted.
		findViewById(R.id.llSeekbar).setVisibility(View.GONE);

	}


	/**
	 * Starts loading an interstitial ad with the unit id from resources; it is loaded here only
	 * and not shown within this code.
	 */
	private void loadAd() {
		interstitial = new InterstitialAd(NextActivityforEffect.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		AdRequest adRequest1 = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest1);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void addListener() {
		((SeekBar) findViewById(R.id.llSeekbar))
				.setOnSeekBarChangeListener(this);

		findViewById(R.id.llEffect).setOnClickListener(this);
		findViewById(R.id.imgNext).setOnClickListener(this);
		findViewById(R.id.llFrame).setOnClickListener(this);
		findViewById(R.id.ivBackwardButton).setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	private void bindView() {
		ivDisplayEffectNext = (ImageView) findViewById(R.id.ivDisplayEffectForDisplayNext);
		hsvSymbol = (HorizontalScrollView) findViewById(R.id.hsvSymbol);
		lleffect = (LinearLayout) findViewById(R.id.rlsubeffect);
		mainview = (RelativeLayout) findViewById(R.id.MainViewForScrollBtn);
		relmainforeffect = (RelativeLayout) findViewById(R.id.rlmaingpu);
		llImageInflater = (LinearLayout) findViewById(R.id.llImageInflater);
		llmain = (LinearLayout) findViewById(R.id.llCenter);
		ivBackButton = (ImageView) findViewById(R.id.ivBackwardButton);
		mGPUImageView = (GPUImageView) findViewById(R.id.GpuImage);
		ivForFrame = (ImageView) findViewById(R.id.ivFrameForDisplayNext);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	private void init() {
		alImgAdd = new ArrayList<ImageView>();
		Utility.setFont(NextActivityforEffect.this, R.id.tvHeader);
		Utility.setFont(NextActivityforEffect.this, R.id.btnEffect);
		Utility.setFont(NextActivityforEffect.this, R.id.btnFrame);
	}

	/**
	 * Draws the view's background, or a transparent fill when it has none, and then the view into
	 * a new ARGB_8888 bitmap of its current size; a view not yet laid out has width 0, for which
	 * Bitmap.createBitmap throws.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then draw a transparent
			// background on the canvas
			canvas.drawColor(Color.TRANSPARENT);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgNext:

			joinBitmap();

			break;

		case R.id.llEffect:

			alImgAdd.clear();

			llImageInflater.setVisibility(View.VISIBLE);

			// One thumbnail per effectIDs entry (42), each added to both the layout and alImgAdd
			// in the same order, so list index equals effect index.
			for (int a = 0; a < effectIDs.length; a++) {

				view_image = getLayoutInflater().inflate(
						R.layout.symbol_inflater, llImageInflater, false);

				ivImgAdd = (ImageView) view_image.findViewById(R.id.ivImgAdd);

				ivImgAdd.setImageResource(effectIDs[a]);

				alImgAdd.add(ivImgAdd);

				llImageInflater.addView(view_image);

				ivImgAdd.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						GPUImageFilterTools tool = new GPUImageFilterTools();

						// For example, tapping the 14th thumbnail gives index 13, which
						// image_effect maps to a filter; the current filter is passed along as
						// well.
						effectIndex = alImgAdd.indexOf(v);

						GPUImageFilter filter = tool.image_effect(
								getApplicationContext(), effectIndex, mFilter);
						switchFilterTo(filter);

						// Rendering before capture makes the preview show the new filter; capture
						// blocks and can be interrupted, in which case the preview keeps its old
						// image.
						mGPUImageView.requestRender();
						Bitmap bmp;
						try {
							bmp = mGPUImageView.capture();
							if (bmp != null) {
								ivDisplayEffectNext.setImageBitmap(bmp);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				});
			}

			mainview.setVisibility(View.VISIBLE);
			// flagAnim 0 makes the fadout_translate end listener hide the effect/frame button bar
			// once the strip has slid in.
			lleffect.startAnimation(fadin_translate);
			mainview.startAnimation(fadout_translate);
			flagAnim = 0;

			break;

		case R.id.llFrame:

			findViewById(R.id.llSeekbar).setVisibility(View.GONE);
			llImageInflater.setVisibility(View.VISIBLE);
			alImgAdd.clear();

			for (int a = 0; a < frameTmb.length; a++) {

				view_image = getLayoutInflater().inflate(
						R.layout.symbol_inflater, llImageInflater, false);

				ivImgAdd = (ImageView) view_image.findViewById(R.id.ivImgAdd);

				ivImgAdd.setImageResource(frameTmb[a]);

				alImgAdd.add(ivImgAdd);

				llImageInflater.addView(view_image);

				ivImgAdd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// For tapped index k above 0, only the pass with j == k sets frameIDs[k],
						// e.g. thumbnail 5 shows frame_05; for k == 0 the frame is cleared, so the
						// null at frameIDs[0] is never unboxed.
						for (int j = 1; j < frameTmb.length; j++) {
							if (alImgAdd.indexOf(v) == 0) {

								ivForFrame.setImageResource(0);
							} else if (alImgAdd.indexOf(v) == j) {

								ivForFrame.setImageResource(frameIDs[j]);
							}

						}

					}
				});
			}

			mainview.setVisibility(View.VISIBLE);
			lleffect.startAnimation(fadin_translate);
			mainview.startAnimation(fadout_translate);
			flagAnim = 0;

			break;
		case R.id.ivBackwardButton:

			findViewById(R.id.llSeekbar).setVisibility(View.GONE);
			lleffect.setVisibility(View.VISIBLE);
			lleffect.startAnimation(fadout_translate);
			mainview.startAnimation(fadin_translate);
			// Removing the thumbnails here keeps the next Effect or Frame tap from stacking a
			// second set of views.
			llImageInflater.removeAllViews();

			flagAnim = 1;

			break;

		}
	}

	/**
	 * Opens an ACTION_VIEW intent for a market search URI built from Utility.DEV_ACC_NAME.
	 */
	private void loadGetMore() {
		Intent intentM = new Intent(Intent.ACTION_VIEW);
		intentM.setData(Uri.parse("market://search?q=pub:"
				+ Utility.DEV_ACC_NAME));
		startActivity(intentM);

	}

	@SuppressWarnings("deprecation")
	public void joinBitmap() {
		// The drawing cache of rlmaingpu holds the layout with the filtered image and any frame
		// overlay, so what is passed on is the composed picture.
		relmainforeffect.setDrawingCacheEnabled(true);
		relmainforeffect.buildDrawingCache();
		relmainforeffect.refreshDrawableState();

		new Thread() {
			public void run() {
				try {
					Utility.paintBitmap = relmainforeffect.getDrawingCache();

					if (Utility.paintBitmap != null) {
						// A mutable copy goes to Utility.saveBitmap, and paintBitmap is set to the
						// cache itself for the next screen.
						Utility.saveBitmap = Utility.paintBitmap.copy(
								Utility.paintBitmap.getConfig(), true);
						// Message 1 reports success and 0 an empty cache; if an exception is
						// thrown neither is sent, and the user stays on this screen.
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
				}
			};
		}.start();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				Toast.makeText(NextActivityforEffect.this,
						"Photo not Edit Successfully!", Toast.LENGTH_SHORT)
						.show();
			} else {

				loadShareSaveActivity();
				// Finishing after the launch takes this screen off the back stack.
				finish();
			}
		}
	};

	private void switchFilterTo(final GPUImageFilter filter) {
		// Replaces the filter when none is set yet, or when a non-null filter of another class
		// arrives; a filter of the same class keeps the current one and its adjuster.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new FilterAdjuster(mFilter);
			// The seek bar appears only for filters whose FilterAdjuster reports they can be
			// adjusted.
			findViewById(R.id.llSeekbar).setVisibility(
					mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}

	private void animation() {
		fadin_translate = AnimationUtils.loadAnimation(this,
				R.anim.fadin_translate);
		fadout_translate = AnimationUtils.loadAnimation(this,
				R.anim.fadout_translate);
		fadout_translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Opening (0) hides the button bar after mainview slides in; closing (1) hides
				// mainview and the thumbnail strip after the button bar slides back.
				if (flagAnim == 0) {
					lleffect.setVisibility(View.GONE);
				} else if (flagAnim == 1) {

					mainview.setVisibility(View.GONE);
					llImageInflater.setVisibility(View.GONE);
				}
			}

		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The adjuster is null until a filter is chosen, so early seek bar changes only re-render
		// and capture.
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
		}
		mGPUImageView.requestRender();
		Bitmap bmp;
		try {
			bmp = mGPUImageView.capture();
			if (bmp != null) {
				ivDisplayEffectNext.setImageBitmap(bmp);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onPictureSaved(Uri uri) {
		// Shows the saved image's URI in a short Toast.
		Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Forwards the colour and image id this screen received, so the next screen gets the same
	 * values.
	 */
	private void loadShareSaveActivity() {
		Intent intent = new Intent(getApplicationContext(),
				Share_Save_EditActivity.class);
		intent.putExtra("color", colorcode);
		intent.putExtra("image", imageId);
		startActivity(intent);
	}

	OnPictureSavedListener picSaveListener = new OnPictureSavedListener() {
		@Override
		public void onPictureSaved(Uri uri) {

		}
	};

}
