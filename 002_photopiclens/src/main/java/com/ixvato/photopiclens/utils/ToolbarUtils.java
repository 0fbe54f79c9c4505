/*
 * Switches a toolbar layout between its albums state and its gallery state by toggling the left
 * and right areas and setting the middle title. The container must contain all three ids, or the
 * calls on the null views throw.
 */
package com.ixvato.photopiclens.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvato.photopiclens.R;

public class ToolbarUtils {
    /**
     * The title text comes from the screen_Gallery string resource.
     */
    public static void setToolbarTitleAlbums(RelativeLayout toolbarContainer) {
        LinearLayout toolbarLeft = (LinearLayout) toolbarContainer.findViewById(R.id.title_left_area);
        TextView titleMiddle = (TextView) toolbarContainer.findViewById(R.id.title_middle);
        LinearLayout right = (LinearLayout) toolbarContainer.findViewById(R.id.title_right_area);
        toolbarLeft.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        titleMiddle.setText(toolbarContainer.getContext().getResources().getString(R.string.screen_Gallery));
    }

    /**
     * The right area keeps whatever visibility it already had, so after the albums state it stays
     * visible.
     */
    public static void setToolbarTitleGallery(RelativeLayout toolbarContainer,String strTitle) {
        LinearLayout toolbarLeft = (LinearLayout) toolbarContainer.findViewById(R.id.title_left_area);
        TextView titleMiddle = (TextView) toolbarContainer.findViewById(R.id.title_middle);
        LinearLayout right = (LinearLayout) toolbarContainer.findViewById(R.id.title_right_area);
        toolbarLeft.setVisibility(View.VISIBLE);
        titleMiddle.setText(strTitle);
    }
}
