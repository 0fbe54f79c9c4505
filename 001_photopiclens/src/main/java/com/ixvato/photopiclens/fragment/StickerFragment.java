/*
 * Shows a grid of sticker images saved in a local sticker folder and returns the tapped one to the
 * host activity. onCreateView creates the shared list and adapter before starting
 * LoadStickersTask. That task lists the folder in the background and then shows either the content
 * container or the empty message. A tap decodes the saved file, passes it through
 * ImageUtils.processBitmap, stores it in ImageHolder.selectedSticker and finishes the activity
 * with RESULT_OK.
 */
package com.ixvato.photopiclens.fragment;

import android.app.Activity;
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
import com.ixvato.photopiclens.adapter.StickerListAdapter;
import com.ixvato.photopiclens.model.StickerItem;
import com.ixvato.photopiclens.util.ImageHolder;
import com.ixvato.photopiclens.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

    private List<StickerItem> items;
    private StickerListAdapter adapter;

    ProgressBar progressBar;
    TextView messageView;
    GridView gridView;
    /**
     * Holds the grid. showState toggles this container rather than the grid itself.
     */
    RelativeLayout contentContainer;

    private enum ViewState {LOADING, EMPTY, CONTENT}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns a new instance of this fragment
     */
    public static Fragment newInstance() {
        StickerFragment fragment = new StickerFragment();
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_stickers, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        contentContainer = (RelativeLayout) view.findViewById(R.id.contentsContainer);
        gridView = (GridView) view.findViewById(R.id.sticker_gv);
        showState(ViewState.LOADING);

        // Created before the task starts, because loadStickers appends to this list.
        items = new ArrayList<StickerItem>();
        adapter = new StickerListAdapter(false, items, getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes items directly, so the adapter must show items in list order.
                StickerItem stickerItem = items.get(position);
                String file = stickerItem.getFileName();
                // If the file is gone, selectedSticker keeps whatever it held before, yet the
                // activity still reports RESULT_OK and finishes.
                if (fileExists(ImageHolder.localStickerDir, file)) {
                    ImageHolder.selectedSticker = ImageUtils.processBitmap(ImageUtils.decodeFile(ImageHolder.localStickerDir + file));
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        LoadStickersTask task = new LoadStickersTask();
        task.execute();
        return view;
    }

    /**
     * Lists the saved stickers into the internal list.
     */
    class LoadStickersTask extends AsyncTask<Void, Void, Void> {

        /**
         * If the folder is missing, listFiles returns null and the loop throws. The outer catch
         * leaves the list empty, so showResult shows the message view. A failure on one file is
         * caught inside the loop, so the remaining files are still listed.
         */
        protected Void loadStickers(Void... values) {
            try {

                File file = new File(ImageHolder.localStickerDir);
                File[] file_list = file.listFiles();

                for (File file_item : file_list) {
                    try {
                        String name = file_item.getName();
                        String local = ImageHolder.localStickerDir + name;
                        // For a file s.png, the item gets localStickerDir + s.png as its local
                        // path and stickerAssetDir + s.png as its asset path.
                        String asset = ImageHolder.stickerAssetDir + name;
                        file = new File(local);
                        // Re-checks existence, so a file removed since the listing is left out.
                        if (file.exists()) {
                            StickerItem item = new StickerItem(false, name, local, asset);
                            items.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResult(Void values) {
            try {

                // No saved stickers means the message view. The adapter is refreshed only when
                // there are items.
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
            return loadStickers(values);
        }

        @Override
        protected void onPostExecute(Void value) {
            showResult(value);
        }
    }

    /**
     * dir must end with a separator, since the name is appended directly: 'st/' + 's.png' gives
     * 'st/s.png'.
     */
    public static Boolean fileExists(String dir, String name) {
        File f = new File(dir + name);
        return f.exists();
    }

    /**
     * Toggles the content container, not the grid, so anything else in that container is hidden
     * with it while loading or empty. Exceptions are only printed.
     */
    private void showState(ViewState state) {
        try {

            switch (state) {
                case LOADING:
                    contentContainer.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    contentContainer.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case CONTENT:
                    contentContainer.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
