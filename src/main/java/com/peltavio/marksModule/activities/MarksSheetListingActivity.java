/*
 * Lists each test that has a mark sheet for the current student and opens the one tapped. onCreate
 * builds a bare ListView whose adapter reads testNames, then fetchMarkSheets posts the user,
 * school, year and student ids. On success, it flattens every FinalMarkSheet's tests into three
 * parallel lists and refreshes the adapter. openSheet later reads those lists by row index, so
 * rows exist to tap only after the answer has filled them.
 */
package com.peltavio.marksModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.marksModule.documentViewer.MarksheetDocumentViewer;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's tests with a mark sheet. A tap opens MarkSheetDetails, or, for a school listed
 * in the pref "schoolIdsForMarksheetsOnCloudinary", the sheet's document in MarksheetDocumentViewer.
 */
public class MarksSheetListingActivity extends AppCompatActivity {

    /**
     * Row labels and the adapter's own backing list. It stays the same length and order as
     * rowSheets and rowPositions, so one index names the same test in all three.
     */
    private final List<String> testNames = new ArrayList<>();
    /** For each row: its FinalMarkSheet and the position of the test in it. */
    private final List<FinalMarkSheet> rowSheets = new ArrayList<>();
    private final List<Integer> rowPositions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.marksheet);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, testNames);
        listView.setAdapter(adapter);
        // The tapped position is used directly as the index into the parallel lists.
        listView.setOnItemClickListener((parent, view, position, id) -> openSheet(position));
        fetchMarkSheets();
    }

    private void openSheet(int row) {
        FinalMarkSheet sheet = rowSheets.get(row);
        int position = rowPositions.get(row);
        // An empty default splits to a single empty string, which matches no school id. With "12,
        // 40", removing spaces gives "12,40" and the split gives 12 and 40, so school 40 gets the
        // document viewer.
        String schoolIds = AppUtils.sharedpreferences.getString("schoolIdsForMarksheetsOnCloudinary", "");
        Intent intent;
        if (Arrays.asList(schoolIds.replace(" ", "").split(",")).contains(String.valueOf(SP.SCHOOL_ID()))) {
            intent = new Intent(this, MarksheetDocumentViewer.class);
            intent.putExtra("fromMarksheet", true);
            intent.putExtra("marksheetUrl", sheet.getMarkSheetDetails().get(position).getMarksheetUrl());
        } else {
            // The whole sheet is handed over through ObjectMover under "markSheetResponse", and
            // only the test's position travels in the Intent.
            ObjectMover.addObjectForKey(sheet, "markSheetResponse");
            intent = new Intent(this, MarkSheetDetails.class);
            intent.putExtra("position", position);
        }
        startActivity(intent);
    }

    private void fetchMarkSheets() {
        JsonObject request = new JsonObject();
        request.addProperty("userId", SP.USER_ID());
        request.addProperty("schoolId", SP.SCHOOL_ID());
        request.addProperty("academicYearId", SP.ACADEMIC_YEAR_ID());
        request.addProperty("studentId", SP.STUDENT_ID());
        MarksRestClient.getInstance().getApiService().fetchMarkSheets(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A missing body and an isOk of false both stop here, before anything is added to
                // the lists.
                if (body == null || !body.get("isOk").getAsBoolean()) {
                    Toast.makeText(MarksSheetListingActivity.this, body != null ? body.get("message").getAsString() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A sheet with two tests adds two rows, (sheet, 0) and (sheet, 1), so several rows
                // may share one sheet.
                for (JsonElement element : body.getAsJsonArray("responseObject")) {
                    FinalMarkSheet sheet = new Gson().fromJson(element, FinalMarkSheet.class);
                    for (int i = 0; i < sheet.getMarkSheetDetails().size(); i++) {
                        testNames.add(sheet.getMarkSheetDetails().get(i).getTestName());
                        rowSheets.add(sheet);
                        rowPositions.add(i);
                    }
                }
                // When there are no tests at all, the server's message is shown and the list stays
                // empty.
                if (testNames.isEmpty())
                    Toast.makeText(MarksSheetListingActivity.this, body.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                // Needed because the lists were changed directly, without going through the
                // adapter.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MarksSheetListingActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
