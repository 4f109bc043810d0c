// Stand-in for com.rilixtech.widget.countrycodepicker.CountryCodePicker: shows the dialling code (+91
// unless the layout's android:text gives another); a tap lets the user type a different code.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("+91");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCode();
            }
        });
    }

    public String getSelectedCountryCodeWithPlus() {
        return getText().toString();
    }

    private void chooseCode() {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(getText().toString().replace("+", ""));
        new AlertDialog.Builder(getContext()).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any run of digits is accepted here, whereas the library's picker only
                        // offers codes from its own country list.
                        String digits = input.getText().toString().replaceAll("[^0-9]", "");
                        if (!digits.isEmpty()) {
                            setText("+" + digits);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
