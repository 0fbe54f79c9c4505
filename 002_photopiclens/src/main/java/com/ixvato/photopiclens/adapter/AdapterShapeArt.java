/*
 * Shows one bitmap for each asset path in the array given to the constructor, in cells inflated
 * from item_lens. Each getView call finds the square image view again and loads the bitmap afresh
 * through ProcessBitmap.getBitmapFromAsset, because nothing is cached. The length of the path
 * array sets getCount.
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

public class AdapterShapeArt extends BaseAdapter {
	private Context mContext;
	private String[] mShapePaths;

	public AdapterShapeArt(Context context, String[] shapePaths) {
		mContext = context;
		mShapePaths = shapePaths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_lens, null);
		}
		// The item_lens layout has to contain a SquareImageView with this id, or the cast or the
		// call that follows fails.
		SquareImageView img_view = (SquareImageView) convertView
				.findViewById(R.id.item_shape_image);
		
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
