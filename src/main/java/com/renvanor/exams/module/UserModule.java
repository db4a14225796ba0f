/*
 * Private fields for a user's id, account and bought-list array.
 */
package com.renvanor.exams.module;

public class UserModule {

    private String userId;

    private String userAccount;

    private String[] boughtList;

}
