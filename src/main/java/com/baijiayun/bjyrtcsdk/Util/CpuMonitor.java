/*
 * Estimates system CPU use from the first line of /proc/stat. Each getCpuUsageCurrent call takes a
 * sample and compares it with the one before, so the first call only sets the baseline and returns
 * 0. The average covers only the samples that produced a value. After pause, no more samples are
 * taken and both getters keep their last results. The public methods are synchronized, so the
 * counters they share stay consistent.
 */
package com.baijiayun.bjyrtcsdk.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** CPU use from /proc/stat, sampled on each read; frequency scale from cpu0's cpufreq files. */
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
            // The aggregate line reads "cpu user nice system idle iowait ...", so idle plus iowait
            // are fields 4 and 5, and the sum starts at 1 to skip the label.
            long idle = Long.parseLong(f[4]) + Long.parseLong(f[5]);
            long total = 0;
            for (int i = 1; i < f.length; i++) total += Long.parseLong(f[i]);
            // Skipped on the first sample and when the counters did not grow, which also rules out
            // a division by zero.
            if (lastTotal != 0 && total > lastTotal) {
                // Example: 1000 new ticks with 250 of them idle gives 100 * (1 - 0.25) = 75.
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

    /** Current over maximum frequency of cpu0 in percent; 0 when the kernel does not tell. */
    public synchronized int getFrequencyScaleAverage() {
        long cur = readLong("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        long max = readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return max > 0 ? (int) (100 * cur / max) : 0;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public synchronized void pause() {
        paused = true;
    }
}
