/*
 * Reads free memory from Android's ActivityManager and total memory from the kernel's
 * /proc/meminfo text, and returns both as doubles.
 */
package com.obmerex.core.system;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory counts in bytes.
 */
public class memInfo {
    public double getFreeMemory(Context context) {
        // getMemoryInfo fills this object in place, and availMem is then read from it.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    // MemTotal of /proc/meminfo; 0 when it can't be read.
    public double getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The line is in kilobytes, e.g. "MemTotal:  3951388 kB"; dropping every
                    // non-digit leaves 3951388, and times 1024 that gives 4046221312 bytes.
                    return Double.parseDouble(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
