/*
 * Lists effect thumbnails from the names Utils.getFileFolderAsset returns once, in the
 * constructor, for effect/thumbs. That array sets getCount and maps each position to one image.
 * getView looks up the image view on every call, since no holder is kept. It also fetches the
 * bitmap through ProcessBitmap.getBitmapFromAsset each time with no cache, so scrolling back to a
 * cell repeats that work.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ProcessBitmap;
import com.ixvato.photopiclens.utils.Utils;

public class AdapterEffect extends BaseAdapter {
	private Context context;
	String[]  mListEffectAsset;
	public AdapterEffect(Context context) {
		this.context = context;
		mListEffectAsset = Utils.getFileFolderAsset(context, "effect/thumbs");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_effect, null);
		}
		ImageView img_view = (ImageView) convertView
				.findViewById(R.id.item_bitmap_effect_image);
		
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
