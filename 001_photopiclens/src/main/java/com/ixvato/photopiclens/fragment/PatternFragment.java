/*
 * Shows a grid of pattern images bundled in the assets folder pattern and returns the tapped one
 * to the host activity. onCreateView creates the shared list and adapter, then LoadPatternsTask
 * fills the list in the background. When it finishes, the view switches from loading to the grid
 * or to the empty message. A tap decodes the asset on the UI thread, stores it in
 * ImageHolder.selectedBitmap and finishes the activity with result code 2001.
 */
package com.ixvato.photopiclens.fragment;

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

import java.util.ArrayList;
import java.util.List;

public class PatternFragment extends Fragment {
    private List<BackgroundItem> items;
    private ThumbnailAdapter adapter;
    private String[] patterns;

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
        PatternFragment fragment = new PatternFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_backgrounds, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        gridView = (GridView) view.findViewById(R.id.background_gv);

        showState(ViewState.LOADING);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // position indexes items directly, so the adapter must show items in list
                    // order.
                    BackgroundItem bgItem = items.get(position);
                    // Only items whose isAsset() is true are handled. A tap on any other item does
                    // nothing and the screen stays open.
                    if (bgItem.isAsset()) {
                        //Load directly from assets
                        ImageHolder.selectedBitmap = ImageUtils.decodeAsset(getActivity(), bgItem.getAssetPath());
                        // Result code 2001 is used here instead of RESULT_OK, which the other
                        // shown pickers set.
                        getActivity().setResult(2001);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    // Decode or lookup failures are only printed, and the activity is left open.
                    e.printStackTrace();
                }
            }
        });

        // Must exist before the task starts, since loadPatterns appends to this list.
        items = new ArrayList<BackgroundItem>();
        adapter = new ThumbnailAdapter(items, getActivity());
        gridView.setAdapter(adapter);

        LoadPatternsTask task = new LoadPatternsTask();
        task.execute();
        return view;
    }

    /**
     * Loads all patterns from the asset 'pattern' and adds them to the internal list.
     */
    class LoadPatternsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Each asset name is used as both the item's name and its path, and every item is created
         * with true as its third argument. If the listing throws, the list stays empty and
         * showResult shows the message view.
         */
        protected Void loadPatterns(Void... values) {
            try {
                patterns = AssetUtils.listAssets(getActivity(), "pattern");

                for (int i = 0; i < patterns.length; i++) {
                    BackgroundItem item = new BackgroundItem(patterns[i], patterns[i], true);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void showResult(Void values) {

            try {
                // An empty asset folder leads to the message view. The adapter is refreshed only
                // when there are items.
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
            return loadPatterns(values);
        }

        @Override
        protected void onPostExecute(Void value) {
            showResult(value);
        }
    }

    /**
     * Each state makes exactly one of grid, message and progress bar visible. Exceptions are only
     * printed.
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
