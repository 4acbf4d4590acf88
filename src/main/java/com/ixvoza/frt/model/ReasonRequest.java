/*
 * Request body holding a single reason type string, stored and returned unchanged.
 */
package com.ixvoza.frt.model;

public class ReasonRequest {

    private String reasonType;

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

}
