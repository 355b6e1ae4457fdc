package com.peldevo.supplier.model;

/**
 * Request body of the password calls; oldPassword is only sent by the change-password screen.
 */
public class UpdatePwdInfo {

    private String mobile;
    /**
     * Stays null unless set, so any other password call carries no old password.
     */
    private String oldPassword;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
