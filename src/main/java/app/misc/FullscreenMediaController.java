/*
 * A MediaController whose fullscreen and mute callbacks live in static fields, so a listener set
 * through a static setter is shared by every instance and replaced by the next call to that
 * setter. All four listener interfaces declare no methods.
 */
package app.misc;

import android.content.Context;
import android.widget.MediaController;

/**
 * The lecture video's media controller; the screen registers listeners for entering and leaving
 * fullscreen and for muting and unmuting.
 */
public class FullscreenMediaController extends MediaController {

    /**
     * These fields are static, so they outlive any one controller. Each stays null until its
     * setter is called.
     */
    public static EnterFullscreenListener enterFullscreenListener;
    public static ExitFullscreenListener exitFullscreenListener;
    public static UnmuteListener unmuteListener;
    public static MuteListener muteListener;

    public FullscreenMediaController(Context context) {
        super(context);
    }

    public static void setEnterFullscreenListener(EnterFullscreenListener listener) {
        enterFullscreenListener = listener;
    }

    public static void setExitFullscreenListener(ExitFullscreenListener listener) {
        exitFullscreenListener = listener;
    }

    public static void setUnmuteListener(UnmuteListener listener) {
        unmuteListener = listener;
    }

    public static void setMuteListener(MuteListener listener) {
        muteListener = listener;
    }

    public interface EnterFullscreenListener {}

    public interface ExitFullscreenListener {}

    public interface UnmuteListener {}

    public interface MuteListener {}
}
