/*
 * Bottom-sheet content that confirms a sent message and offers an OK icon and a Resend button,
 * passing each tap to a listener set through setBottomSheetListener. By default the layout's own
 * title and description are shown. updateForPhone swaps in the message_sent title and a caller's
 * description, but only if it is called before onCreateView, since the flag is read only there.
 */
package com.dravoria.csandroidx.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravoria.csandroidx.R;

public class EmailFragmentBottomSheet extends Fragment
{
    ImageView btnOkay;
    private interfaceBottomSheet interfaceBottomSheetListener;
    private Button btnResend;
    private boolean forPhone=false;
    private String desc;


    public static EmailFragmentBottomSheet newInstance()
    {
        return new EmailFragmentBottomSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_email_fragment_bottom_sheet, container, false);
        btnOkay = view.findViewById(R.id.iv_ok);
        btnResend = view.findViewById(R.id.btnResend);
        TextView tv=view.findViewById(R.id.title);
        TextView tv_des=view.findViewById(R.id.description);
        if(this.forPhone)
        {
            tv.setText(R.string.message_sent);
            tv_des.setText(desc);
        }
        return view;
    }

    /**
     * Only stores the values. Calling it after the view is built changes nothing on screen.
     */
    public void updateForPhone(String message)
    {
        this.forPhone=true;
        this.desc=message;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Click handlers are attached here once the views exist. A tap with no listener registered
        // does nothing.
        btnOkay.setOnClickListener(v -> {
            if(interfaceBottomSheetListener != null){
                interfaceBottomSheetListener.bottomSheetOkClicked();
            }
        });
        btnResend.setOnClickListener(v -> {
            if(interfaceBottomSheetListener != null){
                interfaceBottomSheetListener.bottomSheetResendClicked();
            }
        });
    }

    public void setBottomSheetListener(interfaceBottomSheet interfaceBottomSheetListener){
        this.interfaceBottomSheetListener = interfaceBottomSheetListener;
    }

    /**
     * Callbacks for the two controls, the OK icon and the Resend button, each fired on its own
     * tap.
     */
    public interface interfaceBottomSheet{
        void bottomSheetOkClicked();
        void bottomSheetResendClicked();
    }
}
