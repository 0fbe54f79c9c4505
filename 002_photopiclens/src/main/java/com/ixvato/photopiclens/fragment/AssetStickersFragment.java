/*
 * Shows the sticker images bundled under the sticker/sticker_items asset folder in a grid and
 * returns the tapped one to the hosting activity. onCreateView inflates the layout, shows the
 * loading state and starts LoadAssetNamesTask, which lists the asset names off the main thread.
 * Its onPostExecute then switches to the empty or content state and attaches the adapter. A tap
 * loads the asset named at that position, adds a shadow, stores it in Constants.bitmapSticker and
 * finishes the activity with RESULT_OK, so the caller reads the sticker from that shared field and
 * not from an intent.
 */
package com.ixvato.photopiclens.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.StickerAdapter;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.ixvato.photopiclens.utils.Constants;
import com.ixvato.photopiclens.utils.AppUtils;

public class AssetStickersFragment extends Fragment {

    /**
     * The three visibility states that setState can show; in each one, exactly one of the progress
     * bar, message text and content container is visible.
     */
    private enum State {
        LOADING, EMPTY, CONTENT
    }

    ProgressBar progressBar;
    TextView messageText;
    RelativeLayout contentContainer;
    GridView stickerGrid;
    StickerAdapter adapter;
    /**
     * Written by LoadAssetNamesTask on the background thread, then read on the main thread in
     * onPostExecute and on each tap, where the grid position indexes it directly.
     */
    String[] assetNames;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    public static Fragment newInstance() {

        return new AssetStickersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_stickers, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageText = (TextView) view.findViewById(R.id.message);
        contentContainer = (RelativeLayout) view.findViewById(R.id.contentsContainer);
        stickerGrid = (GridView) view.findViewById(R.id.sticker_gv);

        setState(State.LOADING);

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Any failure here, such as a missing asset or a position past the end of the
                    // array, is caught below, so the tap leaves the activity open.
                    Constants.bitmapSticker = ImageUtils.createShadowBitmap(AppUtils.loadAssetBitmap(getActivity(), assetNames[position]));
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        new LoadAssetNamesTask().execute();
        return view;
    }

    private class LoadAssetNamesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            assetNames = AppUtils.listAssets(getActivity(), "sticker/sticker_items");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null result and an empty array both show the message text instead of the grid, and
            // no adapter is set on the grid.
            if(assetNames==null || assetNames.length==0){
                setState(State.EMPTY);
                return;
            }

            setState(State.CONTENT);

            adapter = new StickerAdapter(getActivity());
            stickerGrid.setAdapter(adapter);
        }
    }

    private void setState(State state) {
        try {
            switch (state) {
                case LOADING:
                    contentContainer.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    contentContainer.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case CONTENT:
                    contentContainer.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
