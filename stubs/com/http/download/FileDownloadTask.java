// Stand-in for the private com.http.download module: a small HTTP file downloader.
package com.http.download;

import java.io.File;

/**
 * One download: its type, key, source url and target file.
 */
public class FileDownloadTask {

    private final int type;
    private final String key;
    private final String url;
    private final File outFile;

    FileDownloadTask(int type, String key, String url, File outFile) {
        this.type = type;
        this.key = key;
        this.url = url;
        this.outFile = outFile;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public File getOutFile() {
        return outFile;
    }
}
