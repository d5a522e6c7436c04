// Stand-in for FloatingView (com.imuxuan.floatingview): the floating view with one icon (its R.id.icon child).
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.ImageView;

public class EnFloatingView extends FloatingMagnetView {

    public EnFloatingView(Context context) {
        super(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.icon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(size, size));
    }
}
