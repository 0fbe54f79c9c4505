/*
 * Draws shape SVG files from assets into square cells. Each file is parsed with a fixed gray fill
 * every time its cell is bound.
 */
package com.ixvato.photopiclens.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.customview.SquareImageView;
import com.svgandroid.SVG;
import com.svgandroid.SVGParser2;

import java.io.IOException;

public class SvgShapeAdapter extends BaseAdapter {

    private Context context;
    private String[] shapeFiles;
    AssetManager assets;
    /**
     * Fill color passed to the parser for every shape.
     */
    int fillColor = Color.GRAY;

    public SvgShapeAdapter(Context context, String[] shapeFiles) {
        this.context = context;
        this.shapeFiles = shapeFiles;
        assets = context.getAssets();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_shape, null);
        }

        SquareImageView item = (SquareImageView) convertView.
                findViewById(R.id.item_shape_image);

        try{
            // Parsed again on every bind, with no cache.
            SVG svg = SVGParser2.getSVGFromAsset(assets, shapeFiles[position], fillColor);
            // Picture drawables need software drawing on a hardware-accelerated view, so the layer
            // type is switched before the drawable is set.
            item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            item.setImageDrawable(svg.createPictureDrawable());
        }
        catch (IOException e){
            // On an IOException, the cell keeps whatever drawable it had when it was recycled.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return shapeFiles.length;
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
