/*
 * Lists the bundled sticker assets and lets the user pick one from a grid. onCreateView shows
 * LOADING, sets the tap handler and starts LoadStickersTask, which reads the asset names off the
 * main thread. The task then shows either EMPTY or the grid with its adapter. A tap decodes the
 * asset named at that position, passes it through prepareSticker, stores it in the static
 * ImageHolder.selectedBitmap and finishes the activity with RESULT_OK.
 */
package com.ixvato.photopiclens.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.StickerAdapter;
import com.ixvato.photopiclens.util.AssetUtils;
import com.ixvato.photopiclens.util.ImageHolder;
import com.ixvato.photopiclens.util.ImageUtils;

import java.io.InputStream;

public class StickerPickerFragment extends Fragment {

    private enum ViewState {
        LOADING,
        EMPTY,
        CONTENT
    }

    /**
     * Written by LoadStickersTask on a background thread and read by the tap handler; it stays
     * null until the task has run.
     */
    String[] stickerNames;
    GridView stickerGrid;

    StickerAdapter stickerAdapter;

    ProgressBar progressBar;
    TextView messageText;
    RelativeLayout contentsContainer;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Fragment newInstance() {
        return new StickerPickerFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_stickers, null);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        messageText = (TextView)rootView.findViewById(R.id.message);
        contentsContainer = (RelativeLayout)rootView.findViewById(R.id.contentsContainer);

        stickerGrid = (GridView) rootView.findViewById(R.id.sticker_gv);


        // Stays in LOADING until LoadStickersTask reaches onPostExecute.
        showState(ViewState.LOADING);

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                try {
                    // The position is used as an index into stickerNames, so the adapter must list
                    // items in the same order as this array.
                    InputStream is = getActivity().getAssets().open(stickerNames[position]);
                    Bitmap result = BitmapFactory.decodeStream(is);
                    is.close();
                    result = ImageUtils.prepareSticker(result);
                    // The bitmap is passed on through the static ImageHolder field; no Intent is
                    // attached to the result.
                    ImageHolder.selectedBitmap = result;

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } catch (Exception e) {
                    // Any failure, such as a missing asset or a null stickerNames, is printed, and
                    // the activity stays open.
                    e.printStackTrace();
                }
            }
        });

        // Started after the listener is set; the grid has no adapter, and so no items, until the
        // task completes.
        new LoadStickersTask().execute();

        return rootView;
    }

    /**
     * Task for loading the sticker list from the assets.
     */
    private class LoadStickersTask extends AsyncTask<Void, Void, Void> {
        // Taken on the main thread when the task is created, so a detach while the task runs
        // does not leave the listing without a context.
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the asset listing off the main thread, using the application context captured
            // when the task was created.
            stickerNames = AssetUtils.listAssets(context, "sticker/sticker_items");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The listing can finish after the fragment is detached, when getActivity would return
            // null, so the result is ignored.
            if (!isAdded()) {
                return;
            }
            super.onPostExecute(result);

            // A null or empty listing shows EMPTY; no message text is set here, so the text from
            // the layout is shown.
            if(stickerNames == null || stickerNames.length == 0)
                showState(ViewState.EMPTY);
            else {
                showState(ViewState.CONTENT);

                // The adapter is only created once names exist.
                stickerAdapter = new StickerAdapter(getActivity());
                stickerGrid.setAdapter(stickerAdapter);

            }
        }
    }

    private void showState(ViewState state) {

        try {
            switch (state) {
                case LOADING:
                    contentsContainer.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    contentsContainer.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case CONTENT:
                    contentsContainer.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }




}
