/*
 * Builds filter preview thumbnails by running one sample drawable through each filter on first
 * display and keeping the result on the item. Positions below 13 go to PhotoProcessing, with the
 * position as the filter index. From 13 on, position minus 13 picks a tone curve file from the f
 * asset folder, which is applied through GPUImage.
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

import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.FilterObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Filter previews: each row renders one filter onto the same sample bitmap and caches the result
 * in its FilterObject.
 */
public class FilterAdapter extends BaseAdapter {

    private Context context;
    private List<FilterObject> items;
    AssetManager assets;
    Bitmap sourceBitmap;
    Bitmap filteredBitmap;
    String[] curveFiles;

    public FilterAdapter(Context context, List<FilterObject> items, String[] curveFiles) {

        this.context = context;
        this.items = items;
        // Decoded once, and every preview is filtered from this same bitmap.
        this.sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bm_filter3);
        this.curveFiles = curveFiles;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, the id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterViewHolder holder;
        FilterObject item = items.get(position);

        if(convertView == null)
        {
            holder = new FilterViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_filter, null);
            holder.thumb = (ImageView)convertView.findViewById(R.id.item_bitmap_filter_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FilterViewHolder) convertView.getTag();
        }

        // Filters run only the first time a row is shown; later binds, including recycled ones,
        // reuse the bitmap cached on the FilterObject. When the tone curve step returns null, the
        // cache stays empty and the next bind tries again.
        if(item.getBitmapFilter() == null)
        {
            // For example, position 4 runs PhotoProcessing filter 4, and position 15 uses
            // curveFiles[2]. curveFiles must hold at least items.size() - 13 names; otherwise the
            // array index fails, and the IOException handler does not cover that failure.
            if(position < 13)
                item.setBitmapFilter(PhotoProcessing.filterPhoto(sourceBitmap, position, false));
            else
                item.setBitmapFilter(applyToneCurve(position - 13));

            holder.thumb.setImageBitmap(item.getBitmapFilter());
        }
        else
            holder.thumb.setImageBitmap(item.getBitmapFilter());

        return convertView;
    }

    private class FilterViewHolder {
        ImageView thumb;
    }

    /**
     * Takes an index into curveFiles; returns null when the curve file
     * cannot be opened.
     */
    public Bitmap applyToneCurve(int curveIndex){

        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        try{

            // The AssetManager is fetched on the first curve and kept for later calls.
            if(assets == null)
                assets = context.getAssets();

            InputStream is = assets.open("f/" + curveFiles[curveIndex]);
            toneCurveFilter.setFromCurveFileInputStream(is);
            is.close();
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(sourceBitmap);
            gpuImage.setFilter(toneCurveFilter);
            // The result is also stored in filteredBitmap, which holds the latest curve result.
            filteredBitmap = gpuImage.getBitmapWithFilterApplied();

            return filteredBitmap;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
