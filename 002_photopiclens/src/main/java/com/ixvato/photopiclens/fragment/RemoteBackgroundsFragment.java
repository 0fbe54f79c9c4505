/*
 * Lists backgrounds fetched from the server API, stores the chosen one and its thumbnail in local
 * folders, and returns it through the static Constants.bitmapBackground. onCreateView shows the
 * loading state, setupGrid binds an adapter and click handler to an empty list, and
 * loadBackgrounds fills that list from the API callback. A tap, only when a network is available,
 * checks that the id stays inside both target folders, starts a thumbnail download if none is
 * stored, then either decodes the stored background in ApplyBackgroundTask or downloads it in
 * DownloadBackgroundTask. Those two tasks show and dismiss progress on the activity stored in
 * onAttach, and on success set RESULT_OK and finish it.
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
import com.ixvato.photopiclens.adapter.AdapterBgOnline;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.network.ApiCallback;
import com.ixvato.photopiclens.network.ApiClient;
import com.ixvato.photopiclens.network.ApiResponse;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.ixvato.photopiclens.utils.Constants;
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

public class RemoteBackgroundsFragment extends Fragment {

    private enum ViewState {
        LOADING, EMPTY, CONTENT
    }

    ProgressBar progressBar;
    TextView messageView;
    GridView gridView;

    private List<BackgroundItem> backgrounds;
    private AdapterBgOnline adapter;
    /**
     * Set in onAttach; attaching to an activity of any other class throws ClassCastException
     * there.
     */
    private com.ixvato.photopiclens.activity.BackgroundActivity activity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Fragment newInstance() {
        return new RemoteBackgroundsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_backgrounds, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        messageView = (TextView) v.findViewById(R.id.message);
        gridView = (GridView) v.findViewById(R.id.background_gv);

        setViewState(ViewState.LOADING);
        // setupGrid must run first: the API callback adds to the list and notifies the adapter it
        // creates.
        setupGrid();
        loadBackgrounds();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (com.ixvato.photopiclens.activity.BackgroundActivity) activity;
    }

    public void setupGrid() {
        backgrounds = new ArrayList<>();
        adapter = new AdapterBgOnline(backgrounds, getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // With no network the tap is ignored entirely.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    BackgroundItem background = backgrounds.get(position);
                    String url = background.getImage();
                    String urlThumb = background.getThumb();
                    // The item's id is used as the file name in both the thumbs folder and the
                    // background folder.
                    String fileName = background.getId();

                    // Ids that would resolve outside either target folder, like "../x", are
                    // rejected before any file access.
                    if (!isInFolder(Constants.FolderThumbsBg, fileName)
                            || !isInFolder(Constants.FolderBackground, fileName)) {
                        return;
                    }

                    // Download thumbs
                    if (!FileManager.isFileExists(Constants.FolderThumbsBg, fileName)) {
                        new DownloadThumbTask().execute(urlThumb, fileName);
                    }

                    // Download bg
                    if (FileManager.isFileExists(Constants.FolderBackground, fileName)) {
                        new ApplyBackgroundTask().execute(Constants.FolderBackground + fileName);
                    } else {
                    	 new DownloadBackgroundTask().execute(url, fileName);
                    }
                   
                }
            }
        });
    }

    /**
     * Downloads a thumbnail; params are the URL and the file name to store it under.
     */
    public class DownloadThumbTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                String urlThumb = params[0];
                String fileName = params[1];

                // Repeats the folder check because this public task can be executed apart from the
                // click handler.
                if (!isInFolder(Constants.FolderThumbsBg, fileName)) {
                    return null;
                }

                File folderPathThumb = new File(Constants.FolderThumbsBg);
                // Creates the thumbs folder and any missing parents on first use.
                if (!folderPathThumb.exists()) {
                    folderPathThumb.mkdirs();
                }
                URL connectionUrl = new URL(urlThumb);
                connection = (HttpURLConnection) connectionUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream inStream = connection.getInputStream();

                File outputFile = new File(Constants.FolderThumbsBg, fileName);
                // createNewFile returns false when the file already exists, so a stored thumbnail
                // is never overwritten.
                if (outputFile.createNewFile()) {
                    FileManager.saveStream(inStream, outputFile);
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
     * Downloads a background, stores it when there is free storage, and decodes it; url and
     * fileName stay in fields so onPostExecute can fall back to the stored file.
     */
    class DownloadBackgroundTask extends AsyncTask<String, String, Void> {

        Bitmap bitmap;
        String fileName = "";
        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgress at the start of onPostExecute, which also runs after an
            // early return from doInBackground.
            activity.showProgress();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(String... params) {
            url = params[0];
            fileName = params[1];

            HttpURLConnection connection = null;
            try {
                if (!isInFolder(Constants.FolderBackground, fileName)) {
                    return null;
                }
                // Create dir
                File folder = new File(Constants.FolderBackground);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                URL connectionUrl = new URL(url);
                connection = (HttpURLConnection) connectionUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream inStream = connection.getInputStream();
                // With no free storage the image is still decoded from the stream below, just not
                // saved.
                if (AppUtils.hasFreeStorage()) {

                    File outputFile = new File(Constants.FolderBackground, fileName);
                    if (outputFile.createNewFile()) {
                        FileManager.saveStream(inStream, outputFile);

                    }
                }
                // If decoding here gives no bitmap, onPostExecute tries the saved file instead.
                InputStream in = new BufferedInputStream(inStream);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // Dismissed before anything else so the dialog closes even when the code below throws.
            activity.dismissProgress();
            try {
                // With neither a decoded bitmap nor a stored file, the screen stays open and
                // nothing is applied.
                if (bitmap != null) {
                    Constants.bitmapBackground = bitmap;
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();

                } else if (FileManager.isFileExists(Constants.FolderBackground, fileName)) {
                    Constants.bitmapBackground = ImageUtils.decodeBitmapFile(Constants.FolderBackground + fileName);
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(nothing);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

    }
    /**
     * Decodes a background that is already stored on disk, with the activity's progress shown
     * meanwhile.
     */
    public class ApplyBackgroundTask extends AsyncTask<String, Void, Void> {
		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showProgress();
		}

		@Override
		protected Void doInBackground(String... params) {
			String path = params[0];

			bitmap = ImageUtils.decodeBitmapFile(path);

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Detached (the screen was left or recreated): there is no activity to return to.
			if (getActivity() == null) {
				return;
			}
			// A file that does not decode is no result; the screen stays open.
			if (bitmap != null) {
				Constants.bitmapBackground = bitmap;
				getActivity().setResult(getActivity().RESULT_OK);
				getActivity().finish();
			}
			// Runs after finish on success as well as when decoding failed.
			activity.dismissProgress();
			super.onPostExecute(v);
		}
	}
    /**
     * Asks the API for the background list; the callback fills the shared list or shows the error
     * message.
     */
    public void loadBackgrounds() {
        ApiClient.getInstance().getService().getBackgrounds(new ApiCallback<BackgroundItem>() {
            @Override
            protected void onResult(ApiResponse<BackgroundItem> result) {
                // A callback that arrives after the fragment has left its activity must not touch
                // views or call getString.
                if (!isAdded()) {
                    return;
                }

                // Any status other than 0 is shown as a server error with an empty grid.
                if (result.getStatus() != 0) {
                    setViewState(ViewState.EMPTY);
                    messageView.setText(getString(R.string.mess_error_server));
                } else {
                    // A status of 0 with no items leaves the loading state on screen.
                    if (result.getItems() != null) {
                        setViewState(ViewState.CONTENT);
                        backgrounds.addAll(result.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onError(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                setViewState(ViewState.EMPTY);
                messageView.setText(getString(R.string.mess_error_server));
                // A network or HTTP error also shows a toast through the host activity, besides
                // the message text.
                activity.showToastMessage(getString(R.string.mess_error_server));
            }
        });
    }

    /**
     * True only when name resolves to a path strictly below folder. Canonical paths resolve ".."
     * and symbolic links, and the base gets a trailing separator so a sibling folder sharing the
     * prefix fails: folder "/sd/bg", name "../bg2/a" gives "/sd/bg2/a", which does not start with
     * "/sd/bg/". A null name or an I/O error while resolving gives false.
     */
    private static boolean isInFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each state sets all three widgets, so exactly one of grid, message and progress is visible
     * afterwards.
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
