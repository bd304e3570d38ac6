/*
 * Lays out child 0 as the content and the remaining visible children in a line off one side of it,
 * then reveals them by scrolling the whole view sideways. scrollX runs from 0 to menuWidth for a
 * left swipe, or from −menuWidth to 0 otherwise. Touch handling tells a tap from a horizontal
 * drag; a drag scrolls the view directly, and release animates it open or closed. The static
 * sOpened links rows, so opening or touching one row animates the previously open one closed.
 */
package com.bramelia.co.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content (as wide as the row) and whose other children form
 * a menu beside it: on the right, revealed by a left swipe (setLeftSwipe(true)), or on the left,
 * revealed by a right swipe. A drag moves the row; on release it snaps open when more than half
 * the menu shows, else closed. A tap on the content of an open row closes it. Touching another row
 * closes the open one; with setIos(true) that touch does nothing else.
 */
public class SwipeMenuView extends ViewGroup {

    /** The row whose menu is open (one at a time). */
    private static SwipeMenuView sOpened;

    private boolean ios = true;
    private boolean leftSwipe = true;
    private final int touchSlop;
    /**
     * Summed width of the visible menu children plus their horizontal margins, recomputed in every
     * onMeasure; it bounds the scroll and sets the half-open threshold.
     */
    private int menuWidth;
    /**
     * downX and downY are where the gesture began, for the slop test; lastX is the previous move's
     * x, for incremental scrolling.
     */
    private float downX, downY, lastX;
    /**
     * dragging means the current gesture is moving the row; blocked means dispatchTouchEvent is
     * swallowing the current gesture.
     */
    private boolean dragging, blocked;
    private ValueAnimator animator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        // Only a real change closes the row and lays it out again, because the menu moves to the
        // other side and the old scroll offset would point the wrong way.
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            quickClose();
            requestLayout();
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = 0;
        int height = 0;
        if (count > 0) {
            View content = getChildAt(0);
            // The content is measured against the row's own spec, so with match_parent it takes
            // the whole width and the menu lies outside the visible area.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom();
        }
        // The width comes from the content alone; the menu never adds to it.
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        // The menu items get the row's height when they ask for match_parent.
        int inner = height - getPaddingTop() - getPaddingBottom();
        menuWidth = 0;
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childHeightSpec = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, inner - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), lp.topMargin + lp.bottomMargin, lp.height);
            // An UNSPECIFIED width lets each menu item take the width it wants, not limited by the
            // row.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lp.leftMargin + lp.rightMargin, lp.width);
            child.measure(childWidthSpec, childHeightSpec);
            // Two buttons 80 px wide with 4 px margins on each side give menuWidth 2 × 88 = 176.
            menuWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop() + clp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        // Menu items line up after the content's right edge, or before its left edge.
        int x = leftSwipe ? content.getRight() + clp.rightMargin : content.getLeft() - clp.leftMargin;
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childTop = getPaddingTop() + lp.topMargin;
            if (leftSwipe) {
                x += lp.leftMargin;
                child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + lp.rightMargin;
            } else {
                x -= lp.rightMargin + child.getMeasuredWidth();
                child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x -= lp.leftMargin;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            blocked = false;
            // Runs on every DOWN before children see it, so a touch anywhere in another row closes
            // the open one; blocked then lasts for the rest of the gesture, until UP or CANCEL.
            if (sOpened != null && sOpened != this) {
                sOpened.smoothClose();
                blocked = ios;
            }
        }
        if (blocked) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                blocked = false;
            }
            // Returning true consumes the event without passing it to children or to onTouchEvent.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running open or close animation, so the new touch starts from the
                // current scroll position.
                if (animator != null) animator.cancel();
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // On an open row, a touch on the content belongs to the row (it closes it).
                return getScrollX() != 0 && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // Intercepts as soon as startDrag sees a horizontal drag, taking the gesture away
                // from the child under the finger.
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the movement passes the slop, moves are consumed without scrolling.
                if (!dragging && !startDrag(ev)) return true;
                // Moving the finger left raises scrollX. With lastX 300, a new x of 280 and
                // scrollX 50, the target is 70, which is then clamped to 0..menuWidth for a
                // right-hand menu.
                int target = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(leftSwipe ? clamp(target, 0, menuWidth) : clamp(target, -menuWidth, 0), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the parent's interception lock that startDrag set.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                // With menuWidth 176 the threshold is 88: release at scrollX 100 opens, at 80 it
                // closes. The absolute value covers the negative range of a left-hand menu.
                if (dragging && Math.abs(getScrollX()) > menuWidth / 2) {
                    smoothOpen();
                } else if (!dragging && getScrollX() == 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                } else {
                    smoothClose();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** True, and the row takes the gesture, once it moves sideways past the touch slop. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A zero menuWidth never starts a drag, so rows without menu items keep their taps. The
        // sideways movement must both exceed the slop and outweigh the vertical movement, which
        // leaves vertical scrolling to the list.
        if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            // Stops the list from intercepting the rest of this gesture for its own scrolling.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private boolean isOnContent(float x) {
        View content = getChildAt(0);
        // Adds the scroll offset to turn the touch x into layout coordinates, since children keep
        // their layout positions while the view scrolls.
        float at = x + getScrollX();
        return content != null && at >= content.getLeft() && at < content.getRight();
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public void smoothOpen() {
        // Only one row stays open: opening this one animates the previous one closed and records
        // this one.
        if (sOpened != null && sOpened != this) sOpened.smoothClose();
        sOpened = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth);
    }

    public void smoothClose() {
        // Clears the record before animating, so this row is no longer the open one even if the
        // animation is cancelled.
        if (sOpened == this) sOpened = null;
        animateTo(0);
    }

    /** Closes the menu at once, without animation. */
    public void quickClose() {
        if (sOpened == this) sOpened = null;
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        if (animator != null) animator.cancel();
        // Starts from the current scroll position, so an interrupted animation carries on from
        // where the row is; each frame calls scrollTo over 200 ms.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row must come back closed.
        quickClose();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry margins, because measuring and layout cast their params to
        // MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
