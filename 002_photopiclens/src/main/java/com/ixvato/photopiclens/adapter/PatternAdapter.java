/*
 * Shows bitmaps the caller has already built, one per cell. Recycled cells are reached through a
 * holder kept in the view tag.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;

import java.util.List;

public class PatternAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> patterns;

    public PatternAdapter(Context context, List<Bitmap> patterns) {
        this.context = context;
        // The list is kept by reference, so additions or removals by the caller appear after
        // notifyDataSetChanged.
        this.patterns = patterns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PatternViewHolder holder;
        if(convertView == null)
        {
            holder = new PatternViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_pattern, null);
            holder.image = (ImageView)convertView.findViewById(R.id.item_pattern_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PatternViewHolder) convertView.getTag();
        }

        // Nothing is loaded here; the cell shows the same Bitmap object the caller holds in the
        // list.
        holder.image.setImageBitmap(patterns.get(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return patterns.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class PatternViewHolder{

        ImageView image;
    }
}
