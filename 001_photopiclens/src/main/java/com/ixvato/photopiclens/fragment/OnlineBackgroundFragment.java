/*
 * Shows backgrounds listed by a remote API and lets the user pick one. The decoded bitmap goes
 * back to the host BackgroundActivity through ImageHolder.selectedBitmap, and the activity is
 * finished with RESULT_OK. onCreateView must call setupGrid before loadOnlineList, because the API
 * callback appends to the list and adapter that setupGrid creates. A tap may start two tasks:
 * DownloadFileTask keeps a copy under backgroundDir, and then either LocalDecodeTask decodes an
 * existing copy under localBackgroundDir or DownloadBackgroundTask fetches, saves and decodes the
 * image. The two decoding tasks show and dismiss the host's loading indicator, and server errors
 * go through the host's toast.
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
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.activity.BackgroundActivity;
import com.ixvato.photopiclens.adapter.OnlineThumbnailAdapter;
import com.ixvato.photopiclens.api.ApiCallback;
import com.ixvato.photopiclens.api.ApiClient;
import com.ixvato.photopiclens.api.ApiResponse;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.util.AdConfig;
import com.ixvato.photopiclens.util.AssetUtils;
import com.ixvato.photopiclens.util.ImageHolder;
import com.ixvato.photopiclens.util.ImageUtils;
import com.ixvato.photopiclens.utils.FileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class OnlineBackgroundFragment extends Fragment {

    private List<BackgroundItem> items;
    private OnlineThumbnailAdapter adapter;
    /**
     * Set in onAttach. The tasks and the API callback use it for the loading indicator and toasts.
     */
    private BackgroundActivity host;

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
        OnlineBackgroundFragment fragment = new OnlineBackgroundFragment();
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_backgrounds, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        gridView = (GridView) view.findViewById(R.id.background_gv);

        showState(ViewState.LOADING);

        setupGrid();

        loadOnlineList();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than BackgroundActivity.
        this.host = (BackgroundActivity) activity;
    }


    public void setupGrid() {

        // Each call starts a fresh list and adapter, dropping any rows already loaded.
        items = new ArrayList<BackgroundItem>();
        adapter = new OnlineThumbnailAdapter(items, getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network, a tap does nothing, even for images already saved locally.
                if (AdConfig.isNetworkAvailable(getActivity())) {
                    BackgroundItem bgItem = items.get(position);
                    String fullUrl = bgItem.getImageUrl();
                    String downUrl = bgItem.getDownloadUrl();
                    String fileName = bgItem.getFileName();

                    // The copy under backgroundDir is fetched from the download URL, separately
                    // from the display image below. Both tasks may run at the same time.
                    if (AssetUtils.fileExists(ImageHolder.backgroundDir, fileName) == false) {
                        DownloadFileTask downTask = new DownloadFileTask();
                        downTask.execute(downUrl, fileName);
                    }

                    // A saved copy under localBackgroundDir is decoded without the network.
                    // Otherwise the image URL is downloaded, saved there and decoded.
                    if (AssetUtils.fileExists(ImageHolder.localBackgroundDir, fileName)) {
                        LocalDecodeTask task = new LocalDecodeTask();
                        task.execute(ImageHolder.localBackgroundDir + fileName);
                    } else {
                        DownloadBackgroundTask task = new DownloadBackgroundTask();
                        task.execute(fullUrl, fileName);
                    }
                }
            }
        });
    }

    public class DownloadFileTask extends AsyncTask<String, String, Void> {

        /**
         * Expects values[0] as the URL and values[1] as the file name. Any failure is only
         * printed, and no result goes back to the UI.
         */
        protected Void downloadFile(String... values) {
            HttpURLConnection connection = null;
            try {
                String url = values[0];
                String localFile = values[1];
                File file = new File(ImageHolder.backgroundDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestMethod("GET");

                connection.setDoOutput(false);
                connection.connect();

                InputStream is = connection.getInputStream();

                file = new File(ImageHolder.backgroundDir, localFile);
                // createNewFile returns false when the file already exists, so an existing copy is
                // never overwritten. A name that resolves outside backgroundDir is not written at
                // all.
                if (isInsideDir(ImageHolder.backgroundDir, file) && file.createNewFile()) {
                    FileManager.saveStream(is, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is closed on both success and failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected Void doInBackground(String... values) {
            return downloadFile(values);
        }
    }

    class DownloadBackgroundTask extends AsyncTask<String, String, Void> {
        Bitmap bitmap;
        String url = "";
        /**
         * Set from the task arguments at the start of downloadAndDecode and read again in
         * deliverResult for the saved-file fallback.
         */
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indicator shown here is dismissed in deliverResult.
            host.showLoading();
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        @SuppressLint("NewApi")
        protected Void downloadAndDecode(String... values) {
            url = values[0];
            fileName = values[1];

            HttpURLConnection connection = null;
            try {
                File file = new File(ImageHolder.localBackgroundDir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestMethod("GET");

                connection.setDoOutput(false);
                connection.connect();

                InputStream is = connection.getInputStream();
                // The file is saved only when external storage is mounted. Otherwise the image is
                // only decoded from the stream.
                if (AdConfig.isSdCardMounted()) {
                    file = new File(ImageHolder.localBackgroundDir, fileName);
                    if (isInsideDir(ImageHolder.localBackgroundDir, file) && file.createNewFile()) {
                        FileManager.saveStream(is, file);
                    }
                }
                // Decoding reads the same connection stream used by the save step. A null result
                // is handled by the saved-file fallback in deliverResult.
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        protected void deliverResult(Void value) {
            // Dismissed before the isAdded check, so the indicator closes even when the fragment
            // has been detached.
            host.dismissProgress();
            if (!isAdded()) {
                return;
            }

            try {
                // If the stream decode produced nothing, it falls back to the saved file. If that
                // is missing too, the activity stays open with the progress dismissed and an error
                // toast.
                if (bitmap != null) {
                    ImageHolder.selectedBitmap = bitmap;

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    if (AssetUtils.fileExists(ImageHolder.localBackgroundDir, fileName)) {
                        ImageHolder.selectedBitmap = ImageUtils.decodeFile(ImageHolder.localBackgroundDir + fileName);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        host.showToast(getString(R.string.mess_error_server));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(value);
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(String... values) {
            return downloadAndDecode(values);
        }

        @Override
        protected void onPostExecute(Void value) {
            deliverResult(value);
        }
    }

    public class LocalDecodeTask extends AsyncTask<String, Void, Void> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            host.showLoading();
        }

        protected Void decodeImage(String... value) {

            bitmap = ImageUtils.decodeFile(value[0]);

            return null;
        }

        /**
         * The activity is finished before the progress is dismissed, so host must still be valid
         * at that point. Once the fragment is detached only the progress is dismissed.
         */
        protected void deliverResult(Void value) {
            if (!isAdded()) {
                host.dismissProgress();
                return;
            }

            ImageHolder.selectedBitmap = bitmap;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            host.dismissProgress();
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

    public void loadOnlineList() {
        // The callback runs after the request and does nothing if the fragment was detached by
        // then. A non-zero code shows the message view with the server error text. Code 0 with
        // null data leaves the progress bar visible.
        ApiClient.getInstance().getService().getBackgrounds(new ApiCallback<BackgroundItem>() {
            @Override
            protected void onResponse(ApiResponse<BackgroundItem> result) {
                if (!isAdded()) {
                    return;
                }
                if (result.getCode() != 0) {
                    showState(ViewState.EMPTY);
                    messageView.setText(getString(R.string.mess_error_server));
                    return;
                }
                if (result.getData() != null) {
                    showState(ViewState.CONTENT);

                    List<BackgroundItem> listItem = result.getData();
                    // Rows are appended, not replaced, so a second call without setupGrid would
                    // list them twice.
                    items.addAll(listItem);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                // On failure only a toast is shown, and the progress bar stays visible.
                host.showToast(getString(R.string.mess_error_server));
            }
        });
    }

    /**
     * Resolves both paths canonically and checks for a prefix that ends in a separator. For dir
     * /d/bg and name ../x.png, the target /d/x.png does not start with /d/bg/, so the result is
     * false. The trailing separator also keeps /d/bgx/a.png from matching /d/bg.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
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
