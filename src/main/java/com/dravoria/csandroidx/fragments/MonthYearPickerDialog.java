/*
 * Dialog fragment that lets the user choose a month and a year with two number pickers. It reports
 * the pair through a DatePickerDialog.OnDateSetListener that must be set with setListener.
 */
package com.dravoria.csandroidx.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.dravoria.csandroidx.R;

import java.util.Calendar;
import java.util.Objects;

public class MonthYearPickerDialog  extends DialogFragment {

    private static final int MAX_YEAR = 2099;
    private DatePickerDialog.OnDateSetListener listener;

    /**
     * This must be set before the user submits, because the submit handler calls the listener
     * without a null check.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getActivity().getLayoutInflater();
        Dialog dialog = new Dialog(getActivity());

        Calendar cal = Calendar.getInstance();

        dialog.setContentView(R.layout.date_picker_dialog);
        final NumberPicker monthPicker = dialog.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = dialog.findViewById(R.id.picker_year);

        // Months run from 1 to 12 and start at 1. Years run from the current year to MAX_YEAR and
        // start on the current year.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(year);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The listener gets no DatePicker view, the chosen year, a month from 1 to 12 (March
            // is 3) and a day of 0.
            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
            getDialog().dismiss();
        });

        // The close icon cancels the dialog instead of submitting, so no date reaches the
        // listener.
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> MonthYearPickerDialog.this.getDialog().cancel());
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

}
