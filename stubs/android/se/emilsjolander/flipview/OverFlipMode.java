// Stand-in for android-flipview's OverFlipMode (the library is not served by any registry).
package se.emilsjolander.flipview;

public enum OverFlipMode {
    GLOW, RUBBER_BAND
}
