package com.draroren.library.device.INFO;

/**
 * Holds a battery loss percentage as a double and a cycle count.
 */
public class INFOIOSBatteryResponse {
    public double LossPercent;
    public int CycleCount;
}
