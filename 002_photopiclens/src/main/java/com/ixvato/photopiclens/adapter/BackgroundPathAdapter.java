/*
 * Shows the same background thumbnail cells, but every item loads its image from the PhotoInfo
 * subtitle alone, passed to Picasso as a string. Cells are recycled through a holder kept in the
 * view tag.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.ImageviewBackground;
import com.ixvato.photopiclens.model.PhotoInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BackgroundPathAdapter extends BaseAdapter {

    private List<PhotoInfo> items;
    private Context context;
    private LayoutInflater inflater;

    public BackgroundPathAdapter(List<PhotoInfo> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no item or id lookup; callers index their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try
        {
            BackgroundPathViewHolder holder;
            PhotoInfo info = items.get(position);

            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_bg_local, null);
                holder = new BackgroundPathViewHolder();
                holder.thumbView = (ImageviewBackground)convertView.findViewById(R.id.item_bg_thumb_imageview);
                convertView.setTag(holder);
            }
            else
                holder = (BackgroundPathViewHolder)convertView.getTag();

            // Unlike BackgroundAdapter, there is no null check and no asset branch. A null entry
            // throws here and is caught below, and the cell keeps its old image.
            Picasso.with(context).load(info.getSubtitle()).into(holder.thumbView);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    class BackgroundPathViewHolder{

        ImageviewBackground thumbView;
    }
}
