/*
 * Lets the user rate the app with stars and an optional comment and posts the review to the
 * server. onCreate wires the views, and then initActions takes the shared-preferences editor that
 * the success path later writes to. Submitting with no stars only shows a prompt. An ok reply
 * shows its message, opens the store listing for ratings of four or more, records that the app was
 * rated and closes the screen. The pending call is kept in reviewCall so that onDestroy can cancel
 * it, and onFailure shows no toast for that cancellation.
 */
package com.peltavio.rateUs.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.rateUs.models.SendReviewRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateUsActivity extends AppCompatActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private float rating;
    private EditText etReview;
    private Button btnSubmit;
    private ImageView ivStars;
    private Dialog pdProgress;
    private Call<DefaultResponse> reviewCall;
    /**
     * This is set only when shared preferences exist. The ok path writes isAppRated through it.
     */
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.review));
        }

        initViews();
        initActions();
        setData();
    }

    private void setData() {
        ivStars.setImageResource(R.drawable.ic_rating);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initViews() {
        ratingBar = findViewById(R.id.ratingBar);
        etReview = findViewById(R.id.etReview);
        btnSubmit = findViewById(R.id.btnSubmit);
        ivStars = findViewById(R.id.ivStars);

    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);

        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btnSubmit) {
            submitReview();
        }
    }

    private void submitReview() {
        // The rating bar reports 0 when no star is chosen, so only a positive rating is sent.
        if (ratingBar.getRating() > 0) {
            sentReviewInfoToServer();
        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_provide_a_rating), Toast.LENGTH_SHORT).show();
        }
    }

    private void sentReviewInfoToServer() {
        showProgress();

        // The ids are sent as the stored text. The comment is trimmed, the device is identified by
        // ANDROID_ID, and the app version comes from the build config.
        SendReviewRequest request = new SendReviewRequest();
        request.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        request.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        request.setReviewMasterTypeId(1);
        request.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        request.setStars(ratingBar.getRating());
        request.setComments(etReview.getText().toString().trim());
        request.setDeviceId(Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setDeviceType("android");
        request.setAppVersion(BuildConfig.VERSION_NAME);

        reviewCall = PeltavioRestClient.getInstance().getApiService().submitReview(request);
        reviewCall.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // The progress dialog is hidden first so that every response path clears it.
                hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        Toast.makeText(RateUsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (ratingBar.getRating()>= 4) {
                            try {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(viewIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The flag is set after any ok reply, whatever the star count.
                        editor.putBoolean("isAppRated", true);
                        editor.apply();

                        finish();
                    } else {
                        Toast.makeText(RateUsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RateUsActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                // Cancelling from onDestroy ends here with isCanceled true, so the closing screen
                // gets no error toast.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(RateUsActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    }

    @Override
    protected void onDestroy() {
        // A review still pending goes with the screen, and so does its progress window.
        if (reviewCall != null) {
            reviewCall.cancel();
        }
        hideProgress();
        super.onDestroy();
    }

    public void showProgress() {
        // The dialog is created once and reused for any retry after a failed submit.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // There is no isFinishing check here, and onDestroy calls this directly to close the
        // window.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }
}
