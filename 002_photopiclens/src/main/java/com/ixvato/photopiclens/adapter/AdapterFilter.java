/*
 * Renders a preview of each tone-curve filter by running GPUImage over one sample bitmap, which
 * the constructor decodes from resources. getView shows the preview cached on the FilterObject and
 * produces it through getBitmapFilter the first time it is displayed. That method opens the curve
 * file named at the same index of the curves array under the f/ asset folder. The curves array
 * therefore has to line up index-for-index with the FilterObject list.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.FilterObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class AdapterFilter extends BaseAdapter {
	private Context mContext;
	String mFilterCurves[];
	/**
	 * This is the shared input for every preview, decoded once so that each filter runs on the
	 * same picture.
	 */
	Bitmap bmFilter;
	private List<FilterObject> listGallery;
	Bitmap filteredBitmap;
	AssetManager am;
	public AdapterFilter(Context context, List<FilterObject> listGallery,String[] curves) {
		mContext = context;
		this.listGallery = listGallery;
		 bmFilter = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bm_filter3);
		 this.mFilterCurves = curves;
	}

	@Override
	public int getCount() {
		return listGallery.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listGallery.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			FilterObject entry = this.listGallery.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_filter,
						null);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.item_bitmap_filter_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// filtered thumbnails are rendered once and cached on the entry
			if (entry.getBitmapFilter() == null) {
				entry.setBitmapFilter(getBitmapFilter(position));
				holder.thumb.setImageBitmap(entry.getBitmapFilter());
			} else {
				holder.thumb.setImageBitmap(entry.getBitmapFilter());
			}
			return convertView;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private class ViewHolder {
		ImageView thumb;
	}

	/**
	 * Returns null when the curve file cannot be opened or read, and the entry's cache then stays
	 * null, so the next getView for that position tries again. An index past the curves array
	 * throws out of this method and is caught by getView. For example, at position 2 with
	 * curves[2] named c.acv, the stream comes from asset f/c.acv.
	 */
	public Bitmap getBitmapFilter(int position) {
		GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
		try {
			if (am == null)  am = mContext.getAssets();			
			InputStream is = am.open("f/"+mFilterCurves[position]);
			toneCurveFilter.setFromCurveFileInputStream(is);
			is.close();
			GPUImage gpuImage = new GPUImage(mContext);
			gpuImage.setImage(bmFilter);
			gpuImage.setFilter(toneCurveFilter);
			filteredBitmap = gpuImage.getBitmapWithFilterApplied();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return filteredBitmap;
	}
}
