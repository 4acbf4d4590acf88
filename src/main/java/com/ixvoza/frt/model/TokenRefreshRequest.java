/*
 * Request carrying a refresh token and a grant type.
 */
package com.ixvoza.frt.model;

public class TokenRefreshRequest {

    private String grant_type;
    private String refresh_token;


    public String getGrant_type() {
        return grant_type;
    }


    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * Takes no argument and sets the grant type to "refresh_token". Until it is called, grant_type
     * stays null.
     */
    public void setGrant_type() {
        this.grant_type = "refresh_token";
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }


}
