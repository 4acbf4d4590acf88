package com.ixvoza.frt.activities;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvoza.frt.R;
import com.ixvoza.frt.model.LoyaltyProfile;
import com.ixvoza.frt.model.RouteListResponse;
import com.ixvoza.frt.request.ApiAction;

import java.util.List;

/**
 * Loyalty points: the loyalty status and reward points the server keeps for the user (for a
 * manager, the team's too), one row each.
 */
public class LoyalityPointsActivity extends OthersListBaseActivity<String> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadList(R.string.loyalty_points, userRole(), ApiAction.GET_LOYALTY_STATUS, "getloyaltystatus");
    }

    @Override
    void readRows(String data, List<String> rows) {
        // The loyalty reply is parsed as RouteListResponse, whose results hold LoyaltyProfile
        // entries.
        RouteListResponse response = new Gson().fromJson(data, RouteListResponse.class);
        showStatus(response.getStatus(), response.getError_message());
        for (LoyaltyProfile profile : response.getResults()) {
            // The loyalty_row format takes the name, status and points in that order, so its
            // placeholders must follow it.
            rows.add(getString(R.string.loyalty_row, profile.getUser_name(), profile.getLoyalty_status(),
                    profile.getReward_points()));
        }
    }
}
