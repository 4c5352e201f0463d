/*
 * Holds a view with a non-zero left/top position and a tag used as its text form.
 */
package com.sytator.android.windows8.drag;

import android.view.View;

class MyCoordinates {

    View v;
    int left;
    int top;
    String tag;

    public MyCoordinates(View v, int left, int top, String tag) throws Exception {
        // Both zero is rejected with an exception; a single zero becomes 1, e.g. (0, 40) becomes
        // (1, 40).
        if ((left == 0) && (top == 0))
            throw new Exception ();
        if (left == 0)
            left = 1;
        if (top == 0)
            top = 1;
        this.v = v;
        this.left = left;
        this.top = top;
        this.tag = tag;
    }

    public String toString () {
        return tag;
    }

};
