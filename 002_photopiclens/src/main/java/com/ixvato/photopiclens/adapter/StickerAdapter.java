/*
 * Grid of sticker thumbnails read from the app assets under sticker/sticker_thumbs, listed once
 * when the adapter is built. Each bind reuses a recycled cell when one is given and decodes the
 * asset at that position synchronously.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.ixvato.photopiclens.utils.AppUtils;

import java.io.InputStream;

public class StickerAdapter extends BaseAdapter {
	private Context context;
	String[] stickerPaths;

	public StickerAdapter(Context context) {
		this.context = context;	
		// Each entry is later opened as an asset path just as it stands, so this listing must
		// yield paths from the asset root, not bare file names.
		stickerPaths = AppUtils.listAssets(context, "sticker/sticker_thumbs");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		if (root == null) {
			root = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_sticker, null);
		}
		
		// No holder is cached, so the image view is looked up again on every bind.
		SquareImageView image = (SquareImageView) root
				.findViewById(R.id.item_sticker_image);
		// If opening or decoding fails, the error is dropped. The image view keeps whatever it
		// showed before, which for a recycled cell is another sticker.
		try {
			InputStream is = context.getAssets().open(stickerPaths[position]);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			image.setImageDrawable(d);
		} catch (Exception e) {
			
		}
		return root;
	}

	@Override
	public int getCount() {
		return stickerPaths.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

}
