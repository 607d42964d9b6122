/*
 * Collects device facts for statistics reports: memory size and load, CPU load from two /proc/stat
 * samples, OS version, model name and network class. Every method is static and keeps no state.
 * Each one catches its own read or parse failures and returns a default ("0GB", -1, 0 or
 * "unknown") instead of throwing. getCpuUsagePercent is the only method that combines others: it
 * calls getCpuTotalTime and getCpuIdleTime, sleeps, and then calls them again.
 */
package com.baijiayun.livecore.hubble;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

class DeviceInfoUtils {

    /**
     * Reads the MemTotal line, which is the first line of /proc/meminfo, and rounds its kB value
     * up to whole GB. For example, 3900000 kB / 1048576 = 3.72, which gives "4GB". If the file
     * can't be read or parsed, the result is "0GB".
     */
    static String getTotalMemory(Context context) {
        // total memory
        String total_memory = null;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Splitting "MemTotal:   3900000 kB" on runs of whitespace puts the number at index 1.
            total_memory = localBufferedReader.readLine().split("\\s+")[1]; // unit is kB.
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int total_memory_GB = 0;
        if (total_memory != null) {
            total_memory_GB = (int) Math.ceil(Float.valueOf(Float.valueOf(total_memory) / (1024 * 1024)).doubleValue());
        }
        return (total_memory_GB + "GB");
    }

    // return (0 - 100)
    static double getMemoryUsagePercent(Context context) {
        // Gives the percent of RAM in use from ActivityManager.MemoryInfo. For example, totalMem
        // 4000 and availMem 1000 give (4000 - 1000) / 4000 * 100 = 75. The result stays -1 if the
        // service call throws, so callers can tell a failure from 0.
        long totalRam = 0;
        long freeRam = 0;
        double memoryUsagePercent = -1;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // 总运行内存
            totalRam = memoryInfo.totalMem;
            // 剩余可用内存
            freeRam = memoryInfo.availMem;
            memoryUsagePercent = ((double) (totalRam - freeRam)) * 1.0 / ((double) (memoryInfo.totalMem)) * 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memoryUsagePercent;
    }

    /**
     * Sums the first seven counters of the aggregate "cpu" line of /proc/stat: user, nice, system,
     * idle, iowait, irq and softirq, in clock ticks since boot. Returns 0 if the file can't be
     * read, and also 0 if any field fails to parse.
     */
    static long getCpuTotalTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The line starts with "cpu" followed by two spaces. Splitting on a single space
            // therefore leaves an empty string at index 1 and puts the first counter (user) at
            // index 2. Splitting on "\\s+" would shift every index used below by one.
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (cpuInfos == null) {
            return 0;
        }
        long totalCpu = 0;
        try {
            // sum all
            totalCpu = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCpu;
    }

    /**
     * Reads the same /proc/stat line and returns only the idle counter, which is index 5 in the
     * single-space split. This is one of the terms that getCpuTotalTime adds. Returns 0 on a read
     * or parse failure.
     */
    static long getCpuIdleTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (cpuInfos == null) {
            return 0;
        }
        long idleCpu = 0;
        try {
            idleCpu = Long.parseLong(cpuInfos[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idleCpu;

    }

    /**
     * Example result: "Android SDK: 30 (11)".
     */
    static String getSystemVersion() {
        String systemVersionName = Build.VERSION.RELEASE;
        int systemVersionCode = Build.VERSION.SDK_INT;
        String systemVersion = "Android SDK: " + systemVersionCode + " (" + systemVersionName + ")";
        return systemVersion;
    }

    /**
     * Takes two /proc/stat samples 360 ms apart and reports the busy share of the ticks between
     * them. For example, total rising by 1000 and idle by 250 gives (1 - 250/1000) * 100 = 75. It
     * blocks the calling thread for the whole sleep.
     */
    static float getCpuUsagePercent() {
        float cpuUsagePercent = 0;
        float idleCpuTime1 = 0;
        float totalCpuTime1 = 0;
        float idleCpuTime2 = 0;
        float totalCpuTime2 = 0;
        totalCpuTime1 = getCpuTotalTime();
        idleCpuTime1 = getCpuIdleTime();
        try {
            // An interrupt only ends the wait early; the second sample is still taken, over a
            // shorter window.
            Thread.sleep(360);
        } catch (Exception e) {
        }
        totalCpuTime2 = getCpuTotalTime();
        idleCpuTime2 = getCpuIdleTime();
        cpuUsagePercent = (1 - ((idleCpuTime2 - idleCpuTime1) / (totalCpuTime2 - totalCpuTime1))) * 100;
        return cpuUsagePercent;
    }

    /**
     * Avoids repeating the maker's name when the model string already begins with it. Manufacturer
     * "Acme" with model "Acme X1" gives "Acme X1", and with model "X1" it also gives "Acme X1".
     * startsWith is case-sensitive, so model "acme X1" becomes "Acme acme X1".
     */
    static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * return "WIFI" or "2G" or "3G" or "4G" or "unknown", or "" for other connection types
     */
    static String getNetworkType(Context context) {
        String strNetworkType = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  // WiFi
            strNetworkType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For mobile data, the radio subtype chooses the generation. A roaming connection, a
            // missing TelephonyManager, or a subtype outside all three lists (for example HSPA)
            // leaves the result "unknown".
            int activeSubtype = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return strNetworkType;
            }
            // Only subtypes from LTE up to 19 inclusive count as 4G, so any code above 19 falls
            // through to "unknown".
            if (activeSubtype >= TelephonyManager.NETWORK_TYPE_LTE &&
                    activeSubtype <= 19 &&   // LTE_CA : 19
                    !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "4G";
            } else if ((activeSubtype == TelephonyManager.NETWORK_TYPE_UMTS ||
                    activeSubtype == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    activeSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0) &&
                    !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "3G";
            } else if ((activeSubtype == TelephonyManager.NETWORK_TYPE_GPRS ||
                    activeSubtype == TelephonyManager.NETWORK_TYPE_EDGE ||
                    activeSubtype == TelephonyManager.NETWORK_TYPE_CDMA) &&
                    !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "2G";
            }
        } else {
            // An active connection that is neither Wi-Fi nor mobile, such as Ethernet, yields ""
            // rather than "unknown".
            strNetworkType = "";
        }

        return strNetworkType;
    }
}
