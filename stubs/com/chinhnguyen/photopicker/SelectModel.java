package com.chinhnguyen.photopicker;

/**
 * Stand-in for the photo picker library's selection mode: one photo, or several.
 */
public enum SelectModel {
    SINGLE, MULTI
}
