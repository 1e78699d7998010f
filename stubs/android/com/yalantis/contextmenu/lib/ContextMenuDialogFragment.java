// Stand-in for Yalantis Context-Menu's ContextMenuDialogFragment (not served by any registry): a
// dialog listing the menu rows (icon and title); a tap reports the row's position.
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();
    private static final String BUNDLE_MENU_PARAMS = "BUNDLE_MENU_PARAMS";

    private OnMenuItemClickListener itemClickListener;
    private OnMenuItemLongClickListener itemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_MENU_PARAMS, menuParams);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Plain rows with no opening or closing animation, unlike the library's animated menu.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MenuParams params = getArguments().getParcelable(BUNDLE_MENU_PARAMS);
        Dialog dialog = new Dialog(requireContext());
        dialog.setCanceledOnTouchOutside(params.isClosableOutside());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < params.getMenuObjects().size(); i++) {
            final int position = i;
            MenuObject item = params.getMenuObjects().get(i);
            TextView row = new TextView(requireContext());
            row.setText(item.getTitle());
            row.setTextColor(0xFF333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(params.getActionBarSize());
            row.setCompoundDrawablePadding(params.getActionBarSize() / 4);
            row.setPadding(params.getActionBarSize() / 4, 0, params.getActionBarSize() / 2, 0);
            if (item.getBitmap() != null)
                row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), item.getBitmap()), null, null, null);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onMenuItemClick(v, position);
                dismiss();
            });
            row.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) itemLongClickListener.onMenuItemLongClick(v, position);
                dismiss();
                return true;
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        return dialog;
    }
}
