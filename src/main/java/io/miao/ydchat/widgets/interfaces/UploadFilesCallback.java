/*
 * Callback interface whose one method delivers a list of strings passed as fids.
 */
package io.miao.ydchat.widgets.interfaces;

import java.util.List;

public interface UploadFilesCallback {

    void onUploadedFiles(List<String> fids);

}
