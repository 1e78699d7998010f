// Stand-in for Yalantis Context-Menu's MenuParams (not served by any registry): the rows, their
// height and whether a tap outside closes the menu.
package com.yalantis.contextmenu.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only row height, rows and tap-outside closing; the library's MenuParams also carries
 * animation duration and delay, and fitsSystemWindow and clipToPadding settings.
 */
public class MenuParams implements Parcelable {

    private int actionBarSize;
    private List<MenuObject> menuObjects = new ArrayList<>();
    private boolean closableOutside;

    public MenuParams() {
    }

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionBarSize);
        dest.writeTypedList(menuObjects);
        dest.writeInt(closableOutside ? 1 : 0);
    }

    public static final Creator<MenuParams> CREATOR = new Creator<MenuParams>() {
        @Override
        public MenuParams createFromParcel(Parcel in) {
            MenuParams params = new MenuParams();
            params.actionBarSize = in.readInt();
            params.menuObjects = in.createTypedArrayList(MenuObject.CREATOR);
            params.closableOutside = in.readInt() == 1;
            return params;
        }

        @Override
        public MenuParams[] newArray(int size) {
            return new MenuParams[size];
        }
    };
}
