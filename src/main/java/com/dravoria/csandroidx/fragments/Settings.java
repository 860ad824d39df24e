/*
 * Shows the signed-in user's name, email and phone from stored preferences and offers
 * change-password, back and logout actions. onCreate creates the preference helper, and
 * onCreateView inflates the layout and calls bindView, which routes clicks to one id-based handler
 * and fills the text fields. Logout asks for confirmation, then clears all preferences, opens the
 * login screen and finishes the task's activities.
 */
package com.dravoria.csandroidx.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.activities.session.changePassword;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;

import java.util.Objects;

public class Settings extends Fragment {

    private TextView tv_name, tv_phone, tv_mail;
    private BasePreferenceHelper preferenceHelper;

    public static Settings newInstance() {
        return new Settings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because bindView, called from onCreateView, reads from it.
        preferenceHelper = new BasePreferenceHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_settings, null, false);
        bindView(v);
        return v;
    }

    private void bindView(View v) {
        tv_name = v.findViewById(R.id.tv_name);
        tv_phone = v.findViewById(R.id.tv_phone);
        tv_mail = v.findViewById(R.id.tv_mail);
        v.findViewById(R.id.logout).setOnClickListener(this::onClick);
        v.findViewById(R.id.chng_pass).setOnClickListener(this::onClick);
        v.findViewById(R.id.iv_back).setOnClickListener(this::onClick);

        populateData();
    }

    /**
     * One handler for all three views, chosen by view id; any other id does nothing.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chng_pass) {
            startActivity(new Intent(getActivity(), changePassword.class));
        } else if (id == R.id.iv_back) {
            requireActivity().onBackPressed();
        } else if (id == R.id.logout) {
            logOut();
        }
    }

    private void populateData() {
        // Reads the entry at index 1 of the content list, so the list needs at least two entries
        // or get throws.
        tv_name.setText(preferenceHelper.getUser().getContent().get(1).getUser().getUserName());
        tv_mail.setText(preferenceHelper.getUser().getContent().get(1).getUser().getEmailAddress());
        tv_phone.setText(preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo());

        // The stored image is Base64-decoded only when the preference is non-null and not empty.
        if (preferenceHelper.getStringPrefrence("user_image") != null
                && !preferenceHelper.getStringPrefrence("user_image").equals("")) {
            byte[] encodeByte = Base64.decode(preferenceHelper.getStringPrefrence("user_image"), Base64.DEFAULT);
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void logOut() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.logout_dialog);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Accepting clears every stored preference, starts the login screen, then finishAffinity
        // finishes this activity and those below it in the task.
        dialog.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            preferenceHelper.clearAll();
            startActivity(new Intent(requireContext(), LoginActivity.class));
            requireActivity().finishAffinity();
        });

        // Rejecting only closes the dialog and keeps the session.
        dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
