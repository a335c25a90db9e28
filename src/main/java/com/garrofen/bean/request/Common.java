/*
 * Groups a bill number and a worker number for requests. The constructor never assigns
 * environment, so it stays null unless other code sets it.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class Common {
    String billNo;
    String workerNo;
    String environment;

    public Common(String billNo, String workerNo) {
        this.billNo = billNo;
        this.workerNo = workerNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getWorkerNo() {
        return workerNo;
    }
}
