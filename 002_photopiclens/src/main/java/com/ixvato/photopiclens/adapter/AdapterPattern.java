/*
 * Displays the ready-made pattern bitmaps supplied by the caller, one per cell, with getCount
 * taken from that list. Cells are inflated once and reused through a ViewHolder tag. getView only
 * assigns the bitmap at the position, so no decoding happens here, and the list keeps the bitmaps
 * alive for as long as the adapter holds it.
 */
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

public class AdapterPattern extends BaseAdapter {
	private Context context;
	private List<Bitmap> mListPattern;
	
	public AdapterPattern(Context context, List<Bitmap> listPattern) {
		this.context = context;
		mListPattern = listPattern;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_pattern, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_pattern_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageBitmap(mListPattern.get(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return mListPattern.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed, so selection handlers read the bitmap list by position.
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
