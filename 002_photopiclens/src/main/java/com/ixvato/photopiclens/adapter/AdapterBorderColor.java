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

/**
 * Colour strip: each array entry is a colour string for Color.parseColor, except entry 0.
 */
public class AdapterBorderColor extends BaseAdapter {

	String[] Textcolor;
	Context mContext;
	LayoutInflater mLayoutInflater;

	/**
	 * Not read or written by any code in this class.
	 */
	int postionSelect;

	public AdapterBorderColor(Context mContext, String[] Textcolor) {
		super();
		this.Textcolor = Textcolor;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return Textcolor.length;
	}

	@Override
	public Object getItem(int position) {
		return Textcolor[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int postion, View view, ViewGroup parent) {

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
		if (postion == 0) {
			holder.image.setBackgroundResource(R.drawable.ic_color);
		} else {
			// Color.parseColor throws IllegalArgumentException on an unparsable string, and
			// nothing here catches it.
			holder.image.setBackgroundColor(Color.parseColor(Textcolor[postion]));
		}
		return view;
	}

	class ViewHold {
		ImageView image;
	}
}
