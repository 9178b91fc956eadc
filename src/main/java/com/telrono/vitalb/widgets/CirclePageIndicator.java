/*
 * Draws a three-page indicator for a bound ViewPager: three outlined rings in a row or column,
 * plus a filled dot that slides between them as the pager scrolls. The pager's callbacks store the
 * current page, the scroll offset and the scroll state, then invalidate; onDraw and onMeasure read
 * those fields. Each callback is then passed on to the optional listener. Touches on the view
 * become page changes: a tap near either end steps one page, and a drag past the paging slop
 * fake-drags the pager. setViewPager must be called first; until then nothing is drawn, touches
 * are not handled and setCurrentItem throws.
 */
package com.telrono.vitalb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telrono.vitalb.R;

/**
 * Page indicator that always shows three pages.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Marks that no pointer is tracked; activePointerId starts with this value and returns to it
     * after up or cancel.
     */
    private static final int INVALID_POINTER = -1;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * When true, the dot jumps to selectedPage instead of following the scroll offset, and
     * onPageSelected moves the pages even mid-scroll; init sets it false.
     */
    private boolean snap;
    private boolean isDragging;
    private float lastMotionX = -1.0F;
    /**
     * Last state from onPageScrollStateChanged; unless snap is set, onPageSelected moves the pages
     * only while this is idle.
     */
    private int scrollState;
    /**
     * 0 lays the row out horizontally; any other value makes it vertical, which swaps width and
     * height in measuring and drawing.
     */
    private int orientation;
    /**
     * Fraction of the way from currentPage to the next page, from onPageScrolled; onDraw adds it
     * to the dot's position.
     */
    private float positionOffset;
    /**
     * Page the pager is scrolled at, set by onPageScrolled, onPageSelected, setCurrentItem or
     * restored state; onDraw redirects the pager once this reaches 3 or more.
     */
    private int currentPage;
    /**
     * Page the dot sits on when snap is set; only onPageSelected and restore change it.
     */
    private int selectedPage;
    /**
     * Radius of each ring; it also sets the spacing, because ring centers lie three radii apart.
     */
    private float radius;
    private boolean centered;
    private int activePointerId = INVALID_POINTER;
    /**
     * Distance in pixels a move must exceed before it counts as a drag.
     */
    private int touchSlop;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        super(context);
        init(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.centered = true;
        this.orientation = 0;
        this.fillPaint.setStyle(Paint.Style.FILL);
        // A transparent fill has zero alpha, so the fill pass in onDraw is skipped and only the
        // stroke rings show.
        this.fillPaint.setColor(Color.TRANSPARENT);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.indicator_stroke_width));
        this.selectedPaint.setStyle(Paint.Style.FILL);
        this.selectedPaint.setColor(Color.WHITE);
        this.radius = getResources().getDimension(R.dimen.indicator_radius);
        this.snap = false;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop scaled for the screen density; onTouchEvent uses it to tell a tap from a
        // drag.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Length along the row: three rings of diameter 2r plus two gaps of r gives 8r, and padding is
     * added on top.
     */
    private int measureWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int width = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY: the given size is used as is. With no pager bound, the spec size is returned
        // whatever the mode.
        if (mode == View.MeasureSpec.EXACTLY || this.viewPager == null) {
            return width;
        } else {
            int count = 3;
            // The added 1 keeps the truncating cast from cutting the last ring: with r 10 and no
            // padding, 60 + 20 + 1 gives 81.
            int result = (int) (this.getPaddingLeft() + this.getPaddingRight() + (count * 2) * this.radius + (count - 1) * this.radius + 1.0F);
            // AT_MOST: the wanted size is capped at the parent's limit.
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, width);
            }

            return result;
        }
    }

    private int measureHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int height = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return height;
        } else {
            // Cross size is one ring diameter plus padding, plus 1 against truncation; r 10 with
            // no padding gives 21.
            int result = (int) (2.0F * this.radius + this.getPaddingTop() + this.getPaddingBottom() + 1.0F);
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, height);
            }

            return result;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // onPageSelected reads this.
        this.scrollState = state;
        if (this.pageListener != null) {
            this.pageListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // These two fields place the sliding dot, and invalidate makes onDraw pick them up.
        this.currentPage = position;
        this.positionOffset = positionOffset;
        this.invalidate();
        if (this.pageListener != null) {
            this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public final void onPageSelected(int position) {
        // Mid-scroll selections are left to onPageScrolled, which already tracks the page; only an
        // idle pager or snap mode moves both page fields at once.
        if (this.snap || this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.currentPage = position;
            this.selectedPage = position;
            this.invalidate();
        }

        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewPager != null) {
            // Only pages 0 to 2 can be drawn; for a higher page this pass draws nothing and sends
            // the pager back to page 2 below.
            if (this.currentPage < 3) {
                int width;
                int paddingLeft;
                int paddingRight;
                int paddingTop;
                // In a vertical row the height becomes the length along the row, and the top,
                // bottom and left paddings take the roles of left, right and top.
                if (this.orientation == 0) {
                    width = this.getWidth();
                    paddingLeft = this.getPaddingLeft();
                    paddingRight = this.getPaddingRight();
                    paddingTop = this.getPaddingTop();
                } else {
                    width = this.getHeight();
                    paddingLeft = this.getPaddingTop();
                    paddingRight = this.getPaddingBottom();
                    paddingTop = this.getPaddingLeft();
                }

                float threeRadius = this.radius * 3.0F;
                float dY = this.radius + paddingTop;
                float dX = paddingLeft + this.radius;
                if (this.centered) {
                    // Shifts the row toward the middle of the free space: with r 10, width 200 and
                    // no padding, dX = 10 + 100 - 45 = 65, so the centers fall at 65, 95 and 125.
                    dX += (width - paddingLeft - paddingRight) / 2.0F - 3.0F * threeRadius / 2.0F;
                }

                // The inner dots shrink by one and a half stroke widths so they sit inside the
                // ring: r 10 with stroke 2 gives 7.
                float pageFillRadius = this.radius;
                if (this.strokePaint.getStrokeWidth() > 0.0F) {
                    pageFillRadius -= this.strokePaint.getStrokeWidth() * 1.5F;
                }

                int i;
                float cx;
                float cy;
                for (i = 0; i < 3; ++i) {
                    // cy first holds the position along the row; then cx and cy are x and y.
                    cy = i * threeRadius + dX;
                    if (this.orientation == 0) {
                        cx = cy;
                        cy = dY;
                    } else {
                        cx = dY;
                    }

                    if (this.fillPaint.getAlpha() > 0) {
                        canvas.drawCircle(cx, cy, pageFillRadius, this.fillPaint);
                    }

                    // pageFillRadius differs from radius only when the stroke width is positive,
                    // so the rings are outlined only then.
                    if (pageFillRadius != this.radius) {
                        canvas.drawCircle(cx, cy, this.radius, this.strokePaint);
                    }
                }

                // Offset of the dot along the row in ring spacings: page 1 with offset 0.5 puts it
                // 4.5r from the first center, halfway between the second and third rings.
                cy = (this.snap ? this.selectedPage : this.currentPage) * threeRadius;
                if (!this.snap) {
                    cy += this.positionOffset * threeRadius;
                }

                // cy holds the offset along the row. Horizontal: x = dX + cy and y stays dY.
                // Vertical: the old dY becomes x and dY is reused as the y coordinate.
                if (this.orientation == 0) {
                    cx = dX + cy;
                } else {
                    cx = dY;
                    dY = dX + cy;
                }

                // The dot uses the smaller fill radius, so it fits inside a ring.
                canvas.drawCircle(cx, dY, pageFillRadius, this.selectedPaint);
                return;
            }

            // Moves both the pager and currentPage to page 2 and invalidates, so the next draw
            // puts the dot on the third ring.
            this.setCurrentItem(2);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A vertical row measures its length against the height spec and its thickness against the
        // width spec.
        if (this.orientation == 0) {
            this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
        } else {
            this.setMeasuredDimension(this.measureHeight(widthMeasureSpec), this.measureWidth(heightMeasureSpec));
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only currentPage was saved, so it seeds both page fields.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPage = savedState.currentPage;
        this.selectedPage = savedState.currentPage;
        this.requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base View gets the event first; after that, events are claimed only while a pager is
        // bound.
        if (super.onTouchEvent(ev)) {
            return true;
        } else if (this.viewPager != null) {
            // The mask drops the pointer index.
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the first finger; slop and drag distance are measured from lastMotionX.
                this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                this.lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that never became a drag is a tap. With width 300 the half is 150 and
                // the sixth is 50, so x below 100 goes back a page and x above 200 goes forward,
                // each only if that page exists among the three.
                if (!this.isDragging) {
                    int width = this.getWidth();
                    float halfWidth = width / 2.0F;
                    float sixthWidth = width / 6.0F;
                    if (this.currentPage > 0 && ev.getX() < halfWidth - sixthWidth) {
                        // A cancelled gesture still consumes the event but changes no page.
                        if (action != MotionEvent.ACTION_CANCEL) {
                            this.viewPager.setCurrentItem(this.currentPage - 1);
                        }

                        return true;
                    }

                    if (this.currentPage < 3 - 1 && ev.getX() > sixthWidth + halfWidth) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            this.viewPager.setCurrentItem(this.currentPage + 1);
                        }

                        return true;
                    }
                }

                // Reached after a drag or a tap in the middle third; ending the fake drag lets the
                // pager settle on a page.
                this.isDragging = false;
                this.activePointerId = INVALID_POINTER;
                if (this.viewPager.isFakeDragging()) {
                    this.viewPager.endFakeDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                float x = MotionEventCompat.getX(ev, activePointerIndex);
                float deltaX = x - this.lastMotionX;
                // lastMotionX stays put until the drag starts, so the slop is measured from the
                // down point; after that, each move passes only the change since the previous
                // event.
                if (!this.isDragging && Math.abs(deltaX) > this.touchSlop) {
                    this.isDragging = true;
                }

                if (this.isDragging) {
                    this.lastMotionX = x;
                    // The first dragging move starts the pager's fake drag; if beginFakeDrag
                    // fails, the move is dropped.
                    if (this.viewPager.isFakeDragging() || this.viewPager.beginFakeDrag()) {
                        this.viewPager.fakeDragBy(deltaX);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over as the tracked pointer.
                int index = MotionEventCompat.getActionIndex(ev);
                this.lastMotionX = MotionEventCompat.getX(ev, index);
                this.activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.activePointerId) {
                    int newPointerIndex;
                    // When the tracked finger lifts, tracking moves to pointer index 0, or to
                    // index 1 if index 0 is the one lifting.
                    if (pointerIndex == 0) {
                        newPointerIndex = 1;
                    } else {
                        newPointerIndex = 0;
                    }

                    this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }

                // Rebasing on the tracked pointer's x keeps the next move from jumping by the gap
                // between fingers.
                this.lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, this.activePointerId));
                break;
            default:
                break;
            }

            // Every event is consumed while a pager is bound, so the rest of the gesture keeps
            // coming to this view.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the pager and redraws at once, without waiting for the pager's callbacks.
     */
    public void setCurrentItem(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        } else {
            this.viewPager.setCurrentItem(item);
            this.currentPage = item;
            this.invalidate();
        }
    }

    /**
     * The listener receives each pager event after this view has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again changes nothing. The old pager stops reporting to this view
        // before the new one is checked for an adapter.
        if (this.viewPager != view) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }

            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            } else {
                this.viewPager = view;
                // From here on, the pager's scroll and selection events reach this view, which
                // forwards them to pageListener.
                this.viewPager.setOnPageChangeListener(this);
                this.invalidate();
            }
        }
    }

    /**
     * The state that onSaveInstanceState writes: the current page on top of the view's own.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: the base state first, then the page.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
