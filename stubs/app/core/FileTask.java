// Stand-in for an unknown library's file-writing task; see README.
package app.core;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class FileTask {
    public final File file;
    public final ExecutorService executor;
    public final BytesSource source;
    public final TaskCallback callback;

    public FileTask(File file, ExecutorService executor, BytesSource source, TaskCallback callback) {
        this.file = file;
        this.executor = executor;
        this.source = source;
        this.callback = callback;
    }
}
