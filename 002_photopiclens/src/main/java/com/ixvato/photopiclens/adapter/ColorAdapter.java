/*
 * Shows a row of color swatches built from an array of color strings. The first cell shows an icon
 * instead of a color.
 */
package com.ixvato.photopiclens.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;

public class ColorAdapter extends BaseAdapter {

    Context context;
    String[] colors;
    LayoutInflater inflater;

    public ColorAdapter(Context context, String[] colors) {

        this.colors   = colors;
        this.context  = context;
        this.inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw color string, which callers can parse themselves.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ColorViewHolder holder;
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.item_border_color, null);
            holder = new ColorViewHolder();
            holder.swatch = (ImageView) convertView.findViewById(R.id.item_boder_color_image);
            convertView.setTag(holder);
        }
        else
            holder = (ColorViewHolder)convertView.getTag();

        // Cell 0 always shows the ic_color drawable, so colors[0] is never parsed. Every other
        // entry goes through Color.parseColor, where "#FF0000" paints red and an unknown string
        // throws IllegalArgumentException.
        if(position == 0)
            holder.swatch.setBackgroundResource(R.drawable.ic_color);
        else
            holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));

        return convertView;
    }

    class ColorViewHolder{
        ImageView swatch;
    }
}
