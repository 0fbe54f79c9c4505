/*
 * Tests ShapeActivity's grid of shapes: the bundled shapes, saved shape files that have a thumb of
 * the same name, and shapes added from TestServer when a scroll settles on idle. Each test starts
 * from a fresh shape folder holding one saved shape and its thumb. Network state is set through
 * the shadow ConnectivityManager. Server loads do not finish on the looper, so the test waits for
 * them with TestServer.waitFor. A private footer view and item list are read by reflection, so
 * their field names must stay as they are.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.TestServer;
import com.ixvato.photopiclens.model.ItemShapeOnline;
import com.ixvato.photopiclens.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

@RunWith(RobolectricTestRunner.class)
public class ShapeActivityTest {

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The shape folder is deleted and rebuilt so that each test sees exactly one saved shape,
        // with its thumb.
        delete(new File(Constants.FolderShape));
        new File(Constants.FolderThumbsShape).mkdirs();
        touch(Constants.FolderShape + "saved.png");
        touch(Constants.FolderThumbsShape + "saved.png");
    }

    @Test
    public void listsBundledShapesThenSavedOnes() {
        // Traced with the next test and the offline one: two bundled shapes plus saved.png give 3.
        assertEquals(3, shapeCount(start()));
    }

    @Test
    public void leavesOutASavedShapeWithoutItsThumb() throws IOException {
        // nothumb.png has no thumb, so it is left out and the count stays at 3.
        touch(Constants.FolderShape + "nothumb.png");
        assertEquals(3, shapeCount(start()));
    }

    @Test
    public void offlineScrollDropsTheServersShapesWithAToast() throws Exception {
        TestServer.start();
        ShapeActivity activity = start();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.viewCrop_hrz_listview_shape);
        AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks and no active network info, the activity sees the device as offline.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Only local shapes held: nothing to drop.
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(3, shapeCount(activity));

        // Once on Wi-Fi, an idle scroll loads two server shapes: 3 + 2 = 5.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> shapeCount(activity) == 5);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The saved shape loses its thumb. The offline scroll then shows the network error and
        // leaves 2: the server shapes are dropped and saved.png is left out for lack of a thumb.
        new File(Constants.FolderThumbsShape + "saved.png").delete();
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.mess_error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(2, shapeCount(activity));
    }

    @Test
    public void idleScrollAppendsTheServersShapesUntilAllAreHeld() throws Exception {
        TestServer.start();
        ShapeActivity activity = start();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.viewCrop_hrz_listview_shape);
        AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
        // Read by reflection from the private field named footerView.
        View footer = ReflectionHelpers.getField(activity, "footerView");

        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is shown while the server load runs.
        assertEquals(View.VISIBLE, footer.getVisibility());
        TestServer.waitFor(() -> shapeCount(activity) == 5);
        List<ItemShapeOnline> items = ReflectionHelpers.getField(activity, "shapeItems");
        // Server shapes come after the three local ones, at positions 3 and 4.
        assertTrue(items.get(3).getLinkthumbs().endsWith("/shape/thumbs/shape_lime.png"));
        assertTrue(items.get(4).getLinkthumbs().endsWith("/shape/thumbs/shape_navy.png"));
        assertEquals(View.GONE, footer.getVisibility());

        // Once all server shapes are held, another idle scroll does not show the footer again.
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, footer.getVisibility());
    }

    private ShapeActivity start() {
        ShapeActivity activity = Robolectric.buildActivity(ShapeActivity.class).setup().get();
        // Idling after setup lets the local shape list posted at start reach the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int shapeCount(ShapeActivity activity) {
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.viewCrop_hrz_listview_shape);
        // The original adapter counts shapes only, without the header and footer rows the wrapper
        // adds.
        return grid.getOriginalAdapter().getCount();
    }

    private static void touch(String path) throws IOException {
        // Creates an empty file, or empties an existing one.
        new FileOutputStream(path).close();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so only directories recurse,
        // and children are removed before their folder.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
