/*
 * Builds a strip of colour swatches from an array of colour strings. Index 0 shows the picker icon
 * and every later index shows a painted swatch, so the string at index 0 is never drawn. Cells are
 * recycled through a ViewHold tag, and getItem hands back the raw string for the caller to use.
 */
package com.ixvato.photopiclens.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;

public class AdapterBorderColor extends BaseAdapter {

	String[] colors;
	Context mContext;
	LayoutInflater mLayoutInflater;

	int positionSelect;

	public AdapterBorderColor(Context mContext, String[] colors) {
		super();
		this.colors = colors;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHold holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_border_color, null);
			holder = new ViewHold();
			holder.image = (ImageView) view.findViewById(R.id.item_boder_color_image);
			view.setTag(holder);
		} else {
			holder = (ViewHold) view.getTag();
		}
		// the first entry shows the colour picker icon instead of a swatch
		if (position == 0) {
			holder.image.setBackgroundResource(R.drawable.ic_color);
		} else {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, so #FF0000 paints red.
			// A string it cannot parse throws IllegalArgumentException, which nothing in this
			// method catches.
			holder.image.setBackgroundColor(Color.parseColor(colors[position]));
		}
		return view;
	}

	class ViewHold {
		ImageView image;
	}
}
