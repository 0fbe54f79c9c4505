/*
 * Lets the user edit one photo whose file path comes in the intent. The photo is decoded to
 * roughly screen size, then a tone-curve filter and a screen-blended effect overlay can be stacked
 * on it, and the result is shown in one of three ways: a lens shape art, a shape mask, or the
 * plain image with an optional border. Picker callbacks set shared mode flags and bitmap fields,
 * then call updatePreview. updatePreview picks the source bitmap and sends it to the one view that
 * is active. Filtering runs in an AsyncTask, and saving writes a PNG taken from the active view
 * and returns its path to the caller.
 */
package com.ixvato.photopiclens.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.AdapterFilter;
import com.ixvato.photopiclens.adapter.EffectAdapter;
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

public class EditActivityHorizon extends BaseActivity implements OnClickListener {

    /**
     * Intent extra key that onCreate reads to get the file path of the photo to edit.
     */
    public static final String EXTRA_PATH_PHOTO = "path_photo";
    /**
     * Key under which the saved PNG path goes back to the caller, together with RESULT_OK.
     */
    public static final String EXTRA_RESULT = "edit_result";

    /**
     * LoadAssetsTask fills this with one empty FilterObject per tone-curve file under the "f"
     * assets folder, and the filter grid adapter receives it along with assetNames.
     */
    private List<FilterObject> imageItems = new ArrayList<FilterObject>();
    private RelativeLayout shapeArtLayout, shapeLayout, mainEditorLayout, lensLayout, shapeProcessingLayout;

    // seekbar
    private SeekBar borderSeekBar;

    // image
    private ImageView imageView;
    /**
     * Shape handed to shapeProcessor; it stays empty until a non-empty shape is picked.
     */
    private String shapeName = "";
    /**
     * Border pattern and borderColor are kept apart by the picker callbacks: picking a pattern
     * sets the color to 0, and picking a color clears the pattern to an empty string.
     */
    private String borderPattern = "";
    /**
     * Current lens selection; its pathShapeArt and pathMaskLens go to lensProcessor, and only the
     * ArtPanel callback sets it.
     */
    private ObjLens shapeArt;
    /**
     * assetNames holds curve file names indexed by filter grid position; effectNames holds
     * "effect/large" asset names indexed by effect grid position, and it is listed only the first
     * time the effect tab opens.
     */
    private String[] assetNames, effectNames;
    /**
     * originalBitmap is the decoded copy that every filter starts from. filteredBitmap is the last
     * filter result, and effectBitmap is that result with an effect blended on top. currentBitmap
     * is whichever of the two updatePreview chose, and resultBitmap is the last bitmap shown in
     * the plain image view.
     */
    private Bitmap originalBitmap, filteredBitmap, effectBitmap, currentBitmap, resultBitmap;

    // text
    private TextView borderCheckView, colorBorderView, circleView, squareView, roundView;
    private LinearLayout backgroundTab, borderTab, effectTab, filterTab, shapeTab, patternLayout, borderLayout;

    // grids
    private GridView effectGrid, filterGrid;

    // type switch
    private Boolean shapeChecked = false, borderEnabled = false, shapeArtChecked = false, effectApplied = false, borderAllowed = true;
    /**
     * Mode priority in updatePreview: shapeArtChecked first, then shapeChecked, then the plain
     * image with optional border. borderWidth starts at 7 and the seek bar later keeps it within 5
     * to 15. effectIndex stays -1 until an effect grid item is clicked.
     */
    private int borderWidth = 7, borderColor = Color.WHITE, filterIndex = 0, effectIndex = -1;

    // paint
    private Paint paint;

    // Adapter
    private AdapterFilter filterAdapter;

    /**
     * Created lazily by the first ApplyFilterTask run, then reused.
     */
    private AssetManager assetManager;

    // ads
    private AdView adView;
    /**
     * The activity itself; it is assigned first in onCreate because ad, view and panel setup all
     * receive it.
     */
    private Context context;

