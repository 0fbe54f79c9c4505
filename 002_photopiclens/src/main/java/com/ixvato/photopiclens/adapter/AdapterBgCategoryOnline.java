/*
 * Shows one background thumbnail for each BackgroundItem in the list passed to the constructor,
 * and getCount takes its value from that list's size. getView inflates a cell only when no
 * recycled view is offered and keeps its image view in a ViewHolder tag. Picasso then loads the
 * item's thumb string into that view, and any exception is printed and the cell returned as it
 * stands.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.ImageviewBackground;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterBgCategoryOnline extends BaseAdapter {
    private Context mContext;
    private List<BackgroundItem> mListBgServer;
    private LayoutInflater mLayoutInflater;

    public AdapterBgCategoryOnline(List<BackgroundItem> mListBgServer, Context mContext) {
        this.mListBgServer = mListBgServer;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListBgServer.size();
    }

    @Override
    public Object getItem(int i) {
        // No object is returned, so code that reacts to a tap has to read the entry from its own
        // list by position.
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
            BackgroundItem item = mListBgServer.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_bg_local, null);
                viewHolder = new ViewHolder();
                viewHolder.thumb = (ImageviewBackground) convertView.findViewById(R.id.item_bg_thumb_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picasso's into drops any request still bound to this view, so a recycled cell does
            // not later receive the thumbnail meant for its earlier position.
            Picasso.with(mContext).load(item.getThumb()).into(viewHolder.thumb);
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
