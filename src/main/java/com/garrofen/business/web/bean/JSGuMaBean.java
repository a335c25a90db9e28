/*
 * Holds three strings, a code, a query and a target address, behind plain getters and setters with
 * no checks; each field is null until set. @Keep keeps the class and its members through code
 * shrinking.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

@Keep
public class JSGuMaBean {

    private String code;

    private String query;

    /**
     * 目标地址
     */
    private String target;

    public String getCode() {
        return code;
    }

    public String getQuery() {
        return query;
    }

    public String getTarget() {
        return target;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTarget(String target) {
        this.target = target;
    }


}
