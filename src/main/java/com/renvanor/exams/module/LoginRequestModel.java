/*
 * Plain request data for a login call: login name, password and device type as text, each null
 * until set; RegisterRequestModel extends it, so registration carries the same three fields.
 */
package com.renvanor.exams.module;

public class LoginRequestModel {

    private String loginName;
    private String password;
    private String deviceType;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
