package com.draroren.library.device.INFO;

/**
 * Wraps a numeric init status and maps 0, 1 and 2 to Chinese labels for getting ready, ready and
 * failed; any other value gets an unknown-state label.
 */
public class INFOInitStatusResponse {
    public int InitStatus;

    public String getInitStatusString() {
        switch (InitStatus) {
            case 0:
                return "就绪中";
            case 1:
                return "已就绪";
            case 2:
                return "就绪失败";
            default:
                return "未知状态";
        }
    }
}
