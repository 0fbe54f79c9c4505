/*
 * Inflates a six-column grid of shape masks, listed from the shape/mask assets, into a container.
 * It reports the tapped entry's asset path through ShapeListener.
 */
package com.ixvato.photopiclens.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.SvgShapeAdapter;
import com.ixvato.photopiclens.utils.AppUtils;

public class ShapePanel {
	Context context;
	View root;
	ShapeListener listener;
	GridView grid;
	
	public abstract static class ShapeListener {
		public abstract void onShapePicked(String path);
	}
	
	final String maskFolder = "shape/mask";
	String[] maskPaths;
	public ShapePanel(Context context, ViewGroup container,	ShapeListener listener) {
		this.context = context;
		this.root = ((LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_shape, null);
		this.listener = listener;
		container.addView(this.root);
		grid = (GridView) root.findViewById(R.id.view_shape_gv);
		grid.setNumColumns(6);
		loadShapes();
	}
	
	public void loadShapes() {
		// The adapter and the click handler are built from this same array, so a grid position
		// indexes the path list the adapter was given. Calling loadShapes again relists the assets
		// and replaces both the adapter and the handler.
		maskPaths = AppUtils.listAssets(context, maskFolder);
		grid.setAdapter(new SvgShapeAdapter(context, maskPaths));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				listener.onShapePicked(maskPaths[position]);
			}
		});
	}
}
