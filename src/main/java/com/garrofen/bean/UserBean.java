/*
 * Holds a user's identity and session data: token, id, username, a single type, a list of types, a
 * status and an int firstLoginFlag. It can be built empty and filled by setters, or filled at once
 * by the seven-argument constructor.
 */
package com.garrofen.bean;

import java.util.List;

public class UserBean {
    private String token;
    private String id;
    private String username;
    private String type;
    private String status;
    private List<String> types;
    /**
     * Starts at 0, so the empty constructor leaves it 0 until set. The full constructor overwrites
     * it.
     */
    private int firstLoginFlag = 0;

    public UserBean() {
    }

    /**
     * The arguments come in the order id, username, status, type, token, which is not field order.
     * All five are Strings, so swapping two still compiles and silently stores wrong values.
     */
    public UserBean(String id, String username, String status, String type, String token, List<String> types, int firstLoginFlag) {
        this.id = id;
        this.username = username;
        this.status = status;
        this.type = type;
        this.token = token;
        // The list is stored as passed, not copied, so the caller's later changes show up here.
        this.types = types;
        this.firstLoginFlag = firstLoginFlag;
    }

    public int getFirstLoginFlag() {
        return firstLoginFlag;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getUsername() {
        return username;
    }

    public void setFirstLoginFlag(int firstLoginFlag) {
        this.firstLoginFlag = firstLoginFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The token is printed in plain text, so logging this object writes the token too.
        return "UserBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", token='" + token + '\'' +
                ", types=" + types +
                ", firstLoginFlag=" + firstLoginFlag +
                '}';
    }
}
