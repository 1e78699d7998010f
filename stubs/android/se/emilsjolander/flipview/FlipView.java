// Stand-in for android-flipview's FlipView (not served by any registry): shows one page of its
// adapter at a time; a vertical swipe, flipTo or smoothFlipTo turns to another page.
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage);
    }

    private ListAdapter adapter;
    private int currentPage = -1;
    private View currentView;
    private View emptyView;
    private OnFlipListener flipListener;
    private OnOverFlipListener overFlipListener;
    private OverFlipMode overFlipMode = OverFlipMode.GLOW;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(Math.max(0, Math.min(currentPage, getPageCount() - 1)), false);
        }
    };

    public FlipView(Context context) {
        super(context);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        currentPage = -1;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        showPage(0, false);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        flipListener = listener;
    }

    public void setOnOverFlipListener(OnOverFlipListener listener) {
        overFlipListener = listener;
    }

    public void setOverFlipMode(OverFlipMode mode) {
        // The mode is only stored and passed on to the over-flip listener; no glow or rubber-band
        // effect is drawn, unlike the library.
        overFlipMode = mode;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    /** The real view peeks at the next page once; this one shows whole pages only. */
    public void peakNext(boolean once) {
    }

    public void flipTo(int page) {
        showPage(page, true);
    }

    /**
     * Turns instantly, just as flipTo does, where the library animates the flip; a swipe that
     * passes an eighth of the height also jumps straight to the next page.
     */
    public void smoothFlipTo(int page) {
        showPage(page, true);
    }

    public void flipBy(int delta) {
        int target = currentPage + delta;
        if (target < 0 || target >= getPageCount()) {
            if (overFlipListener != null)
                overFlipListener.onOverFlip(this, overFlipMode, target < 0, Math.abs(delta), getHeight());
            return;
        }
        showPage(target, true);
    }

    private void showPage(int page, boolean notify) {
        int count = getPageCount();
        updateEmptyView();
        if (count == 0 || page < 0 || page >= count) {
            removeAllViews();
            currentView = null;
            return;
        }
        View view = adapter.getView(page, page == currentPage ? currentView : null, this);
        if (view != currentView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            currentView = view;
        }
        boolean changed = page != currentPage;
        currentPage = page;
        if (notify && changed && flipListener != null)
            flipListener.onFlippedToPage(this, page, adapter.getItemId(page));
    }

    private void updateEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(getPageCount() == 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > getHeight() / 8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > getHeight() / 8f)
                    flipBy(dy < 0 ? 1 : -1);
                return true;
            default:
                return true;
        }
    }
}
