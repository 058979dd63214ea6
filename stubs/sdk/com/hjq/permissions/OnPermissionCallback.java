// Stand-in for XXPermissions (not served here): result of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted permissions; all is true when every requested permission is among them. */
    void onGranted(List<String> permissions, boolean all);

    /**
     * The permissions still missing; never is true when Android will not ask the user again
     * (only the settings screen can grant them).
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
