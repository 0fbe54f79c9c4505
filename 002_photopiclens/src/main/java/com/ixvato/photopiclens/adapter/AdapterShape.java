package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.svgandroid.SVG;
import com.svgandroid.SVGParser2;

import java.io.IOException;

/**
 * SVG shape thumbnails parsed from assets, each drawn in the fixed grey colorForThumbs.
 */
public class AdapterShape extends BaseAdapter {
	private Context context;
	private String[] mListThumbsNameFileAsset;
	/**
	 * ARGB with full alpha and grey channels of 0x88.
	 */
	int colorForThumbs = 0xFF888888;
	AssetManager assets;
	public AdapterShape(Context context, String[] ArrayName) {
		this.context = context;
		mListThumbsNameFileAsset = ArrayName;
		assets = this.context.getAssets();
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		if (converview == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converview = inflater.inflate(R.layout.item_shape, null);
		}
		SquareImageView img_view = (SquareImageView) converview
				.findViewById(R.id.item_shape_image);
		
		try {
			// Parsing runs again on every getView, since nothing is cached between calls.
			SVG svg = SVGParser2.getSVGFromAsset(assets,mListThumbsNameFileAsset[position].toString(), colorForThumbs);
			// picture drawables need software rendering
			img_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			img_view.setImageDrawable(svg.createPictureDrawable());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return converview;
	}

	@Override
	public int getCount() {
		return mListThumbsNameFileAsset.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
