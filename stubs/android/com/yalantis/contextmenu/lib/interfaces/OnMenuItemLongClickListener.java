// Stand-in for Yalantis Context-Menu's item long-click listener (the library is not served by any registry).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
