/*
 * Builds StickersActivity from a StickersIntent with TestServer running. It checks that drawer
 * rows replace the fragment in stickers_container and the middle title: saved by default, then
 * bundled, then online. It also checks that the back button first opens the drawer and only a
 * second press finishes the activity.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.TestServer;
import com.ixvato.photopiclens.fragment.AssetStickersFragment;
import com.ixvato.photopiclens.fragment.CategoryStickersFragment;
import com.ixvato.photopiclens.fragment.StickersFragment;
import com.ixvato.photopiclens.intent.StickersIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {

    private StickersActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(StickersActivity.class, new StickersIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Idles the main looper first so a fragment transaction queued by a drawer click has been
     * committed before the container is looked up.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.stickers_container);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_middle)).getText().toString();
    }

    @Test
    public void drawerRowsSwitchTheListAndTitle() throws Exception {
        assertTrue(shown() instanceof StickersFragment);
        assertEquals("Saved", title());

        // The navigation drawer fragment's root view is the ListView whose rows are clicked.
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, 1, 1);
        assertTrue(shown() instanceof AssetStickersFragment);
        assertEquals("Local", title());
        // Reuses StickerActivityTest.grid to wait until the bundled list has filled to two
        // stickers.
        assertEquals(2, StickerActivityTest.grid(shown(), 2).getAdapter().getCount());

        drawer.performItemClick(null, 2, 2);
        assertTrue(shown() instanceof CategoryStickersFragment);
        assertEquals("Online", title());
        // The online list works under this host too: it fills from the server.
        assertEquals(2, StickerActivityTest.grid(shown(), 2).getAdapter().getCount());
    }

    @Test
    public void backOpensTheDrawerThenCloses() throws Exception {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.stickers_back).performClick();
        // Plays the frames that slide the drawer open.
        TestServer.waitFor(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only opens the drawer.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.stickers_back).performClick();
        // With the drawer open, a second back press finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
