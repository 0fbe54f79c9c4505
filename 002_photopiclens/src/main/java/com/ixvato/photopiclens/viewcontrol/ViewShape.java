/*
 * Shows the shape masks from the shape/mask asset folder in a six-column grid and reports the
 * tapped one to the host through EventViewShape. The grid position indexes the same array the
 * adapter was given.
 */
package com.ixvato.photopiclens.viewcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.AdapterShape;
import com.ixvato.photopiclens.utils.Utils;

public class ViewShape {

    Context mContext;
    View convertView;
    public GridView mGvShape;
    EventViewShape mEventShape;
    final String FolderMask = "shape/mask";
    String[] mNameFileShapeMask;
    
    boolean vertical = true;

    public ViewShape(Context context, ViewGroup parent,
            EventViewShape eventViewShape) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.view_shape, null);
        mEventShape = eventViewShape;
        parent.addView(convertView);
        mGvShape = (GridView) convertView.findViewById(R.id.view_shape_gv);
        mGvShape.setNumColumns(6);
        initData();
    }

    public void initData() {      
        mNameFileShapeMask = Utils.getFileFolderAsset(mContext, FolderMask);     
        mGvShape.setAdapter(new AdapterShape(mContext,mNameFileShapeMask));
        mGvShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The first cell reports an empty string instead of its asset name; every other
                // cell reports the asset name at its position.
                if (position == 0)
                    mEventShape.eventShape("");
                else
                    mEventShape.eventShape(mNameFileShapeMask[position]);
            }
        });
    }

    /**
     * Implemented by the host, which receives either an asset name from shape/mask or an empty
     * string for the first cell.
     */
    public static abstract class EventViewShape {
        public abstract void eventShape(String path);
    }

}
