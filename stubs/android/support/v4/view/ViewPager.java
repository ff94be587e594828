/*
 * Stand-in for the support library's ViewPager, which is served only as an AAR. It holds the
 * current page and its neighbours through the adapter, lays them side by side with the page
 * margin between them, and moves to the next or previous page when a horizontal drag goes past a
 * quarter of the page; a new page is shown at once, without a scroll animation. The current page
 * is kept across a recreation of the screen.
 */
package android.support.v4.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {

        /** The scroll state changed: 1 when a drag starts, 0 when it ends. */
        void onPageScrollStateChanged(int state);

        /**
         * The page at position is scrolled by positionOffset (0 to 1) of a page towards the next,
         * which is positionOffsetPixels.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** The page at position became the current one. */
        void onPageSelected(int position);
    }

    private static final int SCROLL_STATE_IDLE = 0;

    private static final int SCROLL_STATE_DRAGGING = 1;

    /** The adapter's objects of the live pages, by position. */
    private final Map<Integer, Object> pages = new TreeMap<Integer, Object>();

    private final int touchSlop;

    private FragmentStatePagerAdapter adapter;

    private OnPageChangeListener listener;

    private int currentItem;

    private int pageMargin;

    private float downX;

    private float downY;

    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An item outside the pages is taken as the nearest page. Without an adapter it does nothing. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        scrollTo(currentItem * stride(), 0);
        if (listener != null) {
            listener.onPageSelected(currentItem);
        }
    }

    /** Keeps the current page and its neighbours live, and lets go of the others. */
    private void populate() {
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(adapter.getCount() - 1, currentItem + 1);
        Iterator<Map.Entry<Integer, Object>> iterator = pages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> page = iterator.next();
            if (page.getKey() < first || page.getKey() > last) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                iterator.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        requestLayout();
    }

    private int stride() {
        return getWidth() + pageMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (Map.Entry<Integer, Object> page : pages.entrySet()) {
            View view = ((Fragment) page.getValue()).getView();
            if (view != null && view.getParent() == this) {
                int left = page.getKey() * (width + pageMargin);
                view.layout(left, 0, left + width, b - t);
            }
        }
        if (!dragging) {
            scrollTo(currentItem * (width + pageMargin), 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentItem", currentItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        setCurrentItem(bundle.getInt("currentItem"), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackDrag(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        trackDrag(event);
        if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int x = Math.max(0, Math.min(currentItem * stride() - (int) (event.getX() - downX),
                    (adapter.getCount() - 1) * stride()));
            scrollTo(x, 0);
            if (listener != null) {
                listener.onPageScrolled(x / stride(), (x % stride()) / (float) stride(), x % stride());
            }
        } else if (dragging && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            float distance = event.getX() - downX;
            if (distance < -getWidth() / 4f) {
                setCurrentItem(currentItem + 1, true);
            } else if (distance > getWidth() / 4f) {
                setCurrentItem(currentItem - 1, true);
            }
            scrollTo(currentItem * stride(), 0);
            if (listener != null) {
                listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
        return true;
    }

    /** Notes where a touch starts, and starts a drag once it moves sideways past the touch slop. */
    private void trackDrag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
            }
        }
    }
}
