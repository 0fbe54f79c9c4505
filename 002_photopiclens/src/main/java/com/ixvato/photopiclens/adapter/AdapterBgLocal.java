/*
 * Shows background thumbnails from a list of BackgroundItem, where each entry comes either from
 * the app's bundled assets or from a file on the device. Cells are inflated once and then recycled
 * through a ViewHolder tag. For each position, getView picks the source from the item's resource
 * flag and hands Picasso either an asset URI or a File. Failures are printed and the cell is
 * returned unchanged.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.volley.ImageviewBackground;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterBgLocal extends BaseAdapter {
    private Context mContext;
    private List<BackgroundItem> mListBg;
    private LayoutInflater mLayoutInflater;

    public AdapterBgLocal(List<BackgroundItem> mListBg, Context mContext) {
        this.mListBg = mListBg;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListBg.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        try
        {
            BackgroundItem item = mListBg.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_bg_local, null);
                viewHolder = new ViewHolder();
                viewHolder.thumb = (ImageviewBackground) convertView.findViewById(R.id.item_bg_thumb_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A null entry loads nothing, so a recycled cell keeps whatever image it showed
            // before.
            if(item != null)
            {
                if(item.getIsResourceBoolean())
                {
                    String pathUri = "file:///android_asset/"+item.getmResourceThumbs();
                    Picasso.with(mContext).load(pathUri).into(viewHolder.thumb);
                }
                else
                {
                    // Otherwise the thumb string is treated as a path on local storage and loaded
                    // as a File.
                    Picasso.with(mContext).load(new File(item.getThumb())).into(viewHolder.thumb);
                }
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        ImageviewBackground thumb;
    }
}
