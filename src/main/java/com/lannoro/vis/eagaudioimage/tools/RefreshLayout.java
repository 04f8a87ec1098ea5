package com.lannoro.vis.eagaudioimage.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lannoro.vis.eagaudioimage.R;

/**
 * Pull-to-refresh around one page. A downward drag that starts while the page cannot scroll up
 * moves the page down and shows the header above it. Let go past the header's height, the header
 * stays open in its refreshing state and the listener is called until refreshComplete closes it;
 * let go sooner, the page springs back. Other drags, such as horizontal swipes, go to the page.
 */
public class RefreshLayout extends ViewGroup {
    private QQRefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private final int touchSlop;
    private float downX, downY;
    /** How far the page is pulled down, in pixels. */
    private int offset;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(QQRefreshHeader header) {
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Ends a refresh: the header shows it is done and closes.
     */
    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
        header.setState(R.string.qq_header_completed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), r - l, offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && header != null && !refreshing) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset((int) Math.max(0, ev.getY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= header.getMeasuredHeight() && offset > 0) {
                    refreshing = true;
                    setOffset(header.getMeasuredHeight());
                    header.setState(R.string.qq_header_refreshing);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                break;
        }
        return true;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        if (!refreshing) {
            header.setState(offset >= header.getMeasuredHeight() ? R.string.qq_header_pull_over : R.string.qq_header_pull);
        }
        requestLayout();
    }
}
