package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.volley.ImageviewBackground;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Background adapter whose items come either from bundled assets or from files on local storage.
 */
public class AdapterBgLocal extends BaseAdapter {
    private Context mContext;
    private List<BackgroundItem> mListBgServer;
    private LayoutInflater mLayoutInflate;

    public AdapterBgLocal(List<BackgroundItem> mListBgServer, Context mContext) {
        this.mListBgServer = mListBgServer;
        this.mContext = mContext;
        mLayoutInflate = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListBgServer.size();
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
    public View getView(int postion, View converview, ViewGroup viewGroup) {

        try
        {
            BackgroundItem obj = mListBgServer.get(postion);
            ViewHolder viewHolder;
            if (converview == null) {
                converview = mLayoutInflate.inflate(R.layout.item_bg_local, null);
                viewHolder = new ViewHolder();
                viewHolder.Thumbs = (ImageviewBackground) converview.findViewById(R.id.item_bg_thumb_imageview);
                converview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converview.getTag();
            }

            // A null entry leaves the recycled view's previous image in place.
            if(obj != null)
            {
                // Resource items are read from the APK assets through Picasso's android_asset file
                // scheme; other items treat getThumb() as a filesystem path.
                if(obj.getIsResourceBoolean())
                {
                    String mPathUri = "file:///android_asset/"+obj.getmResourceThumbs();
                    Picasso.with(mContext).load(mPathUri).into(viewHolder.Thumbs);
                }
                else
                {
                    Picasso.with(mContext).load(new File(obj.getThumb())).into(viewHolder.Thumbs);
                }
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return converview;
    }

    class ViewHolder {
        ImageviewBackground Thumbs;
    }
}
