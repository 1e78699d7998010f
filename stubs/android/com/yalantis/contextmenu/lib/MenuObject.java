// Stand-in for Yalantis Context-Menu's MenuObject (not served by any registry): one menu row, a
// title and an icon.
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a title and a bitmap; the library's MenuObject also takes drawables, resource ids,
 * and text, background and divider colors.
 */
public class MenuObject implements Parcelable {

    private String title = "";
    private Bitmap bitmap;

    public MenuObject() {
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(bitmap, flags);
    }

    public static final Creator<MenuObject> CREATOR = new Creator<MenuObject>() {
        @Override
        public MenuObject createFromParcel(Parcel in) {
            MenuObject item = new MenuObject(in.readString());
            item.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            return item;
        }

        @Override
        public MenuObject[] newArray(int size) {
            return new MenuObject[size];
        }
    };
}
