/*
 * Shows a grid of background images gathered from the background folder on disk and from bundled
 * assets, and hands the one the user taps back to the hosting activity. onCreateView shows the
 * loading state, wires the click handler, binds an adapter to an empty list and then starts
 * LoadItemsTask, which fills that same list off the UI thread and switches to the content or empty
 * state when done. A bundled item is decoded straight from assets on the click, while a folder
 * item is decoded in LoadBitmapTask. Either path stores the bitmap in the static
 * Constants.bitmapBackground, sets RESULT_OK and finishes the activity.
 */
package com.ixvato.photopiclens.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.AdapterBgLocal;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.ixvato.photopiclens.utils.Constants;
import com.ixvato.photopiclens.utils.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalBackgroundsFragment extends Fragment {

	/**
	 * Selects which one of the grid, the message text and the progress bar is visible; see
	 * setViewState.
	 */
	private enum ViewState {
		LOADING, EMPTY, CONTENT
	}

	ProgressBar progressBar;
	TextView messageView;
	GridView gridView;

	/**
	 * The one list instance shared with the adapter; LoadItemsTask appends folder files first,
	 * then assets, so grid positions follow that order.
	 */
	private List<BackgroundItem> backgrounds;
	private AdapterBgLocal adapter;
	/**
	 * Both arrays come from the same asset listing, so index i in one always pairs with index i in
	 * the other.
	 */
	private String[] assetNames;
	private String[] assetThumbs;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static Fragment newInstance() {
		return new LocalBackgroundsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v =  inflater.inflate(R.layout.fragment_backgrounds, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		messageView = (TextView) v.findViewById(R.id.message);
		gridView = (GridView) v.findViewById(R.id.background_gv);

		// Stays in the loading state until LoadItemsTask's onPostExecute picks empty or content.
		setViewState(ViewState.LOADING);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				try {
					// The resource flag marks a bundled asset; its resource image is used as the asset
					// path to open.
					BackgroundItem background = backgrounds.get(position);
					if(background.getIsResourceBoolean())
					{
						InputStream is;
						is = getActivity().getAssets().open(background.getmResourceImage());
						// Decoded on the UI thread.
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						Constants.bitmapBackground = bitmap;
						getActivity().setResult(getActivity().RESULT_OK);
						getActivity().finish();
					}
					else {
						// For a folder item the id is the file name inside the background folder;
						// if no such file exists the click does nothing.
						String fileName= background.getId();
						if (fileExists(Constants.FolderBackground,fileName)) {

							// The folder string is joined to the name without a separator, so this
							// path and fileExists both rely on the folder constant ending in one.
							new LoadBitmapTask().execute(Constants.FolderBackground+fileName);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Created before the adapter so the adapter and LoadItemsTask work on the same instance.
		backgrounds = new ArrayList<>();

		adapter = new AdapterBgLocal(backgrounds, getActivity());
		gridView.setAdapter(adapter);

		// Started only after the adapter is set, so notifyDataSetChanged in onPostExecute reaches
		// the grid.
		new LoadItemsTask().execute();
		return v;
	}

	class LoadItemsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				assetNames = AppUtils.listAssets(getActivity(), "background/bg_items");
				assetThumbs = AppUtils.listAssets(getActivity(), "background/bg_items");

				File directory = new File(Constants.FolderBackground);
				File[] files = directory.listFiles();
				// listFiles returns null when the folder is missing or not a directory; then only
				// asset items are added.
				if (files != null && files.length > 0) {
					for (File file : files) {
						String name =file.getName();
						String imagePath = Constants.FolderBackground +file.getName();
						String thumbPath = Constants.FolderThumbsBg+file.getName();
						// A folder item keeps its thumbnail under the same file name in the thumbs
						// folder; false marks it as not a bundled asset.
						BackgroundItem model = new BackgroundItem(name,thumbPath,imagePath,false);
						backgrounds.add(model);
					}
				}
				// true marks a bundled asset, which the click handler opens through the
				// AssetManager.
				for (int i = 0; i < assetThumbs.length; i++) {
					BackgroundItem model = new BackgroundItem(assetNames[i],assetThumbs[i],true);
					backgrounds.add(model);

                }
			} catch (Exception e) {
				// A failure partway leaves whatever items were already added in the list.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			try {
				// No items at all, from either source, shows the message view instead of the grid.
				if (backgrounds == null || backgrounds.size() == 0) {
					setViewState(ViewState.EMPTY);
				} else {
					setViewState(ViewState.CONTENT);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(nothing);
		}

	}
	/**
	 * Decodes a stored background file off the UI thread, then returns it from onPostExecute on
	 * the UI thread.
	 */
	public class LoadBitmapTask extends AsyncTask<String, Void, Void> {
		 Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String path = params[0];

			bitmap = ImageUtils.decodeBitmapFile(path);

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {

				// Publishes the decoded bitmap through the static field and closes the screen with
				// RESULT_OK.
				Constants.bitmapBackground = bitmap;
				getActivity().setResult(getActivity().RESULT_OK);
				getActivity().finish();

			super.onPostExecute(v);
		}
	}
	/**
	 * True when anything, file or directory, exists at path and fileName joined directly.
	 */
	public static Boolean fileExists(String path,String fileName)
	{
		boolean flag=false;
		File file = new File(path+fileName);
		if(file.exists()) {
			flag=true;
		}
		return flag;
	}
	/**
	 * Every state sets all three widgets, so the previous state never leaves anything visible.
	 */
	private void setViewState(ViewState state) {
		try {
			switch (state) {
			case LOADING:
				gridView.setVisibility(View.GONE);
				messageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case EMPTY:
				gridView.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case CONTENT:
				gridView.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
