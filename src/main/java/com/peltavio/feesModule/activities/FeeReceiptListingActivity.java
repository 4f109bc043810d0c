/*
 * Lists the fee receipt months for one admission number. The list starts with just "Rules and
 * Regulations", and fetchMonths inserts the server's months ahead of that entry. Tapping any row
 * opens FeeReceiptActivity with the admission number, passing the row's text as the month. The
 * adapter and the click handler share the months list, so row positions map straight to its
 * entries.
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
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.SP;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fee receipt months of the student whose "admissionNumber" it is handed, followed by the
 * school's "Rules and Regulations"; a tap opens that document in FeeReceiptActivity.
 */
public class FeeReceiptListingActivity extends AppCompatActivity {

    /**
     * Backs the adapter directly, so every change needs notifyDataSetChanged.
     */
    private final ArrayList<String> months = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String admissionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_listing_months);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fee_receipt);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Null if the caller passed no extra; it is passed on unchanged to the request and to
        // FeeReceiptActivity.
        admissionNumber = getIntent().getStringExtra("admissionNumber");
        // Added first, so the rules row shows before the server answers, and even if it never
        // does.
        months.add("Rules and Regulations");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, months);
        ListView listView = findViewById(R.id.listMonths);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FeeReceiptActivity.class);
            intent.putExtra("admissionNumber", admissionNumber);
            // The rules row therefore sends "Rules and Regulations" as its month.
            intent.putExtra("month", months.get(position));
            startActivity(intent);
        });
        fetchMonths();
    }

    private void fetchMonths() {
        JsonObject request = new JsonObject();
        request.addProperty("userId", SP.USER_ID());
        request.addProperty("schoolId", SP.SCHOOL_ID());
        request.addProperty("academicYearId", SP.ACADEMIC_YEAR_ID());
        request.addProperty("admissionNumber", admissionNumber);
        PeltavioRestClient.getInstance().getApiService().fetchFeeReceiptMonths(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body != null && body.get("isOk").getAsBoolean()) {
                    // Inserting at a rising index keeps the server's order and leaves the rules
                    // row last: for Jan and Feb, the list becomes Jan, Feb, Rules and Regulations.
                    int at = 0;
                    for (JsonElement month : body.getAsJsonArray("responseObject"))
                        months.add(at++, month.getAsString());
                    adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(FeeReceiptListingActivity.this, body != null ? body.get("message").getAsString() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure, only the rules row remains.
                Toast.makeText(FeeReceiptListingActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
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