    /**
     * Passed to CollageView only when that view is created.
     */
    Boolean centerCollage = true;
    /**
     * Created on the first preview in lens mode and reused afterwards; SaveImageTask snapshots it
     * when shapeArtChecked is set.
     */
    private CollageView lensProcessor;
    /**
     * Created on the first preview in shape mode and reused; SaveImageTask captures it when
     * shapeChecked is set.
     */
    private CollageLayout shapeProcessor;
    String photoPath;

    /**
     * The pattern panel is built in initEditPhoto; the shape and shape-art panels are built the
     * first time their tabs are opened.
     */
    PatternPanel patternPicker;
    ShapePanel shapePicker;
    ArtPanel shapeArtPicker;

    /* ---------------------
     * Activity Stuff
     * -------------------*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size in pixels is the target for the sampled decode, so the working bitmap is
        // about display size rather than full resolution.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        this.context = this;

        // The layout must be set before setupAdView and initEditPhoto look up views in it.
        this.setContentView(R.layout.activity_edit_horizon);

        this.setupAdView();

        try {
            // The asset listing task starts before the views are bound. Its onPostExecute runs on
            // the main thread after onCreate returns, and by then initEditPhoto has assigned
            // filterGrid.
            this.paint = new Paint();
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            // list filter assets
            new LoadAssetsTask().execute();

            // get passed intent
            this.photoPath = this.getIntent().getStringExtra(EXTRA_PATH_PHOTO);
            // Without a path extra the bitmap fields stay null and only the views are set up.
            if (this.photoPath != null) {
                // decode bitmap & duplicate
                ImageUtils.cachedBitmap = ImageUtils.decodeSampledBitmap(this.photoPath, screenWidth, screenHeight);
                // Both bitmaps are copied from the shared decoded bitmap, so later edits never
                // write into ImageUtils.cachedBitmap itself.
                this.originalBitmap = Bitmap.createBitmap(ImageUtils.cachedBitmap);
                this.resultBitmap = Bitmap.createBitmap(ImageUtils.cachedBitmap);

                // filteredBitmap and effectBitmap both point at originalBitmap until a filter or
                // effect is chosen, so updatePreview has a source from the first call.
                this.filteredBitmap = this.originalBitmap;
                this.effectBitmap = this.originalBitmap;
            }

            // init views
            this.initEditPhoto();

            // bind data
            if (ImageUtils.cachedBitmap != null) {
                // The unedited copy is shown until the first edit calls updatePreview.
                this.imageView.setImageBitmap(this.originalBitmap);
            }
        } catch (Exception e) {
            // A failure here leaves the activity open with whatever fields were set before the
            // exception.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity's own teardown.
        this.adView.destroy();
        super.onDestroy();
    }

    /**
     * Apply border and other stuff to image.
     */
    public void updatePreview() {
        // get current bitmap
        if (this.effectApplied) {
            // The effect result wins while effectApplied is set. A filter click clears the flag,
            // and ApplyFilterTask sets it again when an effect index above 0 is stored.
            this.currentBitmap = this.effectBitmap;
        } else {
            this.currentBitmap = this.filteredBitmap;
        }

        // check any shape art or border-bitmap needs
        if (this.shapeArtChecked) {
            // turn on lens fx
            this.lensLayout.setVisibility(RelativeLayout.VISIBLE);
            // Lens mode hides both the shape layout and the plain image view, so only the lens
            // layout draws.
            this.shapeProcessingLayout.setVisibility(RelativeLayout.GONE);
            this.imageView.setVisibility(RelativeLayout.GONE);

            // Built once, then given new content on each preview; its change callback hides the
            // panels just as a touch on the image does.
            if (this.lensProcessor == null) {
                this.lensProcessor = new CollageView(this.context, this.lensLayout, this.centerCollage, new CollageView.CollageListener() {
                    @Override
                    public void onChanged() {
                        EditActivityHorizon.this.onTouchScreen();
                    }
                });
            }
            // The same current bitmap is placed into the selected art frame and lens mask paths.
            this.lensProcessor.setCollage(this.currentBitmap, this.shapeArt.pathShapeArt, this.shapeArt.pathMaskLens);
        } else {
            // turn off lens fx
            this.imageView.setVisibility(RelativeLayout.GONE);
            // Not in lens mode: the shape layout is shown first, and the plain-image branch below
            // switches views again if no shape is chosen.
            this.lensLayout.setVisibility(RelativeLayout.GONE);
            this.shapeProcessingLayout.setVisibility(RelativeLayout.VISIBLE);

            // check shape-processing or borderfilter
            if (this.shapeChecked) {
                if (this.shapeProcessor == null) {
                    this.shapeProcessor = new CollageLayout(this.context, this.shapeProcessingLayout, new CollageLayout.CollageListener() {
                        @Override
                        public void onChanged() {
                            EditActivityHorizon.this.onTouchScreen();
                        }
                    });
                }
                // The shape view also receives the border color, pattern and width, so a border
                // picked in the background tab is applied to shapes too.
                this.shapeProcessor.setContent(this.currentBitmap, this.shapeName, this.borderColor, this.borderPattern, this.borderWidth);
            } else {
                // turn on normal image-view to show image.
                this.imageView.setVisibility(RelativeLayout.VISIBLE);
                // Plain mode: only the image view stays visible.
                this.lensLayout.setVisibility(RelativeLayout.GONE);
                this.shapeProcessingLayout.setVisibility(ImageView.GONE);

                // The border is drawn only when both flags are set. Both results go through
                // setBitmapImageEditor, so resultBitmap always matches what the image view shows.
                if (this.borderEnabled && this.borderAllowed) {
                    this.setBitmapImageEditor(ImageUtils.createBorderedBitmap(this.context, this.currentBitmap, this.borderWidth, this.borderColor, this.borderPattern));
                } else {
                    this.setBitmapImageEditor(this.currentBitmap);
                }
            }
        }
    }

