/*
 * Shows lens thumbnails from the pip/thumbs asset folder in a five-column grid. On a tap, it wraps
 * the mask and data assets at the same position in an ObjLens and hands that to the host callback.
 * The three folder listings are matched only by index, so each folder must list its entries in the
 * same order, with at least as many as there are thumbnails.
 */
package com.ixvato.photopiclens.viewcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.AdapterShapeArt;
import com.ixvato.photopiclens.model.ObjLens;
import com.ixvato.photopiclens.utils.Utils;

public class ViewLens {

    Context mContext;
    View convertView;

    GridView mGvShapeArt;
    EventViewShapeArt mEventShapeArt;
    final String FolderMask = "pip/mask";
    final String FolderLens = "pip/data";
    final String FolderLensThumbs = "pip/thumbs";

    String[] mListFolderLensThumbs;
    String[] mNameFileMaskSingle;
    String[] mListFolderShapeArtSingle;

    public ViewLens(Context context, ViewGroup parent,
            EventViewShapeArt eventViewShapeArt) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.view_shape_art, null);
        mEventShapeArt = eventViewShapeArt;
        parent.addView(convertView);
        mGvShapeArt = (GridView) convertView.findViewById(R.id.view_shape_art_gv);
        mGvShapeArt.setNumColumns(5);
        initData();
    }

    public void initData() {
        mListFolderLensThumbs = Utils.getFileFolderAsset(mContext,FolderLensThumbs);
        mGvShapeArt.setAdapter(new AdapterShapeArt(mContext,mListFolderLensThumbs));
        // The listener reads the mask and data arrays only when a cell is tapped, so filling them
        // after it is set is enough once initData has returned.
        mGvShapeArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ObjLens obj = new ObjLens(mNameFileMaskSingle[position],
                        mListFolderShapeArtSingle[position]);
                mEventShapeArt.eventShapeArt(obj);
            }

        });
        mNameFileMaskSingle = Utils.getFileFolderAsset(mContext, FolderMask);
        mListFolderShapeArtSingle = Utils.getFileFolderAsset(mContext,
                FolderLens);
    }

    /**
     * Implemented by the host to receive the lens chosen in the grid.
     */
    public static abstract class EventViewShapeArt {
        public abstract void eventShapeArt(ObjLens objLens);
    }

}
