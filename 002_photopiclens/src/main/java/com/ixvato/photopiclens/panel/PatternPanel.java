/*
 * Runs a panel with two layouts: a main one with pattern thumbnails and a color one with preset
 * swatches, swapped by buttons with slide animations. Each choice reaches PatternListener as a hex
 * color string, a pattern asset path or a no-pattern signal. Pattern thumbnails are decoded and
 * shrunk on a background task, and the pattern list receives its adapter only when that task
 * finishes.
 */
package com.ixvato.photopiclens.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.ColorAdapter;
import com.ixvato.photopiclens.adapter.PatternAdapter;
import com.ixvato.photopiclens.control.HorizontalListView;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PatternPanel implements View.OnClickListener {

	Context context;
	View root;
	PatternListener listener;
	LinearLayout mainLayout;
	LinearLayout colorLayout;
	LinearLayout noPatternLayout;
	
	HorizontalListView colorList;
	HorizontalListView patternList;
	List<Bitmap> thumbs;
	ColorAdapter colorAdapter;
	
	String [] patternPaths;
	
	public abstract static class PatternListener {
		public abstract void onColorPicked(String hexString);
		public abstract void onPatternPicked(String path);
		public abstract void onNoPattern();
	}
	
	public PatternPanel(Context context, ViewGroup container,
			PatternListener listener) {
		this.context = context;
		root = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_pattern, null);
		this.listener = listener;
		container.addView(root);
		
		// Both setup methods look up views inside root, so they must run after root is inflated.
		setupColors();
		setupPatterns();
		
		mainLayout = (LinearLayout) root.findViewById(R.id.layout_pattern_main);
		colorLayout = (LinearLayout) root.findViewById(R.id.layout_pattern_color);
		noPatternLayout = (LinearLayout) root.findViewById(R.id.layout_pattern_NoUsingPattern);
		ImageButton backColorBt = (ImageButton) root.findViewById(R.id.layout_pattern_bt_color);
		Button noUseBt = (Button) root.findViewById(R.id.layout_pattern_bt_none);
		ImageButton doneBt = (ImageButton) root.findViewById(R.id.layout_pattern_bt_back_color);
		backColorBt.setOnClickListener(this);
		noUseBt.setOnClickListener(this);
		doneBt.setOnClickListener(this);
	}
	
	/**
	 * Clicks index this array by list position, so the first slot is never sent to the listener.
	 * Position zero opens the free color picker instead, and the presets start at position one.
	 */
	private String [] colorHexes = {"", "#ffffff", "#000000","#ed7a53", "#9fc569", "#88bbc8",
    		"#bbdce3",
            "#9a3b1b","#5D8AA8", "#E32636", "#FFBF00", "#8DB600", "#FF9966", "#6D351A",
            "#A1CAF1", "#F4C2C2", "#FFD12A", "#848482", "#98777B", "#DE5D83", "#CC0000",
            "#BF94E4", "#C32148", "#004225", "#CD7F32", "#964B00", "#FFC1CC", "#800020",
            "#CC5500", "#E97451"};
	public void setupColors() {
		colorList = (HorizontalListView) root.findViewById(R.id.layout_pattern_hlv_color);
		colorAdapter = new ColorAdapter(context,
				colorHexes);
		colorList.setAdapter(colorAdapter);
		colorAdapter.notifyDataSetChanged();
		colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The first entry opens a free color picker
				if (position == 0) {
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(context,
							Color.TRANSPARENT, new AmbilWarnaDialog.OnAmbilWarnaListener() {
								public void onCancel(AmbilWarnaDialog dialog) {
								}

								public void onOk(AmbilWarnaDialog dialog,
										int color) {
									// The picker returns an ARGB int. For opaque red, 0xFFFF0000,
									// toHexString gives "ffff0000", and dropping the first two
									// digits leaves "#ff0000" for the listener.
									String hexString = Integer
											.toHexString(color);
									listener.onColorPicked("#" + hexString.substring(2));
								}
							});
					dialog.show();
				} else {
					listener.onColorPicked(colorHexes[position]);
				}
			}
		});
	}
	
	public void setupPatterns() {
		patternList = (HorizontalListView) root
				.findViewById(R.id.layout_pattern_hlv_pattern);
		patternList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Thumbs are added in patternPaths order, so a position in the list maps to the
				// same index here. Before the adapter is set, the list has no items to click.
				listener.onPatternPicked(patternPaths[position]);
			}
		});
		
		// patternPaths must be set before execute(), because doInBackground reads it on the worker
		// thread.
		thumbs = new ArrayList<Bitmap>();
		patternPaths = AppUtils.listAssets(context, "pattern");
		// Decoding and downsampling every pattern happens off the UI thread. The pattern list gets its
		// adapter only after all of them finish.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				for(int i = 0;i<patternPaths.length;i++) {
					Bitmap bm = AppUtils.loadAssetBitmap(context, patternPaths[i]);
					thumbs.add(ImageUtils.downsampleBitmap(bm, 100, 100));
				}
				return null;
			}
			
			// onPostExecute runs on the UI thread, so the adapter can be attached to the list view
			// here.
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				PatternAdapter patternAdapter = new PatternAdapter(context, thumbs);
				patternList.setAdapter(patternAdapter);
				patternAdapter.notifyDataSetChanged();
			}
			
		}.execute();
	}
	
	/**
	 * Only toggles the no-pattern row. A null Boolean would throw when unboxed.
	 */
	public void setNoPatternVisible(Boolean visible) {
		if (visible) {
			noPatternLayout.setVisibility(View.VISIBLE);
		} else {
			noPatternLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The color button swaps the main layout out for the color layout, and the back-color
		// button swaps them back. The none button leaves both layouts as they are and only reports
		// that no pattern is wanted.
		if (id == R.id.layout_pattern_bt_color) {
			mainLayout.setVisibility(View.GONE);
			mainLayout.setAnimation(AnimationUtils
					.loadAnimation(context, R.anim.slide_out_left));
			colorLayout.setVisibility(View.VISIBLE);
			colorLayout.setAnimation(AnimationUtils
					.loadAnimation(context, R.anim.slide_in_right));
		} else if (id == R.id.layout_pattern_bt_none) {
			listener.onNoPattern();
		} else if (id == R.id.layout_pattern_bt_back_color) {
			colorLayout.setVisibility(View.GONE);
			colorLayout.setAnimation(AnimationUtils
					.loadAnimation(context, R.anim.slide_out_left));
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setAnimation(AnimationUtils
					.loadAnimation(context, R.anim.slide_in_right));
		}
	}

}
