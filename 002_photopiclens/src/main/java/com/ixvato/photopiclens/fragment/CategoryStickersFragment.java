/*
 * Shows the stickers returned by the API in a grid and hands the chosen image back through
 * Constants.bitmapSticker before finishing the host activity. onCreateView binds the views and
 * reads the CategoryId argument written by newInstance. It then runs setupGrid before
 * loadCategory, because the API callback adds to the list and adapter that setupGrid creates. The
 * two AsyncTask subclasses download over HttpURLConnection into Constants.FolderSticker or
 * Constants.FolderThumbsSticker, and isInFolder keeps each saved file inside its folder. The host
 * must be a BaseActivity, since onAttach casts to it.
 */
package com.ixvato.photopiclens.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.ixvato.photopiclens.activity.BaseActivity;
import com.ixvato.photopiclens.activity.StickerActivity;
import com.ixvato.photopiclens.adapter.ImageListAdapter;
import com.ixvato.photopiclens.model.Sticker;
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

/**
 * Lists the stickers from the API; the request carries no category. Tapping a sticker uses the
 * local copy if there is one and otherwise downloads it, also fetching its thumbnail when absent.
 */
public class CategoryStickersFragment extends Fragment {

    /**
     * Set in onAttach; used by the API callback and by DownloadStickerTask for toasts, the
     * progress helpers, the result code and finishing the activity.
     */
    private BaseActivity activity;
    String categoryId;

    private List<Sticker> stickers;
    private ImageListAdapter adapter;

