// Stand-in for Yalantis Context-Menu's item click listener (the library is not served by any registry).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
