/*
 * Stand-in for PhotoDraweeView's OnPhotoTapListener: called when a single tap lands on the
 * displayed photo. x and y are the tap position relative to the photo (0..1).
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
