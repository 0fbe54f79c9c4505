/*
 * Feeds a grid or list with one thumbnail per BackgroundItem and counts entries from the list it
 * was built with. getView reuses the offered cell when there is one and reads its image view back
 * from the ViewHolder tag. Otherwise it inflates the item_bg_local layout. Picasso then loads the
 * item's thumb string, so that string may be any source Picasso's load(String) accepts.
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

import java.util.List;

public class AdapterBgOnline extends BaseAdapter {
    private Context mContext;
    private List<BackgroundItem> mListBgServer;
    private LayoutInflater mLayoutInflater;

    public AdapterBgOnline(List<BackgroundItem> mListBgServer, Context mContext) {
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
        // Selections get no object back and must index the caller's list by position.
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
            // An out-of-range position or any other exception is caught below, so the cell is
            // returned without a new image.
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
