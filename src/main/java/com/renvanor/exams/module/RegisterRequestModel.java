/*
 * Request data for creating an account; AppTestCase.register fills it with a SHA-1 password hash
 * and a fixed mobile number.
 */
package com.renvanor.exams.module;

/**
 * A registration: the login fields and a mobile number.
 */
public class RegisterRequestModel extends LoginRequestModel {

    private String mobilePhone;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
