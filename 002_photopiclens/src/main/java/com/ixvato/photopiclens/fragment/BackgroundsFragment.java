/*
 * Offers the pattern images from the pattern asset folder as backgrounds and returns the tapped
 * one through Constants.bitmapBackground. onCreateView sets the loading state, attaches an adapter
 * to an empty shared list and starts LoadBackgroundsTask. The task builds its entries in the
 * background, then on the main thread adds them to that list, picks the empty or content state and
 * notifies the adapter. The list must exist before the task runs, because onPostExecute adds to it
 * and the tap handler indexes it by grid position.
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
import com.ixvato.photopiclens.adapter.AdapterBgLocal;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class BackgroundsFragment extends Fragment {

    /**
     * Asset paths listed by the task; written and read only on the background thread inside
     * doInBackground.
     */
    private String[] patterns;

    /**
     * Shared with the adapter and indexed by grid position on a tap; it is created empty in
     * onCreateView before the task starts and grows only in onPostExecute.
     */
    private List<BackgroundItem> backgrounds;
    private AdapterBgLocal adapter;

    ProgressBar progressBar;
    TextView messageText;
    GridView backgroundGrid;


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    public static Fragment newInstance() {

        return new BackgroundsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_backgrounds, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageText = (TextView) view.findViewById(R.id.message);
        backgroundGrid = (GridView) view.findViewById(R.id.background_gv);

        setState(State.LOADING);

        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    BackgroundItem info = backgrounds.get(position);
                    // Only entries flagged as bundled resources are selectable; every entry the
                    // loader adds sets that flag to true.
                    if(info.getIsResourceBoolean()) {

                        // The resource image holds the asset path, which loadAssetBitmap opens.
                        Constants.bitmapBackground = AppUtils.loadAssetBitmap(getActivity(), info.getmResourceImage());

                        // The caller receives result code 2001, not RESULT_OK, and reads the
                        // bitmap from Constants.bitmapBackground; unlike the sticker screens, no
                        // shadow is added here.
                        getActivity().setResult(2001);
                        getActivity().finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        backgrounds = new ArrayList<BackgroundItem>();
        adapter = new AdapterBgLocal(backgrounds,getActivity());
        backgroundGrid.setAdapter(adapter);

        new LoadBackgroundsTask().execute();
        return view;
    }

    /**
     * Reads the patterns off the main thread into its own list; onPostExecute hands them to the
     * shared list and the adapter, on the main thread.
     */
    class LoadBackgroundsTask extends AsyncTask<Void, Void, Void> {
        List<BackgroundItem> loaded = new ArrayList<BackgroundItem>();
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A null array makes patterns.length throw. That error and any listing error are
                // caught below, leaving loaded empty, so onPostExecute shows the message text.
                patterns = AppUtils.listAssets(getActivity(), "pattern");

                for (int i = 0; i < patterns.length; i++) {
                    // The asset path is used as both the thumb and the image, because the click
                    // handler loads the asset by its image.
                    BackgroundItem item = new BackgroundItem(patterns[i], patterns[i], true);
                    loaded.add(item);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                backgrounds.addAll(loaded);
                // Empty means that no pattern asset was found or that listing failed; the adapter
                // is then not notified and the grid stays hidden.
                if(backgrounds == null || backgrounds.size()==0){
                    setState(State.EMPTY);
                    return;
                }
                setState(State.CONTENT);
                adapter.notifyDataSetChanged();

            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    private enum State {
        LOADING, EMPTY, CONTENT
    }

    /**
     * If a view field is still null, the NullPointerException is caught and printed, and no
     * visibility changes.
     */
    private void setState(State state) {
        try {
            switch (state) {
                case LOADING:
                    backgroundGrid.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    backgroundGrid.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case CONTENT:
                    backgroundGrid.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
