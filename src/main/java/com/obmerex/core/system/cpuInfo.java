/*
 * Counts the processor cores available to the Java runtime.
 */
package com.obmerex.core.system;

public class cpuInfo {
    public int getTotalCpuCore() {
        return Runtime.getRuntime().availableProcessors();
    }
}
