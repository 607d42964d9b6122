package com.baijiayun.bjyrtcsdk.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** CPU use from /proc/stat, sampled on each read; frequency scaling is not available here. */
public class CpuMonitor {
    private long lastTotal;
    private long lastIdle;
    private int currentUsage;
    private long usageSum;
    private int samples;
    private boolean paused;

    private void sample() {
        if (paused) return;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] f = reader.readLine().trim().split("\\s+");
            long idle = Long.parseLong(f[4]) + Long.parseLong(f[5]);
            long total = 0;
            for (int i = 1; i < f.length; i++) total += Long.parseLong(f[i]);
            if (lastTotal != 0 && total > lastTotal) {
                currentUsage = (int) (100 * (1 - (double) (idle - lastIdle) / (total - lastTotal)));
                usageSum += currentUsage;
                samples++;
            }
            lastTotal = total;
            lastIdle = idle;
        } catch (IOException | RuntimeException e) {
            // No /proc/stat: usage stays as it was.
        }
    }

    public synchronized int getCpuUsageCurrent() {
        sample();
        return currentUsage;
    }

    public synchronized int getCpuUsageAverage() {
        return samples == 0 ? 0 : (int) (usageSum / samples);
    }

    public synchronized int getFrequencyScaleAverage() {
        return 0;
    }

    public synchronized void pause() {
        paused = true;
    }
}
