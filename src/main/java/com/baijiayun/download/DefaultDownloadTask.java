/*
 * A download task over a linked chain of DownloadModel items. start marks the unfinished items
 * Downloading and submits runDownload, which fetches each item in turn through downloadFile. pause
 * and cancel change the status and interrupt the worker; the copy loop and runDownload check both
 * the status and the interrupt flag to stop. getTaskStatus reports the first unfinished item. The
 * executor must be set before start, and the internal listener before any saves should be stored.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads the files of one model chain in turn (video, then signal) over HTTP, resuming each
 * file from its length on disk with a Range request. Progress and state go to the listener on the
 * main thread; every state change is stored through the internal listener.
 */
public class DefaultDownloadTask implements DownloadTask {
    final DownloadModel downloadModel;
    private ExecutorService executorService;
    private DownloadModelListener internalListener;
    private DownloadListener downloadListener;
    /**
     * The worker's future; it is null before the first start and after stopWorker, and volatile
     * because deleteFiles calls stopWorker without holding the lock.
     */
    private volatile Future<?> running;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DefaultDownloadTask(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }

    void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    void setInternalListener(DownloadModelListener internalListener) {
        this.internalListener = internalListener;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public DownloadModel getVideoDownloadInfo() {
        return downloadModel;
    }

    /** The state of the task: that of the first file not yet finished, else Finish. */
    @Override
    public TaskStatus getTaskStatus() {
        for (DownloadModel m = downloadModel; m != null; m = m.nextModel) {
            if (m.status != TaskStatus.Finish) return m.status;
        }
        return TaskStatus.Finish;
    }

    @Override
    public synchronized void start() {
        TaskStatus status = getTaskStatus();
        // A second start while a worker still runs does nothing, so the same files are never
        // written by two workers.
        if (status == TaskStatus.Finish || (running != null && !running.isDone())) return;
        // Status is set and stored before the worker is submitted, because runDownload returns at
        // once for any item not marked Downloading.
        setStatus(TaskStatus.Downloading);
        post(() -> {
            if (downloadListener != null) downloadListener.onStarted(this);
        });
        running = executorService.submit(this::runDownload);
    }

    @Override
    public synchronized void pause() {
        // Only a downloading task can pause, so a second pause or a pause on a finished task does
        // nothing.
        if (getTaskStatus() != TaskStatus.Downloading) return;
        setStatus(TaskStatus.Pause);
        stopWorker();
        post(() -> {
            if (downloadListener != null) downloadListener.onPaused(this);
        });
    }

    @Override
    public synchronized void cancel() {
        // Cancel stores the state and stops the worker, but sends no listener callback and leaves
        // the files on disk.
        setStatus(TaskStatus.Cancel);
        stopWorker();
    }

    @Override
    public void deleteFiles() {
        stopWorker();
        for (DownloadModel m = downloadModel; m != null; m = m.nextModel) {
            File file = new File(m.targetFolder, m.targetName);
            if (file.exists()) file.delete();
            m.downloadLength = 0;
        }
        if (internalListener != null) internalListener.onModelRemoved(downloadModel);
        post(() -> {
            if (downloadListener != null) downloadListener.onDeleted(this);
        });
    }

    @Override
    public long getDownloadedLength() {
        long sum = 0;
        for (DownloadModel m = downloadModel; m != null; m = m.nextModel) sum += m.downloadLength;
        return sum;
    }

    @Override
    public long getTotalLength() {
        long sum = 0;
        for (DownloadModel m = downloadModel; m != null; m = m.nextModel) sum += m.totalLength;
        return sum;
    }

    @Override
    public int getProgress() {
        long total = getTotalLength();
        // Percent over all files of the chain, 0 while no total is known; for example, 30 of 120
        // bytes gives 25.
        return total <= 0 ? 0 : (int) (getDownloadedLength() * 100 / total);
    }

    private void stopWorker() {
        Future<?> f = running;
        // cancel(true) interrupts the worker; the copy loop sees the interrupt or the changed
        // status before its next write.
        if (f != null) f.cancel(true);
        running = null;
    }

    /** Sets the state of every unfinished file of the chain and stores the model. */
    private void setStatus(TaskStatus status) {
        for (DownloadModel m = downloadModel; m != null; m = m.nextModel) {
            // Finished files keep Finish, so a pause or cancel never undoes a completed file.
            if (m.status != TaskStatus.Finish) m.status = status;
        }
        save();
    }

    private void save() {
        if (internalListener != null) internalListener.onModelSaved(downloadModel);
    }

    private void runDownload() {
        try {
            for (DownloadModel m = downloadModel; m != null; m = m.nextModel) {
                if (m.status == TaskStatus.Finish) continue;
                // Any other status means a pause or cancel came in; the worker stops without
                // callbacks.
                if (m.status != TaskStatus.Downloading) return;
                downloadFile(m);
                // downloadFile returns quietly when stopped, so the status is checked again before
                // the item is marked Finish.
                if (m.status != TaskStatus.Downloading || Thread.currentThread().isInterrupted()) return;
                m.status = TaskStatus.Finish;
                save();
            }
            post(() -> {
                if (downloadListener != null) downloadListener.onFinish(this);
            });
        } catch (IOException e) {
            // Only a task still Downloading and not interrupted turns to Error; an IO failure
            // caused by stopping the worker is not reported.
            if (getTaskStatus() != TaskStatus.Downloading || Thread.currentThread().isInterrupted()) return;
            setStatus(TaskStatus.Error);
            post(() -> {
                if (downloadListener != null) downloadListener.onError(this, e);
            });
        }
    }

    private void downloadFile(DownloadModel m) throws IOException {
        File folder = new File(m.targetFolder);
        folder.mkdirs();
        File file = new File(folder, m.targetName);
        // The resume point is the file's length on disk, not the stored downloadLength.
        long done = file.exists() ? file.length() : 0;
        // A file already as long as the known total counts as complete without any request.
        if (m.totalLength > 0 && done >= m.totalLength) {
            m.downloadLength = done;
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(m.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Example: 4096 bytes on disk send "Range: bytes=4096-".
        if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
        try {
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " " + m.url);
            // A server that ignores the range answers 200 with the whole body, so the copy
            // restarts from 0.
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
            long length = connection.getContentLengthLong();
            // The content length of a 206 reply is the remainder, so the total is the resume point
            // plus that length; an unknown length (-1) keeps the old total.
            if (length > 0) m.totalLength = done + length;
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncates the file to the resume point, dropping any bytes past it, or the whole
                // file after a 200.
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                int n;
                long lastSaved = System.currentTimeMillis();
                while ((n = in.read(buffer)) > 0) {
                    // Checked before every write, so a pause or cancel stops the copy within one 8
                    // KB buffer.
                    if (m.status != TaskStatus.Downloading || Thread.currentThread().isInterrupted()) return;
                    out.write(buffer, 0, n);
                    done += n;
                    m.downloadLength = done;
                    post(() -> {
                        if (downloadListener != null) downloadListener.onProgress(this);
                    });
                    // The model is stored about once a second during the copy, keeping stored
                    // progress close to the file without a save for every buffer.
                    if (System.currentTimeMillis() - lastSaved > 1000) {
                        save();
                        lastSaved = System.currentTimeMillis();
                    }
                }
            }
            // Without a content length, the total becomes the number of bytes actually read.
            if (m.totalLength <= 0) m.totalLength = done;
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
