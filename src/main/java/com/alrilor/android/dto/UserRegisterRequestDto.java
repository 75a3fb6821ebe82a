/*
 * Carries the fields shared by the signup-info check and the register call, plus the reply's
 * error. The fields are plain values with getter and setter pairs and no logic, and their names
 * are the JSON keys, so renaming a field changes what is sent and read.
 */
package com.alrilor.android.dto;

/**
 * Body of the signup-info check and of the register call, and their reply. The JSON keys are
 * the field names; a reply without error means success.
 */
public class UserRegisterRequestDto {
    private String email;
    /**
     * Sent as the JSON key "pass".
     */
    private String pass;
    private String invitationCode;
    /**
     * The code that the send-verification-code call delivers for this email.
     */
    private String verificationCode;
    private String version;
    private String platform;
    private String lang;
    /**
     * Null or empty on success, and any other value marks the check or the registration as failed.
     */
    private String error;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
