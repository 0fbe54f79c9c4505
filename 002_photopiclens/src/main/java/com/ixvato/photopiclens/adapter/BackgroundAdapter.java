/*
 * Binds a list of PhotoInfo records to background thumbnail cells and loads each image with
 * Picasso from either the app's assets or a file on disk. The favorite flag chooses the source:
 * when set, label is the asset path; otherwise subtitle is a file path. Cells are recycled through
 * a view holder stored in the view's tag.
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

import java.io.File;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {

    private List<PhotoInfo> items;
    private Context context;
    private LayoutInflater inflater;

    public BackgroundAdapter(List<PhotoInfo> items, Context context) {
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
        // Every position returns a null item and an id of 0, so click handlers must look items up
        // in their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while binding is logged, and the view is returned as it stands.
        try
        {
            BackgroundViewHolder holder;
            PhotoInfo info = items.get(position);

            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_bg_local, null);
                holder = new BackgroundViewHolder();
                holder.thumbView = (ImageviewBackground)convertView.findViewById(R.id.item_bg_thumb_imageview);
                convertView.setTag(holder);
            }
            else
                holder = (BackgroundViewHolder)convertView.getTag();

            // A null entry leaves the recycled cell showing its previous image.
            if(info != null)
            {
                if(info.getFavorite()){
                    String imgSrc = "file:///android_asset/" + info.getLabel();
                    Picasso.with(context).load(imgSrc).into(holder.thumbView);
                }
                else
                    Picasso.with(context).load(new File(info.getSubtitle())).into(holder.thumbView);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    class BackgroundViewHolder{

        ImageviewBackground thumbView;
    }
}
