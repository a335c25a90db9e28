/*
 * Holds one battery's serial number, model, maximum capacity and current capacity. The fields are
 * filled through the nested fluent Builder or through setters. getChargePercent turns the two
 * capacities into a percentage string without a percent sign.
 */
package com.xs.detectphone.device_info;

import java.text.DecimalFormat;

public class BatteryData {
    String serialNumber;
    String model;
    int maxCapacity;
    int currentCapacity;

    public BatteryData(Builder builder) {
        this.serialNumber = builder.serialNumber;
        this.model = builder.model;
        this.maxCapacity = builder.maxCapacity;
        this.currentCapacity = builder.currentCapacity;
    }

    /**
     * Formats the ratio to two decimals and drops the leading "0.": 450 of 1000 gives 0.45, then
     * "0.45", then "45". A current capacity at or above the maximum gives "100", and so does a
     * ratio that rounds to "1.00", such as 999 of 1000. Ratios under 0.1 keep a leading zero, so
     * 50 of 1000 gives "05". Equal capacities of 0 take the first branch and give "100".
     */
    public String getChargePercent() {
        if (currentCapacity >= maxCapacity) {
            return "100";
        } else {
            DecimalFormat f = new DecimalFormat("0.00");
            String s = f.format((float) currentCapacity / maxCapacity);
            if (s.equals("1.00")) {
                return "100";
            }
            return s.substring(2);
        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public String getModel() {
        return model;
    }

    public int getCurrentCapacity() {
        return currentCapacity;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMaxCapacity(int maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCurrentCapacity(int currentCapacity) {
        this.currentCapacity = currentCapacity;
    }

    /**
     * Each with-method returns this for chaining; fields left unset stay null or 0 in the built
     * object.
     */
    public static class Builder {
        String serialNumber;
        String model;
        int maxCapacity;
        int currentCapacity;

        public BatteryData build() {
            return new BatteryData(this);
        }

        public Builder withSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withMaxCapacity(int maxCapacity) {
            this.maxCapacity = maxCapacity;
            return this;
        }

        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        public Builder withCurrentCapacity(int currentCapacity) {
            this.currentCapacity = currentCapacity;
            return this;
        }
    }
}
