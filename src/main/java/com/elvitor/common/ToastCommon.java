/*
 * Shows toasts through one shared instance. Calls can optionally cancel the previous toast and
 * position the next one. override and setGravity are one-shot settings that the following show
 * consumes, so they must be called before show in a chain such as model(c).override().show(msg).
 */
package com.elvitor.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastCommon {
    private Context _context;
    private boolean overrideBefore = false;
    private Toast _toast;
    private static ToastCommon tCommon;
    private boolean setGravity = false;
    private int tGriavity, tXOffset, tYOffset;

    public ToastCommon(Context context) {
        _context = context;
    }

    /**
     * The first context passed is kept for the life of the shared instance; later contexts are
     * ignored.
     */
    public static ToastCommon model(Context context) {
        if (tCommon == null)
            tCommon = new ToastCommon(context);

        return tCommon;
    }

    public ToastCommon override() {
        overrideBefore = true;
        return this;
    }

    public ToastCommon setGravity(int gravity, int xoffset, int yoffset) {
        setGravity = true;
        tGriavity = gravity;
        tXOffset = xoffset;
        tYOffset = yoffset;
        return this;
    }

    public void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, overrideBefore);
        // Cleared after each show, so a later call does not cancel the previous toast unless
        // override is called again.
        overrideBefore = false;
    }

    public void show(String msg, int duration) {
        show(msg, duration, overrideBefore);
        overrideBefore = false;
    }

    private void show(String msg, int duration, boolean hideBefore) {
        // Cancels the last toast made by this instance so the new one replaces it instead of
        // queueing behind it.
        if (hideBefore && _toast != null)
            _toast.cancel();

        _toast = Toast.makeText(_context, msg, duration);
        // Gravity applies to this toast only and is then cleared; the stored offsets stay but are
        // unused until setGravity is called again.
        if (setGravity) {
            setGravity = false;
            _toast.setGravity(tGriavity, tXOffset, tYOffset);
        }
        _toast.show();
    }

    /**
     * Fills a two-element array with the view's x and y position on screen.
     */
    public int[] getVieXY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location;
    }
}
