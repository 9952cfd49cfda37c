package de.ixdatra.logviewer.util;

import java.io.File;
import java.util.Map;
import java.util.TimerTask;

/**
 * A TimerTask that calls onChange whenever the file size differs from the last recorded size. The
 * size starts at the file's size when the watcher is made, so only later changes are reported. A
 * change that keeps the size is not reported.
 */
public abstract class FileWatcher extends TimerTask {
    private long fileSize;
    private File file;

    public FileWatcher(File file) {
        this.file = file;
        this.fileSize = file.length();
    }

    @Override
    public final void run() {
        // A missing file is skipped and the last size is kept.
        if (file.exists()) {
            long fileSize = getFileSizeFromFile();

            if (getFileSize() != fileSize) {
                setFileSize(fileSize);
                onChange(file);
            }
        }
    }

    protected abstract void onChange(File changedFile);

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    private long getFileSizeFromFile() {
        Map<FileUtil.FileAttributeType, Object> fileAttributes = FileUtil.getFileAttributes(file);
        return (long) fileAttributes.get(FileUtil.FileAttributeType.SIZE);
    }
}
