/*
 * Adds nothing to FileProvider; it only supplies a separate provider class.
 */
package io.miao.ydchat.tools;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
