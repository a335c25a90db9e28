/*
 * States of the phone connection and inspection flow; each is a singleton object except
 * InstallApp, which carries the install progress percentage. InstallDownloadCallback posts them
 * through the activity's webSocketBeanEvents.
 */
package com.xs.detectphone.connect_state

interface InspectionState {
    //等待连接
    object WaitConnection : InspectionState
    object SuccessGetInfo : InspectionState
    object FailGetInfo : InspectionState

    object DisConnection : InspectionState
    object SuccessConnection : InspectionState

    //等待信任设备
    object WaitTrustDevice : InspectionState
    object FailTrustDevice : InspectionState

    //安装进度条
    data class InstallApp(val percentComplete: Int) : InspectionState
    /**
     * Posted when installApp reports a negative progress or throws IOException.
     */
    object FailInstallApp : InspectionState

    object StartFunctionInspection : InspectionState

    object FinishFunctionInspection : InspectionState

    object SubmitResultFunctionInspection : InspectionState
    object DisConnectionFunctionInspection : InspectionState
    object CreateOrder : InspectionState
    object AppResponse : InspectionState
}
