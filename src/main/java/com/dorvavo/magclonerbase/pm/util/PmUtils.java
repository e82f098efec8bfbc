/*
 * Holds two screen helpers: a connectivity check that shows the fetch-failed dialog when offline,
 * and a grid column count taken from the display width.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;

import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

public class PmUtils {

    public static boolean checkConnection(Context context) {
        if (!AppUtils.isOnline(context)) {
            DialogHelper.showFetchFailed(context);
            return false;
        }
        return true;
    }

    public static int calculateColumnCount(Context context, GridView pmHomeGrid) {
        int cardWidth = context.getResources().getDimensionPixelSize(R.dimen.card_column_width);
        WindowManager wind = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wind.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        // Rounds down to whole cards, so a 1080 px display with 320 px cards gives 3.375 and then
        // 3; a display narrower than one card gives 0.
        return (int) Math.floor((double) screenWidth / cardWidth);
    }

}
