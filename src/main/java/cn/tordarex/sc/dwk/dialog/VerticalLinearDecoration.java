/*
 * Spaces the items of a vertical RecyclerView list. Every item gets the same left and right
 * offsets and the inner gap below it. The first item also gets the top margin, and the last item
 * gets the bottom margin in place of the inner gap. The five values pass through DensityUtil.dp2px
 * once in the constructor, so getItemOffsets only copies stored integers.
 */
package cn.tordarex.sc.dwk.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.tordarex.sc.dwk.boot.App;
import cn.tordarex.sc.dwk.utils.DensityUtil;

public class VerticalLinearDecoration extends RecyclerView.ItemDecoration {

    private int mMarginTop;

    private int mMarginInner;

    private int mMarginLeft;

    private int mMarginRight;

    private int mMarginBottom;

    public VerticalLinearDecoration(float inner, float left, float right, float top, float bottom) {

        mMarginInner = DensityUtil.dp2px(App.get(), inner);

        mMarginLeft = DensityUtil.dp2px(App.get(), left);

        mMarginRight = DensityUtil.dp2px(App.get(), right);

        mMarginTop = DensityUtil.dp2px(App.get(), top);

        mMarginBottom = DensityUtil.dp2px(App.get(), bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mMarginLeft;

        outRect.right = mMarginRight;

        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.top = mMarginTop;
        }

        // With DialDialog's values (7.68, 0, 0, 0, 0) and three rows, the bottom offsets come out
        // as the converted 7.68, the converted 7.68, then 0. A single row gets the top margin and
        // the bottom margin and no inner gap.
        outRect.bottom = mMarginInner;

        RecyclerView.Adapter adapter = parent.getAdapter();

        // The null check covers a list with no adapter set, in which case the inner gap stays.
        if (adapter != null && position == adapter.getItemCount() - 1) {

            outRect.bottom = mMarginBottom;
        }
    }
}
