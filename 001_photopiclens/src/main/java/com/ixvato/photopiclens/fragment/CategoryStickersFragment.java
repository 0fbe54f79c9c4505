/*
 * Shows a grid of stickers for one category and hands the chosen sticker back to the hosting
 * StickerActivity. onCreateView builds the views, creates the list and adapter in setupGrid, and
 * then asks the API client for stickers, whose callback fills that shared list. A tap stores a
 * bitmap in the static ImageHolder.selectedBitmap and finishes the activity with RESULT_OK. The
 * bitmap comes from a cached image if one exists; otherwise ImageDownloadTask downloads it first.
 * FileDownloadTask separately fetches the sticker file in the background, and both tasks build
 * their target paths with fileInDir.
 */
package com.ixvato.photopiclens.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.activity.StickerActivity;
import com.ixvato.photopiclens.adapter.StickerListAdapter;
import com.ixvato.photopiclens.api.ApiCallback;
import com.ixvato.photopiclens.api.ApiClient;
import com.ixvato.photopiclens.api.ApiResponse;
import com.ixvato.photopiclens.util.AdConfig;
import com.ixvato.photopiclens.util.AssetUtils;
import com.ixvato.photopiclens.util.ImageHolder;
import com.ixvato.photopiclens.util.ImageUtils;
import com.ixvato.photopiclens.model.StickerItem;
import com.ixvato.photopiclens.utils.FileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CategoryStickersFragment extends Fragment {

    /**
     * Three display modes that showState maps onto the visibility of the content container, the
     * message text and the progress bar.
     */
    private enum ViewState {
        LOADING,
        EMPTY,
        CONTENT
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Read from the arguments in onCreateView; it is only checked for null before the sticker
     * request is made.
     */
    String categoryId;
    /**
     * The same list instance is given to the adapter, so the API callback can append to it and the
     * click listener can index it by grid position.
     */
    private List<StickerItem> stickers;

    GridView stickerGrid;
    private StickerListAdapter adapter;

    ProgressBar progressBar;
    TextView messageText;
    RelativeLayout contentsContainer;
    /**
     * Set in onAttach; the download tasks use it for the progress dialog, toasts, the result code
     * and finishing.
     */
    private StickerActivity stickerActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a StickerActivity; any other host fails here with a
        // ClassCastException.
        this.stickerActivity = (StickerActivity)activity;
    }

    public static Fragment newInstance(String categoryId) {

        Bundle args = new Bundle();
        // This key must match the one read back in onCreateView.
        args.putString("CategoryId", categoryId);

        Fragment fragment = new CategoryStickersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_stickers, null);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        messageText = (TextView)rootView.findViewById(R.id.message);
        contentsContainer = (RelativeLayout)rootView.findViewById(R.id.contentsContainer);

        stickerGrid = (GridView) rootView.findViewById(R.id.sticker_gv);

        // Starts in LOADING so the progress bar stays visible until the API callback switches the
        // state.
        showState(ViewState.LOADING);

        categoryId = getArguments().getString("CategoryId");

        // Must run before loadCategoryStickers, because the callback appends to the list and
        // notifies the adapter that are created here.
        setupGrid();

        // Stickers are requested whenever the id is set.
        if(categoryId != null) {
            loadCategoryStickers();
        }

        return rootView;
    }

    /**
     * Creates a fresh list and adapter on each call and wires the tap handler. The handler reads
     * the stickers field when the tap happens, so it always sees the current list.
     */
    public void setupGrid()
    {
        this.stickers  = new ArrayList<StickerItem>();
        this.adapter = new StickerListAdapter(true, stickers, getActivity());
        stickerGrid.setAdapter(adapter);

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The grid position indexes the list directly, because the adapter was given this
                // list.
                StickerItem sticker = stickers.get(position);
                String fileName = sticker.getFileName();
                String largeThumb = sticker.getLargeThumb();
                String file = sticker.getFile();

                // The file download is started and not waited for; the image selection below
                // continues in either case.
                if (!AssetUtils.fileExists(ImageHolder.stickerFileDir, fileName)) {
                    new FileDownloadTask().execute(file, fileName);
                }

                // A cached image is used at once and passed through prepareSticker. Without a
                // cached image, ImageDownloadTask fetches the large thumbnail and finishes the
                // activity itself.
                if (AssetUtils.fileExists(ImageHolder.stickerImageDir, fileName)) {
                    ImageHolder.selectedBitmap = ImageUtils.prepareSticker(ImageUtils.loadBitmap(ImageHolder.stickerImageDir + fileName));

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    new ImageDownloadTask().execute(largeThumb, fileName);
                }
            }
        });
    }

    public void loadCategoryStickers() {

        ApiClient.getInstance().getService().getStickers(new ApiCallback<StickerItem>() {
            @Override
            protected void onResult(ApiResponse<StickerItem> result) {
                // The response can arrive after the fragment has left its activity, when getString
                // and the views are no longer usable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }

                // A nonzero code shows the server error message. A zero code with null data
                // changes nothing, so the view stays in LOADING.
                if(result.getCode() != 0) {
                    showState(ViewState.EMPTY);
                    messageText.setText(getString(R.string.mess_error_server));
                }
                else if(result.getData() != null) {

                    showState(ViewState.CONTENT);
                    // Appends to the list the adapter already holds, so notifying the adapter is
                    // enough to redraw the grid.
                    stickers.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                // Only a toast is shown on a network error; the view is left in whatever state it
                // had, normally LOADING.
                stickerActivity.showToast(getString(R.string.mess_error_server));
            }
        });
    }

    /**
     * Downloads the sticker image, caching it on disk when enabled, and returns it as the result.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Void> {
        /**
         * Set in doInBackground and read again in onPostExecute for the fallback to the disk copy.
         */
        String url = "", fileName = "";
        /**
         * Stays null when decoding yields nothing or when any step before it throws; onPostExecute
         * branches on this.
         */
        Bitmap holder;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before any network work, so the progress dialog is up while
            // the download runs.
            stickerActivity.showProgress("Loading...");
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(String... params) {
            // The parameter order is URL first and file name second, matching the call in the grid
            // click listener.
            url = params[0];
            fileName = params[1];

            HttpURLConnection connection = null;
            try {
                File photoDir = new File(ImageHolder.stickerImageDir);
                if (!photoDir.exists())
                    photoDir.mkdirs();

                java.net.URL imageUrl = new java.net.URL(url);
                connection = (HttpURLConnection) imageUrl
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // A disk copy is written only when AdConfig.isEnabled() is true and the file did
                // not already exist.
                if (AdConfig.isEnabled()) {
                    // If fileInDir rejects the name, the IOException skips the rest of the try
                    // block, including the decode, so holder stays null.
                    File f = fileInDir(ImageHolder.stickerImageDir, fileName);
                    if (f.createNewFile()) {
                        FileManager.saveStream(inputStream, f);
                    }
                }

                holder = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released in finally, so an exception during the download does
                // not leave it open.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A decoded bitmap is used first. Next comes a copy on disk. If neither exists,
                // the user gets a toast and the activity stays open.
                if (holder != null) {
                    ImageHolder.selectedBitmap = holder;
                    stickerActivity.setResult(Activity.RESULT_OK);
                    stickerActivity.finish();
                } else {
                    // Fall back to the copy saved on disk
                    if (AssetUtils.fileExists(ImageHolder.stickerImageDir, fileName)) {
                        ImageHolder.selectedBitmap = ImageUtils
                                .loadBitmap(ImageHolder.stickerImageDir + fileName);
                        stickerActivity.setResult(Activity.RESULT_OK);
                        stickerActivity.finish();
                    } else {
                        stickerActivity.showToast("Download error...");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try block so the progress dialog is dismissed even if handling
            // the result throws.
            stickerActivity.dismissProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Downloads the sticker file into the file directory.
     */
    class FileDownloadTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... params) {

            HttpURLConnection connection = null;
            try {

                // Same parameter order as ImageDownloadTask: URL, then file name. No onPostExecute
                // exists, so a failure is only printed.
                String fileUrl = params[0];
                String fileName = params[1];

                File photoDir = new File(ImageHolder.stickerFileDir);
                if (!photoDir.exists())
                    photoDir.mkdirs();

                java.net.URL url = new java.net.URL(fileUrl);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream inputStream = connection.getInputStream();

                // The name is checked by fileInDir, so a name that resolves outside stickerFileDir
                // throws and nothing is written.
                File f = fileInDir(ImageHolder.stickerFileDir, fileName);
                // An existing file is kept as is. A failed download is removed, so the next tap
                // writes it again.
                if (f.createNewFile()) {
                    FileManager.saveStream(inputStream, f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }

    /**
     * Resolves both paths canonically and requires the file to lie under the directory. Example:
     * dir "/s/st" and name "../x.png" give "/s/x.png", which does not start with "/s/st/", so an
     * IOException is thrown. The separator is added so that "/s/st2/a" cannot match the prefix
     * "/s/st". It is skipped when the base path already ends with one, as the root does.
     */
    private static File fileInDir(String dir, String name) throws IOException {
        String basePath = new File(dir, ".").getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File f = new File(dir, name);
        if (!f.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return f;
    }

    /**
     * Exactly one of the three views is visible after each call. Exceptions are printed and
     * swallowed, so a state change never propagates an error to the caller.
     */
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
