/*
 * Lists the sticker files already saved in Constants.FolderSticker and returns the tapped one,
 * with a shadow added, through Constants.bitmapSticker, then finishes the host activity with
 * RESULT_OK. onCreateView shows the loading state, attaches an adapter to an empty list and starts
 * LoadStickersTask. The task adds one Sticker per file on the background thread; onPostExecute
 * then picks the empty or content state and notifies the adapter. Each thumbnail path points into
 * Constants.FolderThumbsSticker under the same file name, whether or not that thumbnail exists.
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
import com.ixvato.photopiclens.adapter.ImageListAdapter;
import com.ixvato.photopiclens.model.Sticker;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.ixvato.photopiclens.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersFragment extends Fragment {

    /**
     * Created in onCreateView before the task starts; the task appends to it, and the tap handler
     * indexes it by grid position.
     */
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

    public static Fragment newInstance() {

        return new StickersFragment();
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

        stickers = new ArrayList<Sticker>();
        adapter = new ImageListAdapter(false, stickers, getActivity());

        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName = stickers.get(position).getName();
                // The file may have been deleted since the list was built; then the tap does
                // nothing.
                if(fileExists(Constants.FolderSticker,fileName)){
                    Constants.bitmapSticker = ImageUtils.createShadowBitmap(ImageUtils.decodeBitmapFile(Constants.FolderSticker + fileName));
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
        new LoadStickersTask().execute();
        return view;
    }

    class LoadStickersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                File folder = new File(Constants.FolderSticker);
                // listFiles returns null when the folder is missing or cannot be read. The for
                // loop then throws, the outer catch absorbs it and the list stays empty, so the
                // message text is shown.
                File[] listOfFiles = folder.listFiles();

                for (File file : listOfFiles) {
                    // The per-file try lets a failing entry be skipped while the remaining files
                    // are still added.
                    try {
                        String fileName = file.getName();
                        // Paths are built by plain concatenation, so both folder constants must
                        // end with a separator; a listed file a.png becomes FolderSticker followed
                        // directly by a.png.
                        String filePath = Constants.FolderSticker + fileName;
                        String thumbPath = Constants.FolderThumbsSticker + fileName;

                        // A listed file that vanished before this check gets no Sticker;
                        // subdirectories pass the check, since exists is true for them too.
                        if (new File(filePath).exists()) {
                            Sticker sticker = new Sticker(false, fileName, filePath, thumbPath);
                            stickers.add(sticker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Empty means the folder held no entries, did not exist or failed to list;
                // notifyDataSetChanged is skipped in that case.
                if(stickers == null || stickers.size()==0){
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

    /**
     * Joins dir and filename with no separator between them, so dir must end with one; the boxed
     * Boolean is unboxed by the tap handler's if.
     */
    public static Boolean fileExists(String dir,String filename){
        return new File(dir + filename).exists();
    }

    private enum State {
        LOADING, EMPTY, CONTENT
    }

    /**
     * A failure from a view that is not yet bound is caught and printed, and the visibilities stay
     * as they were.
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
