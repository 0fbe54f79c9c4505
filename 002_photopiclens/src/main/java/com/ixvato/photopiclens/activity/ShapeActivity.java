/*
 * Shows a grid of shapes that starts with the bundled asset shapes and the shapes saved on
 * external storage, then adds pages of remote shapes as the user scrolls. A background task fills
 * the shared shapeItems list once at start. Only after that task finishes is localItemCount known,
 * and the paging math depends on it. When the grid comes to rest, loadRemoteShapes asks the server
 * for pageSize items starting at remoteItemCount and appends them to the same list the adapter
 * reads. Going offline drops the remote items and reloads the local ones, and a banner ad is
 * destroyed along with the activity.
 */
package com.ixvato.photopiclens.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.PhotoAdapter;
import com.ixvato.photopiclens.control.TitleTextView;
import com.ixvato.photopiclens.model.ItemShapeOnline;
import com.ixvato.photopiclens.network.ApiCallback;
import com.ixvato.photopiclens.network.ApiClient;
import com.ixvato.photopiclens.network.ApiResponse;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import retrofit.RetrofitError;

public class ShapeActivity extends BaseActivity {

    TitleTextView titleView;
    GridViewWithHeaderAndFooter gridView;
    private View footerView;
    private PhotoAdapter adapter;
    /**
     * Single list shared with PhotoAdapter, with local items first and remote items appended after
     * them. Every change must be followed by notifyDataSetChanged on the UI thread.
     */
    private List<ItemShapeOnline> shapeItems;
    /**
     * Asset paths from shape/shape_category and shape/shape_items, which are paired by index when
     * the local items are built.
     */
    private String[] builtInThumbs, builtInPaths;
    private Boolean itemSelected = false;
    private Boolean filterSelected = false;
    private Boolean shapeSelected = false;
    private Boolean effectSelected = false;
    private Boolean lensSelected = false;
    private Boolean colorSelected = false;
    private Boolean fontSelected = false;
    /**
     * Grid position of the last tapped cell, or -1 until a tap. It counts local and remote items
     * alike.
     */
    private int selectedIndex = -1;

    /**
     * How many local (bundled and saved) items the list starts with; set once they are loaded.
     */
    int localItemCount;
    /**
     * Number of items asked for in each remote page.
     */
    int pageSize = 20;
    /**
     * Offset sent to the server; it counts only remote items, not the local ones in front of
     * them.
     */
    int remoteItemCount = 0;
    /**
     * Total number of remote items the server reports. It starts at 1 so the first idle scroll
     * passes the remoteItemCount < totalRemoteItems check and fetches page one.
     */
    int totalRemoteItems = 1;

