/*
 * Builds filter previews for square cells by applying each tone curve to a single sample bitmap
 * with GPUImage. The constructor decodes that sample from resources once. getView fetches the
 * FilterObject for the position and reuses its cached preview when one is present. Otherwise it
 * calls getBitmapFilter, which reads the curve from asset f/ plus the name at that index and
 * returns the filtered result. Cells are recycled through a ViewHolder tag.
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

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.ixvato.photopiclens.model.FilterObject;

import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class AdapterFilterLensCard extends BaseAdapter {
	private Context mContext;
	/**
	 * Must line up index-for-index with listGallery, and a shorter array makes getBitmapFilter
	 * throw.
	 */
	String mFilterCurves[];
	Bitmap bmFilter;
	private List<FilterObject> listGallery;
	/**
	 * Holds the last bitmap produced and is overwritten on each render. Each FilterObject keeps
	 * its own reference, so this field only matters as the return value of the latest call.
	 */
	Bitmap filteredBitmap;
	AssetManager am;
	public AdapterFilterLensCard(Context context, List<FilterObject> listGallery,String[] curves) {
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
				convertView = inflater.inflate(R.layout.item_filter_lenscard,
						null);
				holder.thumb = (SquareImageView) convertView
						.findViewById(R.id.item_bitmap_filter_image_lenscard);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// filtered thumbnails are rendered once and cached on the entry
			if (entry.getBitmapFilter() == null) {
				// If rendering failed, null is stored here, which keeps this branch live so the
				// preview is attempted again on the next call for that position.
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
		SquareImageView thumb;
	}

	public Bitmap getBitmapFilter(int position) {
		GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
		try {
			if (am == null)  am = mContext.getAssets();			
			toneCurveFilter.setFromCurveFileInputStream( 
					am.open("f/"+mFilterCurves[position]));
			// A new GPUImage is made for each preview, so the first pass through a long list
			// builds one renderer per filter on the calling thread.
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
