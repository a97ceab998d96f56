/*
 * Adds a band above each row that opens a new section and paints the section's title into it.
 * isSectionStart compares a row's section with the previous row's in the shared list.
 * getItemOffsets uses it to reserve mSectionHeight pixels and onDraw uses it to fill them, so the
 * space and the drawing stay in step. Sections are found only by adjacency, so the list must be
 * grouped: a section split into two runs gets two headers.
 */
package com.zaaach.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.zaaach.citypicker.model.City;

import java.util.List;

/**
 * Draws the section title (City.getSection) in a grey band above the first row of each section.
 * It reads the list the adapter shows, so later changes to that list are followed.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private List<City> mData;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private int mSectionHeight;
    private int mTextPadding;

    public SectionItemDecoration(Context context, List<City> data) {
        this.mData = data;
        mBgPaint = new Paint();
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.start_page_bg));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.base_tecontent));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
        // A 32dp band height; at density 2.0 this is 64px.
        mSectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    /**
     * A row opens a section when it is the first, or its section differs from the row before.
     */
    private boolean isSectionStart(int position) {
        // Covers NO_POSITION (-1), which getChildAdapterPosition returns for a view with no
        // adapter position, and positions past a list that has since shrunk.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        // TextUtils.equals treats two null sections as equal, so rows with no section continue the
        // run before them.
        return position == 0 || !TextUtils.equals(mData.get(position).getSection(), mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isSectionStart(parent.getChildAdapterPosition(view)) ? mSectionHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isSectionStart(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band ends at the top of the child's margin and fills the offset reserved in
            // getItemOffsets.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mSectionHeight;
            c.drawRect(left, top, right, bottom, mBgPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centres the text vertically. fm.top is negative and fm.bottom is positive, so with a
            // 64px band, top -14 and bottom 4, the baseline is top + (64 - 4 + 14) / 2 = top + 37.
            float baseline = top + (mSectionHeight - fm.bottom - fm.top) / 2;
            c.drawText(mData.get(position).getSection(), left + mTextPadding, baseline, mTextPaint);
        }
    }
}
