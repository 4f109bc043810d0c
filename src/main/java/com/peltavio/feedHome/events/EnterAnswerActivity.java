/*
 * Builds its screen in code: a vertical layout holding a prefilled text field above a Submit
 * button. Only Submit sets a result; leaving by Back sets none, so the caller gets
 * RESULT_CANCELED.
 */
package com.peltavio.feedHome.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Text answer of an assignment: starts from the "submittedAnswer" extra and returns the typed
 * text under the same key.
 */
public class EnterAnswerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etAnswer = new EditText(this);
        etAnswer.setHint("Type your answer");
        etAnswer.setText(getIntent().getStringExtra("submittedAnswer"));
        Button btnSubmit = new Button(this);
        btnSubmit.setText("Submit");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is trimmed, so "  yes " comes back as "yes" and an answer of only
                // spaces comes back as an empty string.
                setResult(RESULT_OK, new Intent().putExtra("submittedAnswer", etAnswer.getText().toString().trim()));
                // Closing right after setResult delivers the result to the caller.
                finish();
            }
        });
        layout.addView(etAnswer);
        layout.addView(btnSubmit);
        setContentView(layout);
    }
}
