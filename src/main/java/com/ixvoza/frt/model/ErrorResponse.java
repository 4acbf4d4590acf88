/*
 * Mutable holder for an error reply, keeping a status string, a short error message and a longer
 * description, all stored and returned without checks.
 */
package com.ixvoza.frt.model;

public class ErrorResponse {

    private String error_description;
    private String error_message;
    private String status;

    public String getError_description() {
        return error_description;
    }

    public String getError_message() {
        return error_message;
    }

    public String getStatus() {
        return status;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
