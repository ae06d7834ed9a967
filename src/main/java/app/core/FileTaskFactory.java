/*
 * Creates FileTask objects that all share this factory's executor, each with its byte array
 * wrapped in a new BytesSource.
 */
package app.core;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class FileTaskFactory {
   public final ExecutorService executor;

   public FileTaskFactory(ExecutorService executor) {
      this.executor = executor;
   }

   public final FileTask createTask(File file, byte[] data, TaskCallback callback) {
      return new FileTask(file, this.executor, new BytesSource(data, 27), callback);
   }
}
