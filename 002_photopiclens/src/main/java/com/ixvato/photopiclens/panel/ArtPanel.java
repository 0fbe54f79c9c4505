/*
 * Inflates a five-column grid of lens thumbnails from the pip/thumbs assets into a container. On a
 * tap, it passes the mask and data asset paths at the same position to ArtListener. The three
 * asset folders are listed separately and matched by index, so they must hold the same number of
 * entries in the same order.
 */
package com.ixvato.photopiclens.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.LensAdapter;
import com.ixvato.photopiclens.model.ObjLens;
import com.ixvato.photopiclens.utils.AppUtils;

public class ArtPanel {
	Context context;
	View root;
	ArtListener listener;
	GridView grid;
	
	public abstract static class ArtListener {
		public abstract void onArtSelected(ObjLens lens);
	}
	
	final String maskFolder = "pip/mask";
	final String dataFolder = "pip/data";
	final String thumbFolder = "pip/thumbs";
	String[] thumbPaths;
	String[] maskPaths;
	String[] dataPaths;
	public ArtPanel(Context context, ViewGroup container,	ArtListener listener) {
		this.context = context;
		this.root = ((LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_shape_art, null);
		this.listener = listener;
		container.addView(this.root);
		grid = (GridView) root.findViewById(R.id.view_shape_art_gv);
		grid.setNumColumns(5);
		loadArt();
	}
	
	public void loadArt() {
		thumbPaths = AppUtils.listAssets(context, thumbFolder);
		grid.setAdapter(new LensAdapter(context, thumbPaths));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A click can only arrive after loadArt returns. By then maskPaths and dataPaths
				// are set, even though they are listed after the listener is attached.
				ObjLens paths = new ObjLens(maskPaths[position], dataPaths[position]);
				listener.onArtSelected(paths);
			}
		});
		maskPaths = AppUtils.listAssets(context, maskFolder);
		dataPaths = AppUtils.listAssets(context, dataFolder);
	}
}
