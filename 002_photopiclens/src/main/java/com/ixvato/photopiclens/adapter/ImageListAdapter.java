/*
 * Shows Sticker images in a list or grid, loading each one with Picasso into a recycled row whose
 * image view is cached in a ViewHolder kept as the view's tag. The isRemote flag is fixed at
 * construction and applies to every item: true treats each sticker path as a URL, false as a file
 * path on the device.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.Sticker;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Sticker> items;
    Boolean isRemote;

    public ImageListAdapter(Boolean isRemote, List<Sticker> items, Context context) {
        this.isRemote = isRemote;
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Any exception while binding is printed rather than thrown to the list, and the view is
        // returned as far as binding got.
        try {
            Sticker sticker = items.get(position);
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_sticker, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.item_sticker_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (isRemote) {
                // Picasso loads asynchronously. A new into() on the same recycled image view
                // replaces that view's earlier request, so a slow load for an old position does
                // not land on this row.
                Picasso.with(context).load(sticker.getPath()).into(viewHolder.image);
            } else {
                Picasso.with(context).load(new File(sticker.getPath())).into(viewHolder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {
        ImageView image;
    }
}
