/*
 * Shows effect thumbnails in square cells built from item_effect_lenscard. The name array comes
 * once from Utils.getFileFolderAsset for effect/thumbs and sets getCount. Each getView call finds
 * the image view again and fetches the bitmap again through ProcessBitmap.getBitmapFromAsset,
 * because no holder or cache is kept.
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
import com.ixvato.photopiclens.utils.Utils;

public class AdapterEffectLensCard extends BaseAdapter {
	private Context context;
	String[]  mListEffectAsset;
	public AdapterEffectLensCard(Context context) {
		this.context = context;
		mListEffectAsset = Utils.getFileFolderAsset(context, "effect/thumbs");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_effect_lenscard, null);
		}
		SquareImageView img_view = (SquareImageView) convertView
				.findViewById(R.id.item_bitmap_effect_image);
		
		// If the layout has no SquareImageView with this id, the cast or this call throws, and
		// nothing in getView catches it.
		img_view.setImageBitmap(ProcessBitmap.getBitmapFromAsset(context,mListEffectAsset[position]));
		return convertView;
	}

	@Override
	public int getCount() {
		return mListEffectAsset.length;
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
