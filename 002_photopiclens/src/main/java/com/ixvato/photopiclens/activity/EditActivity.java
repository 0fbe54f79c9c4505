/*
 * Edits one photo and saves the result as a PNG, returning the saved path to the caller. The photo
 * comes from the path extra or from ImageUtils.cachedBitmap. Images flow as a chain: FilterTask
 * turns originalBitmap into filteredBitmap, an effect pick blends an asset over that into
 * effectBitmap, and updatePreview picks one of the two and routes it to one of three surfaces: the
 * lens panel for shape art, the shape panel for a picked shape, or photoView with an optional
 * border. The has* flags are shared state read by both updatePreview and SaveTask, so the preview
 * and the saved image come from the same branch. Tab clicks open one tool panel and close the
 * others, and a touch on the image closes them all.
 */
package com.ixvato.photopiclens.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.EffectAdapter;
import com.ixvato.photopiclens.adapter.FilterAdapter;
import com.ixvato.photopiclens.control.HorizontalListView;
import com.ixvato.photopiclens.model.FilterObject;
import com.ixvato.photopiclens.model.ObjLens;
import com.ixvato.photopiclens.panel.ArtPanel;
import com.ixvato.photopiclens.panel.CollageLayout;
import com.ixvato.photopiclens.panel.CollageView;
import com.ixvato.photopiclens.panel.PatternPanel;
import com.ixvato.photopiclens.panel.ShapePanel;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.DateFormatter;
import com.ixvato.photopiclens.utils.FileManager;
import com.ixvato.photopiclens.utils.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class EditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once in onCreate; when absent, the editor uses whatever bitmap is already in
	 * ImageUtils.cachedBitmap.
	 */
	public static final String EXTRA_PATH_PHOTO = "path_photo";
	/**
	 * Key under which SaveTask returns the saved PNG path along with RESULT_OK.
	 */
	public static final String EXTRA_RESULT = "edit_result";

	private Context context;

	private AssetManager assets;
	String photoPath;
	private ImageView photoView;

	/**
	 * Passed to CollageView only when lensPanel is first built, so changing it later does not
	 * affect an existing panel.
	 */
	Boolean centerCollage = true;

	PatternPanel patternPanel;
	ArtPanel shapeArtPanel;
	ShapePanel shapeSelector;

	private Paint paint;
	/**
	 * resetCheckPolygon clears this and hasShapeArt before either picker sets its own, so at most
	 * one of the two is true after a pick; updatePreview and SaveTask test hasShapeArt first.
	 */
	private Boolean hasShapeSelected = false;
	private Boolean hasBorder = false;
	private Boolean hasShapeArt = false;

	private Boolean hasEffectSelected = false;
	/**
	 * Checked together with hasBorder in updatePreview before a border is drawn on the plain
	 * photo.
	 */
	private Boolean shouldApplyBorder = true;
	/**
	 * -1 means no effect has been picked yet, and 0 is the "none" row that maps effectBitmap back
	 * to filteredBitmap; FilterTask re-blends the effect only when this is above 0.
	 */
	private int effectIndex = -1;

	/**
	 * Unchanged source for every filter, so picking a new filter replaces the previous one rather
	 * than stacking on it.
	 */
	private Bitmap originalBitmap;
	private Bitmap filteredBitmap;
	private Bitmap effectBitmap;
	/**
	 * Whichever of filteredBitmap or effectBitmap updatePreview last picked.
	 */
	private Bitmap currentBitmap;
	/**
	 * The bitmap shown in photoView, border included; SaveTask writes it when neither shape mode
	 * is on.
	 */
	private Bitmap resultBitmap;

	/**
	 * The seek bar keeps this between 5 and 15.
	 */
	private int borderWidth = 7;
	/**
	 * Set to 0 when a pattern is picked or the border is removed, and a colour pick clears
	 * borderPattern, so only one of colour and pattern is in use at a time.
	 */
	private int borderColor = Color.WHITE;
	/**
	 * Values 0 to 12 select a PhotoProcessing built-in filter, and 13 or more select the curve
	 * file filterNames[filterIndex - 13].
	 */
	private int filterIndex = 0;

	/**
	 * One FilterObject per filter row, filled by LoadFiltersTask and handed to FilterAdapter.
	 */
	private List<FilterObject> holders = new ArrayList<FilterObject>();

	private LinearLayout patternLayout;
	private LinearLayout borderLayout;
	private RelativeLayout lensLayout;
	private RelativeLayout shapeProcessingLayout;

	private TextView colorBorderButton;
	private TextView checkBorderButton;

	private TextView circleButton;
	private TextView squareButton;
	private TextView roundButton;

	private HorizontalListView filterList;
	private HorizontalListView effectList;

	private LinearLayout borderTab;

	private LinearLayout filterTab;
	private LinearLayout effectTab;

	private LinearLayout shapeTab;
	private RelativeLayout shapeLayout;

	private LinearLayout backgroundTab;

	private RelativeLayout editorLayout;

	private FilterAdapter filterAdapter;
	private SeekBar borderSeekBar;

	private AdView adView;

	/**
	 * Curve file names listed from the asset folder "f".
	 */
	private String[] filterNames;
	/**
	 * Loaded lazily on the first click of the effect tab; an effect row's index is used directly
	 * as an index into this array.
	 */
	private String[] effectNames;

	/**
	 * Empty means a colour border; otherwise the asset path of the border pattern.
	 */
	private String borderPattern = "";
	private String shapeName = "";


	private ObjLens shapeModel;
	private RelativeLayout shapeArtLayout;
	private CollageView lensPanel;
	private CollageLayout shapeEditPanel;
    /**
     * Builds the screen, loads the starting photo and shows it; any exception is printed and the
     * activity stays open.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = EditActivity.this;
		setContentView(R.layout.activity_edit);
        // Needs the layout set first, because it looks up the ad container in it.
        setupAdView();

		try {
			paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            // This task's onPostExecute is posted to the main thread, so it runs after onCreate
            // returns and filterList has been assigned by initEditPhoto.
            new LoadFiltersTask().execute();
			// Without a path the editor starts from the bitmap the crop left in cachedBitmap.
			photoPath = getIntent().getStringExtra(EXTRA_PATH_PHOTO);
            if (photoPath != null) {
                ImageUtils.cachedBitmap = ImageUtils.decodeBitmapFile(photoPath);
            }
            if (ImageUtils.cachedBitmap != null) {
                // originalBitmap feeds the filters, and resultBitmap is what Done saves if the
                // user makes no edit.
                originalBitmap = Bitmap.createBitmap(ImageUtils.cachedBitmap);
                resultBitmap = Bitmap.createBitmap(ImageUtils.cachedBitmap);
                // The filter and effect results start as the same object as originalBitmap, so
                // with no filter or effect the original is shown.
                filteredBitmap = originalBitmap;
                effectBitmap = originalBitmap;
            }

			// Must run before photoView is used on the next line, since it assigns photoView.
			initEditPhoto();
			// The original is shown only when there is a cached bitmap, decoded or left by the crop.
			if (ImageUtils.cachedBitmap != null) {
				photoView.setImageBitmap(originalBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onDestroy() {
        // Releases the banner that setupAdView created.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Display ad
     */
    private void setupAdView() {
        // Builds a 50dp banner for the placement id in AppUtils and puts it in the layout's ad
        // area.
        adView = new AdView(this, AppUtils.firstPlacementId, AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        final LinearLayout adViewArea = (LinearLayout) findViewById(R.id.adViewArea);

        // Add the ad view to your activity layout
        adViewArea.addView(adView);

        // Set an ad listener to clear the ad area background in case of error
        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Clears the ad area's background when no ad can be shown.
                adViewArea.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // Request a new ad
        adView.loadAd();
    }

	/**
	 * Init
	 */

	public void initEditPhoto() {
		// Looks up every view and attaches the listeners. The whole body is in one try, so an
		// exception at any step leaves the later views and listeners unset.
		try {
			borderTab = (LinearLayout) findViewById(R.id.view_edit_image_tv_border);
			effectTab = (LinearLayout) findViewById(R.id.view_edit_image_tv_effect);
			filterTab = (LinearLayout) findViewById(R.id.view_edit_image_tv_filter);

			shapeTab = (LinearLayout) findViewById(R.id.view_edit_image_tv_shape);
			backgroundTab = (LinearLayout) findViewById(R.id.view_edit_image_tv_background);
            /*
             * Menu eventListener
             */
            borderTab.setOnClickListener(this);
			effectTab.setOnClickListener(this);
			filterTab.setOnClickListener(this);
			shapeTab.setOnClickListener(this);
			backgroundTab.setOnClickListener(this);
			findViewById(R.id.view_edit_image_tv_shape_art).setOnClickListener(this);
			shapeArtLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape_art);

            /*
             * Editor
             */
			shapeLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape);
			editorLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_main_editor);

			/*
			 * Color boder
			 */

			colorBorderButton = (TextView) findViewById(R.id.view_crop_bt_color_boder);
			colorBorderButton.setOnClickListener(this);
			patternLayout = (LinearLayout) findViewById(R.id.view_crop_ll_pattern);
			// The three callbacks keep hasBorder, borderColor and borderPattern consistent and
			// then redraw the preview.
			patternPanel = new PatternPanel(context, patternLayout, new PatternPanel.PatternListener() {
				@Override
				public void onPatternPicked(String path) {
					borderPattern = path;
					borderColor = 0;
					hasBorder = true;
					// checkBorderButton is assigned further down this method; the callbacks run
					// only on user picks, after the method has finished.
					checkBorderButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
					updatePreview();
				}

				@Override
				public void onColorPicked(String hexColor) {
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse.
					borderColor = Color.parseColor(hexColor);
					borderPattern = "";
					hasBorder = true;
					checkBorderButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
					updatePreview();
				}

				@Override
				public void onNoPattern() {
					hasBorder = false;
					borderPattern = "";
					borderColor = 0;
					checkBorderButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_sub, 0, 0);
					updatePreview();
				}
			});
			borderLayout = (LinearLayout) findViewById(R.id.view_crop_ll_Border);
			// Starts with the pattern and border panels closed if the layout shows them.
			HideLayoutPattern();

			/*
			 * Photo
			 */
			photoView = (ImageView) findViewById(R.id.viewediter_cropedImageview);
			photoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Closes every tool panel on any touch of the photo; returning false leaves
					// the touch unconsumed.
					onTouchScreen();
					return false;
				}
			});
			lensLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_lens_processing);
			shapeProcessingLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_shape_processing);
			photoView.setMaxHeight(700);
			photoView.setMaxWidth(700);

			/*
			 * border
			 */
			checkBorderButton = (TextView) findViewById(R.id.view_crop_bt_checkboder);

            /*
			 * Shape
			 */
			circleButton = (TextView) findViewById(R.id.view_edit_tv_circle);
			squareButton = (TextView) findViewById(R.id.view_edit_tv_square);
			roundButton = (TextView) findViewById(R.id.view_edit_tv_round);
			checkBorderButton.setOnClickListener(this);
			circleButton.setOnClickListener(this);
			squareButton.setOnClickListener(this);
			roundButton.setOnClickListener(this);


            // Filter & effect
			filterList = (HorizontalListView) findViewById(R.id.viewCrop_hrz_listview_filter);
            effectList = (HorizontalListView) findViewById(R.id.viewCrop_hrz_listview_Effect);
            effectList.setAdapter(new EffectAdapter(context));
            // Index 0 resets effectBitmap to the filtered image; any other index blends the
            // matching asset from effect/large over filteredBitmap in screen mode.
            effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
                    effectIndex = index;
                    hasEffectSelected = true;
                    if (index == 0) {
                        effectBitmap = filteredBitmap;
                    } else {
                        if (effectNames[index] != null)
                            effectBitmap = getBitmapEffect(filteredBitmap, AppUtils.loadAssetBitmap(context, effectNames[index]));
                    }
                    updatePreview();
                }
            });
            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
                    // The effect is turned off while the new filter runs, and FilterTask turns it
                    // back on with a re-blend when effectIndex is above 0.
                    hasEffectSelected = false;
                    showProgress("", new FilterTask().execute(index));

                }
            });
            borderSeekBar = (SeekBar) findViewById(R.id.seekBar_border_bitmap);
            // Together with the clamp below, the width ranges from 5 to 15: for example, progress
            // 2 gives width 5 and progress 12 gives width 12.
            borderSeekBar.setMax(15);
            borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress < 5) {
                        progress = 5;
                    }
                    borderWidth = progress;
                    updatePreview();
                }
            });
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Event
	 */

	public void onClick(View v) {
		// Each tab shows its own panel and hides all the others, so only one tool panel is open at
		// a time.
		switch (v.getId()) {
		case R.id.view_edit_image_tv_effect:
			HideLayoutPattern();
			hideLayoutShape();
			// Filled before the effect list becomes visible, so an effect row click can index into
			// it.
			if (effectNames == null){
				effectNames = AppUtils.listAssets(context, "effect/large");
			}
			hideHorizonLV(filterList);
			showHorizonLV(effectList);
			hideLayoutShapeArt();
			break;
		case R.id.view_edit_image_tv_filter:
			HideLayoutPattern();
			hideLayoutShape();
			hideHorizonLV(effectList);
			showHorizonLV(filterList);
			hideLayoutShapeArt();
			break;
		case R.id.view_edit_image_tv_background:
			hideHorizonLV(filterList);
			hideHorizonLV(effectList);
			hideLayoutShape();
			ShowLayoutPattern();
			hideLayoutShapeArt();
			break;
		case R.id.view_edit_image_tv_shape_art:
			// The art panel is built once, on first use; each pick clears the shape flags, sets
			// hasShapeArt and stores the chosen model for updatePreview.
			if (shapeArtPanel == null){
				shapeArtLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape_art);
				shapeArtPanel = new ArtPanel(this, shapeArtLayout, new ArtPanel.ArtListener() {

					@Override
					public void onArtSelected(ObjLens model) {
						resetCheckPolygon();
						hasShapeArt = true;
						shapeModel = model;
						updatePreview();
					}
				});
			}
			hideHorizonLV(filterList);
			hideHorizonLV(effectList);
			hideLayoutShape();
			HideLayoutPattern();
			showLayoutShapeArt();
			break;
		case R.id.view_edit_image_tv_shape:
			// The shape panel is built once, on first use; each pick clears the shape flags and
			// switches the preview to the shape panel with the chosen name.
			if (shapeSelector == null){
				shapeLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape);
				shapeSelector = new ShapePanel(context, shapeLayout, new ShapePanel.ShapeListener() {

					@Override
					public void onShapePicked(String name) {
                        resetCheckPolygon();
						hasShapeSelected = true;
	                    shapeName = name;
	                    updatePreview();

					}
				});
			}
			HideLayoutPattern();
			hideHorizonLV(filterList);
			hideHorizonLV(effectList);
			showLayoutShape();
			hideLayoutShapeArt();
			break;
		default:
			break;
		}
	}

	public void onBackClicked(View view) {
		finish();
	}

	public void onDoneClicked(View view) {
		// Saving runs off the main thread while a progress dialog is shown.
		showProgress("Saving...", new SaveTask().execute());
	}



	/**
	 * Lists the curve files off the main thread and then builds the filter adapter on the main
	 * thread.
	 */
	class LoadFiltersTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
                filterNames = context.getAssets().list("f");

				if (holders.size() == 0) {
					// Adds filterNames.length + 13 holders, one per adapter row. For example, 5
					// curve files give 18 holders. The size check stops a second run from adding
					// more.
					for (int i = 0; i < filterNames.length + 13; i++) {
						FilterObject holder = new FilterObject();
						holders.add(holder);
					}
				}
            } catch (Exception e) {
                e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
            try {
                filterAdapter = new FilterAdapter(context, holders, filterNames);
                filterList.setAdapter(filterAdapter);
                filterAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the border panel together with the pattern panel; it does nothing when the pattern
	 * panel is not shown.
	 */
	public void HideLayoutPattern() {
		try {
			if (patternLayout.isShown()) {
				patternLayout.setVisibility(View.GONE);
				patternLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
				hideLayoutBorder();
			}
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	/**
	 * With shape art active, the panel offers no "no pattern" option and no border width panel;
	 * otherwise both are shown.
	 */
	public void ShowLayoutPattern() {
		if (patternLayout.isShown() == false) {
			if (hasShapeArt == true){
				hideLayoutBorder();
				patternPanel.setNoPatternVisible(false);
			} else {
				patternPanel.setNoPatternVisible(true);
				showLayoutBorder();
			}
			patternLayout.setVisibility(View.VISIBLE);
			patternLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		}
	}

	public void showLayoutShapeArt() {
		if (shapeArtLayout != null && shapeArtLayout.isShown() == false) {
			shapeArtLayout.setVisibility(View.VISIBLE);
			shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		}
	}

	public void hideLayoutShapeArt() {
		try {
			if (shapeArtLayout != null && shapeArtLayout.isShown() == true) {
				shapeArtLayout.setVisibility(View.GONE);
				shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	public void showLayoutBorder() {
		if (borderLayout != null && borderLayout.isShown() == false) {
			borderLayout.setVisibility(View.VISIBLE);
			borderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
		}
	}

	public void hideLayoutBorder() {
		try {
			if (borderLayout != null && borderLayout.isShown() == true) {
				borderLayout.setVisibility(View.GONE);
				borderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
			}
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	public void showLayoutShape() {
		try {
			if (shapeLayout != null && shapeLayout.isShown() == false) {
				shapeLayout.setVisibility(View.VISIBLE);
				shapeLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			}
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	public void hideLayoutShape() {
		try {
			if (shapeLayout != null && shapeLayout.isShown() == true) {
				shapeLayout.setVisibility(View.GONE);
				shapeLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Clears both shape modes so that the caller can turn on exactly one.
	 */
	public void resetCheckPolygon() {
		hasShapeSelected = false;
		hasShapeArt = false;

	}

	/**
	 * Only a GONE list is shown; an INVISIBLE one stays as it is.
	 */
	public void showHorizonLV(HorizontalListView listView) {
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
		}
	}

	public void hideHorizonLV(HorizontalListView listView) {
		try {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
            }
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Recomputes the preview from the shared flags. Example: a filter, effect row 3, no shape and
	 * a border set gives effectBitmap drawn with the border, shown in photoView and stored as
	 * resultBitmap.
	 */
	public void updatePreview() {
		if (hasEffectSelected) {
			currentBitmap = effectBitmap;
		} else {
			currentBitmap = filteredBitmap;
		}

		if (hasShapeArt){
			lensLayout.setVisibility(View.VISIBLE);
			shapeProcessingLayout.setVisibility(View.GONE);
			photoView.setVisibility(View.GONE);
			if (lensPanel == null){
				lensPanel = new CollageView(context, lensLayout, centerCollage, new CollageView.CollageListener() {

					@Override
					public void onChanged() {
						onTouchScreen();
					}
				});
			}
			// shapeModel is set in onArtSelected before hasShapeArt becomes true, so it holds the
			// last picked art here.
			lensPanel.setCollage(currentBitmap, shapeModel.pathShapeArt, shapeModel.pathMaskLens);
		} else {
            // All surfaces except the shape panel are hidden first; the no-shape branch below
            // switches back to photoView.
            photoView.setVisibility(View.GONE);
            lensLayout.setVisibility(View.GONE);
            shapeProcessingLayout.setVisibility(View.VISIBLE);
			if (hasShapeSelected){
				if (shapeEditPanel == null){
					shapeEditPanel = new CollageLayout(context, shapeProcessingLayout, new CollageLayout.CollageListener() {

						@Override
						public void onChanged() {
							onTouchScreen();
						}
					});
				}
				shapeEditPanel.setContent(currentBitmap, shapeName, borderColor, borderPattern, borderWidth);
			} else {
				photoView.setVisibility(View.VISIBLE);
				lensLayout.setVisibility(View.GONE);
				shapeProcessingLayout.setVisibility(View.GONE);
				// The border is drawn on a new bitmap and currentBitmap is left plain, so changing
				// width or colour redraws from the unbordered image.
				if (hasBorder && shouldApplyBorder) {
                    Bitmap borderedBitmap = ImageUtils.createBorderedBitmap(context, currentBitmap, borderWidth, borderColor, borderPattern);
					setBitmapImageEditor(borderedBitmap);
				} else {
					setBitmapImageEditor(currentBitmap);
				}
			}
		}
	}





	public void setBitmapImageEditor(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
		// Keeps the saved image in step with what the photo view shows; System.gc only asks the VM
		// to collect.
		resultBitmap = bitmap;
		System.gc();
	}

	/**
	 * Joins the two strings with no separator, so folder must end with a path separator, as in
	 * "dir/" + "a.png".
	 */
	public static Boolean CheckFileSdcard(String folder, String fileName) {
		File file = new File(folder + fileName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always filters originalBitmap. Example: index 15 is at least 13, so the curve file
	 * filterNames[2] is read from "f/" and applied on the GPU.
	 */
	class FilterTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				filterIndex = params[0];
				if (params[0] < 13){
					filteredBitmap = PhotoProcessing.filterPhoto(originalBitmap, params[0], false);
				} else {
					GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
					// The AssetManager is fetched on first use and kept in the field.
					if (assets == null) assets = context.getAssets();
					InputStream ins = assets.open("f/" + filterNames[filterIndex - 13]);
					toneCurveFilter.setFromCurveFileInputStream(ins);
					ins.close();
					GPUImage gpuImage = new GPUImage(context);
					gpuImage.setImage(originalBitmap);
					gpuImage.setFilter(toneCurveFilter);
					filteredBitmap = gpuImage.getBitmapWithFilterApplied();
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgress();
			if (effectIndex > 0) {               // Re apply effect with new filtered input
				hasEffectSelected = true;
				// Re-blends the last picked effect asset over the new filtered image.
				effectBitmap = getBitmapEffect(filteredBitmap, AppUtils.loadAssetBitmap(context, effectNames[effectIndex]));
			}
			updatePreview();
			super.onPostExecute(result);
		}
	}

	/**
	 * Screen-blends effect over image through ImageUtils.blendScreen and returns the result.
	 */
	public Bitmap getBitmapEffect(Bitmap image, Bitmap effect) {
		return ImageUtils.blendScreen(context, image, effect);
	}

    @Override
    public void onBackPressed() {
        // When any tool panel is open, Back closes the panels instead of leaving the editor.
        if (filterList.isShown() || effectList.isShown() || shapeLayout.isShown() || patternLayout.isShown() || shapeArtLayout.isShown()) {
            hideHorizonLV(effectList);
            hideHorizonLV(filterList);
            hideLayoutShapeArt();
			// The pattern and border panels are closed here only when the shape panel is not
			// shown.
			if (!shapeLayout.isShown())
            	HideLayoutPattern();

            hideLayoutShape();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the image to save in the same order as updatePreview: the lens panel snapshot, then
     * the shape panel capture, then resultBitmap.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String savedPath = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 14-digit timestamp becomes the file name, with ".png" added, in the folder
                // given by FileManager.
                String timeStamp = DateFormatter.format(new Date(), "yyyyMMddHHmmss");

                if (hasShapeArt) {
                    Bitmap shapeArtBitmap = lensPanel.snapshot();
                    savedPath = ImageUtils.saveToFilePng(getApplicationContext(), FileManager.getInstance(getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png", shapeArtBitmap);
                } else if (hasShapeSelected) {
                    Bitmap shapeBitmap = shapeEditPanel.captureBitmap();
                    savedPath = ImageUtils.saveToFilePng(getApplicationContext(), FileManager.getInstance(getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png", shapeBitmap);
                } else {
                    savedPath = ImageUtils.saveToFilePng(getApplicationContext(), FileManager.getInstance(getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png", resultBitmap);
                }
                // Asks the media scanner to index the new file so that gallery apps can list it.
                MediaScannerConnection.scanFile(EditActivity.this, new String[] {savedPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("TAG", "Finished scanning " + path);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress();
            // savedPath stays empty or null when saving threw or saveToFilePng gave no path, so
            // the user gets an error and the editor stays open.
            if (TextUtils.isEmpty(savedPath)) {
                showToast("Image processing errors, please exit the camera and try again");
            } else {
                try {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT, savedPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass result code 2000 on to the caller and close
        if (resultCode == 2000) {
            setResult(2000);
            finish();
        }
    }

    public Bitmap getDrawingCache(ViewGroup viewGroup) {
        // Draws the view group at its current size into a new ARGB_8888 bitmap; a width or height
        // of 0, as before layout, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(),
                viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        viewGroup.draw(canvas);
        return bitmap;
    }

	public void onScreenClicked() {
		onTouchScreen();
	}

	/**
	 * Closes every tool panel; called on a touch of the photo and from both collage panels' change
	 * callbacks.
	 */
	public void onTouchScreen(){
		HideLayoutPattern();
		hideLayoutShape();
		hideHorizonLV(effectList);
		hideHorizonLV(filterList);
		hideLayoutBorder();
		hideLayoutShapeArt();
	}
}
