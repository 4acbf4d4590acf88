package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.model.UserRole;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared by the list screens of the Others menu (help desk, loyalty points, bulletin board and
 * the manager's feedback): the title, one request for the list, and its rows of type T, or "no
 * records" when there are none, once the reply is in.
 */
public abstract class OthersListBaseActivity<T> extends RequestBaseActivity {
    /**
     * Package-private so subclasses in this package can give the list their own adapter.
     */
    ListView listView;
    private FRTTextviewTrebuchetMS loaderText, noRecordText;

    /**
     * Shows the reply's status (showStatus) and adds its results to rows.
     */
    abstract void readRows(String data, List<T> rows) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_others_list);
        listView = (ListView) findViewById(R.id.othersListView);
        loaderText = (FRTTextviewTrebuchetMS) findViewById(R.id.loader);
        noRecordText = (FRTTextviewTrebuchetMS) findViewById(R.id.norecord);
    }

    /**
     * Shows the title and asks the server for the list.
     */
    void loadList(int titleRes, Object request, ApiAction action, String callFrom) {
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(titleRes);
        send(request, new UrlBuilder().buildUrl(action), callFrom);
    }

    /**
     * The signed-in user, as the help desk and the bulletin board ask.
     */
    UserRequest userRequest() {
        UserRequest request = new UserRequest();
        request.setUserId(readNumber(R.string.userkey));
        return request;
    }

    /**
     * The signed-in user and role, as the loyalty points and the manager's feedback ask.
     */
    UserRole userRole() {
        UserRole request = new UserRole();
        request.setUserid(readNumber(R.string.userkey));
        request.setRoleId(readNumber(R.string.role_id));
        return request;
    }

    /**
     * The results of a reply read with org.json, after its status is shown.
     */
    JSONArray readResults(String data) throws JSONException {
        JSONObject response = new JSONObject(data);
        // optString gives "" for a missing key, so a reply without status or message still reaches
        // showStatus.
        showStatus(response.optString(getString(R.string.status_key)),
                response.optString(getString(R.string.error_message_key)));
        // optJSONArray gives null when "results" is missing or is not an array; callers get that
        // null.
        return response.optJSONArray("results");
    }

    @Override
    public void onResult(String data, String callFrom) {
        // The loader hides on every reply, a null one included, before the base class handles it.
        loaderText.setVisibility(View.GONE);
        super.onResult(data, callFrom);
    }

    @Override
    void onReply(String data, String callFrom) {
        // Rows start empty, so a reply that fails part-way shows the rows read before the failure,
        // or "no records".
        List<T> rows = new ArrayList<>();
        try {
            readRows(data, rows);
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        showRows(rows);
    }

    /**
     * One line of text a row; HelpDeskActivity shows its rows otherwise.
     */
    void showRows(List<T> rows) {
        // Set from the rows actually read, so a reply that fails to parse still replaces the
        // loader with "no records".
        onEmptyStateChanged(!rows.isEmpty());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The list when it has rows, else "no records".
     */
    public void onEmptyStateChanged(boolean hasRows) {
        noRecordText.setVisibility(hasRows ? View.GONE : View.VISIBLE);
        listView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
    }
}
