/*
 * Holds an autoValuations string and a unique code. Getters read them, and setters that return
 * this allow chaining.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class SyncMachineMesRequestBean {
    /**
     * autoValuations is one string, not a list, so any structure inside it is up to the caller.
     */
    String  autoValuations;
    String  uniqueCode;

    public String getAutoValuations() {
        return autoValuations;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public SyncMachineMesRequestBean setAutoValuations(String autoValuations) {
        this.autoValuations = autoValuations;
        return this;
    }

    public SyncMachineMesRequestBean setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
        return this;
    }
}
