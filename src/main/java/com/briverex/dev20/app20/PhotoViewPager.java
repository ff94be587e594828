package com.briverex.dev20.app20;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * A view of the current page; the screens clear it whenever another page is selected, so
     * nothing of the last page is held on to.
     */
    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
