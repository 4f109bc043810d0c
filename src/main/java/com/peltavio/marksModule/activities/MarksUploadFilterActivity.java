/*
 * Lets a teacher narrow marks entry down to one class section, test head and subject, then starts
 * StudentMarksDetailActivity with their ids. onCreate wires the class and section spinners to
 * onItemSelected and sends fetchTestHeads, whose answer fills classSections and the class spinner.
 * Picking a class fills the section spinner from the matching entries of classSections. Picking a
 * section records its classSectionId, fills the test head spinner from that section's testHeads
 * and sends fetchSubjects, whose answer fills the subject spinner. Spinner positions index
 * straight into classNames, sections, testHeads and subjects, so each list must be filled in step
 * with its spinner.
 */
package com.peltavio.marksModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The teacher picks class, section, test and subject (cascading spinners filled from the server)
 * and opens StudentMarksDetailActivity for them.
 */
public class MarksUploadFilterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Only the class and section spinners report selections here; the test head and subject
     * positions are read only when the button is pressed.
     */
    private Spinner spnClassName, spnSectionName, spnTestHeadName, spnSubjectName;
    /** Every class section of the teacher: {classSectionId, className, sectionName, testHeads:[{id, name}]}. */
    private JsonArray classSections = new JsonArray();
    /**
     * Distinct class names in the order they first appear in classSections; positions of
     * spnClassName index this list.
     */
    private final List<String> classNames = new ArrayList<>();
    /** The class sections of the picked class. */
    private final List<JsonObject> sections = new ArrayList<>();
    /**
     * The picked section's test heads as {id, name}; positions of spnTestHeadName index this
     * array.
     */
    private JsonArray testHeads = new JsonArray();
    /**
     * The last successful fetchSubjects answer as {classSectionSubjectId, name}; positions of
     * spnSubjectName index this array.
     */
    private JsonArray subjects = new JsonArray();
    /**
     * Set on each section pick; it is the id sent to fetchSubjects and the one passed on to the
     * next screen.
     */
    private long selectedClassSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_activity_grades_filter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.upload_marks);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        spnClassName = findViewById(R.id.spnClassName);
        spnSectionName = findViewById(R.id.spnSectionName);
        spnTestHeadName = findViewById(R.id.spnTestHeadName);
        spnSubjectName = findViewById(R.id.spnSubjectName);
        spnClassName.setOnItemSelectedListener(this);
        spnSectionName.setOnItemSelectedListener(this);
        findViewById(R.id.btnFetchStudents).setOnClickListener(v -> openStudents());
        // Only the first request is sent here; section data and subjects follow from spinner
        // selections.
        fetch("fetchTestHeads", 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The else branch is the section spinner, since only these two spinners have this
        // listener.
        if (parent == spnClassName) {
            sections.clear();
            List<String> names = new ArrayList<>();
            for (JsonElement each : classSections) {
                // Sections are grouped by class name, not id; for example, entries X/A, X/B and
                // Y/A give class X the sections A and B, in that order.
                if (each.getAsJsonObject().get("className").getAsString().equals(classNames.get(position))) {
                    sections.add(each.getAsJsonObject());
                    names.add(each.getAsJsonObject().get("sectionName").getAsString());
                }
            }
            // A new adapter with items makes the spinner select position 0 and report it here,
            // which cascades through the section branch to test heads and subjects.
            fill(spnSectionName, names);
        } else {
            // sections was filled in the same order as the section names, so the spinner position
            // picks the matching object.
            selectedClassSectionId = sections.get(position).get("classSectionId").getAsLong();
            testHeads = sections.get(position).getAsJsonArray("testHeads");
            fill(spnTestHeadName, names(testHeads, "name"));
            // Subjects belong to a class section, so they are fetched again on every section pick.
            fetch("fetchSubjects", selectedClassSectionId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void openStudents() {
        // getSelectedItemPosition gives -1 when the spinner has no adapter or no items.
        int testHead = spnTestHeadName.getSelectedItemPosition();
        int subject = spnSubjectName.getSelectedItemPosition();
        // This check covers an empty spinner (-1) and a position past the array, for example a
        // subject spinner that was never filled because fetchSubjects failed.
        if (testHead < 0 || subject < 0 || testHead >= testHeads.size() || subject >= subjects.size()) {
            Toast.makeText(this, R.string.not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, StudentMarksDetailActivity.class);
        // The three ids go to StudentMarksDetailActivity as long extras under these keys.
        intent.putExtra("selectedClassSectionId", selectedClassSectionId);
        intent.putExtra("selectedTestHeadId", testHeads.get(testHead).getAsJsonObject().get("id").getAsLong());
        intent.putExtra("selectedCSSId", subjects.get(subject).getAsJsonObject().get("classSectionSubjectId").getAsLong());
        startActivity(intent);
    }

    /**
     * Replaces the spinner's adapter each time; ArrayAdapter holds the given list itself, so
     * classNames is shown as it is when this runs.
     */
    private void fill(Spinner spinner, List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Each element must be an object holding a string under key; the order of the result follows
     * the array.
     */
    private static List<String> names(JsonArray array, String key) {
        List<String> names = new ArrayList<>();
        for (JsonElement each : array) {
            names.add(each.getAsJsonObject().get(key).getAsString());
        }
        return names;
    }

    /** fetchTestHeads fills the class spinner; fetchSubjects the subjects of classSectionId. */
    private void fetch(final String what, long classSectionId) {
        // Both requests carry the same user, school and academic year from SP.
        JsonObject request = new JsonObject();
        request.addProperty("userId", SP.USER_ID());
        request.addProperty("schoolId", SP.SCHOOL_ID());
        request.addProperty("academicYearId", SP.ACADEMIC_YEAR_ID());
        Call<JsonObject> call;
        // Any value of what other than "fetchSubjects" sends fetchTestHeads.
        if (what.equals("fetchSubjects")) {
            request.addProperty("classSectionId", classSectionId);
            call = MarksRestClient.getInstance().getApiService().fetchSubjects(request);
        } else {
            call = MarksRestClient.getInstance().getApiService().fetchTestHeads(request);
        }
        // Retrofit runs enqueue callbacks on the Android main thread, so the callbacks can set
        // spinner adapters directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A non-2xx answer leaves body null and shows the generic message; a body with
                // isOk false shows the server's message.
                if (body == null || !body.get("isOk").getAsBoolean()) {
                    Toast.makeText(MarksUploadFilterActivity.this, body != null ? body.get("message").getAsString() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                } else if (what.equals("fetchSubjects")) {
                    // The array is replaced only on success, and the spinner is refilled from that
                    // same array, so positions stay aligned.
                    subjects = body.getAsJsonArray("responseObject");
                    fill(spnSubjectName, names(subjects, "name"));
                } else {
                    classSections = body.getAsJsonArray("responseObject");
                    classNames.clear();
                    // Skips repeated names and keeps first-seen order; for example, X, X and Y
                    // give the list X, Y.
                    for (String name : names(classSections, "className"))
                        if (!classNames.contains(name))
                            classNames.add(name);
                    fill(spnClassName, classNames);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or parse failure the spinners keep their previous contents.
                Toast.makeText(MarksUploadFilterActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; super's result is still returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
