/*
 * Fills square cells with bitmaps loaded from the asset paths passed to the constructor, one per
 * position. A cell is inflated only when no recycled view arrives. Its image view is still looked
 * up, and its bitmap fetched through ProcessBitmap.getBitmapFromAsset, on every call, so
 * revisiting a position repeats the load.
 */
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
 * Like AdapterShapeArt, but it uses the item_shape layout.
 */
public class AdapterShapeNew extends BaseAdapter {
	private Context mContext;
	private String[] mShapePaths;

	public AdapterShapeNew(Context context, String[] shapePaths) {
		mContext = context;
		mShapePaths = shapePaths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_shape, null);
		}
		SquareImageView img_view = (SquareImageView) convertView
				.findViewById(R.id.item_shape_image);
		
		// An index outside the path array throws straight out of getView, because nothing here
		// catches it.
		img_view.setImageBitmap(ProcessBitmap.getBitmapFromAsset(mContext,mShapePaths[position]));
		return convertView;
	}

	@Override
	public int getCount() {
		return mShapePaths.length;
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
