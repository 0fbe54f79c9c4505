/*
 * Runs the photo editing screen: it loads the photo named by the "path_photo" intent extra and
 * lets the user pick a filter, an overlay effect, a border, a shape or a shape art frame from
 * slide-in panels, then saves the result. Every pick updates a few mode flags and bitmaps and then
 * calls refreshPreview, which decides whether the plain image view, the shape view or the lens
 * view shows the image. Filters run in a background task on originalBitmap and write
 * filteredBitmap. Effects blend an asset over filteredBitmap into effectBitmap, and border, shape
 * and lens rendering take whichever of those two is current. Saving writes the bitmap of the
 * active mode to the save folder, tells the media scanner and returns the path to the caller.
 */
package com.ixvato.photopiclens.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.ixvato.photopiclens.adapter.ThumbnailAdapter;
import com.ixvato.photopiclens.control.HorizontalListView;
import com.ixvato.photopiclens.util.AdConfig;
import com.ixvato.photopiclens.util.AssetUtils;
import com.ixvato.photopiclens.util.DateFormatUtils;
import com.ixvato.photopiclens.util.ImageSaver;
import com.ixvato.photopiclens.util.ImageUtils;
import com.ixvato.photopiclens.view.BorderColorPicker;
import com.ixvato.photopiclens.view.LensEffectView;
import com.ixvato.photopiclens.view.ShapeArtPicker;
import com.ixvato.photopiclens.view.ShapeEffectView;
import com.ixvato.photopiclens.view.ShapePicker;
import com.ixvato.photopiclens.model.FilterItem;
import com.ixvato.photopiclens.model.ShapeArt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Serves as the click listener for every tab, border and shape button wired in initViews; onClick
 * tells them apart by view id.
 */
