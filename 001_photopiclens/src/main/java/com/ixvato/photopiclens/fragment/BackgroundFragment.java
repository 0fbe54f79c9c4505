/*
 * Shows a grid of background images for the user to pick. The grid lists image files saved in a
 * local background folder first, then images bundled under the assets folder background/bg_items.
 * onCreateView wires the grid to an empty shared list and adapter, then starts
 * LoadBackgroundsTask, which fills the list off the UI thread and switches the view from loading
 * to content or empty when done. A tap hands the chosen bitmap to the host activity through the
 * static ImageHolder.selectedBitmap and finishes it with RESULT_OK. Bundled images are decoded
 * right away and saved files through DecodeImageTask.
 */
package com.ixvato.photopiclens.fragment;

import android.app.Activity;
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
import com.ixvato.photopiclens.adapter.ThumbnailAdapter;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.util.AssetUtils;
import com.ixvato.photopiclens.util.ImageHolder;
import com.ixvato.photopiclens.util.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {
    /**
     * Grid rows in display order. LoadBackgroundsTask writes them in the background, and the
     * adapter and click handler read them; the adapter is told of changes only once loading ends.
     */
    private List<BackgroundItem> items;
    private ThumbnailAdapter adapter;
    /**
     * Filled by the same asset listing as bundledPaths, so index i refers to the same bundled
     * entry in both arrays.
     */
    private String[] bundledNames;
    private String[] bundledPaths;

    ProgressBar progressBar;
    TextView messageView;
    GridView gridView;

    private enum ViewState {LOADING, EMPTY, CONTENT}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns a new instance of this fragment
     */
    public static Fragment newInstance() {
        BackgroundFragment fragment = new BackgroundFragment();
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_backgrounds, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        gridView = (GridView) view.findViewById(R.id.background_gv);

        // The grid stays hidden behind the progress bar until LoadBackgroundsTask reports back.
        showState(ViewState.LOADING);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // position indexes items directly, so the adapter must show items in list
                    // order.
                    BackgroundItem bgItem = items.get(position);
                    if (bgItem.isAsset()) {
                        //Load directly from assets
                        InputStream is = getActivity().getAssets().open(bgItem.getAssetPath());
                        ImageHolder.selectedBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        //Load from saved location
                        String file = bgItem.getFileName();

                        // If the saved file is gone, the tap does nothing and the screen stays
                        // open.
                        if (fileExists(ImageHolder.localBackgroundDir, file)) {
                            //Decode image itself

                            DecodeImageTask task = new DecodeImageTask();
                            task.execute(new String[]{ImageHolder.localBackgroundDir + file});
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as an asset that cannot be opened, is only printed and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });

        // The list and adapter must exist before the task starts, because the task appends to this
        // same list.
        items = new ArrayList<BackgroundItem>();
        adapter = new ThumbnailAdapter(items, getActivity());
        gridView.setAdapter(adapter);

        LoadBackgroundsTask task = new LoadBackgroundsTask();
        task.execute();
        return view;
    }

    /**
     * Lists the saved backgrounds and the bundled ones from the asset 'background/bg_items' into the internal list.
     */
    class LoadBackgroundsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Saved files are added first, then bundled assets, so saved backgrounds lead the grid.
         * For a saved file named a.png, the item gets localBackgroundDir + a.png as its local path
         * and backgroundDir + a.png as its asset path. A missing or empty folder just skips to the
         * bundled entries. An exception stops the load but keeps the items already added.
         */
        protected Void loadBackgrounds(Void... values) {
            try {

                bundledNames = AssetUtils.listAssets(getActivity(), "background/bg_items");
                bundledPaths = AssetUtils.listAssets(getActivity(), "background/bg_items");

                File file = new File(ImageHolder.localBackgroundDir);
                File[] file_list = file.listFiles();

                if (file_list != null && file_list.length > 0) {

                    for (File file_item : file_list) {
                        String name = file_item.getName();
                        String local = ImageHolder.localBackgroundDir + name;
                        String asset = ImageHolder.backgroundDir + name;

                        BackgroundItem item = new BackgroundItem(name, asset, local, false);
                        items.add(item);
                    }
                }

                for (int i = 0; i < bundledPaths.length; i++) {
                    BackgroundItem item = new BackgroundItem(bundledNames[i], bundledPaths[i], true);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResult(Void values) {
            try {
                // An empty list, for example when both the folder and the asset listing gave
                // nothing, shows the message view instead of the grid.
                if (items == null || items.size() == 0) {
                    showState(ViewState.EMPTY);
                    return;
                } else {
                    showState(ViewState.CONTENT);
                    // The adapter learns of the items added in the background only here, on the UI
                    // thread.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(values);
        }

        @Override
        protected Void doInBackground(Void... values) {
            return loadBackgrounds(values);
        }

        @Override
        protected void onPostExecute(Void value) {
            showResult(value);
        }
    }

    public class DecodeImageTask extends AsyncTask<String, Void, Void> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void decodeImage(String... value) {

            // Runs in the background. The result is kept in the field for deliverResult to read on
            // the UI thread.
            bitmap = ImageUtils.decodeFile(value[0]);

            return null;
        }

        /**
         * Runs on the UI thread. A null bitmap from a failed decode is still stored and the
         * activity still finishes. Nothing is delivered once the fragment is detached.
         */
        protected void deliverResult(Void value) {
            if (!isAdded()) {
                return;
            }

            ImageHolder.selectedBitmap = bitmap;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

            super.onPostExecute(value);
        }

        @Override
        protected Void doInBackground(String... values) {
            return decodeImage(values);
        }

        @Override
        protected void onPostExecute(Void value) {
            deliverResult(value);
        }
    }

    /**
     * The name is appended to dir as-is, so dir must end with a separator: 'bg/' + 'a.png' gives
     * 'bg/a.png'.
     */
    public static Boolean fileExists(String dir, String name) {
        File f = new File(dir + name);
        return f.exists();
    }

    /**
     * Each state makes exactly one of grid, message and progress bar visible. If a view is still
     * null, the call throws and the error is only printed.
     */
    private void showState(ViewState state) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
