package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.ixvato.photopiclens.utils.ProcessBitmap;

/**
 * Like AdapterShapeArt, but it uses the item_shape layout and shows raster assets instead of SVG.
 */
public class AdapterShapeNew extends BaseAdapter {
	private Context mContext;
	private String[] mIdShape;

	public AdapterShapeNew(Context context, String[] IdEffect) {
		mContext = context;
		mIdShape = IdEffect;
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		if (converview == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converview = inflater.inflate(R.layout.item_shape, null);
		}
		SquareImageView img_view = (SquareImageView) converview
				.findViewById(R.id.item_shape_image);
		
		// The asset bitmap is decoded on every bind without caching.
		img_view.setImageBitmap(ProcessBitmap.getBitmapFromAsset(mContext,mIdShape[position]));
		return converview;
	}

	@Override
	public int getCount() {
		return mIdShape.length;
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
