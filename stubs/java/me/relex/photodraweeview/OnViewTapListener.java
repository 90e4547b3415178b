/*
 * Stand-in for PhotoDraweeView's OnViewTapListener: called when a single tap lands on the view
 * outside the displayed photo. x and y are view coordinates.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
