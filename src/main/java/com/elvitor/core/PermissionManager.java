/*
 * Checks and requests runtime permissions against the activity that KActivityManager reports as
 * top, and sends the later answer back to the caller's listener. requestPermission stores the
 * listener under a request code derived from the permission, then asks the activity. The result
 * arrives as a PermissionResultEvent on EventBus, which the singleton subscribes to when it is
 * first created. The handler finds the listener by request code, calls it once and drops it. Below
 * API 23, every permission counts as granted.
 */
package com.elvitor.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elvitor.common.KActivityManager;
import com.elvitor.data.javabean.PermissionResultEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionManager {

    private static PermissionManager mInstance;
    private final int Seed = 1000;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = Seed + 1;
    private final String TAG = "PermissionManager";
    /**
     * Pending listeners keyed by request code; a second request for the same permission before its
     * result replaces the earlier listener.
     */
    private Map<Integer, GetPermissionListener> mCacheListener = new HashMap<>();

    private PermissionManager() {
        EventBus.getDefault().register(this);
    }

    public static PermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionManager();
        }
        return mInstance;
    }

    public boolean checkPermission(String permission) {
        Activity curActivity = KActivityManager.getInstance().getTopActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return curActivity != null && curActivity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public boolean requestPermission(String permission, String tip, GetPermissionListener listener) {
        if (checkPermission(permission)) {
            if (listener != null) {
                listener.onSuccess();
            }
            // True only when the permission is already held; false means any answer comes later
            // through the listener.
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = KActivityManager.getInstance().getTopActivity();
            if (activity == null) {
                listener.onFail();
                return false;
            }

            // The lower 16 bits of the permission's hash code double as the request code for matching the result
            mCacheListener.put(permission.hashCode() & 0xffff, listener);
            activity.requestPermissions(new String[]{permission}, permission.hashCode() & 0xffff);
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPermissionsEvent(PermissionResultEvent event) {
        // Only the first result is read because each request asks for one permission; an empty
        // array counts as failure, and unknown codes are ignored.
        if (event.grantResults.length > 0
                && event.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mCacheListener.containsKey(event.requestCode)) {
                mCacheListener.get(event.requestCode).onSuccess();
                mCacheListener.remove(event.requestCode);
            }
        } else {
            if (mCacheListener.containsKey(event.requestCode)) {
                mCacheListener.get(event.requestCode).onFail();
                mCacheListener.remove(event.requestCode);
            }
        }
    }

    public interface GetPermissionListener {
        void onSuccess();

        void onFail();
    }
}
