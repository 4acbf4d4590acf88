/*
 * Loads the broadcast list through OthersListBaseActivity and turns each result object into a
 * three-line text row.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;

import com.ixvoza.frt.R;
import com.ixvoza.frt.request.ApiAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bulletin board: the broadcasts from the server, one row each with title, message and date.
 */
public class BulletinBoardActivity extends OthersListBaseActivity<String> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request carries only the signed-in user's id.
        loadList(R.string.bulletin_board, userRequest(), ApiAction.GET_BROADCAST_DETAIL, "getbroadcastdetail");
    }

    @Override
    void readRows(String data, List<String> rows) throws JSONException {
        JSONArray results = readResults(data);
        // A reply without a results array gives no rows, and the base class then shows its
        // no-records text.
        for (int index = 0; results != null && index < results.length(); index++) {
            JSONObject bulletin = results.getJSONObject(index);
            // optString yields an empty line for a missing field instead of throwing.
            rows.add(bulletin.optString("title") + "\n" + bulletin.optString("message") + "\n"
                    + bulletin.optString("created_on"));
        }
    }
}
