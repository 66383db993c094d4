/*
 * Reports the resource id of a tapped photo; 0 stands for the gallery.
 */
package com.quavilio.callprank;

interface OnPhotoClickListener {
    void onPhotoClick(int resourceId);
}
