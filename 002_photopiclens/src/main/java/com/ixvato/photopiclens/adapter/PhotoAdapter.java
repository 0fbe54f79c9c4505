/*
 * Binds ItemShapeOnline entries to grid cells that each hold one image view. Each bind picks the
 * thumbnail source from the entry itself. Bundled entries are decoded directly from the app assets
 * on the calling thread, while all others go through Picasso, which loads asynchronously.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.ItemShapeOnline;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Grid adapter for shape thumbnails (bundled, saved or remote), recycling one ViewHolder per row
 * view.
 */
public class PhotoAdapter  extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemShapeOnline> photos;

    public PhotoAdapter(List<ItemShapeOnline> photos, Context context) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos.size();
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
        // Every failure in this block is printed, and the row is returned without a new image.
        // This covers a bad position, a missing asset and a stream error alike.
        try {
            ItemShapeOnline photo = photos.get(position);
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_shape, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.item_shape_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Bundled images come from the asset named by getmResourceThumbs(); a saved shape's
            // thumb is a file on the device, a remote one a URL.
            if (photo.getIsResource()) {
                // The asset is decoded again each time the cell is bound, because nothing caches
                // the Drawable between binds.
                InputStream is = context.getAssets().open(photo.getmResourceThumbs());
                Drawable d = Drawable.createFromStream(is, null);
                is.close();
                viewHolder.image.setImageDrawable(d);
            } else {
                String thumb = photo.getLinkthumbs();
                File file = new File(thumb);
                // isFile() is true only for an existing regular file. A thumb naming a saved file
                // therefore loads from disk. A URL string names no such file, so it falls through
                // to Picasso's string loading.
                if (file.isFile())
                    Picasso.with(context).load(file).into(viewHolder.image);
                else
                    Picasso.with(context).load(thumb).into(viewHolder.image);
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
