package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.b.a.t;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.RemoteImage;

import java.util.List;

/**
 * Grid adapter for remote shape images, recycling one ViewHolder per row view.
 */
public class PhotoAdapter  extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RemoteImage> photos;

    public PhotoAdapter(List<RemoteImage> photos, Context context) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any failure while binding is logged and the view is returned unbound rather than
        // breaking the list.
        try {
            RemoteImage photo = photos.get(i);
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_shape, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.item_shape_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Selected images come from a bundled asset named by getName(); all others load their
            // thumbnail URL.
            if (photo.getSelected()) {
                Drawable d = Drawable.createFromStream(context.getAssets().open(photo.getName()), null);
                viewHolder.image.setImageDrawable(d);
            } else {
                String thumb = photo.getThumb();
                t.a(context).a(thumb).a(viewHolder.image);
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
