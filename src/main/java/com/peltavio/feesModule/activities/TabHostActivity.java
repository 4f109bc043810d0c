/*
 * Lists a student's fees and opens one in FeeReceipt when tapped. onCreate picks the student id
 * and sets up the list; fetchFees then fills two parallel lists from the server's responseObject
 * array. fees keeps each raw JsonObject and rows keeps its display text, so a tapped position
 * finds its JSON at the same index.
 */
package com.peltavio.feesModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.feesModule.FeeReceipt;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.SP;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fees home: the student's fees (the child's, for a parent), one row a template and month
 * with its amount and status; a tap opens that fee in FeeReceipt.
 */
public class TabHostActivity extends AppCompatActivity {

    /**
     * fees and rows must stay the same length and order, because the click handler relies on that.
     */
    private final ArrayList<JsonObject> fees = new ArrayList<>();
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private long studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_listing_months);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fees);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // For user type 6, CHILD_ID is used instead of USER_ID; the result goes into both the
        // request and the FeeReceipt extras.
        studentId = SP.USER_TYPE_ID() == 6 ? SP.CHILD_ID() : SP.USER_ID();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = findViewById(R.id.listMonths);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JsonObject fee = fees.get(position);
            // Only 1 counts as paid; every other value is treated as due.
            int paid = fee.get("feePaidStatus").getAsInt();
            Intent intent = new Intent(this, FeeReceipt.class);
            // A reversed code: 2 for a paid fee, 1 for anything else, so feePaidStatus 0 sends 1.
            intent.putExtra("dueOrPaid", paid == 1 ? 2 : 1);
            intent.putExtra("templateName", fee.get("templateName").getAsString());
            intent.putExtra("selectedTemplateId", fee.get("templateId").getAsInt());
            intent.putExtra("selectedMonthId", fee.get("monthId").getAsInt());
            // Sent as a String, although it is held as a long.
            intent.putExtra("studentId", String.valueOf(studentId));
            intent.putExtra("feePaidStatus", paid);
            // Each key read here must exist in the fee object, because JsonObject.get returns null
            // for a missing one.
            intent.putExtra("amount", fee.get("amount").getAsString());
            intent.putExtra("dueDate", fee.get("dueDate").getAsString());
            startActivity(intent);
        });
        fetchFees();
    }

    private void fetchFees() {
        JsonObject request = new JsonObject();
        request.addProperty("userId", SP.USER_ID());
        request.addProperty("schoolId", SP.SCHOOL_ID());
        request.addProperty("academicYearId", SP.ACADEMIC_YEAR_ID());
        request.addProperty("studentId", studentId);
        PeltavioRestClient.getInstance().getApiService().fetchStudentFees(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body != null && body.get("isOk").getAsBoolean()) {
                    for (JsonElement element : body.getAsJsonArray("responseObject")) {
                        JsonObject fee = element.getAsJsonObject();
                        fees.add(fee);
                        // E.g. template Tuition, month April, amount 500 and status 1 give
                        // "Tuition - April" and then "500 (Paid)" on a second line; an unpaid fee
                        // shows the Due text and its due date instead.
                        rows.add(fee.get("templateName").getAsString() + " - " + fee.get("monthName").getAsString() + "\n"
                                + fee.get("amount").getAsString() + " (" + (fee.get("feePaidStatus").getAsInt() == 1 ? "Paid" : getString(R.string.Due) + " " + fee.get("dueDate").getAsString()) + ")");
                    }
                    // Rows are appended, not replaced; fetchFees is called only from onCreate.
                    adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(TabHostActivity.this, body != null ? body.get("message").getAsString() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure, the list stays empty.
                Toast.makeText(TabHostActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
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
