/*
 * Plain holder of an operate code and a record string, with no constructor or accessors.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class OperateSub {
    String operateCode;
    String record;
}
