/*
 * Default helpers for file-backed caches: the age of a file in whole hours, and the text content
 * of a file. The user and group providers implement this interface to pick them up.
 */
package io.miao.ydchat.manager.im.providers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public interface IMCacheManager {
    default long getModifiedHours(File f) {
        long furtherTime = System.currentTimeMillis();
        // File.lastModified returns 0 for a missing file, which makes the age the number of hours
        // since the epoch.
        long lastModified = f.lastModified();
        // Integer division truncates. A file changed 119 minutes ago gives 1, and one changed 120
        // minutes ago gives 2.
        return (furtherTime - lastModified) / 1000 / 60 / 60;
    }
    default String readString(File file) {

        // readLine strips line endings, so the lines are joined with no separator. On any
        // IOException, such as a missing file, the method returns null.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                content.append(line);
            }
            return content.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
