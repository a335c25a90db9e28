/*
 * Lazily creates and shares two process-wide executors, a cached thread pool for one-off tasks and
 * a single-thread scheduler. Both getters are static synchronized, so each executor is created
 * only once under the class lock.
 */
package com.draroren.library.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorHelper {

    private ExecutorService executorService;
    private ScheduledExecutorService scheduledExecutorService;
     private static ExecutorHelper instance;

     /**
      * A cached pool reuses idle threads and adds new ones when all are busy, so queued tasks may
      * run in parallel.
      */
     public static synchronized ExecutorService getExecutorService() {
         if (ExecutorHelper.getInstance().executorService == null) {
             ExecutorHelper.getInstance().executorService = Executors.newCachedThreadPool();
         }
         return ExecutorHelper.getInstance().executorService;
     }

    private static ExecutorHelper getInstance() {
        if (instance == null) {
            synchronized (ExecutorHelper.class) {
                if (instance == null) {
                    instance = new ExecutorHelper();
                }
            }
        }
        return instance;
    }

    public static synchronized ScheduledExecutorService getScheduledExecutorService() {
        if (ExecutorHelper.getInstance().scheduledExecutorService == null) {
            // One thread means scheduled tasks run one at a time, and a long task delays the next.
            ExecutorHelper.getInstance().scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        return ExecutorHelper.getInstance().scheduledExecutorService;
    }
}
