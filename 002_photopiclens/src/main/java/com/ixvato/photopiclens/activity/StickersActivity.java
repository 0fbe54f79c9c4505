/*
 * Hosts a navigation drawer and a content container. Picking a drawer entry sets the title from
 * that entry's ItemSetting and swaps in one of three sticker fragments. The drawer calls back into
 * onNavigationDrawerItemSelected, and setTitle reads the entry name back from the drawer, so both
 * depend on drawerFragment being set up in onCreate.
 */
package com.ixvato.photopiclens.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.fragment.AssetStickersFragment;
import com.ixvato.photopiclens.fragment.CategoryStickersFragment;
import com.ixvato.photopiclens.fragment.NavigationDrawerFragment;
import com.ixvato.photopiclens.fragment.StickersFragment;
import com.ixvato.photopiclens.model.ItemSetting;

public class StickersActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private NavigationDrawerFragment drawerFragment;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);

        titleView = (TextView)findViewById(R.id.title_middle);

        LinearLayout rightArea = (LinearLayout)findViewById(R.id.title_right_area);
        // The right side of the title bar is hidden on this screen.
        rightArea.setVisibility(View.GONE);
        
        drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Shows the title for the first drawer entry, whose selection came before drawerFragment
        // was assigned.
        setTitle(0);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The title changes for any position, including positions the switch below ignores.
        setTitle(position);

        switch (position){

            case 0:

                // replace keeps a single fragment in the container. No back stack entry is added,
                // so pressing back does not return to the previous fragment.
                fragmentManager.beginTransaction()
                        .replace(R.id.stickers_container, StickersFragment.newInstance())
                        .commit();
                break;

            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.stickers_container, AssetStickersFragment.newInstance())
                        .commit();
                break;

            case 2:
                fragmentManager.beginTransaction()
                        .replace(R.id.stickers_container, CategoryStickersFragment.newInstance(""))
                        .commit();
                break;
            default:break;
        }
    }

    /**
     * Its signature matches Activity.setTitle(int), so any call of that form lands here and the
     * argument is read as a drawer position, not a string resource id.
     */
    public void setTitle(int position){
        // The drawer first calls back while it is created, before drawerFragment is assigned, so
        // null is guarded here.
        if(drawerFragment != null)
        {
            ItemSetting item = drawerFragment.getItem(position);
            if(item != null)
                titleView.setText(item.getName());
        }
    }

    public void onClickedBack(View view){
        // Back opens the drawer when it is closed; when it is already open, back closes the
        // activity.
        if (!drawerFragment.isDrawerOpen())
            drawerFragment.openDrawer();
        else
            finish();
    }
}
