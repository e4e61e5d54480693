/*
 * Tracks how far a bar of the given height should slide out as a RecyclerView scrolls, reporting
 * the offset to the subclass through onMoved. The offset is clamped to the range from 0 to that
 * height before each report. The height is read once when the listener is created, so the layout
 * must already be measured, or the range collapses to 0.
 */
package org.lanvobex.waiterkasirpintar.transaction.activity;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private int mToolbarOffset = 0;
    private int mToolbarHeight;

    public HidingScrollListener(RelativeLayout mScreenshotButtonsList) {
        mToolbarHeight = mScreenshotButtonsList.getHeight();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The clamp runs before the report, so onMoved always gets a value within range even after
        // the previous step overshot.
        clipToolbarOffset();
        onMoved(mToolbarOffset);

        // Example: with a height of 100 and an offset of 90, dy 30 makes the offset 120, and the
        // next scroll clamps it back to 100 before reporting it.
        if((mToolbarOffset < mToolbarHeight && dy>0) || (mToolbarOffset >0 && dy<0)) {
            mToolbarOffset += dy;
        }
    }

    private void clipToolbarOffset() {
        if(mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if(mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    public abstract void onMoved(int distance);
}
