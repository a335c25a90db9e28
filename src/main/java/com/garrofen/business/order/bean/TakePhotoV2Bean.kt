/*
 * Holds a nullable list of order photos and a nullable abnormal-machine flag.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class TakePhotoV2Bean(val recycleUpDoorImgVOS:List<OrderPhotoBean>?, val abnormalMachine:Boolean?)
