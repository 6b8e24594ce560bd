/*
 * Queues downloads and keeps each one reachable by id until it ends. The Builder gathers the URL,
 * target file, parameters, transfer implementation and listener. submit wraps them in a
 * DownloadTask, records it in tasks and hands it to the executor. The task runs the IDownloadCall,
 * forwards its callbacks while not cancelled, and removes itself from tasks when run returns;
 * cancelById removes and cancels it from outside.
 */
package com.network.fransfer.download;

import com.network.fransfer.base.Index;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lanronia.execute.TaskBuilder;
import lanronia.execute.TaskExecuter;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Static entry point for downloads: each Builder makes one request with an id from Index, which
 * submit() queues on a shared executor (three at a time). The IDownloadCall set on the builder
 * does the transfer; its events reach the StateChangeListener tagged with the request id.
 */
public class Downloader {
    private static final int MAX_CONCURRENT = 3;
    /**
     * Static, so a fourth submitted request waits until one of the running ones ends.
     */
    private static final TaskExecuter executer = TaskBuilder.createExecuter(MAX_CONCURRENT);
    /**
     * Requests queued or running, by id; a request leaves the map when it ends or is cancelled.
     */
    static final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    private Downloader() {
    }

    /**
     * Cancels a queued or running request; an unknown or finished id is ignored.
     */
    public static void cancelById(int requestId) {
        // The map's atomic remove means two callers racing on one id get the task once, so it is
        // cancelled once.
        DownloadTask task = tasks.remove(requestId);
        if (task != null) {
            task.cancel();
        }
    }

    public static void cancelAll() {
        // Iterates a copy of the keys, since each cancel removes entries from the map.
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            cancelById(id);
        }
    }

    /**
     * One queued download.
     */
    static class DownloadTask extends BaseProcessable<Boolean> {
        final int requestId;
        final String url;
        final String filePath;
        final List<KeyValuePair> params;
        final IDownloadCall caller;
        final StateChangeListener listener;
        /**
         * Set when download returns or on the first cancel; it makes onDone fire at most once, and
         * never after a returned transfer.
         */
        private volatile boolean done;

        DownloadTask(Builder builder) {
            requestId = builder.requestId;
            url = builder.url;
            filePath = builder.getFilePath();
            // Copied, so parameters added to the builder after submit do not change a queued
            // request.
            params = new ArrayList<>(builder.params);
            caller = builder.downloader;
            listener = builder.listener;
        }

        @Override
        protected Boolean doWork(ProcessParam param) {
            // Missing settings throw before any directory is made or any transfer begins.
            if (caller == null) {
                throw new IllegalStateException("no IDownloadCall set on the Downloader.Builder");
            }
            if (url == null || filePath == null) {
                throw new IllegalStateException("url and file must be set on the Downloader.Builder");
            }
            File parent = new File(filePath).getParentFile();
            // Creates missing parent directories so the implementation has somewhere to write the
            // file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            caller.download(url, filePath, params, new OnUpdateChangeListener() {
                @Override
                public void onProgress(long currentLength, long totalLength) {
                    if (listener != null && !isCancelled()) {
                        listener.onProgress(requestId, currentLength, totalLength);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null && !isCancelled()) {
                        listener.onError(requestId, e);
                    }
                }

                @Override
                public void onComplete(String url, String path, String response) {
                    if (listener != null && !isCancelled()) {
                        // Falls back to the builder's path when the implementation reports none;
                        // that path was checked non-null above, so onComplete never gets null from
                        // here.
                        listener.onComplete(requestId, path != null ? path : filePath);
                    }
                }
            });
            done = true;
            return true;
        }

        @Override
        protected void onError(Exception e) {
            if (listener != null && !isCancelled()) {
                listener.onError(requestId, e);
            }
        }

        @Override
        protected void onPostResult(ProcessParam param, Boolean result) {
        }

        @Override
        public void run() {
            try {
                // The finally clause drops the entry even when the work throws, so a finished id
                // can no longer be cancelled and the map does not grow.
                super.run();
            } finally {
                tasks.remove(requestId);
            }
        }

        /**
         * Stops the transfer; the listener hears onDone (and nothing more) for a request cancelled
         * before it ended.
         */
        @Override
        public void cancel() {
            if (caller != null) {
                // The implementation is told first, so a running transfer stops. Removing the
                // entry again covers a cancel made on the task directly rather than through
                // cancelById.
                caller.cancel();
            }
            super.cancel();
            tasks.remove(requestId);
            // A task whose download already returned gets no onDone, and repeated cancels send it
            // only once.
            if (!done) {
                done = true;
                if (listener != null) {
                    listener.onDone(requestId);
                }
            }
        }
    }

    public static class Builder {
        final int requestId;
        String url;
        String dir;
        String fileName;
        final List<KeyValuePair> params = new ArrayList<>();
        IDownloadCall downloader;
        StateChangeListener listener;
        private boolean submitted;

        /**
         * The request id exists from construction, so it can be recorded before submit.
         */
        public Builder() {
            requestId = Index.nextIndex();
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The file is saved as dir/fileName.
         */
        public Builder setFile(String dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
            return this;
        }

        public Builder setDownloader(IDownloadCall downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setListener(StateChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public int getRequestId() {
            return requestId;
        }

        String getFilePath() {
            // Example: dir "cache/dl" with fileName "a.apk" gives "cache/dl/a.apk", and
            // "cache/dl/" gives the same with no doubled separator. With one part missing, the
            // other is used alone; with both missing, doWork rejects the null path.
            if (dir == null) {
                return fileName;
            }
            if (fileName == null) {
                return dir;
            }
            return dir.endsWith(File.separator) ? dir + fileName : dir + File.separator + fileName;
        }

        /**
         * Queues the download; calling it again on the same builder queues nothing more.
         *
         * @return the request id
         */
        public synchronized int submit() {
            // The synchronized method and the flag together make two racing submits queue one
            // task. The task enters the map before it is executed, so cancelById works as soon as
            // submit returns.
            if (!submitted) {
                submitted = true;
                DownloadTask task = new DownloadTask(this);
                tasks.put(requestId, task);
                executer.execute(task);
            }
            return requestId;
        }
    }
}
