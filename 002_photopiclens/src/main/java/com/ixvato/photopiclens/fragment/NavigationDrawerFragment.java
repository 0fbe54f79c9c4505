/*
 * Holds three fixed rows built in onCreate and shows them in a plain ListView through
 * CategoryAdapter. Every tap goes through selectItem, which closes the drawer once setUp has bound
 * one and then calls the host activity. The host must implement NavigationDrawerCallbacks, because
 * onAttach casts to it. onAttach runs before onCreate, so the initial selectItem(0) reaches the
 * host even though no drawer is bound yet.
 */
package com.ixvato.photopiclens.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.CategoryAdapter;
import com.ixvato.photopiclens.model.ItemSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer list of the three sticker lists: 0 Saved, 1 Local, 2 Online. A tap closes the drawer and
 * tells the host, which shows that list; the first one is shown when the drawer is created.
 */
public class NavigationDrawerFragment extends Fragment {

    /** The host of the drawer: shows the list at the selected position. */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainer;
    private final List<ItemSetting> items = new ArrayList<ItemSetting>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the interface.
        callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items.add(new ItemSetting("Saved", 0));
        items.add(new ItemSetting("Local", 0));
        items.add(new ItemSetting("Online", 0));
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.md_black_1000));
        // A new ListView and adapter are made on each onCreateView, but they wrap the same items
        // list, which is filled once in onCreate.
        listView.setAdapter(new CategoryAdapter(getActivity(), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /** Binds the drawer: fragmentId is this fragment's view in drawerLayout. */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must be called once the fragment's view is in the activity. Until then drawerLayout is
        // null, so openDrawer would throw and isDrawerOpen reports false.
        this.fragmentContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    public ItemSetting getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, getItem(3) with three
        // rows returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(fragmentContainer);
    }

    private void selectItem(int position) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainer);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }
}