    /* ----------------------------
     * Methods
     * ---------------------------*/
    public void initEditPhoto() {
        // All view binding happens in one try block, so an exception partway through leaves the
        // later fields null.
        try {
            // support init
            // group Tab
            this.borderTab = (LinearLayout) this.findViewById(R.id.view_edit_image_tv_border);
            this.effectTab = (LinearLayout) this.findViewById(R.id.view_edit_image_tv_effect);
            this.filterTab = (LinearLayout) this.findViewById(R.id.view_edit_image_tv_filter);
            this.shapeTab = (LinearLayout) this.findViewById(R.id.view_edit_image_tv_shape);
            this.backgroundTab = (LinearLayout) this.findViewById(R.id.view_edit_image_tv_background);
            this.borderTab.setOnClickListener(this);
            this.effectTab.setOnClickListener(this);
            this.filterTab.setOnClickListener(this);
            this.shapeTab.setOnClickListener(this);
            this.backgroundTab.setOnClickListener(this);
            this.findViewById(R.id.view_edit_image_tv_shape_art).setOnClickListener(this);
            this.shapeArtLayout = (RelativeLayout) this.findViewById(R.id.acti_edit_layout_shape_art);
            this.shapeLayout = (RelativeLayout) this.findViewById(R.id.acti_edit_layout_shape);
            this.mainEditorLayout = (RelativeLayout) this.findViewById(R.id.view_editor_layout_main_editor);

            this.colorBorderView = (TextView) this.findViewById(R.id.view_crop_bt_color_boder);
            this.colorBorderView.setOnClickListener(this);
            this.patternLayout = (LinearLayout) this.findViewById(R.id.view_crop_ll_pattern);

            this.patternPicker = new PatternPanel(this.context, this.patternLayout, new PatternPanel.PatternListener() {
                @Override
                public void onPatternPicked(String pattern) {
                    // Choosing a pattern sets borderColor to 0, turns the border on, switches the
                    // border icon to its focused state and redraws.
                    borderPattern = pattern;

                    EditActivityHorizon.this.borderColor = 0;
                    EditActivityHorizon.this.borderEnabled = true;
                    EditActivityHorizon.this.borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
                    EditActivityHorizon.this.updatePreview();
                }

                @Override
                public void onColorPicked(String colorCode) {
                    // Choosing a color clears the pattern so that only the color is used.
                    EditActivityHorizon.this.borderColor = Color.parseColor(colorCode);
                    EditActivityHorizon.this.borderPattern = "";
                    EditActivityHorizon.this.borderEnabled = true;
                    EditActivityHorizon.this.borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_focus, 0, 0);
                    EditActivityHorizon.this.updatePreview();
                }

                @Override
                public void onNoPattern() {
                    // "No pattern" turns the border off and clears both the pattern and the color.
                    EditActivityHorizon.this.borderEnabled = false;
                    EditActivityHorizon.this.borderPattern = "";
                    EditActivityHorizon.this.borderColor = 0;
                    EditActivityHorizon.this.borderCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_border_sub, 0, 0);
                    EditActivityHorizon.this.updatePreview();
                }
            });

