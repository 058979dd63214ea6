/*
 * Receives an intent and request code forwarded by an owner.
 */
package org.torletor.core.base;

import android.content.Intent;

public interface ActivityResultObserver {
    void onReceiveActivityResult(Intent data, int requestCode);
}
