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
 * Bitmap lens shapes read from assets by name, shown in the item_lens layout.
 */
public class AdapterShapeArt extends BaseAdapter {
	private Context mContext;
	private String[] mIdShape;

	public AdapterShapeArt(Context context, String[] IdEffect) {
		mContext = context;
		mIdShape = IdEffect;
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		if (converview == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converview = inflater.inflate(R.layout.item_lens, null);
		}
		SquareImageView img_view = (SquareImageView) converview
				.findViewById(R.id.item_shape_image);
		
		// Decoded synchronously each time a row is bound, and nothing is cached.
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
