/*
 * Shows lens thumbnails from the asset paths passed in, one square image per path.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.ixvato.photopiclens.utils.AppUtils;

public class LensAdapter extends BaseAdapter {

    private Context context;
    private String[] lensFiles;

    public LensAdapter(Context context, String[] lensFiles) {
        this.context = context;
        this.lensFiles = lensFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_lens, null);
        }

        SquareImageView item = (SquareImageView) convertView.
                findViewById(R.id.item_shape_image);

        // Loaded through AppUtils on every bind with no holder or cache. Each lensFiles entry must
        // be an asset path that AppUtils can open.
        item.setImageBitmap(AppUtils.loadAssetBitmap(context, lensFiles[position]));
        return convertView;
    }

    @Override
    public int getCount() {
        return lensFiles.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, so a selection is read by position against
        // lensFiles.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
