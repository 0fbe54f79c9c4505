/*
 * Lists the thumbnails found under the effect/thumbs asset folder and shows each one as a bitmap
 * cell.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.AppUtils;

public class EffectAdapter extends BaseAdapter {

    private Context context;
    String[] thumbs;

    public EffectAdapter(Context context){
        this.context = context;
        // Listed once here, so the count and positions stay fixed for the adapter's lifetime.
        thumbs = AppUtils.listAssets(context, "effect/thumbs");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_effect, null);
        }

        ImageView item = (ImageView) convertView.
                findViewById(R.id.item_bitmap_effect_image);
        // The bitmap is loaded from assets on every bind with no cache, so scrolling back loads
        // the same image again.
        item.setImageBitmap(AppUtils.loadAssetBitmap(context, thumbs[position]));

        return convertView;
    }

    @Override
    public int getCount() {
        return thumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
