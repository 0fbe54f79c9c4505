/*
 * Fetches a sticker list from the server with Retrofit, shows it in a grid, and when a sticker is
 * tapped returns it to the host activity, downloading the file first if it is not already on the
 * sdcard. newInstance must run before the fragment attaches, because it sets the static mode and
 * folder fields that onAttach, the click handler and both download tasks read. Control flows from
 * onCreateView through setViewState(LOADING) and initView to one of the two load methods, whose
 * callbacks fill the shared list and switch the view state. In gif mode the result is the sticker
 * URL in an intent extra; otherwise it is a decoded bitmap placed in Constants.bitmapSticker.
 */
package com.ixvato.photopiclens.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.ixvato.photopiclens.activity.BaseActivity;
import com.ixvato.photopiclens.activity.StickerActivity;
import com.ixvato.photopiclens.activity.StickersActivity;
import com.ixvato.photopiclens.activity.StickersGifActivity;
import com.ixvato.photopiclens.adapter.AdapterStickerOnline;
import com.ixvato.photopiclens.model.StickerItem;
import com.ixvato.photopiclens.network.FotosResponse;
import com.ixvato.photopiclens.network.MyConnect;
import com.ixvato.photopiclens.utils.Constants;
import com.ixvato.photopiclens.utils.FileUtils;
import com.ixvato.photopiclens.utils.ProcessBitmap;
import com.ixvato.photopiclens.utils.Utils;
import com.ixvato.photopiclens.utils.FileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerOnlineFragment extends Fragment {

    /**
     * Backing list of the adapter: server callbacks append to it, and the click handler indexes it
     * by grid position.
     */
    private List<StickerItem> mListStickerOnline;

    private AdapterStickerOnline mAdapterStickerOnline;

    /**
     * Host activity, cast in onAttach according to the mode; used for toasts, the progress dialog
     * and finishing with a result.
     */
    private BaseActivity mActivity;

    RelativeLayout contentsContainer;

    TextView emptyContentView;

    ProgressBar loadingContent;

    GridView mGvStickerOnline;

    /**
     * Read from the arguments in onCreateView; an empty string means load every sticker rather
     * than one category.
     */
    String mCategoryId;

    // sticker_what_category.
    public static final int STICKER_ALL = 0;
    public static final int STICKER_CATEGORY = 1;
    public static final int STICKER_GIF = 2;

    private enum VIEW_STATE {
        LOADING, EMPTY, CONTENT
    }

    /**
     * Static, so it is shared by all instances: the latest newInstance call decides the mode for
     * onAttach and for onPostExecute of any pending download.
     */
    public static int mStickerWhatCategory = STICKER_ALL; // All, byCategory,
    // gif.

    private boolean isUsedByGif = false;
    /**
     * Set by newInstance; existence checks, decoding and both download tasks resolve sticker files
     * against these paths, so a later newInstance in another mode also redirects downloads still
     * running.
     */
    public static String folderSticker = "";
    public static String folderStickerThumbs = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Selects the folders from whatSticker: STICKER_GIF picks the gif folders, and any other
     * value, STICKER_CATEGORY included, picks the regular ones.
     */
    public static Fragment newInstance(String categoryId, int whatSticker) {
        Bundle bundle = new Bundle();
        bundle.putString("CategoryId", categoryId);
        Fragment fragment = new StickerOnlineFragment();
        fragment.setArguments(bundle);
        mStickerWhatCategory = whatSticker;
        if(mStickerWhatCategory == STICKER_GIF) {
            folderSticker = Constants.FolderStickerGif;
            folderStickerThumbs = Constants.FolderThumbsStickerGif;
        }
        else {
            folderSticker = Constants.FolderSticker;
            folderStickerThumbs = Constants.FolderThumbsSticker;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_stickers, null);
        loadingContent = (ProgressBar) root.findViewById(R.id.progress);

        emptyContentView = (TextView) root.findViewById(R.id.message);
        contentsContainer = (RelativeLayout) root.findViewById(R.id.contentsContainer);
        mGvStickerOnline = (GridView) root.findViewById(R.id.sticker_gv);

        // onAttach runs before onCreateView and has already set isUsedByGif, so gif mode gets a
        // four-column grid.
        if (isUsedByGif)mGvStickerOnline.setNumColumns(4);

        setViewState(VIEW_STATE.LOADING);

        // Relies on the arguments set by newInstance; a null bundle or category id would throw
        // here or at isEmpty below.
        mCategoryId = getArguments().getString("CategoryId");
        // Must come before the load call, because the callbacks append to the list and notify the
        // adapter that initView creates.
        initView();

        if(mCategoryId.isEmpty())
            loadDataStickerServer();
        else
            loadDataStickerServerOfCategory(mCategoryId);


        return root;
    }

    /**
     * Each mode expects a matching host activity class; attaching to a different one throws
     * ClassCastException at the cast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reset first so that a fragment attached again in a non-gif mode does not keep the gif
        // flag.
        isUsedByGif = false;
        switch (mStickerWhatCategory){
            case STICKER_ALL:
                mActivity = (StickerActivity) activity;
            break;
            case STICKER_CATEGORY:
                mActivity = (StickersActivity) activity;
            break;
            case STICKER_GIF:
                isUsedByGif = true;
                mActivity = (StickersGifActivity) activity;
            break;
        }
    }

    public void initView() {

        mListStickerOnline = new ArrayList<StickerItem>();
        mAdapterStickerOnline = new AdapterStickerOnline(getActivity(), mListStickerOnline, true, isUsedByGif);
        mGvStickerOnline.setAdapter(mAdapterStickerOnline);
        mGvStickerOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same list the adapter displays, so the tapped item and
                // the list entry stay in step.
                StickerItem sticker = mListStickerOnline.get(position);
                String name = sticker.getId();
                String link = sticker.getImage();
                String thumbs = sticker.getThumb();

                // The thumbnail is fetched in the background and nobody waits for it; the
                // full-image path below goes ahead whatever its outcome.
                if (!FileUtils.checkFileExistSdcard(folderStickerThumbs,name)) {
                    new AsyncTaskDownloadImageThumbs().execute(thumbs, name);
                }

                // A stored full image is returned at once: gif mode hands back the remote link,
                // not the file, and the other modes decode the file into the shared static bitmap
                // that the caller reads.
                if( FileUtils.checkFileExistSdcard( folderSticker,name)){
                    if(isUsedByGif) {
                        Intent intent = new Intent();
                        intent.putExtra(BaseActivity.EXTRA_RESULT_URL_GIF, link);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                    else {
                        Constants.bitmapSticker = ProcessBitmap.decodeFileNoScale(folderSticker + name);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else {
                    // When the file is missing, the download task's onPostExecute sets the result
                    // and finishes the activity.
                    new AsyncTaskDownloadImage().execute(link, name);
                }
            }

        });

    }

    /**
     * Asynchronous: Retrofit delivers the callback on the main thread later, by which time the
     * fragment may be detached. That is why each callback checks isAdded before calling getString
     * or touching views.
     */
    public void loadDataStickerServer() {
        MyConnect.getInstance().getFotosApi().getStickerList()
                .enqueue(
                        new Callback<FotosResponse<StickerItem>>() {
                            @Override
                            public void onResponse(Call<FotosResponse<StickerItem>> call, Response<FotosResponse<StickerItem>> response) {
                                if (!isAdded()) {
                                    return;
                                }
                                // An unsuccessful HTTP response has a null body; like any non-zero
                                // message it is treated as a server error and shows the empty view.
                                if (response.body() == null || response.body().getMessage() != 0) {
                                    setViewState(VIEW_STATE.EMPTY);
                                    emptyContentView.setText(getString(R.string.mess_error_server));
                                    return;
                                }

                                // A message of 0 with null data leaves the loading spinner
                                // showing. Data is appended rather than replacing the list, so a
                                // second load would duplicate entries.
                                if (response.body().getData() != null) {
                                    setViewState(VIEW_STATE.CONTENT);
                                    mListStickerOnline.addAll(response.body().getData());
                                    mAdapterStickerOnline.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Call<FotosResponse<StickerItem>> call, Throwable t) {
                                if (!isAdded()) {
                                    return;
                                }
                                // A network failure only shows a toast; the view stays in the
                                // LOADING state.
                                mActivity.showToastMessage(getString(R.string.mess_error_server));
                            }
                        });
    }

    /**
     * Same handling as loadDataStickerServer, but the server request is limited to one category
     * id.
     */
    public void loadDataStickerServerOfCategory(String idCategory){
        MyConnect.getInstance().getFotosApi().getListStickerOfCategory(idCategory)
                .enqueue(
                        new Callback<FotosResponse<StickerItem>>() {
                            @Override
                            public void onResponse(Call<FotosResponse<StickerItem>> call, Response<FotosResponse<StickerItem>> response) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (response.body() == null || response.body().getMessage() != 0) {
                                    setViewState(VIEW_STATE.EMPTY);
                                    emptyContentView.setText(getString(R.string.mess_error_server));
                                    return;
                                }

                                if (response.body().getData() != null) {
                                    setViewState(VIEW_STATE.CONTENT);
                                    mListStickerOnline.addAll(response.body().getData());
                                    mAdapterStickerOnline.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Call<FotosResponse<StickerItem>> call, Throwable t) {
                                if (!isAdded()) {
                                    return;
                                }
                                mActivity.showToastMessage(getString(R.string.mess_error_server));
                            }
                        });
    }


    /**
     * Takes params [link, name]; the fields carry the link, the name and the decoded bitmap from
     * the background thread to onPostExecute.
     */
    class AsyncTaskDownloadImage extends AsyncTask<String, String, Void> {
        String name = "", link = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download; the matching dismissProgress is at the
            // end of onPostExecute.
            mActivity.showProgress("Loading...");
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(String... params) {
            link = params[0];
            name = params[1];

            HttpURLConnection urlConnection = null;
            try {
                File myDir = new File(folderSticker);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                File file = new File(folderSticker, name);
                // Canonical paths resolve "..", so a name such as "../x" lands outside the folder
                // and is rejected. The exception is caught below, bitmap stays null, and
                // onPostExecute then finds no file and shows the download error.
                if (!isInsideFolder(folderSticker, file)) {
                    throw new IOException("Invalid file name: " + name);
                }

                URL url = new URL(link);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                if (Utils.checkSdcardAvailable()) {
                    // Saves only when the sdcard is available and the file did not exist yet;
                    // createNewFile returns false for an existing file, which is then left as it
                    // is.
                    if (file.createNewFile()) {
                        FileManager.saveStream(inputStream, file);
                    }
                }

                // If the stream yields no decodable image, bitmap stays null and onPostExecute
                // falls back to decoding the saved file.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                this.bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, so the connection is released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Gif mode returns the link and finishes even when the download failed, because
                // the URL itself is the result.
                if (mStickerWhatCategory == STICKER_GIF) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseActivity.EXTRA_RESULT_URL_GIF, link);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                else if (bitmap != null) {
                    Constants.bitmapSticker = bitmap;
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    // Fallback for a null bitmap: a file already saved still succeeds, and only
                    // when neither exists does the user see the error toast.
                    if( FileUtils.checkFileExistSdcard( folderSticker,name)) {
                        Constants.bitmapSticker = ProcessBitmap.decodeFileNoScale(folderSticker + name);
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else
                        mActivity.showToastMessage("Download error...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try block, so the progress dialog is dismissed even when setting the
            // result threw.
            mActivity.dismissProgress();

            super.onPostExecute(result);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }


    /**
     * Takes [link, name] like the full-image task but has no UI side: it skips the sdcard check,
     * and its outcome is never reported.
     */
    class AsyncTaskDownloadImageThumbs extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                String link = params[0];
                String name = params[1];

                File myDir = new File(folderStickerThumbs);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                File file = new File(folderStickerThumbs, name);
                if (!isInsideFolder(folderStickerThumbs, file)) {
                    throw new IOException("Invalid file name: " + name);
                }

                URL url = new URL(link);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();


                // An existing thumbnail is not overwritten, so repeated taps download it only
                // once.
                if (file.createNewFile()) {
                    FileManager.saveStream(inputStream, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }
    }

    /**
     * Appending the separator stops a sibling from matching as a prefix. For example, with base
     * "/sd/stk", the path "/sd/stk2/a" does not start with "/sd/stk/" and is rejected. "../x"
     * resolves to "/sd/x" and fails as well, while "a" gives "/sd/stk/a" and passes.
     */
    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Shows exactly one of the three views per state. Exceptions are caught, so a call made before
     * onCreateView has bound the views only logs the error.
     */
    private void setViewState(VIEW_STATE viewState) {
        try {
            switch (viewState) {
                case LOADING:
                    contentsContainer.setVisibility(View.GONE);
                    emptyContentView.setVisibility(View.GONE);
                    loadingContent.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    contentsContainer.setVisibility(View.GONE);
                    emptyContentView.setVisibility(View.VISIBLE);
                    loadingContent.setVisibility(View.GONE);
                    break;
                case CONTENT:
                    contentsContainer.setVisibility(View.VISIBLE);
                    emptyContentView.setVisibility(View.GONE);
                    loadingContent.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