    ProgressBar progressBar;
    TextView messageText;
    RelativeLayout contentContainer;
    GridView stickerGrid;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * The id travels in the argument bundle under CategoryId, so it survives re-creation of the
     * fragment; onCreateView calls getArguments().getString without a null check, so the fragment
     * must be built here.
     */
    public static Fragment newInstance(String categoryId) {

        Fragment result = new CategoryStickersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryId", categoryId);
        result.setArguments(bundle);
        return result;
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
        Bundle args = getArguments();
        categoryId = args.getString("CategoryId");
        setupGrid();
        // The API is queried for any id, the empty one included.
        if (categoryId != null) {
            loadCategory();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosted by StickerActivity or StickersActivity; only BaseActivity's toast and progress
        // helpers are called.
        this.activity = (BaseActivity)activity;
    }

    /**
     * Creates the list and the adapter that loadCategory later fills; calling it again replaces
     * both, which drops any stickers already loaded.
     */
    public  void setupGrid() {
        stickers = new ArrayList<Sticker>();
        adapter = new ImageListAdapter(true, stickers, getActivity());

        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker = stickers.get(position);
                String fileName = sticker.getName();
                String filePath = sticker.getPath();
                String thumbPath = sticker.getThumbPath();
                // The thumbnail is fetched in the background without waiting for it; the sticker
                // decision below does not depend on it.
                if(!FileManager.isFileExists(Constants.FolderThumbsSticker, fileName)){
                    new DownloadThumbTask().execute(thumbPath,fileName);
                }
                // A sticker already saved under the same name is reused as it is, with the shadow
                // added; it is not compared with the server copy.
                if(FileManager.isFileExists(Constants.FolderSticker, fileName)){
                    Constants.bitmapSticker = ImageUtils.createShadowBitmap(ImageUtils.decodeBitmapFile(Constants.FolderSticker + fileName));
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                }else {
                    // Here filePath is used as the download URL; DownloadStickerTask saves the
                    // file under fileName and finishes the activity itself.
                    new DownloadStickerTask().execute(filePath,fileName);
                }
            }
        });
    }

    public void loadCategory(){
        ApiClient.getInstance().getService().getStickers(new ApiCallback<Sticker>() {
            @Override
            protected void onResult(ApiResponse<Sticker> result) {
                // The callback can arrive after the fragment is detached, when getString and the
                // views cannot be used, so the result is dropped.
                if (!isAdded()) {
                    return;
                }

                // Any nonzero status counts as a server error. A status of 0 with null items takes
                // neither branch, so the progress bar stays visible.
                if (result.getStatus() != 0) {
                    setState(State.EMPTY);
                    messageText.setText(getString(R.string.mess_error_server));
                } else if(result.getItems() != null) {
                    setState(State.CONTENT);
                    stickers.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            protected void onError(RetrofitError e) {
                if (!isAdded()) {
                    return;
                }
                // On a network failure the error message replaces the progress bar, with a toast.
                setState(State.EMPTY);
                messageText.setText(getString(R.string.mess_error_server));
                activity.showToastMessage(getString(R.string.mess_error_server));
            }
        });
    }

    class DownloadStickerTask extends AsyncTask<String,String,Void>{
        String fileName="";
        String url="";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // Shown before the download starts and dismissed at the end of onPostExecute, after
            // its try block, so it closes even when that block throws.
            activity.showProgress("Loading...");
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(String... params) {

            url = params[0];
            fileName = params[1];

            HttpURLConnection conn = null;
            try {
                File folder = new File(Constants.FolderSticker);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection)imageUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.connect();

                InputStream is = conn.getInputStream();

                // When storage is short, no file is written and the image can come only from
                // decoding the stream.
                if (AppUtils.hasFreeStorage()) {
                    File outputFile = new File(Constants.FolderSticker, fileName);
                    // isInFolder runs first and rejects names that resolve outside the folder.
                    // createNewFile returns false when the file already exists, so an existing
                    // sticker is never overwritten and saveStream is skipped.
                    boolean success = isInFolder(folder, outputFile) && outputFile.createNewFile();
                    if(success){
                        FileManager.saveStream(is, outputFile);
                    }
                }

                // When nothing was saved above, the stream is still unread at this point, so
                // decodeStream is the only source of the bitmap.
                BufferedInputStream inputStream = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(inputStream);

            }catch (Exception e){
                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection even when connect, reading or
                // decoding throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A non-null bitmap comes straight from the network and is stored without the
                // shadow that the local-file tap adds.
                if (bitmap != null) {
                    Constants.bitmapSticker = bitmap;
                    activity.setResult(StickerActivity.RESULT_OK);
                    activity.finish();
                } else {
                    // the stream may already be consumed by saving, so fall back to the saved file
                    if(FileManager.isFileExists(Constants.FolderSticker,fileName)){
                        Constants.bitmapSticker = ImageUtils.decodeBitmapFile(Constants.FolderSticker + fileName);
                        activity.setResult(StickerActivity.RESULT_OK);
                        activity.finish();
                    }else {
                        // Reached when neither decoding nor a saved file produced a sticker; the
                        // activity stays open so the user can pick again.
                        activity.showToastMessage("Download error...");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            activity.dismissProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    class DownloadThumbTask extends AsyncTask<String,String,Void>{

        @Override
        protected Void doInBackground(String... params) {
            // Runs with no progress display and no free-storage check; nothing observes its
            // result, so a failed thumbnail download only prints a stack trace.
            HttpURLConnection conn = null;
            try {
                String fullURL = params[0];
                String fileName = params[1];

                File folder = new File(Constants.FolderThumbsSticker);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                URL imageUrl = new URL(fullURL);
                conn = (HttpURLConnection)imageUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.connect();

                InputStream is = conn.getInputStream();

                File outputFile = new File(Constants.FolderThumbsSticker, fileName);
                // Same rule as for stickers: a name resolving outside the thumbnail folder, or a
                // thumbnail that already exists, is not written.
                boolean success = isInFolder(folder, outputFile) && outputFile.createNewFile();
                if(success){
                    FileManager.saveStream(is, outputFile);
                }
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }

    private static boolean isInFolder(File folder, File file) throws IOException {
        // Canonical paths resolve .. segments and symbolic links. A trailing separator is added so
        // that a sibling folder such as sticker2 does not match the prefix of a folder named
        // sticker. A name like ../a.png resolves above the folder, so the method returns false.
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private enum State {
        LOADING, EMPTY, CONTENT
    }

    /**
     * Called from the API callback as well as from onCreateView; a failure from an unbound view is
     * caught and printed.
     */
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
