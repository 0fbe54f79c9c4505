/*
 * Draws shape thumbnails from SVG files in the app's assets and passes the gray held in
 * colorForThumbs to the parser. getView finds the square image view again each time and parses the
 * SVG named at the position through SVGParser2. It then sets the resulting picture drawable. The
 * name array passed to the constructor sets getCount.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.svgandroid.SVG;
import com.svgandroid.SVGParser2;

import java.io.IOException;

public class AdapterShape extends BaseAdapter {
	private Context context;
	private String[] mListThumbsNameFileAsset;
	int colorForThumbs = Color.GRAY;
	AssetManager assets;
	public AdapterShape(Context context, String[] thumbNames) {
		this.context = context;
		mListThumbsNameFileAsset = thumbNames;
		assets = this.context.getAssets();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_shape, null);
		}
		SquareImageView img_view = (SquareImageView) convertView
				.findViewById(R.id.item_shape_image);
		
		try {
			// The SVG is parsed again on every getView call, because no drawable is cached.
			SVG svg = SVGParser2.getSVGFromAsset(assets,mListThumbsNameFileAsset[position], colorForThumbs);
			// picture drawables need software rendering
			img_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			img_view.setImageDrawable(svg.createPictureDrawable());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return convertView;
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
