/*
 * Stacks one list item under a header view, or under a drawable band of fixed height when no
 * header view is set, or under nothing. setContent swaps the children and the drawable. onMeasure
 * adds the header height to the item height. onLayout puts the header at the top, stores the
 * item's top edge in headerOffset and places the item below it. dispatchDraw paints the drawable
 * band only when there is no header view.
 */
package com.pelrator.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A view group that shows a list view item below an optional header view or header drawable.
 */
class StickyHeaderLayout extends ViewGroup {

    Drawable background;
    View headerView;
    View item;
    /**
     * Top edge of the item, refreshed on each layout: the header's measured height,
     * backgroundHeight, or 0.
     */
    int headerOffset;
    int backgroundHeight;

    public StickyHeaderLayout(Context context) {
        super(context);
    }


    boolean hasHeader() {
        return headerView != null;
    }


    void setContent(View listViewItem, View headerView, Drawable background, int backgroundHeight) {

        if (listViewItem == null) {
            throw new NullPointerException("List view item must not be null.");
        }

        // The identity check leaves an unchanged item attached instead of removing and re-adding
        // it; a new item is first detached from any other parent, because addView throws for a
        // child that already has one.
        if (this.item != listViewItem) {
            removeView(item);
            this.item = listViewItem;
            ViewParent vp = listViewItem.getParent();
            if (vp != null && vp != this && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(listViewItem);
            }
            addView(item);
        }

        if (this.headerView != headerView) {
            if (this.headerView != null) {
                removeView(this.headerView);
            }
            this.headerView = headerView;
            if (this.headerView != null) {
                addView(this.headerView);
            }
        }

        // The height is stored only when the drawable instance changes, so passing the same
        // drawable with a new height keeps the old height.
        if (this.background != background) {
            this.background = background;
            this.backgroundHeight = backgroundHeight;

            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The drawable is drawn after the children so it sits on top, inside the bounds that
        // onLayout set over the band above the item.
        if (headerView == null && background != null) {
            background.draw(canvas);
        }
    }

    /**
     * Invoked on layout pass to layout a sticky header if present.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // setContent must have run before the first layout or measure, because item is used
        // without a null check.
        final int width = getWidth();
        final int height = getHeight();

        if (headerView != null) {
            int headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, 0, width, headerHeight);
            headerOffset = headerHeight;
            item.layout(0, headerHeight, width, height);

        } else if (background != null) {
            // For example, width 1080 and backgroundHeight 48 give bounds (0,0,1080,48), and the
            // item starts at y=48.
            background.setBounds(0, 0, width, backgroundHeight);
            headerOffset = backgroundHeight;
            item.layout(0, headerOffset, width, height);

        } else {
            headerOffset = 0;
            item.layout(0, 0, width, height);

        }
    }

    /**
     * Invoked on measure pass to measure a sticky header if present.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size whatever its mode, and both children are forced to
        // exactly that width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int exactWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        // Measure the header, if present, at exact width; its height is exact if set, otherwise unspecified
        int headerHeight = 0;
        if (headerView != null) {
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            // Only a positive explicit height is honoured; MATCH_PARENT (-1), WRAP_CONTENT (-2)
            // and 0 all take an unspecified spec, letting the child choose its own height.
            if (lp != null && lp.height > 0) {
                headerView.measure(exactWidthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            } else {
                headerView.measure(exactWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            headerHeight = headerView.getMeasuredHeight();
        } else if (background != null) {
            headerHeight = backgroundHeight;
        }

        ViewGroup.LayoutParams lp = item.getLayoutParams();
        if (lp != null && lp.height > 0) {
            item.measure(exactWidthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        } else {
            item.measure(exactWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The parent's height spec is ignored: a 40px header and a 100px item give 140 whatever
        // the parent allows.
        int height = headerHeight + item.getMeasuredHeight();

        setMeasuredDimension(width, height);
    }
}