    /**
     * Must also be true for a scroll to start a fetch.
     */
    private Boolean hasMorePages = true;
    private Context activityContext;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);

        gridView = ((GridViewWithHeaderAndFooter) findViewById(R.id.viewCrop_hrz_listview_shape));
        titleView = (TitleTextView) findViewById(R.id.title_middle);
        setupAdBanner();

        activityContext = this;
        titleView.setText("Shape");

        // Both asset folders are listed here on the UI thread, before the task that reads the
        // arrays starts.
        builtInThumbs = AppUtils.listAssets(this, "shape/shape_category");
        builtInPaths = AppUtils.listAssets(this, "shape/shape_items");

        shapeItems = new ArrayList<ItemShapeOnline>();

        // Started before the adapter is created below. Its onPostExecute runs later on the UI
        // thread, and by then adapter is set.
        new LoadShapesTask().execute();

        try
        {
            // Each column is 65 dp wide. For example, a 1080 px screen at density 3.0 gives 195 px
            // columns, and 1080 / 195 = 5 columns. Any exception falls back to 5 columns.
            gridView.setNumColumns(computeColumnCount(65));
        }
        catch(Exception e)
        {
            gridView.setNumColumns(5);
            e.printStackTrace();
        }

        footerView =  LayoutInflater.from(this).inflate(R.layout.layout_footer_loadmore, null);
        // The footer is added before setAdapter and stays hidden until a page request starts.
        gridView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        adapter = new PhotoAdapter(shapeItems, this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                clearSelection();
                itemSelected = true;
                selectedIndex = position;
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When offline, any scroll state change resets the remote offset. If remote items
                // are showing, the code drops every item and reloads only the local ones, so the
                // grid stays empty from the clear until the task's onPostExecute refills it.
                if (!AppUtils.isNetworkAvailable(ShapeActivity.this)) {

                    remoteItemCount = 0;
                    if (shapeItems.size() > localItemCount) {
                        showToastMessage(getString(R.string.mess_error_network));
                        shapeItems.clear();
                        new LoadShapesTask().execute();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                // Fetches only while the server has more items and the grid has stopped. For
                // example, after 40 of 45 remote items one more page is requested, and after 45
                // none is.
                if(remoteItemCount < totalRemoteItems)
                {
                    if (scrollState == SCROLL_STATE_IDLE && hasMorePages) {
                        footerView.setVisibility(View.VISIBLE);
                        loadRemoteShapes();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    private void setupAdBanner(){
        // Instantiate an AdView object.
        adView = new AdView(this, AppUtils.firstPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adArea = (LinearLayout)findViewById(R.id.adViewArea);
        adArea.addView(adView);

        // Set an adListener
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // If there was an error, clear the background of the ad area.
                adArea.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Do nothing.
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Do nothing.
            }
        });

        // Request an ad
        adView.loadAd();
    }

    void onClickedBack() {}
    void onCloseClicked() {}

    public void loadRemoteShapes()
    {

        // The offset is remoteItemCount rather than the list size, because the server counts only
        // remote items.
        ApiClient.getInstance().getService().getShapes(pageSize, remoteItemCount, new ApiCallback<ItemShapeOnline>() {
            @Override
            protected void onResult(ApiResponse<ItemShapeOnline> results) {

                // Any non-zero status is treated as a server error: nothing is appended and both
                // counters stay unchanged.
                if(results.getStatus() != 0)
                {
                    dismissProgress();
                    showToastMessage(getString(R.string.mess_error_server));
                    return;
                }

                if(results.getItems() != null)
                {
                    for(ItemShapeOnline image: results.getItems()){
                        // Remote items carry isResource false, unlike the bundled assets, which
                        // are built with true.
                        image.setIsResource(false);
                        shapeItems.add(image);
                    }
                    footerView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    totalRemoteItems = results.getTotal();
                    // Recomputed from the list rather than incremented. With 12 local items and
                    // two pages of 20 fetched, a size of 52 gives an offset of 40 for the next
                    // request.
                    remoteItemCount = shapeItems.size() - localItemCount;
                }
            }

            @Override
            protected void onError(RetrofitError exception) {

                // On a transport failure only a toast is shown; the counters and the footer are
                // left as they are.
                showToastMessage(getString(R.string.mess_error_server));
            }
        });
    }

    /**
     * Reads the local items off the UI thread into its own list; onPostExecute hands them to
     * shapeItems, the list the adapter reads, on the UI thread.
     */
    class LoadShapesTask extends AsyncTask<Void, Void, Void>{
        /**
         * Filled only on the background thread; shapeItems is not touched until onPostExecute.
         */
        List<ItemShapeOnline> loaded = new ArrayList<ItemShapeOnline>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                // Relies on the category and item asset folders listing the same number of entries
                // in matching order; a shorter thumbs array throws and stops the whole load,
                // including external storage.
                for(int i = 0; i < builtInPaths.length; i ++)
                {
                    ItemShapeOnline item = new ItemShapeOnline(true, builtInThumbs[i], builtInPaths[i]);
                    loaded.add(item);
                }

                // load external storages
                File dir = new File(Constants.FolderShape);
                // listFiles returns null when the folder is missing or unreadable. The exception
                // that follows is caught by the outer handler, and the built-in items already
                // added are kept.
                for (File file : dir.listFiles()) {

                    // Each file has its own try, so one bad entry skips only that file.
                    try
                    {
                        String label = file.getName();
                        String shapePath = Constants.FolderShape + label;
                        String thumbPath = Constants.FolderThumbsShape + label;

                        File shapeFile = new File(shapePath);
                        File fileThumb = new File(thumbPath);
                        // A saved shape is listed only if a thumbnail with the same file name
                        // exists in the thumbs folder.
                        if(shapeFile.exists() &&  fileThumb.exists())
                        {
                            ItemShapeOnline photoInfo =  new ItemShapeOnline(false, label, thumbPath, shapePath);
                            loaded.add(photoInfo);
                        }
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            shapeItems.addAll(loaded);
            // Taken right after the local items are appended; remote offsets are computed relative
            // to this count.
            localItemCount = shapeItems.size();
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Resets five of the selection flags; filterSelected and fontSelected keep their values.
     */
    public void clearSelection(){
        itemSelected = false;
        effectSelected = false;
        lensSelected = false;
        shapeSelected = false;
        colorSelected = false;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Rounds to the nearest pixel. For example, 65 dp at density 1.5 is 97.5, which becomes
        // 98.
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    public int computeColumnCount(int columnWidthDp){

        int columnWidth = dpToPx(columnWidthDp);
        Resources resource = this.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Integer division drops any leftover width, and a screen narrower than one column yields
        // 0.
        int nbColumns = screenWidth / columnWidth;
        return nbColumns;
    }
}
