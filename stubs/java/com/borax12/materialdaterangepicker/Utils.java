// Stand-in for com.borax12.materialdaterangepicker.Utils (MaterialDateRangePicker): dp to pixels.
package com.borax12.materialdaterangepicker;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
