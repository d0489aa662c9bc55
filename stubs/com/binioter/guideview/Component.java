// Stand-in for the GuideView library (com.binioter.guideview), not served by Maven Central: only the members the app calls.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One view shown beside the highlighted target of a guide.
 * <p>
 * getAnchor: side of the target the view is put on: 1 left, 2 below, 3 right, 4 above (any other
 * value: over the target).
 * getFitPosition: alignment along that side: 16 start (left/top edges aligned), 32 centred,
 * 48 end (right/bottom edges aligned).
 * getXOffset / getYOffset: extra shift in dp (positive = right / down).
 */
public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
