package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;

import java.util.List;

/**
 * Shows caller-supplied bitmaps as they are, and the adapter neither decodes nor recycles them.
 */
public class AdapterPattern extends BaseAdapter {
	private Context context;
	private List<Bitmap> mListPattern;
	
	public AdapterPattern(Context context, List<Bitmap> ListPattern) {
		this.context = context;
		// The caller's list is used directly without a copy, so later changes to it show after
		// notifyDataSetChanged.
		mListPattern = ListPattern;
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		ViewHolder holder;
		if (converview == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converview = inflater.inflate(R.layout.item_pattern, null);
			holder.image = (ImageView) converview
					.findViewById(R.id.item_pattern_image);
			converview.setTag(holder);
		} else {
			holder = (ViewHolder) converview.getTag();
		}
		// A null bitmap in the list clears the image.
		holder.image.setImageBitmap(mListPattern.get(position));
		return converview;
	}

	@Override
	public int getCount() {
		return mListPattern.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView image;
	}
}
