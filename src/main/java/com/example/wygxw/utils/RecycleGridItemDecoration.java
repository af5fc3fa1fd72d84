package com.example.wygxw.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid (or the rows of a list): space pixels between columns and
 * between rows, none at the outer edges. The gaps between rows are painted in color, the gaps
 * between columns in the secondary color (color when none is set).
 */
public class RecycleGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint rowPaint = new Paint();
    private final Paint columnPaint = new Paint();

    private RecycleGridItemDecoration(RecycleGridItemDecorationBuilder builder) {
        this.space = builder.space;
        rowPaint.setColor(builder.color);
        // Without a secondary colour, column gaps take the row colour.
        columnPaint.setColor(builder.hasSecondaryColor ? builder.secondaryColor : builder.color);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position (e.g. being removed) gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        // Assumes every item spans one column; items spanning more shift the column of those after
        // them.
        int column = position % spanCount;
        // Each cell gives up space*(spanCount-1)/spanCount in total, so all cells stay equal width
        // and neighbouring right+left add up to space. Example with space 12 and 3 columns:
        // left/right are 0/8, 4/4 and 8/0.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // The first row has no gap above and no row has one below, so neither outer edge gets a
        // gap. With one span (a list) only row gaps remain.
        outRect.top = position >= spanCount ? space : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Reuses the offsets so the painted bands cover exactly the gaps reserved.
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (offsets.top > 0) {
                // The row band also spans the side gaps, so the crossings of row and column gaps
                // take the row colour.
                c.drawRect(left - offsets.left, top - offsets.top, right + offsets.right, top, rowPaint);
            }
            if (offsets.left > 0) {
                c.drawRect(left - offsets.left, top, left, bottom, columnPaint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top, right + offsets.right, bottom, columnPaint);
            }
        }
    }

    public static class RecycleGridItemDecorationBuilder {
        private final Context context;
        private int space;
        /**
         * An unset colour stays 0, which is fully transparent.
         */
        private int color;
        private int secondaryColor;
        private boolean hasSecondaryColor;

        public RecycleGridItemDecorationBuilder(Context context) {
            this.context = context;
        }

        /** The gap in pixels. */
        public RecycleGridItemDecorationBuilder setSpace(int space) {
            this.space = space;
            return this;
        }

        /** The colour resource of the gaps between rows (and between columns unless a secondary one is set). */
        public RecycleGridItemDecorationBuilder setColor(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** The colour resource of the gaps between columns. */
        public RecycleGridItemDecorationBuilder setSecondaryColorRes(int colorRes) {
            this.secondaryColor = ContextCompat.getColor(context, colorRes);
            this.hasSecondaryColor = true;
            return this;
        }

        public RecycleGridItemDecoration build() {
            return new RecycleGridItemDecoration(this);
        }
    }
}
