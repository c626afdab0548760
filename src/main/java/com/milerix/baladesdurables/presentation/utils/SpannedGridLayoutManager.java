/*
 * Places every item on a grid of cells in computeCells and keeps the result in cells and rowCount.
 * fill then turns those cell indices into pixels at the current scrollY and lays out only the
 * items that cross the view. onLayoutChildren recomputes the places and clamps scrollY before
 * filling. scrollVerticallyBy only moves scrollY within the content and fills again, using the
 * places from the last computation. onMeasure recomputes them too, so a wrap_content grid can be
 * as tall as all its rows.
 */
package com.milerix.baladesdurables.presentation.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid whose items may cover several cells. Each item takes, row by row, the first free cell where
 * its whole span fits. Cells share the width equally and are cellAspectRatio times wider than they
 * are high. The grid scrolls vertically.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Gives the span of the item at a position.
     */
    public interface GridSpanLookup {
        /**
         * Called once per position on each computeCells, so it runs on every layout and on some
         * measures.
         */
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public int columnSpan;
        public int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    /**
     * Width over height of one cell: 360 px across 3 columns with 1.5 gives cells 120 px wide and
     * 80 px high.
     */
    private final float cellAspectRatio;

    /**
     * Place of each item in cells: {row, column, rowSpan, columnSpan}, by adapter position.
     */
    private final List<int[]> cells = new ArrayList<>();
    /**
     * Rows reached by the lowest item, from its row plus its row span; sets the content height.
     */
    private int rowCount;
    /**
     * Pixels scrolled from the top of the content, kept between 0 and content height minus visible
     * height.
     */
    private int scrollY;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // fill measures each child with exact sizes from its cells, so these defaults do not set
        // its size.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places every item on the grid. A span wider than the grid is cut down to the column count.
     */
    private void computeCells(int itemCount) {
        cells.clear();
        rowCount = 0;
        // One boolean array per row, added only as rows are claimed.
        List<boolean[]> taken = new ArrayList<>();
        // Rows above this one are full, so the search for a free cell starts here.
        int firstFreeRow = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            int columnSpan = Math.max(1, Math.min(span.columnSpan, columns));
            // Row spans below 1 count as 1; column spans are clamped between 1 and the column
            // count.
            int rowSpan = Math.max(1, span.rowSpan);

            int row = firstFreeRow;
            int column = 0;
            // With 3 columns and two 2x1 items, the first takes row 0 at columns 0 and 1. For the
            // second, column 1 is taken and column 2 has no room for 2 cells, so it moves to row
            // 1, column 0. Row 0, column 2 stays free for a later 1x1 item, because each search
            // starts again at firstFreeRow.
            while (!fits(taken, row, column, rowSpan, columnSpan)) {
                column++;
                if (column + columnSpan > columns) {
                    column = 0;
                    row++;
                }
            }
            for (int r = row; r < row + rowSpan; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                for (int c = column; c < column + columnSpan; c++) {
                    taken.get(r)[c] = true;
                }
            }
            // Moves the start of later searches past rows that are now full.
            while (firstFreeRow < taken.size() && isFull(taken.get(firstFreeRow))) {
                firstFreeRow++;
            }
            cells.add(new int[]{row, column, rowSpan, columnSpan});
            rowCount = Math.max(rowCount, row + rowSpan);
        }
    }

    private boolean fits(List<boolean[]> taken, int row, int column, int rowSpan, int columnSpan) {
        // Rows below the last claimed one count as free, so the search in computeCells always
        // ends.
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + columnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isFull(boolean[] row) {
        for (boolean cell : row) {
            if (!cell) {
                return false;
            }
        }
        return true;
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getCellHeight(int availableWidth) {
        // Cell height is the width of one column divided by the aspect ratio, rounded.
        return Math.round(availableWidth / (float) columns / cellAspectRatio);
    }

    private int getColumnEdge(int column, int availableWidth) {
        // Each edge is rounded from its own index, so neighbouring cells share an edge and
        // rounding leaves no gap: 100 px across 3 columns gives edges 0, 33, 67 and 100.
        return Math.round(column * availableWidth / (float) columns);
    }

    private int getContentHeight() {
        return rowCount * getCellHeight(getAvailableWidth());
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * With a height that is not fixed (wrap_content), the grid takes the height of all its rows.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // An exact height, or a width with no limit, is left to the default measure.
        if (heightMode == View.MeasureSpec.EXACTLY || View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        computeCells(state.getItemCount());
        // Rows times the cell height from the width inside the padding, plus top and bottom
        // padding; AT_MOST then caps it at the given size.
        int height = rowCount * getCellHeight(width - getPaddingLeft() - getPaddingRight()) + getPaddingTop() + getPaddingBottom();
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        computeCells(state.getItemCount());
        // With no items, every view is recycled and the scroll goes back to the top.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollY = 0;
            return;
        }
        // The list may have shrunk since the last layout.
        scrollY = Math.max(0, Math.min(scrollY, getContentHeight() - getVisibleHeight()));
        fill(recycler);
    }

    /**
     * Lays out again every item that crosses the visible window, at the current scroll, and
     * recycles the others.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // All views go to scrap first; visible positions get theirs back through
        // getViewForPosition.
        detachAndScrapAttachedViews(recycler);
        int availableWidth = getAvailableWidth();
        int cellHeight = getCellHeight(availableWidth);
        Rect insets = new Rect();
        for (int position = 0; position < cells.size(); position++) {
            int[] cell = cells.get(position);
            // top and bottom are relative to the RecyclerView, so an item is skipped when it lies
            // wholly above 0 or below getHeight.
            int top = getPaddingTop() + cell[0] * cellHeight - scrollY;
            int bottom = top + cell[2] * cellHeight;
            if (bottom <= 0 || top >= getHeight()) {
                continue;
            }
            int left = getPaddingLeft() + getColumnEdge(cell[1], availableWidth);
            int right = getPaddingLeft() + getColumnEdge(cell[1] + cell[3], availableWidth);

            View view = recycler.getViewForPosition(position);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The cell size less decorations and margins, never below 0, becomes the exact size of
            // the child.
            int width = right - left - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
            int height = bottom - top - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(view, left, top, right, bottom);
        }
        // The scrap list is copied because recycling removes from it; views left there after the
        // loop were not reused and are recycled.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When content is shorter than the view, maxScroll is 0 and nothing scrolls.
        int maxScroll = Math.max(0, getContentHeight() - getVisibleHeight());
        int newScrollY = Math.max(0, Math.min(scrollY + dy, maxScroll));
        // May be less than dy at either end: at scrollY 950 with maxScroll 1000, dy 80 scrolls
        // only 50, and RecyclerView gets 50 back as the amount used.
        int consumed = newScrollY - scrollY;
        scrollY = newScrollY;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // Scroll offset, extent and range are all in pixels of content, so the scroll bar matches
        // scrollY.
        return scrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getVisibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getContentHeight();
    }
}