public class EditActivity extends BaseActivity
        implements View.OnClickListener {

    private Context context;

    private LinearLayout patternLayout, borderLayout, filterTabLayout, borderTabLayout,
            effectTabLayout, shapeTabLayout, backgroundTabLayout;

    private TextView borderCheckView, circleView, roundView, squareView, borderColorView;

    private HorizontalListView filterList, effectList;
    private Paint blendPaint;

    /**
     * Mode flags read by refreshPreview and SaveImageTask. Shape art takes priority over a plain
     * shape, and resetShapeState clears both before either is set, so at most one shape mode is on
     * at a time.
     */
    private Boolean shapeSelected = false, borderSelected = false,
            shapeArtSelected = false, effectSelected = false,
            useBorderPreview = true;

    /**
     * originalBitmap is the unedited photo that every filter starts from, so filters never stack.
     * filteredBitmap holds the last filter result and effectBitmap that result with an overlay
     * blended in. displayBitmap is whichever of the two refreshPreview picked, and currentBitmap
     * is what the plain image view last showed, which SaveImageTask saves in plain mode.
     */
    private Bitmap originalBitmap, filteredBitmap, effectBitmap,
            displayBitmap, currentBitmap;

    /**
     * selectedEffectIndex stays -1 until an effect is tapped. borderWidth starts at 7 and, once
     * the seek bar moves, stays between 5 and 15.
     */
    private int selectedEffectIndex = -1, borderColor = Color.WHITE,
            filterIndex = 0, borderWidth = 7;

    private PhotoProcessing photoProcessing;
    /**
     * One entry per filter thumbnail, filled by LoadFilterListTask and handed to ThumbnailAdapter.
     */
    private List<FilterItem> filterItems = new ArrayList<>();

    private ImageView editedImageView;

    private AdView adView;
    private SeekBar borderSeekBar;

    private ThumbnailAdapter thumbnailAdapter;

    private AssetManager assetManager;

    /**
     * filterNames lists the asset folder "f" and supplies the tone curve files for filter
     * positions 13 and above. effectNames lists "effect/large" and is loaded the first time the
     * effect tab is opened.
     */
    private String[] filterNames,
            effectNames;

    /**
     * The border picker callbacks set either a pattern path or a color, never both: picking a
     * pattern sets borderColor to 0, and picking a color empties borderPattern.
     */
    private String borderPattern = "", shapeName = "";
    private RelativeLayout shapeArtLayout, shapeLayout, mainEditorLayout,
            lensProcessingLayout, shapeProcessingLayout;


    private ShapeArt selectedShapeArt;

    private LensEffectView lensEffectView;
    private ShapeEffectView shapeEffectView;

    Boolean lensFlag = true;

    String photoPath;
    BorderColorPicker borderColorPicker;
    ShapeArtPicker shapeArtPicker;
    ShapePicker shapePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit);
        setupAdView();
        try {
            blendPaint = new Paint();
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // The task's onPostExecute touches filterList, which initViews sets below. This works
            // because onPostExecute is posted to the main thread and can only run after onCreate
            // returns.
            new LoadFilterListTask().execute();
            initViews();
            photoPath = getIntent().getStringExtra("path_photo");

            if (photoPath != null) {
                // The loaded photo is kept in the static ImageUtils.sourceBitmap, and the working
                // bitmaps are derived from it.
                ImageUtils.sourceBitmap = ImageUtils.loadBitmap(photoPath);
                originalBitmap = Bitmap.createBitmap(ImageUtils.sourceBitmap);
                currentBitmap = Bitmap.createBitmap(ImageUtils.sourceBitmap);
                // Until a filter or effect is chosen, both working results point at the original,
                // so refreshPreview shows the unedited photo.
                filteredBitmap = originalBitmap;
                effectBitmap = originalBitmap;
            }
            if (ImageUtils.sourceBitmap != null) {
                editedImageView.setImageBitmap(originalBitmap);
            }
        } catch (Exception e) {
            // Any failure during setup is only printed, and the activity stays open with whatever
            // was set up before it.
            e.printStackTrace();

        }

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    private void setupAdView() {
        // Facebook AdView
        adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        final LinearLayout adViewArea = (LinearLayout) findViewById(R.id.adViewArea);
        adViewArea.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // If no ad loads, the banner area is made transparent so its background does not
                // show as an empty strip.
                adViewArea.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // The listener is attached first so that a load error is seen by onError.
        adView.loadAd();
    }

    public void initViews() {
        try {
            borderTabLayout = (LinearLayout) findViewById(R.id.view_edit_image_tv_border);
            effectTabLayout = (LinearLayout) findViewById(R.id.view_edit_image_tv_effect);
            filterTabLayout = (LinearLayout) findViewById(R.id.view_edit_image_tv_filter);
            shapeTabLayout = (LinearLayout) findViewById(R.id.view_edit_image_tv_shape);
            backgroundTabLayout = (LinearLayout) findViewById(R.id.view_edit_image_tv_background);

            borderTabLayout.setOnClickListener(this);
            effectTabLayout.setOnClickListener(this);
            filterTabLayout.setOnClickListener(this);
            shapeTabLayout.setOnClickListener(this);
            backgroundTabLayout.setOnClickListener(this);


            findViewById(R.id.view_edit_image_tv_shape_art).setOnClickListener(this);
            shapeArtLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape_art);
            shapeLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape);
            mainEditorLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_main_editor);

            borderColorView = (TextView) findViewById(R.id.view_crop_bt_color_boder);
            borderColorView.setOnClickListener(this);
            patternLayout = (LinearLayout) findViewById(R.id.view_crop_ll_pattern);
            // Each border callback updates the border state, switches the border button icon
            // between its focus and its plain drawable, and redraws through refreshPreview.
            borderColorPicker = new BorderColorPicker(context, patternLayout, new BorderColorPicker.BorderColorListener() {
                @Override
                public void onPatternSelected(String path) {
                    borderPattern = path;
                    // A color of 0 marks that the pattern, not a color, drives the border.
                    borderColor = 0;
                    borderSelected = true;
                    borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
                    refreshPreview();
                }

                @Override
                public void onColorSelected(String color) {
                    borderColor = Color.parseColor(color);
                    borderPattern = "";
                    borderSelected = true;
                    borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
                    refreshPreview();
                }

                @Override
                public void onBorderCleared() {
                    // Clearing turns the border off and resets both the pattern and the color, so
                    // a later shape render gets no border data.
                    borderSelected = false;
                    borderPattern = "";
                    borderColor = 0;
                    borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_sub, 0, 0);
                    refreshPreview();
                }
            });
            borderLayout = (LinearLayout) findViewById(R.id.view_crop_ll_Border);
            // The pattern panel starts hidden; hideBorderPanel acts only if it is currently shown.
            hideBorderPanel();
            editedImageView = (ImageView) findViewById(R.id.viewediter_cropedImageview);

            editedImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    // Any touch on the preview closes the open panels.
                    hideAllPanels();
                    // Returning false leaves the touch unconsumed, so the image view still
                    // receives it.
                    return false;
                }
            });
            lensProcessingLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_lens_processing);
            shapeProcessingLayout = (RelativeLayout) findViewById(R.id.view_editor_layout_shape_processing);
            // Caps the preview image view at 700 pixels each way.
            editedImageView.setMaxHeight(700);
            editedImageView.setMaxWidth(700);
            borderCheckView = (TextView) findViewById(R.id.view_crop_bt_checkboder);
            circleView = (TextView) findViewById(R.id.view_edit_tv_circle);
            squareView = (TextView) findViewById(R.id.view_edit_tv_square);
            roundView = (TextView) findViewById(R.id.view_edit_tv_round);

            borderCheckView.setOnClickListener(this);
            circleView.setOnClickListener(this);
            squareView.setOnClickListener(this);
            roundView.setOnClickListener(this);

            filterList = (HorizontalListView) findViewById(R.id.viewCrop_hrz_listview_filter);
            effectList = (HorizontalListView) findViewById(R.id.viewCrop_hrz_listview_Effect);
            effectList.setAdapter(new EffectAdapter(context));
            effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping an effect records its position so ApplyFilterTask can blend it again
                    // after a later filter change.
                    selectedEffectIndex = position;
                    effectSelected = true;
                    // Position 0 means no overlay, so the effect result is just the filtered
                    // image; any other position blends the named asset from "effect/large" over
                    // filteredBitmap.
                    if (position == 0) {
                        effectBitmap = filteredBitmap;
                    } else if (effectNames[position] != null) {
                        effectBitmap = blendBitmaps(filteredBitmap, ImageUtils.loadAssetBitmap(context, effectNames[position]));
                    }
                    refreshPreview();
                }

            });
            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The preview falls back to the filtered image while the filter runs;
                    // ApplyFilterTask turns the effect back on afterwards if one was chosen.
                    effectSelected = false;
                    if (position == 0) {
                        // Position 0 is remapped to 1, so the first two thumbnails run the same
                        // filter.
                        position = 1;
                    }
                    // Runs the filter off the main thread and passes the started task to
                    // showProgressWithTask; ApplyFilterTask calls dismissProgress when it
                    // finishes.
                    showProgressWithTask("", new ApplyFilterTask().execute(position));
                }
            });
            borderSeekBar = (SeekBar) findViewById(R.id.seekBar_border_bitmap);
            // With a max of 15 and the clamp below, the border width ranges from 5 to 15.
            borderSeekBar.setMax(15);
            borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekbar) {

                }

                public void onStartTrackingTouch(SeekBar seekbar) {

                }

                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    // Values under 5 are raised to 5, so progress 3 gives width 5 while progress
                    // 10 gives width 10. Each change redraws the preview at once.
                    if (progress < 5) {
                        progress = 5;
                    }
                    borderWidth = progress;
                    refreshPreview();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.view_edit_image_tv_effect) {
            hideBorderPanel();
            hideShapeLayout();
            // The effect names are listed only once, on the first visit to the effect tab, before
            // the effect list becomes visible and can be tapped.
            if (effectNames == null) {
                effectNames = AdConfig.listAssets(context, "effect/large");
            }
            // Each tab hides every other panel before showing its own, so only one panel is open
            // at a time.
            hideList(filterList);
            showList(effectList);
            hideShapeArtPanel();
        } else if (id == R.id.view_edit_image_tv_filter) {
            hideBorderPanel();
            hideShapeLayout();
            hideList(effectList);
            showList(filterList);
            hideShapeArtPanel();
        } else if (id == R.id.view_edit_image_tv_background) {
            hideList(filterList);
            hideList(effectList);
            hideShapeLayout();
            showBorderPanel();
            hideShapeArtPanel();
        } else if (id == R.id.view_edit_image_tv_shape_art) {
            // The shape art picker is built lazily on the first tap of this tab and then reused.
            if (shapeArtPicker == null) {
                shapeArtLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape_art);
                shapeArtPicker = new ShapeArtPicker(this, shapeArtLayout, new ShapeArtPicker.ShapeArtListener() {
                    @Override
                    public void onShapeArtSelected(ShapeArt shapeArt) {
                        // Choosing shape art turns off a plain shape first; the shape callback
                        // below does the reverse.
                        resetShapeState();
                        shapeArtSelected = true;
                        selectedShapeArt = shapeArt;
                        refreshPreview();
                    }
                });
            }
            hideList(filterList);
            hideList(effectList);
            hideShapeLayout();
            hideBorderPanel();
            showShapeArtPanel();
        } else if (id == R.id.view_edit_image_tv_shape) {
            // The shape picker is also built lazily on the first tap and reused afterwards.
            if (shapePicker == null) {
                shapeLayout = (RelativeLayout) findViewById(R.id.acti_edit_layout_shape);
                shapePicker = new ShapePicker(context, shapeLayout, new ShapePicker.OnShapeSelectedListener() {
                    @Override
                    public void onShapeSelected(String shape) {
                        resetShapeState();
                        shapeSelected = true;
                        shapeName = shape;
                        refreshPreview();
                    }
                });
            }
            hideBorderPanel();
            hideList(filterList);
            hideList(effectList);
            showShapeLayout();
            hideShapeArtPanel();
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void onDoneClicked(View view) {
        // SaveImageTask decides which bitmap to write from the current mode flags.
        showProgressWithTask("Saving...", new SaveImageTask().execute());
    }

    /**
     * Builds the filter thumbnail list: it lists the tone curve files in the background, then sets
     * up the adapter on the main thread.
     */
    class LoadFilterListTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                AssetManager assets = context.getAssets();
                filterNames = assets.list("f");
                // The size check keeps a second run from adding the placeholder entries twice.
                if (filterItems.size() == 0) {
                    // The loop runs filterNames.length + 12 times, so 5 curve files give 17
                    // entries.
                    for (int i = 1; i < filterNames.length + 13; i++) {
                        FilterItem filterItem = new FilterItem();
                        filterItems.add(filterItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The adapter receives both the placeholder items and the curve file names.
                thumbnailAdapter = new ThumbnailAdapter(context, filterItems, filterNames);
                filterList.setAdapter(thumbnailAdapter);
                thumbnailAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideBorderPanel() {
        try {
            // isShown is also false when a parent view is hidden, in which case nothing is
            // changed.
            if (patternLayout.isShown()) {
                patternLayout.setVisibility(View.GONE);
                patternLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                // Closing the pattern panel also closes the border width row.
                hideBorderLayout();
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void showBorderPanel() {
        if (!patternLayout.isShown()) {
            // In shape art mode the border width row stays hidden and the picker's border option
            // is turned off; otherwise both are enabled.
            if (shapeArtSelected) {
                hideBorderLayout();
                borderColorPicker.setBorderEnabled(false);
            } else {
                borderColorPicker.setBorderEnabled(true);
                showBorderLayout();
            }
            patternLayout.setVisibility(View.VISIBLE);
            patternLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        }
    }

    public void showShapeArtPanel() {
        // The null check is kept because showShapeArtPanel can be reached before the shape art
        // layout has been found.
        if (shapeArtLayout != null && !shapeArtLayout.isShown()) {
            shapeArtLayout.setVisibility(View.VISIBLE);
            shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        }
    }

    public void hideShapeArtPanel() {
        try {
            if (shapeArtLayout != null && shapeArtLayout.isShown()) {
                shapeArtLayout.setVisibility(View.GONE);
                shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void showBorderLayout() {
        // These show and hide helpers skip views that are null or already in the target state, so
        // repeated calls do not replay the animation.
        if (borderLayout != null && !borderLayout.isShown()) {
            borderLayout.setVisibility(View.VISIBLE);
            borderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
        }
    }

    public void hideBorderLayout() {
        try {
            if (borderLayout != null && borderLayout.isShown()) {
                borderLayout.setVisibility(View.GONE);
                borderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void showShapeLayout() {
        try {
            if (shapeLayout != null && !shapeLayout.isShown()) {
                shapeLayout.setVisibility(View.VISIBLE);
                shapeLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void hideShapeLayout() {
        try {
            if (shapeLayout != null && shapeLayout.isShown()) {
                shapeLayout.setVisibility(View.GONE);
                shapeLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void resetShapeState() {
        // Clears both shape modes so that the caller can turn on exactly one of them.
        shapeSelected = false;
        shapeArtSelected = false;
    }

    public void showList(HorizontalListView lv) {
        // Only a GONE list is shown. An INVISIBLE list is left alone by both this and hideList,
        // which only acts on VISIBLE.
        if (lv.getVisibility() == View.GONE) {
            lv.setVisibility(View.VISIBLE);
            lv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
        }
    }

    public void hideList(HorizontalListView lv) {
        try {
            if (lv.getVisibility() == View.VISIBLE) {
                lv.setVisibility(View.GONE);
                lv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the source bitmap, then one of three render modes in priority order: shape art in the
     * lens view, a plain shape in the shape view, or the plain image view with an optional border.
     * Only the chosen container is left visible.
     */
    public void refreshPreview() {
        if (effectSelected) {
            displayBitmap = effectBitmap;
        } else {
            displayBitmap = filteredBitmap;
        }

        // Shape art is checked first, so it wins even if a border is set; the border settings are
        // not passed to the lens view.
        if (shapeArtSelected) {
            lensProcessingLayout.setVisibility(View.VISIBLE);
            shapeProcessingLayout.setVisibility(View.GONE);
            editedImageView.setVisibility(View.GONE);

            // The lens view is created once, on the first shape art render, and reused; its touch
            // callback closes the panels like a touch on the image.
            if (lensEffectView == null) {
                lensEffectView = new LensEffectView(context, lensProcessingLayout, lensFlag, new LensEffectView.LensEffectListener() {

                    @Override
                    public void onImageTouched() {
                        hideAllPanels();
                    }
                });
            }
            // selectedShapeArt is always set together with shapeArtSelected by the shape art
            // callback, so it is present here.
            lensEffectView.setImage(displayBitmap, selectedShapeArt.frame, selectedShapeArt.mask);
        } else {
            editedImageView.setVisibility(View.GONE);
            lensProcessingLayout.setVisibility(View.GONE);
            shapeProcessingLayout.setVisibility(View.VISIBLE);
            if (shapeSelected) {
                if (shapeEffectView == null) {
                    shapeEffectView = new ShapeEffectView(context, shapeProcessingLayout, new ShapeEffectView.ShapeEffectListener() {
                        @Override
                        public void onImageTouched() {
                            hideAllPanels();
                        }
                    });
                }
                // The shape view receives the full border state, so color, pattern and width
                // changes redraw the shape.
                shapeEffectView.setImage(displayBitmap, shapeName, borderColor, borderPattern, borderWidth);
            } else {
                // plain image, optionally with a border
                editedImageView.setVisibility(View.VISIBLE);
                lensProcessingLayout.setVisibility(View.GONE);
                shapeProcessingLayout.setVisibility(View.GONE);
                // The border is drawn into a new bitmap from displayBitmap, so filteredBitmap and
                // effectBitmap keep no border and a border change never compounds.
                if (borderSelected && useBorderPreview) {
                    setPreviewBitmap(ImageUtils.addBorder(context, displayBitmap, borderWidth, borderColor, borderPattern));
                } else {

                    setPreviewBitmap(displayBitmap);
                }
            }
        }
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        editedImageView.setImageBitmap(bitmap);
        // currentBitmap follows the plain preview, including any border, and is what SaveImageTask
        // writes when no shape mode is on.
        currentBitmap = bitmap;
        // Requests a garbage collection, since each preview step can leave earlier full-size
        // bitmaps unreferenced.
        System.gc();
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the filter for a thumbnail position to originalBitmap in the background and writes
     * the result to filteredBitmap and filterIndex for the UI thread to use.
     */
    class ApplyFilterTask extends AsyncTask<Integer, Void, Void> {

        protected Void doInBackground(Integer... params) {

            try {
                filterIndex = params[0];
                // Positions below 13 are built-in PhotoProcessing filters indexed by position.
                // From 13 on, a tone curve file from assets is applied with GPUImage.
                if (params[0] < 13) {
                    filteredBitmap = PhotoProcessing.filterPhoto(originalBitmap, params[0], false);
                } else {
                    GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
                    if (assetManager == null) {
                        assetManager = context.getAssets();
                    }
                    // The curve file is chosen by position minus 13, so position 15 opens "f/"
                    // plus filterNames[2].
                    gpuImageToneCurveFilter.setFromCurveFileInputStream(assetManager.open("f/" + filterNames[filterIndex - 13]));
                    GPUImage gpuImage = new GPUImage(context);
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(gpuImageToneCurveFilter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                // On failure filteredBitmap keeps its previous value, so the preview shows the
                // last good filter result.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. If an effect above position 0 was picked earlier, it is blended
         * again over the new filtered image, so changing the filter keeps the chosen effect. This
         * also sets effectSelected back to true, which the filter click had cleared. Position 0
         * means no overlay, so the filtered image is shown as is.
         */
        protected void onPostExecute(Void result) {
            dismissProgress();
            if (selectedEffectIndex > 0) {
                effectSelected = true;
                effectBitmap = blendBitmaps(filteredBitmap, ImageUtils.loadAssetBitmap(context, effectNames[selectedEffectIndex]));
            }
            refreshPreview();
            super.onPostExecute(result);
        }

    }

    public Bitmap blendBitmaps(Bitmap image, Bitmap effect) {
        // Blending is delegated to ImageUtils.blend with the base image first and the overlay
        // second.
        return ImageUtils.blend(context, image, effect);
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open panel and only leaves the screen when none is showing.
        if (filterList.isShown() || effectList.isShown() ||
                shapeLayout.isShown() || patternLayout.isShown() || shapeArtLayout.isShown()) {
            hideList(effectList);
            hideList(filterList);
            hideShapeArtPanel();
            // While the shape panel is open the border panel is left as it is; otherwise it is
            // closed too.
            if (!shapeLayout.isShown()) {
                hideBorderPanel();
            }
            hideShapeLayout();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Writes the bitmap of the active mode to the save folder, using the same priority as
     * refreshPreview: the lens view result, then the shape view result, then currentBitmap.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless ImageSaver returns a path, and onPostExecute reads it on the main
         * thread.
         */
        String savedPath = null;

        protected Void doInBackground(Void... params) {
            try {
                // The file name is a 14-digit timestamp from year down to seconds, placed under
                // the save folder returned by AssetUtils.
                String currentDate = DateFormatUtils.format(new Date(), "yyyyMMddHHmmss");
                if (shapeArtSelected) {
                    savedPath = ImageSaver.saveBitmap(EditActivity.this.getApplicationContext(), AssetUtils.getInstance(EditActivity.this.getApplicationContext()).getSaveFolder() + "/" + currentDate, lensEffectView.getResultBitmap());
                } else if (shapeSelected) {
                    savedPath = ImageSaver.saveBitmap(EditActivity.this.getApplicationContext(), AssetUtils.getInstance(EditActivity.this.getApplicationContext()).getSaveFolder() + "/" + currentDate, shapeEffectView.getResultBitmap());
                } else {
                    savedPath = ImageSaver.saveBitmap(EditActivity.this.getApplicationContext(), AssetUtils.getInstance(EditActivity.this.getApplicationContext()).getSaveFolder() + "/" + currentDate, currentBitmap);
                }


                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(EditActivity.this,
                        new String[]{savedPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // The scan only logs its completion; the result is returned without
                            // waiting for it.
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("TAG", "Finished scanning " + path);
                            }
                        });

            } catch (Exception e) {
                // Any failure in choosing or writing the bitmap leaves savedPath null, which
                // onPostExecute reports as an error.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * An empty savedPath counts as a failure and keeps the user in the editor. On success,
         * RESULT_OK returns the saved path under "edit_result".
         */
        protected void onPostExecute(Void result) {
            dismissProgress();
            if (TextUtils.isEmpty(savedPath)) {
                showToast("Image processing errors, please exit the camera and try again");
            } else
                try {
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", savedPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child activity that ends with result code 2000 makes this screen pass the same code to
        // its own caller and close. Other result codes are ignored.
        if (resultCode == 2000) {
            setResult(2000);
            finish();
        }
    }

    public void onScreenClicked() {
        // Used as a screen tap handler and has the same effect as touching the preview.
        hideAllPanels();
    }

    /**
     * Closes every panel and list; each helper skips views that are already hidden.
     */
    public void hideAllPanels() {
        hideBorderPanel();
        hideShapeLayout();
        hideList(effectList);
        hideList(filterList);
        hideBorderLayout();
        hideShapeArtPanel();
    }

}