            this.borderLayout = (LinearLayout) this.findViewById(R.id.view_crop_ll_Border);
            // Collapses the pattern panel, together with its border controls, if the layout starts
            // with it shown.
            this.HideLayoutPattern();

            // imageview
            this.imageView = (ImageView) this.findViewById(R.id.viewediter_cropedImageview);
            this.imageView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    EditActivityHorizon.this.onTouchScreen();
                    // Returning false does not consume the touch, so the image view still gets the
                    // event after the panels are hidden.
                    return false;
                }
            });
            this.lensLayout = (RelativeLayout) this.findViewById(R.id.view_editor_layout_lens_processing);
            this.shapeProcessingLayout = (RelativeLayout) this.findViewById(R.id.view_editor_layout_shape_processing);
            // Caps the displayed image at 700 by 700 pixels.
            this.imageView.setMaxHeight(700);
            this.imageView.setMaxWidth(700);

            // init button textview // give onclicklistener
            this.borderCheckView = (TextView) this.findViewById(R.id.view_crop_bt_checkboder);
            this.circleView = (TextView) this.findViewById(R.id.view_edit_tv_circle);
            this.squareView = (TextView) this.findViewById(R.id.view_edit_tv_square);
            this.roundView = (TextView) this.findViewById(R.id.view_edit_tv_round);
            this.borderCheckView.setOnClickListener(this);
            this.circleView.setOnClickListener(this);
            this.squareView.setOnClickListener(this);
            this.roundView.setOnClickListener(this);

            // Grid View
            this.filterGrid = (GridView) this.findViewById(R.id.edit_gridview_filter);
            this.effectGrid = (GridView) this.findViewById(R.id.edit_gridview_Effect);

            // bind data
            EffectAdapter effectAdapter = new EffectAdapter(this.context);
            // The effect grid gets its adapter now; the filter grid gets one only when
            // LoadAssetsTask finishes.
            this.effectGrid.setAdapter(effectAdapter);

            // Set Listener for gridView
            this.effectGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The index is stored so that a later filter change can re-blend the same
                    // effect onto the new filtered bitmap.
                    EditActivityHorizon.this.effectIndex = position;
                    EditActivityHorizon.this.effectApplied = true;

                    // Position 0 is the "no effect" entry and shows the filtered bitmap unchanged.
                    if (position == 0) {
                        // no-effect
                        EditActivityHorizon.this.effectBitmap = EditActivityHorizon.this.filteredBitmap;
                    } else {
                        if (EditActivityHorizon.this.effectNames[position] != null) {
                            // The effect asset is screen-blended over filteredBitmap. If the name
                            // entry is null, effectBitmap keeps its previous value.
                            EditActivityHorizon.this.effectBitmap = EditActivityHorizon.this.getBitmapEffect(EditActivityHorizon.this.filteredBitmap, AppUtils.loadAssetBitmap(EditActivityHorizon.this.context, EditActivityHorizon.this.effectNames[position]));
                        }
                    }

                    // set to imageview
                    EditActivityHorizon.this.updatePreview();
                }
            });
            this.filterGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The effect flag is cleared before the filter runs in the background;
                    // onPostExecute sets it again if an effect was chosen.
                    EditActivityHorizon.this.effectApplied = false;
                    // The grid position is passed to the task as the filter index, and the
                    // progress UI is tied to that running task.
                    EditActivityHorizon.this.showProgress("", new ApplyFilterTask().execute(position));
                }
            });

            // border
            this.borderSeekBar = (SeekBar) this.findViewById(R.id.seekBar_border_bitmap);
            // Together with the clamp below, this keeps the width in 5..15.
            this.borderSeekBar.setMax(15);
            this.borderSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Low positions are raised to 5: progress 2 gives width 5, progress 12 gives
                    // width 12.
                    if (progress < 5) {
                        progress = 5;
                    }
                    EditActivityHorizon.this.borderWidth = progress;
                    EditActivityHorizon.this.updatePreview();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each tab hides the other panels before showing its own, so only one bottom panel is
        // visible at a time.
        if (viewId == R.id.view_edit_image_tv_effect) {
            HideLayoutPattern();
            this.hideLayoutShape();
            // load effects
            if (this.effectNames == null) {
                // Listed only once; the effect grid click and ApplyFilterTask index into this
                // array by grid position.
                this.effectNames = AppUtils.listAssets(this.context, "effect/large");
            }

            // show & hide grids
            this.hideHorizonLV(this.filterGrid);
            this.showHorizonLV(this.effectGrid);
            this.hideLayoutShapeArt();
        } else if (viewId == R.id.view_edit_image_tv_filter) {
            HideLayoutPattern();
            this.hideLayoutShape();
            // show & hide grids
            this.hideHorizonLV(this.effectGrid);
            this.showHorizonLV(this.filterGrid);
            this.hideLayoutShapeArt();
        } else if (viewId == R.id.view_edit_image_tv_background) {
            // show & hide grids
            this.hideHorizonLV(this.filterGrid);
            this.hideHorizonLV(this.effectGrid);
            this.hideLayoutShape();
            this.ShowLayoutPattern();
            this.hideLayoutShapeArt();
        } else if (viewId == R.id.view_edit_image_tv_shape_art) {
            // The shape-art panel is built on first open. Its selection switches to lens mode and
            // redraws.
            if (this.shapeArtPicker == null) {
                this.shapeArtLayout = (RelativeLayout) this.findViewById(R.id.acti_edit_layout_shape_art);
                this.shapeArtPicker = new ArtPanel(this, this.shapeArtLayout, new ArtPanel.ArtListener() {
                    @Override
                    public void onArtSelected(ObjLens selectedItem) {
                        // Clears shape mode so that lens mode is the only mode set.
                        EditActivityHorizon.this.resetCheckPolygon();
                        EditActivityHorizon.this.shapeArtChecked = true;
                        // set data
                        EditActivityHorizon.this.shapeArt = selectedItem;
                        EditActivityHorizon.this.updatePreview();
                    }
                });
            }

            this.hideHorizonLV(this.filterGrid);
            this.hideHorizonLV(this.effectGrid);
            this.hideLayoutShape();
            this.HideLayoutPattern();

            // show shape art
            this.showLayoutShapeArt();
        } else if (viewId == R.id.view_edit_image_tv_shape) {
            // The shape tab does its own creation and panel hiding in initLayoutShape.
            this.initLayoutShape();
        }
    }

    /**
     * Creates the shape picker on first use and shows the shape layout.
     */
    public void initLayoutShape() {
        try {
            if (this.shapePicker == null) {
                this.shapeLayout = (RelativeLayout) this.findViewById(R.id.acti_edit_layout_shape);

                this.shapePicker = new ShapePanel(this.context, this.shapeLayout, new ShapePanel.ShapeListener() {
                    @Override
                    public void onShapePicked(String shape) {
                        // A non-empty shape enters shape mode, clearing lens mode. An empty string
                        // only turns shape mode off, which returns the preview to the plain image
                        // unless lens mode is still set.
                        if (!shape.equals("")) {
                            EditActivityHorizon.this.resetCheckPolygon();
                            EditActivityHorizon.this.shapeChecked = true;
                            EditActivityHorizon.this.shapeName = shape;
                        } else {
                            EditActivityHorizon.this.shapeChecked = false;
                        }
                        EditActivityHorizon.this.updatePreview();
                    }
                });
                ((GridView) this.shapeLayout.findViewById(R.id.view_shape_gv)).setNumColumns(4);
            }

            // Same hiding sequence as the other tabs, then the shape panel is shown.
            this.HideLayoutPattern();
            this.hideHorizonLV(this.filterGrid);
            this.hideHorizonLV(this.effectGrid);
            this.showLayoutShape();
            this.hideLayoutShapeArt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClicked(View v) {
        this.finish();
    }

    public void onDoneClicked(View v) {
        // The save runs in the background; SaveImageTask finishes the activity with the result on
        // success.
        this.showProgress("Saving...", new SaveImageTask().execute());
    }

    /* --------------------------
     * Background task
     * -------------------------*/
    class LoadAssetsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The size-0 check below stops a second run from adding a duplicate set of items.
                // If listing throws, assetNames stays null.
                EditActivityHorizon.this.assetNames = EditActivityHorizon.this.context.getAssets().list("f");

                // one item per filter
                if (EditActivityHorizon.this.imageItems.size() == 0) {
                    for (int i = 0; i < EditActivityHorizon.this.assetNames.length; i++) {
                        // create item
                        FilterObject imageItem = new FilterObject();
                        // add to list
                        EditActivityHorizon.this.imageItems.add(imageItem);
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
                // If listing the assets failed, assetNames is null and imageItems is empty, so
                // the grid has no rows.
                EditActivityHorizon.this.filterAdapter = new AdapterFilter(EditActivityHorizon.this.context, EditActivityHorizon.this.imageItems, EditActivityHorizon.this.assetNames);
                // The adapter is built on the main thread because it is bound to a view.
                EditActivityHorizon.this.filterGrid.setAdapter(EditActivityHorizon.this.filterAdapter);
                EditActivityHorizon.this.filterAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ApplyFilterTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // keep index
                EditActivityHorizon.this.filterIndex = params[0];

                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();

                if (EditActivityHorizon.this.assetManager == null) {
                    EditActivityHorizon.this.assetManager = EditActivityHorizon.this.context.getAssets();
                }
                // The tone curve is read from "f/" plus the name at that position, so position 3
                // opens "f/" + assetNames[3].
                InputStream curve = EditActivityHorizon.this.assetManager.open("f/" + EditActivityHorizon.this.assetNames[EditActivityHorizon.this.filterIndex]);
                filter.setFromCurveFileInputStream(curve);
                curve.close();
                GPUImage gpuImage = new GPUImage(EditActivityHorizon.this.context);
                // Every filter starts from originalBitmap, so filters do not stack: a second
                // filter replaces the first.
                gpuImage.setImage(EditActivityHorizon.this.originalBitmap);
                gpuImage.setFilter(filter);
                // If any step throws, filteredBitmap keeps its previous value and the preview
                // shows that.
                EditActivityHorizon.this.filteredBitmap = gpuImage.getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the progress UI opened by the filter grid click before the preview is
            // redrawn.
            EditActivityHorizon.this.dismissProgress();

            // effectIndex stays -1 until an effect is first picked. After that, every filter
            // change re-blends that effect over the new filtered bitmap; 0 is "no effect".
            if (EditActivityHorizon.this.effectIndex > 0) {
                EditActivityHorizon.this.effectApplied = true;
                EditActivityHorizon.this.effectBitmap = EditActivityHorizon.this.getBitmapEffect(EditActivityHorizon.this.filteredBitmap, AppUtils.loadAssetBitmap(EditActivityHorizon.this.context, EditActivityHorizon.this.effectNames[EditActivityHorizon.this.effectIndex]));
            }

            // show image
            EditActivityHorizon.this.updatePreview();

            super.onPostExecute(result);
        }
    }

    private class SaveImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when saving throws, and onPostExecute turns that into an error toast.
         */
        String savedPath = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The file name is the current time to the second in yyyyMMddHHmmss form, placed
                // in the folder FileManager returns.
                String timeStamp = DateFormatter.format(new Date(), "yyyyMMddHHmmss");

                // The bitmap to save follows the same priority as updatePreview: lens snapshot,
                // then shape capture, then the plain result with its border.
                if (EditActivityHorizon.this.shapeArtChecked) {
                    this.savedPath = ImageUtils
                            .saveToFilePng(EditActivityHorizon.this.getApplicationContext(),
                                    FileManager.getInstance(EditActivityHorizon.this.getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png",
                                    EditActivityHorizon.this.lensProcessor.snapshot());
                } else if (EditActivityHorizon.this.shapeChecked) {
                    this.savedPath = ImageUtils
                            .saveToFilePng(EditActivityHorizon.this.getApplicationContext(),
                                    FileManager.getInstance(EditActivityHorizon.this.getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png",
                                    EditActivityHorizon.this.shapeProcessor.captureBitmap());
                } else {
                    this.savedPath = ImageUtils
                            .saveToFilePng(EditActivityHorizon.this.getApplicationContext(),
                                    FileManager.getInstance(EditActivityHorizon.this.getApplicationContext()).getIxvatoPath() + "/" + timeStamp + ".png",
                                    EditActivityHorizon.this.resultBitmap);
                }

                // Asks the media scanner to index the new file; the callback only logs the scanned
                // path.
                MediaScannerConnection.scanFile(EditActivityHorizon.this, new String[]{this.savedPath}, null, new OnScanCompletedListener() {
                    public void onScanCompleted(String filePath, Uri uri) {
                        Log.i("TAG", "Finished scanning " + filePath);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            EditActivityHorizon.this.dismissProgress();

            // An empty path means the save failed, so the activity stays open and shows a toast.
            if (TextUtils.isEmpty(this.savedPath)) {
                EditActivityHorizon.this.showToast("Image processing errors, please exit the camera and try again");
                return;
            }

            try {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(EXTRA_RESULT, this.savedPath);
                // The caller gets RESULT_OK with the PNG path under EXTRA_RESULT.
                EditActivityHorizon.this.setResult(RESULT_OK, returnIntent);

                EditActivityHorizon.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The border controls are hidden along with the pattern panel because ShowLayoutPattern may
     * show them together; NotFoundException can come from loading the animation.
     */
    public void HideLayoutPattern() {
        try {
            if (this.patternLayout.isShown()) {
                this.patternLayout.setVisibility(RelativeLayout.GONE);
                this.patternLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
                this.hideLayoutBorder();
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    /**
     * Acts only when the panel is not already on screen, so repeated background-tab clicks do
     * nothing.
     */
    public void ShowLayoutPattern() {
        if (!this.patternLayout.isShown()) {
            // In lens mode the border is not drawn, so the border controls and the picker's
            // "no pattern" entry stay hidden.
            if (this.shapeArtChecked) {
                this.hideLayoutBorder();
                this.patternPicker.setNoPatternVisible(false);
            } else {
                this.patternPicker.setNoPatternVisible(true);
                this.showLayoutBorder();
            }

            // The fade-in is attached after the layout becomes visible.
            this.patternLayout.setVisibility(RelativeLayout.VISIBLE);
            this.patternLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in));
        }
    }

    /**
     * Does nothing if the layout is missing or already visible, which avoids replaying the
     * fade-in.
     */
    public void showLayoutShapeArt() {
        if (this.shapeArtLayout != null && !this.shapeArtLayout.isShown()) {
            this.shapeArtLayout.setVisibility(RelativeLayout.VISIBLE);
            this.shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in));
        }
    }

    public void hideLayoutShapeArt() {
        try {
            if (this.shapeArtLayout != null && this.shapeArtLayout.isShown()) {
                this.shapeArtLayout.setVisibility(RelativeLayout.GONE);
                this.shapeArtLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    /**
     * Slides the border seek bar area in from the bottom, only when it exists and is not already
     * visible.
     */
    public void showLayoutBorder() {
        if (this.borderLayout != null && !this.borderLayout.isShown()) {
            this.borderLayout.setVisibility(RelativeLayout.VISIBLE);
            this.borderLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
        }
    }

    public void hideLayoutBorder() {
        try {
            if (this.borderLayout != null && this.borderLayout.isShown()) {
                this.borderLayout.setVisibility(RelativeLayout.GONE);
                this.borderLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_out_bottom));
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    /**
     * Shows the shape picker; like the other helpers it only animates on an actual change.
     */
    public void showLayoutShape() {
        try {
            if (this.shapeLayout != null && !this.shapeLayout.isShown()) {
                this.shapeLayout.setVisibility(RelativeLayout.VISIBLE);
                this.shapeLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in));
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    public void hideLayoutShape() {
        try {
            if (this.shapeLayout != null && this.shapeLayout.isShown()) {
                this.shapeLayout.setVisibility(RelativeLayout.GONE);
                this.shapeLayout.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    /**
     * Clears both mode flags; callers then set exactly one of them before redrawing.
     */
    public void resetCheckPolygon() {
        this.shapeChecked = false;
        this.shapeArtChecked = false;
    }

    // Show a grid
    public void showHorizonLV(GridView gridView) {
        // Only a GONE grid is shown and animated; a grid that is INVISIBLE is left as it is.
        if (gridView.getVisibility() == GridView.GONE) {
            gridView.setVisibility(GridView.VISIBLE);
            gridView.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
        }
    }

    // Hide a grid
    public void hideHorizonLV(GridView gridView) {
        try {
            if (gridView.getVisibility() == GridView.VISIBLE) {
                gridView.setVisibility(GridView.GONE);
                gridView.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_out_bottom));
            }
        } catch (NotFoundException ntf) {
            ntf.printStackTrace();
        }
    }

    /**
     * This is the only place resultBitmap is updated, and plain-mode saving relies on it.
     */
    public void setBitmapImageEditor(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        this.resultBitmap = bitmap;

        // request garbage collection
        System.gc();
    }

    /**
     * The two strings are joined as they are, so the folder must end with a separator: "/sdcard/x"
     * + "a.png" checks "/sdcard/xa.png".
     */
    public static Boolean CheckFileSdcard(String folder, String fileName) {
        File file = new File(folder + fileName);
        return file.exists();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Screen blend of the effect bitmap over the foreground, computed by ImageUtils.
     */
    public Bitmap getBitmapEffect(Bitmap foregroundBitmap, Bitmap effectBitmap) {
        return ImageUtils.blendScreen(this.context, foregroundBitmap, effectBitmap);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when no panel or grid is visible; otherwise it closes the
        // open panels.
        if (!this.filterGrid.isShown() && !this.effectGrid.isShown() && !this.shapeLayout.isShown() && !this.patternLayout.isShown() && !this.shapeArtLayout.isShown()) {
            super.onBackPressed();
        } else {
            // hide sub views
            this.hideHorizonLV(this.effectGrid);
            this.hideHorizonLV(this.filterGrid);
            this.hideLayoutShapeArt();
            // The pattern panel is hidden only while the shape panel is not on screen.
            if (!this.shapeLayout.isShown()) {
                this.HideLayoutPattern();
            }
            this.hideLayoutShape();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2000 from a child activity is passed up to this activity's caller, and this
        // activity then finishes.
        if (resultCode == 2000) {
            this.setResult(2000);
            this.finish();
        }
    }

    public Bitmap getDrawingCache(ViewGroup viewGroup) {
        // Renders the view group into a new ARGB_8888 bitmap at its current size;
        // Bitmap.createBitmap throws if the width or height is 0, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        viewGroup.draw(canvas);
        return bitmap;
    }

    /**
     * Does the same as onTouchScreen, but takes the View parameter that click handlers receive.
     */
    public void onScreenClicked(View view) {
        this.onTouchScreen();
    }

    /**
     * Closes every bottom panel and grid. Image touches and both collage views' change callbacks
     * call it.
     */
    public void onTouchScreen() {
        this.HideLayoutPattern();
        this.hideLayoutShape();
        this.hideHorizonLV(this.effectGrid);
        this.hideHorizonLV(this.filterGrid);
        this.hideLayoutBorder();
        this.hideLayoutShapeArt();
    }

    /* --------------------------
     * Functions
     * -------------------------*/
    /**
     * Sets up the Facebook banner ad.
     */
    private void setupAdView() {
        try {
            // A 50-dp banner using the placement id stored in AppUtils, added to the adViewArea
            // container.
            this.adView = new com.facebook.ads.AdView(this.context, AppUtils.firstPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            final LinearLayout adArea = (LinearLayout) this.findViewById(R.id.adViewArea);
            adArea.addView(this.adView);

            this.adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    // If the ad fails to load, the container's background is made transparent.
                    adArea.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }
            });
            this.adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
