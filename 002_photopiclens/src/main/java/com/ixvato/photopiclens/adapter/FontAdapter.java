/*
 * Lists text style previews, each row drawing its sample text in the typeface loaded from that
 * style's font asset.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.TextStyle;

import java.util.List;

public class FontAdapter extends ArrayAdapter<TextStyle> {

    private Context context;
    private LayoutInflater inflater;

    public FontAdapter(Context context, List<TextStyle> items) {
        // The resource id -1 is never inflated, because getView below builds its own rows.
        super(context, -1, items);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextStyle item = getItem(position);
        FontViewHolder holder = null;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_font, null);

            holder = new FontViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.view_font_tv);

            convertView.setTag(holder);
        }
        else
        {
            holder = (FontViewHolder)convertView.getTag();
        }

        if(item != null)
        {
            // A new Typeface is created from assets on every bind. fontName must be an asset path,
            // since createFromAsset throws when the font is missing.
            Typeface type = Typeface.createFromAsset(context.getAssets(), item.getFontName());

            holder.label.setTypeface(type);
            holder.label.setText(item.getText());
        }
        return convertView;
    }

    static class FontViewHolder{

        TextView label;
    }
}
