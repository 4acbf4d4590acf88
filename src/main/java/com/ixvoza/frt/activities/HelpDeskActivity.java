/*
 * Fetches the SOS contacts for the signed-in user and builds a SosAlert for each result. They are
 * shown through SosAdapter instead of the base class's plain text list, with this activity as the
 * adapter's empty-state listener.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.SosAdapter;
import com.ixvoza.frt.model.SosAlert;
import com.ixvoza.frt.request.ApiAction;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Help desk: the SOS contacts from the server, sorted by description.
 */
public class HelpDeskActivity extends OthersListBaseActivity<SosAlert> implements SosAdapter.OnSosEmptyStateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadList(R.string.help_desk, userRequest(), ApiAction.GET_SOS_DETAILS, "getsosdetail");
    }

    @Override
    void readRows(String data, List<SosAlert> rows) throws JSONException {
        JSONArray results = readResults(data);
        for (int index = 0; results != null && index < results.length(); index++) {
            SosAlert sos = new SosAlert();
            // Each field uses optString, so a missing one is stored as empty text.
            sos.setSos_id(results.getJSONObject(index).optString("sos_id"));
            sos.setSos_desc(results.getJSONObject(index).optString("sos_desc"));
            sos.setPhone(results.getJSONObject(index).optString("phone"));
            rows.add(sos);
        }
    }

    @Override
    void showRows(List<SosAlert> rows) {
        // Sorted in place by SosAlert's natural order before the adapter takes the list.
        Collections.sort(rows);
        // The empty state is set from the rows here, before the adapter is attached.
        onEmptyStateChanged(!rows.isEmpty());
        SosAdapter sosAdapter = new SosAdapter(this);
        sosAdapter.setListener(this);
        sosAdapter.setSosContacts(rows);
        listView.setAdapter(sosAdapter);
    }
}
