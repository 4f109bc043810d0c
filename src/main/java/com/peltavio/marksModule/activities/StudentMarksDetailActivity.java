/*
 * Loads the students of one class section, subject and test head together with their stored marks,
 * lets the user search, sort and edit them in a list, checks the entries against the subject's
 * full marks, and uploads them. Control runs from onCreate through initValues and fetchStudents to
 * setStudentMarksAdapter, which asks for the full marks before it builds the list, and then from
 * the upload button through the count dialog to uploadMarks and the success dialog. From the
 * success dialog the user can open a read-only review dialog or download a PDF report, which is
 * written to Downloads and announced with a notification. The activity and its adapter share
 * studentMarksDetailList and fullMarks, and the static sortBy field carries the next sort mode
 * from one visit of the screen to the next.
 */
package com.peltavio.marksModule.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.StudentMarksAdapter;
import com.peltavio.marksModule.adapters.StudentMarksViewAdapter;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the sort label and the upload button through its own onClick, and is handed to
 * StudentMarksAdapter as the listener for row image taps.
 */
public class StudentMarksDetailActivity extends AppCompatActivity implements View.OnClickListener, StudentMarksAdapter.RecyclerViewStudentMarksAdapterListener {

    /**
     * The two sort modes are 0 and 1 so that sortStudentList can flip between them with 1 -
     * sortBy.
     */
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;
    /**
     * Being static, the next sort mode lives as long as the process does, so a newly opened screen
     * carries on from the last mode used rather than starting again by name.
     */
    private static int sortBy = SORT_BY_NAME;
    /**
     * Holds the rows currently shown. The adapter is built on this same list object, so searching
     * and sorting change it in place and then call notifyDataSetChanged.
     */
    List<StudentMarksDetail> studentMarksDetailList;
    long schoolId;
    int userTypeId;
    long userId;
    int academicYearId;
    long selectedClassSectionId;
    long selectedTestHeadId;
    long selectedCSSId;
    RecyclerView rvStudentMarks;
    TextView txtNoStudentsFound;
    private TextView tvSort;
    Button btnUploadMarks;
    StudentMarksAdapter studentMarksAdapter;
    private Dialog pdProgress;
    private MaterialSearchView searchView;
    private Toolbar toolbar;
    /**
     * Holds the complete fetched set in fetch order. The search rebuilds studentMarksDetailList
     * from it, so a cleared query brings back every student, in fetch order and not in the last
     * sorted order, and upload checks, counts and sends the marks of every student from it.
     */
    private List<StudentMarksDetail> allStudentMarksDetailList = new ArrayList<>();
    CardView cardViewMarksUploadInstructions;
    /**
     * Stays empty until the full-marks request succeeds. It is then passed to the adapter and
     * parsed with BigDecimal when upload is checked.
     */
    String fullMarks = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_marks);
        View view = findViewById(R.id.llSecond);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Pads the bottom of the content by the larger of the keyboard and system-bar insets, so
        // the upload button stays visible. For example, a keyboard inset of 800 and a navigation
        // bar of 48 give 800 of padding, while with the keyboard closed the padding is 48.
        ViewCompat.setOnApplyWindowInsetsListener(view, (view1, insets) -> {
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            view1.setPadding(view1.getPaddingLeft(), view1.getPaddingTop(), view1.getPaddingRight(), Math.max(imeBottom, systemBarsBottom));
            return insets;
        });

        // The static preference handle in AppUtils is set before initValues runs.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        // The ids must be read before fetchStudents, because prepareFetchStudentsInput builds its
        // request from these fields, and the views must exist before the toolbar and search view
        // are set up.
        initValues();
        initViews();
        setupActionBar();
        setupSearchView();

        // Starts the first of two chained requests. The list is only built once the second
        // request, for the full marks, has succeeded.
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "Upload Marks");
    }

    /**
     * Uses the layout's toolbar as the action bar, so that the home arrow reaches
     * onOptionsItemSelected, and tints the custom back arrow black.
     */
    private void setupActionBar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * Filters by student name as the user types. Submitting the query does nothing more, since
     * onQueryTextSubmit returns false without acting on it.
     */
    private void setupSearchView(){
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the adapter exists, studentMarksDetailList may still be null, so typing
                // is ignored until the list has loaded.
                if (studentMarksAdapter != null) {
                    newText = newText.toLowerCase(Locale.getDefault());
                    // The shown list is cleared and refilled in place instead of being replaced,
                    // because the adapter holds this exact list object.
                    studentMarksDetailList.clear();

                    if (newText.length() == 0) {
                        // Matching is a case-insensitive substring test on the name. For example,
                        // "an" keeps both "Anita" and "Rohan", and rows with no name are always
                        // left out while a query is typed.
                        studentMarksDetailList.addAll(allStudentMarksDetailList);
                    } else {
                        for (StudentMarksDetail details : allStudentMarksDetailList) {
                            if (details.getStudentName() != null && details.getStudentName().toLowerCase(Locale.getDefault()).contains(newText)) {
                                studentMarksDetailList.add(details);
                            }
                        }
                    }

                    // When nothing matches, the list is hidden and the empty-state text is shown,
                    // and the adapter is not notified until a later query matches again.
                    if (studentMarksDetailList.size() == 0) {
                        rvStudentMarks.setVisibility(View.GONE);
                        txtNoStudentsFound.setVisibility(View.VISIBLE);
                    } else {
                        rvStudentMarks.setVisibility(View.VISIBLE);
                        txtNoStudentsFound.setVisibility(View.GONE);
                        studentMarksAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Takes the school, user, year and user-type ids from stored preferences and the class
     * section, test head and class-section-subject ids from the launching intent. A missing extra
     * reads as 0.
     */
    private void initValues() {
        Intent intent = getIntent();
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        selectedClassSectionId = intent.getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = intent.getLongExtra("selectedTestHeadId", 0);
        selectedCSSId = intent.getLongExtra("selectedCSSId", 0);
    }

    /**
     * Binds the list, the empty-state text, the sort label and the upload button, and routes the
     * clicks of the sort label and the button to this activity's onClick.
     */
    private void initViews() {
        rvStudentMarks = findViewById(R.id.rvStudentMarks);
        txtNoStudentsFound = findViewById(R.id.txtNoStudentsFound);

        tvSort = findViewById(R.id.tvSort);
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        tvSort.setOnClickListener(this);

        btnUploadMarks = findViewById(R.id.btnUploadMarks);
        btnUploadMarks.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search_view);
        cardViewMarksUploadInstructions=findViewById(R.id.cardViewMarksUploadInstructions);

        if(BuildConfig.FLAVOR.equals("bdmi") || BuildConfig.FLAVOR.equals("bdm"))
            cardViewMarksUploadInstructions.setVisibility(View.GONE);
    }

    /**
     * Hands the inflated search item to MaterialSearchView, so that tapping the item opens the
     * search bar wired up in setupSearchView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view opens from this menu item.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the students and their saved marks, then passes the list on to
     * setStudentMarksAdapter, which makes the second request for the full marks.
     */
    private void fetchStudents() {
        showProgress();
        FetchMarksByUserInput fetchStudentsInput = prepareFetchStudentsInput();
        MarksRestClient.getInstance().getApiService().fetchMarksByUser(fetchStudentsInput).enqueue(new Callback<FetchMarksByUserOutput>() {
            @Override
            public void onResponse(Call<FetchMarksByUserOutput> call, Response<FetchMarksByUserOutput> response) {
                // A successful reply goes on to the full-marks request, and the server's message
                // is shown as a toast. A failed reply shows the server message when there is a
                // body and a generic text when there is none.
                if (response.isSuccessful() && response.body().isOk()) {
                    setStudentMarksAdapter(response.body().getStudentMarksDetails());
                    Toast.makeText(StudentMarksDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null)
                        Toast.makeText(StudentMarksDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(StudentMarksDetailActivity.this, "Error fetching data.", Toast.LENGTH_SHORT).show();
                }
                // This runs as soon as the full-marks request has been queued, so the progress
                // dialog closes before the list appears.
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchMarksByUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the fetched list as the shown list, copies its elements into the search snapshot, and
     * builds the adapter only after the full marks are known. Both lists point to the same element
     * objects.
     */
    private void setStudentMarksAdapter(List<StudentMarksDetail> studentMarksDetailList) {
        this.studentMarksDetailList = studentMarksDetailList;
        // Each call adds to the snapshot without clearing it first.
        allStudentMarksDetailList.addAll(studentMarksDetailList);
        // The query ids are taken from the same input object as the student fetch, so both
        // requests cover the same test head and class-section-subject.
        FetchMarksByUserInput input = prepareFetchStudentsInput();
        long userId = input.getUserId();
        long schoolId = input.getSchoolId();
        int academicYearId = input.getAcademicYearId();
        long testHeadId = input.getTestHeadId();
        long classSectionSubjectId = input.getClassSectionSubjectId();
        // The full-marks endpoint returns raw JSON and is read by hand. When isOk is false, or the
        // JSON cannot be read, no list is built and a message is shown.
        MarksRestClient.getInstance().getApiService().fetchFullMarksForClassSectionSubject(
                userId, schoolId, academicYearId, testHeadId, classSectionSubjectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Parse the JSON response
                    hideProgress();
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        boolean isOk = jsonObject.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = jsonObject.getJSONObject("responseObject");
                            // fullMarks is read as a string, so a reply such as
                            // {"isOk":true,"responseObject":{"fullMarks":"50"}} sets it to "50".
                            fullMarks = responseObject.getString("fullMarks");
                            if (studentMarksDetailList.size() == 0) {
                                txtNoStudentsFound.setVisibility(View.VISIBLE);
                            } else {
                                txtNoStudentsFound.setVisibility(View.GONE);
                                btnUploadMarks.setVisibility(View.VISIBLE);
                            }
                            // The adapter gets the activity twice, once as context and once as the
                            // listener for row taps, along with the full marks it uses for its
                            // rows.
                            studentMarksAdapter = new StudentMarksAdapter(studentMarksDetailList, StudentMarksDetailActivity.this, StudentMarksDetailActivity.this, fullMarks);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(StudentMarksDetailActivity.this);
                            rvStudentMarks.setLayoutManager(layoutManager);
                            rvStudentMarks.setItemAnimator(new DefaultItemAnimator());
                            rvStudentMarks.setAdapter(studentMarksAdapter);
                            // The upload button and the list appear only when at least one student
                            // came back. An empty reply shows the empty-state text instead.
                            rvStudentMarks.setVisibility(studentMarksDetailList.size() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            Toast.makeText(StudentMarksDetailActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentMarksDetailActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does the same full-marks lookup for the review dialog, but fills the dialog's own list,
     * button and empty-state text, which are passed in and hide the activity fields that have the
     * same names. It also overwrites the shared fullMarks.
     */
    private void setStudentMarksViewAdapter(List<StudentMarksDetail> studentMarksDetailList, AlertDialog dialog, RecyclerView rvStudentMarks, Button btnUploadMarks, TextView txtNoStudentsFound) {
        FetchMarksByUserInput input = prepareFetchStudentsInput();
        long userId = input.getUserId();
        long schoolId = input.getSchoolId();
        int academicYearId = input.getAcademicYearId();
        long testHeadId = input.getTestHeadId();
        long classSectionSubjectId = input.getClassSectionSubjectId();
        MarksRestClient.getInstance().getApiService().fetchFullMarksForClassSectionSubject(
                userId, schoolId, academicYearId, testHeadId, classSectionSubjectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Parse the JSON response
                    hideProgress();
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        boolean isOk = jsonObject.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = jsonObject.getJSONObject("responseObject");
                            // The same full-marks reply that the editing screen uses also
                            // refreshes fullMarks here, so a later upload check uses the latest
                            // value.
                            fullMarks = responseObject.getString("fullMarks");
                            if (studentMarksDetailList.size() == 0) {
                                txtNoStudentsFound.setVisibility(View.VISIBLE);
                            } else {
                                txtNoStudentsFound.setVisibility(View.GONE);
                                btnUploadMarks.setVisibility(View.VISIBLE);
                            }
                            // The review rows use StudentMarksViewAdapter, which takes no
                            // listener, unlike the editing adapter.
                            StudentMarksViewAdapter studentMarksViewAdapter = new StudentMarksViewAdapter(studentMarksDetailList, StudentMarksDetailActivity.this, fullMarks);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(StudentMarksDetailActivity.this);

                            // Orders the review list by roll number read as an integer. For
                            // example, "2" comes before "10", which a text comparison would not
                            // give.
                            Comparator<StudentMarksDetail> rollNumberComparator = new Comparator<StudentMarksDetail>() {
                                @Override
                                public int compare(StudentMarksDetail o1, StudentMarksDetail o2) {
                                    int rollNumber1 = parseRollNumber(o1.getStudentRollNo());
                                    int rollNumber2 = parseRollNumber(o2.getStudentRollNo());
                                    return Integer.compare(rollNumber1, rollNumber2);
                                }

                                // A roll number that Integer.parseInt rejects, such as "15-A", is
                                // treated as Integer.MAX_VALUE.
                                private int parseRollNumber(String rollNumberStr) {
                                    try {
                                        return Integer.parseInt(rollNumberStr);
                                    } catch (NumberFormatException e) {
                                        // Non-numeric roll numbers sort last
                                        return Integer.MAX_VALUE;
                                    }
                                }
                            };

                            // Collections.sort is stable, so rows with equal keys, including every
                            // non-numeric roll number, keep the order the server sent them in.
                            Collections.sort(studentMarksDetailList, rollNumberComparator);

                            // Sort the list based on roll numbers
                            Collections.sort(studentMarksDetailList, rollNumberComparator);
                            rvStudentMarks.setLayoutManager(layoutManager);
                            rvStudentMarks.setItemAnimator(new DefaultItemAnimator());
                            rvStudentMarks.setAdapter(studentMarksViewAdapter);
                            rvStudentMarks.setVisibility(studentMarksDetailList.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentMarksDetailActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Packs the academic year, class section, class-section-subject (selectedCSSId), school, test
     * head and user into one request object. The student fetch, both full-marks lookups and the
     * review fetch all use it.
     */
    private FetchMarksByUserInput prepareFetchStudentsInput() {
        FetchMarksByUserInput fetchStudentsInput = new FetchMarksByUserInput();
        fetchStudentsInput.setAcademicYearId(academicYearId);
        fetchStudentsInput.setClassSectionId(selectedClassSectionId);
        fetchStudentsInput.setClassSectionSubjectId(selectedCSSId);
        fetchStudentsInput.setSchoolId(schoolId);
        fetchStudentsInput.setTestHeadId(selectedTestHeadId);
        fetchStudentsInput.setUserId(userId);

        return fetchStudentsInput;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.tvSort) {
            sortStudentList();
        } else if (id == R.id.btnUploadMarks) {
            // Blank or null marks are skipped, so students left without marks do not stop the
            // upload.
            try {
                for (int i = 0; i < allStudentMarksDetailList.size(); i++) {
                    if (allStudentMarksDetailList.get(i).getMarksObtained() != null && !allStudentMarksDetailList.get(i).getMarksObtained().isEmpty()) {
                        BigDecimal marksObtained = new BigDecimal(allStudentMarksDetailList.get(i).getMarksObtained());
                        // BigDecimal compares decimal text exactly. For example, with full marks
                        // "50", the entry "50.5" gives compareTo 1, so the toast names that
                        // student and the upload stops.
                        BigDecimal fullMarksValue = new BigDecimal(fullMarks);

                        // Only values above the full marks are refused. A mark equal to the full
                        // marks, such as "50" against "50", gives 0 and passes.
                        if (marksObtained.compareTo(fullMarksValue) > 0) {
                            Toast.makeText(StudentMarksDetailActivity.this, "Marks entered for "+allStudentMarksDetailList.get(i).getStudentName()+" cannot be greater than full marks ", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(StudentMarksDetailActivity.this, "Please enter valid marks", Toast.LENGTH_LONG).show();
                return;
            }

            // This is reached only when every mark passes.
            showMarksUploadStatusDialog();
        }
    }

    /**
     * Sends one request with the session ids and a new list holding only each student's id and
     * marks, then shows the success dialog when the server's JSON reports isOk.
     */
    private void uploadMarks() {
        UploadStudentMarksInput uploadStudentMarksInput = new UploadStudentMarksInput();
        uploadStudentMarksInput.userId = SP.USER_ID();
        uploadStudentMarksInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentMarksInput.classSectionSubjectId = selectedCSSId;
        uploadStudentMarksInput.testHeadId = selectedTestHeadId;
        uploadStudentMarksInput.schoolId = SP.SCHOOL_ID();

        // A new detail object is made for each student so that only the student id and the marks
        // are set on what is sent.
        List<StudentMarksDetail> studentMarksDetails = new ArrayList<>();
        for (StudentMarksDetail smd : allStudentMarksDetailList) {
            StudentMarksDetail studentMarksDetail = new StudentMarksDetail();
            studentMarksDetail.setStudentId(smd.getStudentId());
            studentMarksDetail.setMarksObtained(smd.getMarksObtained());
            studentMarksDetails.add(studentMarksDetail);
        }
        uploadStudentMarksInput.marksDetails = studentMarksDetails;

        // The upload reply is parsed as raw JSON. An unsuccessful HTTP status or an empty body
        // shows nothing to the user, and only a network failure reaches onFailure's toast.
        MarksRestClient.getInstance().getApiService().uploadMarksByUser(uploadStudentMarksInput).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Parse the JSON response
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // Extract values from the JSON response
                        boolean isOk = jsonObject.getBoolean("isOk");
                        String message = jsonObject.getString("message");

                        // Check if the upload was successful based on the "isOk" value
                        if (isOk) {
                            // On success the user sees a toast and then the dialog that carries
                            // the server's own message.
                            Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.marks_upload_successful), Toast.LENGTH_SHORT).show();

                            showSuccessDialog(message, "Success");
                        } else {
                            Toast.makeText(StudentMarksDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.marks_upload_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a full-screen dialog that cannot be cancelled, fetches the marks again and lists them
     * by roll number for review. Its close icon only dismisses the dialog, and its upload button
     * also closes the activity.
     */
    private void viewUploadMarks() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.layout_marks_view, null);
        builder.setView(v);
        AlertDialog dialog = builder.create();
        // getWindow is used right after create, because the window has to carry the full-screen
        // flag before show.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(false);
        dialog.show();

        RecyclerView rvStudentMarks = dialog.findViewById(R.id.rvStudentMarks);
        Button btnUploadMarks = dialog.findViewById(R.id.btnUploadMarks);
        Button btnDownloadPdf = dialog.findViewById(R.id.btnDownloadPdf);
        TextView txtNoStudentsFound = dialog.findViewById(R.id.txtNoStudentsFound);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.view_upload_marks));
        // The dialog's own views are passed down the fetch chain, so the review list fills in
        // inside the dialog and never on the activity's list.
        apiViewStudentFetch(dialog, rvStudentMarks, btnUploadMarks,txtNoStudentsFound);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Here the button closes the dialog and the activity instead of uploading again.
        btnUploadMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        // The dialog is dismissed at once while the download runs in the background, so the save
        // and the notification happen after the dialog has gone.
        btnDownloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPdfFromApi();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the server's message after a successful upload. Download fetches the PDF and closes
     * the screen, and OK opens the review dialog.
     */
    private void showSuccessDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.marks_upload_success, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvTitle.setText(title);
        tvMessage.setText(message);

        Button btnDownload = dialogView.findViewById(R.id.btnDownload);
        Button btnOk = dialogView.findViewById(R.id.btnOk);

        // finish is called right after the download is queued, and the queued request still saves
        // the file and shows the notification when it completes.
        btnDownload.setOnClickListener(v -> {
            downloadPdfFromApi();
            dialog.dismiss();
            finish();
        });

        // The review dialog is built before this dialog is dismissed, so there is no gap in which
        // neither dialog is showing.
        btnOk.setOnClickListener(v -> {
            viewUploadMarks();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Asks the server for the marks PDF of the current school, year, user, test head, class
     * section and class-section-subject. A non-success status shows a failure toast, and a network
     * error shows its message.
     */
    private void downloadPdfFromApi() {
        MarksRestClient.getInstance().getApiService().downloadMarksPdf(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(),
                SP.USER_ID(), selectedTestHeadId, selectedClassSectionId, selectedCSSId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    savePdfToDownloads(response.body());
                } else {
                    Toast.makeText(StudentMarksDetailActivity.this, "Failed to download PDF", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(StudentMarksDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the PDF into the shared Downloads collection and then posts a notification that opens
     * it. Any error is only printed, so the user gets no notification in that case.
     */
    private void savePdfToDownloads(ResponseBody body) {
        // The time in milliseconds keeps each file name unique, so repeated downloads never
        // overwrite one another.
        String fileName = "Marks_Preview_Report_" + System.currentTimeMillis() + ".pdf";

        try {
            Uri fileUri;
            // From Android 10 (Q) the file is added through MediaStore with a relative Downloads
            // path. Older versions write straight into the public Downloads folder through a File.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                fileUri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                OutputStream outputStream = getContentResolver().openOutputStream(fileUri);

                writeStream(body.byteStream(), outputStream);
            } else {
                File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                OutputStream outputStream = new FileOutputStream(pdfFile);

                writeStream(body.byteStream(), outputStream);
                fileUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", pdfFile);
            }


            // Posts the notification to the main thread, or runs it at once if this is already the
            // main thread, with the content or file Uri that was just written.
            runOnUiThread(() -> showDownloadNotification(fileName, fileUri));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a high-importance notification that opens the saved PDF in any viewer that can handle
     * application/pdf.
     */
    private void showDownloadNotification(String fileName, Uri fileUri) {
        String channelId = "download_pdf_channel";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8 (O). Creating a channel that already has
        // this id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "PDF Downloads",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("PDF download notifications");
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Android 12 (S) and later require the mutability of a PendingIntent to be stated, so
        // FLAG_IMMUTABLE is added only there.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0)
        );

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification_logo)
                .setContentTitle("Download complete")
                .setContentText(fileName)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        // Using the time cast to int as the id gives each download its own notification instead of
        // replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Copies the input to the output in 4096-byte chunks until read returns -1, then flushes; both
     * streams are closed, also when copying fails. The caller must not use either stream afterwards.
     */
    private void writeStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }


    /**
     * Fetches the marks again for the review dialog and passes them on with the dialog's views. A
     * reply that has a body but is not ok shows no message here, unlike fetchStudents.
     */
    private void apiViewStudentFetch(AlertDialog dialog, RecyclerView rvStudentMarks, Button btnUploadMarks, TextView txtNoStudentsFound) {
        showProgress();
        FetchMarksByUserInput fetchStudentsInput = prepareFetchStudentsInput();
        MarksRestClient.getInstance().getApiService().fetchMarksByUser(fetchStudentsInput).enqueue(new Callback<FetchMarksByUserOutput>() {
            @Override
            public void onResponse(Call<FetchMarksByUserOutput> call, Response<FetchMarksByUserOutput> response) {
                if (response.isSuccessful() && response.body().isOk()) {
                    setStudentMarksViewAdapter(response.body().getStudentMarksDetails(), dialog, rvStudentMarks, btnUploadMarks,txtNoStudentsFound);
                } else {
                    // Only a missing body produces a toast on this path.
                    if (response.body() == null) {
                        Toast.makeText(StudentMarksDetailActivity.this, "Error fetching data.", Toast.LENGTH_SHORT).show();
                    }
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchMarksByUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Creates the progress dialog once on first use and reuses it afterwards. It cannot be
     * cancelled, so it stays up until hideProgress is called.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(StudentMarksDetailActivity.this, StudentMarksDetailActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the activity is not finishing, so callbacks that arrive after finish do
     * not touch the dialog of an activity that is going away.
     */
    public void hideProgress() {
        if (!isFinishing()) {
            if (pdProgress != null) {
                if (pdProgress.isShowing() && !isFinishing()) {
                    pdProgress.dismiss();
                }
            }
        }
    }

    /**
     * Row image taps reported by StudentMarksAdapter only show a coming-soon toast.
     */
    @Override
    public void onImageClicked(int id) {
        Toast.makeText(this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each tap sorts by the mode held in sortBy and then switches modes, so taps alternate between
     * name order and roll order.
     */
    public void sortStudentList() {
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;

            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;

        }
        // Flips 0 to 1 and 1 to 0.
        sortBy = 1 - sortBy;
    }

    /**
     * Sorts the shared list in place by name, ignoring case, and refreshes the adapter. Nothing is
     * sorted until the adapter exists and has at least one row.
     */
    private void sortStudentsByName() {
        if (studentMarksAdapter != null && studentMarksAdapter.getItemCount() > 0) {
            Comparator<StudentMarksDetail> nameComparator = new Comparator<StudentMarksDetail>() {
                @Override
                public int compare(StudentMarksDetail o1, StudentMarksDetail o2) {
                    String name1 = o1.getStudentName(), name2 = o2.getStudentName();
                    // Rows with no name sort after every named row.
                    return name1 == null || name2 == null ? Boolean.compare(name1 == null, name2 == null) : name1.compareToIgnoreCase(name2);
                }
            };
            Collections.sort(studentMarksDetailList, nameComparator);

            studentMarksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the shared list in place by the digits in each roll number, read as a number, then
     * refreshes the adapter. As with the name sort, nothing happens without rows.
     */
    private void sortStudentsByRollNumber() {
        if (studentMarksAdapter != null && studentMarksAdapter.getItemCount() > 0) {
            Comparator<StudentMarksDetail> rollNumberComparator = new Comparator<StudentMarksDetail>() {

                @Override
                public int compare(StudentMarksDetail s2, StudentMarksDetail s1) {
                    String temp2 = s2.getStudentRollNo();
                    String temp1 = s1.getStudentRollNo();

                    // Strip hyphens and other non-digits so roll numbers like "15-A" compare numerically
                    temp2 = temp2.replaceAll("[-]", "");
                    temp1 = temp1.replaceAll("[-]", "");

                    if (!AppUtils.stringNotEmpty(temp2))
                        temp2 = "0";
                    if (!AppUtils.stringNotEmpty(temp1))
                        temp1 = "0";

                    // For example, "15-A" loses its hyphen to become "15A" and then its letter to
                    // become "15", while a roll number of only letters, such as "A", ends up empty
                    // and is read as 0, so it sorts with blank roll numbers at the front.
                    temp2 = temp2.replaceAll("[^0-9]", "");
                    temp1 = temp1.replaceAll("[^0-9]", "");

                    if (temp2.isEmpty())
                        temp2 = "0";
                    if (temp1.isEmpty())
                        temp1 = "0";

                    double d1 = Double.parseDouble(temp1);
                    double d2 = Double.parseDouble(temp2);

                    if (d1 > Integer.MAX_VALUE)
                        d1 = Integer.MAX_VALUE - Math.random();
                    if (d2 > Integer.MAX_VALUE)
                        d2 = Integer.MAX_VALUE - Math.random();

                    // Both values are cut to int before the subtraction.
                    return (int) d2 - (int) d1;
                }
            };
            Collections.sort(studentMarksDetailList, rollNumberComparator);

            studentMarksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts how many students have marks entered before anything is sent, and shows the total,
     * the entered count and the missing count. Upload starts uploadMarks, and Cancel only closes
     * the dialog.
     */
    private void showMarksUploadStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.marks_upload_status_dialog, null);
        builder.setView(dialogView);

        TextView tvTotalStudent = dialogView.findViewById(R.id.tvTotalStudent);
        TextView tvMarksEntered = dialogView.findViewById(R.id.tvMarksEntered);
        TextView tvMarksNotEntered = dialogView.findViewById(R.id.tvMarksNotEntered);

        UploadStudentMarksInput uploadStudentMarksInput = new UploadStudentMarksInput();

        List<StudentMarksDetail> studentMarksDetails = new ArrayList<>();
        for (StudentMarksDetail smd : allStudentMarksDetailList) {
            StudentMarksDetail studentMarksDetail = new StudentMarksDetail();
            studentMarksDetail.setStudentId(smd.getStudentId());
            studentMarksDetail.setMarksObtained(smd.getMarksObtained());
            studentMarksDetails.add(studentMarksDetail);
        }

        uploadStudentMarksInput.marksDetails = studentMarksDetails;

        // Rows with null or blank marks count as not entered.
        int markEntered = 0;
        try {
            for (int i = 0; i < uploadStudentMarksInput.marksDetails.size(); i++) {
                if (uploadStudentMarksInput.marksDetails.get(i).getMarksObtained() != null && !uploadStudentMarksInput.marksDetails.get(i).getMarksObtained().isEmpty()) {
                    markEntered++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int totalStudent = studentMarksDetails.size();

        tvTotalStudent.setText(String.valueOf(totalStudent));
        tvMarksEntered.setText(String.valueOf(markEntered));
        // For example, 30 students with 25 entries show 30, 25 and 5.
        tvMarksNotEntered.setText(String.valueOf(totalStudent - markEntered));

        // Only this positive button sends the marks. uploadMarks then builds its own request from
        // the current list.
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.upload), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                uploadMarks();
            }
        });
        builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled by back or by an outside touch, so the user must choose
        // Upload or Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
