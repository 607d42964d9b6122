// Stand-in for tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer, the vendor fork's native FFmpeg engine.
// It plays nothing on screen: it reads the file or http(s) URL it is given, takes the duration
// (mvhd) and picture size (tkhd) from the MP4 header, and then runs a media clock that reports
// prepared, position, seek (with buffering from the new position), completion and errors (I/O,
// HTTP status, unreadable media) the way the engine's callbacks do, on the main thread.
package tv.danmaku.ijk.media.bjplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * prepareAsync bumps generation and reads the header on a daemon thread, then posts the outcome to
 * the main looper. The outcome is dropped if reset or a later prepare has bumped generation again.
 * After that, position is basePosition plus elapsed time times speed while playing. start, pause,
 * seekTo and setSpeed each rebase that clock and reschedule completionCheck, which either loops or
 * fires completion.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Only the first 64 KiB are read, so an MP4 whose moov box lies past that point fails here as
     * unsupported. FFmpeg would seek to that box and play the file.
     */
    private static final int HEADER_BYTES = 64 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private volatile int generation;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long baseTime;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionCheck = this::checkCompletion;

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        final int gen = ++generation;
        final String source = dataSource;
        Thread loader = new Thread(() -> {
            int what = 0;
            int extra = 0;
            byte[] header = null;
            try {
                header = readHeader(source);
            } catch (HttpStatusException e) {
                what = MEDIA_ERROR_IO;
                extra = e.status;
            } catch (IOException | RuntimeException e) {
                what = MEDIA_ERROR_IO;
                extra = -1;
            }
            final byte[] data = header;
            final int w = what;
            final int x = extra;
            handler.post(() -> {
                if (gen != generation) return;
                if (w != 0) {
                    notifyError(w, x);
                    return;
                }
                long[] movie = findMovieHeader(data);
                if (movie == null || movie[0] <= 0) {
                    notifyError(MEDIA_ERROR_UNSUPPORTED, MEDIA_ERROR_MALFORMED);
                    return;
                }
                durationMs = movie[1] * 1000L / movie[0];
                int[] size = findTrackSize(data);
                videoWidth = size[0];
                videoHeight = size[1];
                prepared = true;
                basePosition = 0;
                if (onVideoSizeChangedListener != null && videoWidth > 0) {
                    // The aspect ratio is always reported as 1:1 here, whereas the engine passes
                    // the stream's own sample aspect ratio.
                    onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
                }
                // A single 100 percent update is sent at prepare time, unlike the engine, which
                // reports progress as data arrives.
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
                if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            });
        }, "IjkMediaPlayer-prepare");
        loader.setDaemon(true);
        loader.start();
    }

    private static byte[] readHeader(String source) throws IOException {
        if (source == null || source.isEmpty()) throw new IOException("no data source");
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status >= 400) {
                connection.disconnect();
                throw new HttpStatusException(status);
            }
            in = connection.getInputStream();
        } else {
            String path = source.startsWith("file://") ? source.substring(7) : source;
            in = new FileInputStream(new File(path));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (out.size() < HEADER_BYTES && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
    }

    /** Returns {timescale, duration} from the first mvhd box, or null. */
    private static long[] findMovieHeader(byte[] data) {
        int i = indexOf(data, "mvhd");
        if (i < 0) return null;
        int p = i + 4;
        if (p + 4 > data.length) return null;
        int version = data[p] & 0xff;
        p += 4;
        if (version == 1) {
            p += 16;
            if (p + 12 > data.length) return null;
            return new long[]{readUInt(data, p), (readUInt(data, p + 4) << 32) | readUInt(data, p + 8)};
        }
        p += 8;
        if (p + 8 > data.length) return null;
        return new long[]{readUInt(data, p), readUInt(data, p + 4)};
    }

    /** Width and height (16.16 fixed point) from the first tkhd box with a picture size. */
    private static int[] findTrackSize(byte[] data) {
        int i = indexOf(data, "tkhd");
        if (i < 0) return new int[]{0, 0};
        int version = data[i + 4] & 0xff;
        int p = i + 4 + (version == 1 ? 88 : 76);
        if (p + 8 > data.length) return new int[]{0, 0};
        return new int[]{(int) (readUInt(data, p) >> 16), (int) (readUInt(data, p + 4) >> 16)};
    }

    private static int indexOf(byte[] data, String type) {
        byte[] t = type.getBytes();
        for (int i = 4; data != null && i + 4 <= data.length; i++) {
            if (data[i] == t[0] && data[i + 1] == t[1] && data[i + 2] == t[2] && data[i + 3] == t[3]) return i;
        }
        return -1;
    }

    private static long readUInt(byte[] d, int p) {
        return ((long) (d[p] & 0xff) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
    }

    private void notifyError(int what, int extra) {
        playing = false;
        handler.removeCallbacks(completionCheck);
        if (onErrorListener != null) onErrorListener.onError(this, what, extra);
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (basePosition >= durationMs) basePosition = 0;
        baseTime = SystemClock.elapsedRealtime();
        playing = true;
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionCheck);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacks(completionCheck);
        prepared = false;
        playing = false;
        basePosition = 0;
        durationMs = 0;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onSeekCompleteListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onInfoListener = null;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) return;
        basePosition = Math.max(0, Math.min(msec, durationMs));
        baseTime = SystemClock.elapsedRealtime();
        if (playing) scheduleCompletion();
        // The buffering start, seek complete and buffering end events are posted at once, with no
        // data fetched, unlike the engine, which reports them once the demuxer has actually
        // sought.
        handler.post(() -> {
            if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
            if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return basePosition;
        long pos = basePosition + (long) ((SystemClock.elapsedRealtime() - baseTime) * speed);
        return Math.min(pos, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setSpeed(float speed) {
        if (playing) {
            basePosition = getCurrentPosition();
            baseTime = SystemClock.elapsedRealtime();
        }
        this.speed = speed;
        if (playing) scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionCheck);
        long left = (long) Math.ceil((durationMs - getCurrentPosition()) / speed);
        handler.postDelayed(completionCheck, Math.max(0, left));
    }

    private void checkCompletion() {
        if (!playing) return;
        if (getCurrentPosition() < durationMs) {
            scheduleCompletion();
            return;
        }
        if (looping) {
            basePosition = 0;
            baseTime = SystemClock.elapsedRealtime();
            scheduleCompletion();
            return;
        }
        basePosition = durationMs;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    /**
     * The surface is ignored and nothing is drawn, unlike the engine, which renders decoded frames
     * into it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * The holder is ignored in the same way as in setSurface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
