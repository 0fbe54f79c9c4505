/*
 * Fills list rows from ItemSetting entries, each row showing the entry's name and an icon set as
 * the image view's background. A new row is inflated once and its two child views are cached in a
 * ViewHolder kept as the view's tag, so later binds of a recycled row skip the view lookups.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.ItemSetting;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<ItemSetting> {

    private Context context;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, List<ItemSetting> settings){
        // getView inflates its own row layout, so the layout id passed to the superclass is not
        // what these rows use.
        super(context, -1, settings);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list rather than a particular setting.
        return position;
    }

    static class ViewHolder{
        ImageView icon;
        TextView name;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemSetting itemSetting = getItem(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sticker_category, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.item_list_image_iv);
            viewHolder.name = (TextView) view.findViewById(R.id.item_list_image_tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the row exactly as it was recycled, still showing the previous
        // entry's name and icon.
        if (itemSetting != null) {
            viewHolder.name.setText(itemSetting.getName());
            int iconResId = itemSetting.getIconResId();
            // An icon id of zero or less clears the icon a recycled row may still show.
            if (iconResId > 0){
                viewHolder.icon.setBackgroundResource(iconResId);
            } else {
                viewHolder.icon.setBackgroundResource(0);
            }
        }
        return view;
    }
}
