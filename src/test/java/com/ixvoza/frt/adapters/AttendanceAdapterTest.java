/*
 * Checks that AttendanceAdapter clears the issue type on a recycled row. The first record's row,
 * which shows an issue description, is passed back as the convert view for the second record,
 * which has no issue_desc in its JSON.
 */
package com.ixvoza.frt.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvoza.frt.R;
import com.ixvoza.frt.model.AttendanceRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The attendance list's rows; no screen shows this adapter yet. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceAdapterTest {

    @Test
    public void recycledRowShowsNoIssueTypeOfTheLastRecord() {
        Context context = RuntimeEnvironment.getApplication();
        AttendanceAdapter adapter = new AttendanceAdapter(context);
        adapter.setRecords(Arrays.asList(new Gson().fromJson("[{\"attendance_date\": \"2025-06-13\", \"issue_desc\": \"Cable cut\"},"
                + " {\"attendance_date\": \"2025-06-14\"}]", AttendanceRecord[].class)));
        ListView list = new ListView(context);
        // getView(0) is built first and handed in as convertView for position 1. The issue text
        // then stays at "Cable cut" if the adapter writes it only when a value exists.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("2025-06-14", ((TextView) row.findViewById(R.id.attendance_date)).getText().toString());
        // An empty string is expected, not the description left over from the first record.
        assertEquals("", ((TextView) row.findViewById(R.id.issueTypeTextView)).getText().toString());
    }
}
