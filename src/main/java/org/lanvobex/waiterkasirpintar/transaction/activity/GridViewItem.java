/*
 * An image view that always measures square, because onMeasure passes the width spec as the height
 * too, so its height follows its width.
 */
package org.lanvobex.waiterkasirpintar.transaction.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GridViewItem extends AppCompatImageView {
    public GridViewItem(Context context) {
        super(context);
    }

    public GridViewItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridViewItem(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, width);
    }
}
