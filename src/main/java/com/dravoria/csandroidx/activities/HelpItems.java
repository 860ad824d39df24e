/*
 * Collects the rider's complaint text for one job and sends it through ServiceHelper as a
 * CUSTOMER_COMPLAIN call, with the job number, driver id and reason taken from the intent. The web
 * service and helper are built in onCreate before any click can reach sendComplaint, and the
 * helper reports back to responseListener by tag. Success shows a toast and closes the screen;
 * failure only shows a toast, so the rider can edit the text and send again.
 */
package com.dravoria.csandroidx.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.HelpRequest;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

/**
 * Sends the user's complaint about a ride. Extras: "job_number" and "job_driver_id" (int) and
 * "reason" (String, shown as the heading and sent with the complaint).
 */
public class HelpItems extends AppCompatActivity {

    private int jobNumber, driverId;
    private String reason;
    private EditText etComplain;
    private Button btnSend;
    private WebService webService;
    private ServiceHelper serviceHelper;
    private BasePreferenceHelper preferenceHelper;

    /**
     * Both callbacks act only on the CUSTOMER_COMPLAIN tag, the one call this screen makes; any
     * other tag is ignored.
     */
    private final WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            if (tag.equals(WebServiceConstants.CUSTOMER_COMPLAIN)) {
                Toast.makeText(HelpItems.this, "Your complaint has been submitted, we will get back to you soon", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            if (tag.equals(WebServiceConstants.CUSTOMER_COMPLAIN)) {
                Toast.makeText(HelpItems.this, "Complaint submission failed\n Make sure you have an active connection", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_items);
        preferenceHelper = new BasePreferenceHelper(this);

        if (webService == null)
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://booking-service.example/api/");
        if (serviceHelper == null)
            serviceHelper = new ServiceHelper<>(this, responseListener);

        // Missing extras read as 0 for the two ints and null for the reason, and are sent as they
        // are.
        jobNumber = getIntent().getIntExtra("job_number", 0);
        driverId = getIntent().getIntExtra("job_driver_id", 0);
        reason = getIntent().getStringExtra("reason");

        ((TextView) findViewById(R.id.tv_reason)).setText(reason);
        etComplain = findViewById(R.id.et_complain);
        btnSend = findViewById(R.id.btn_send);

        btnSend.setOnClickListener(v -> sendComplaint());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void sendComplaint() {
        // The trimmed text is both checked and sent, so input of only spaces counts as empty and
        // gets an error on the field instead of a request.
        String complaint = etComplain.getText().toString().trim();
        if (complaint.isEmpty()) {
            etComplain.setError("Please describe your problem first");
            return;
        }
        // The loader covers the screen until the answer, so the complaint is not sent twice.
        serviceHelper.enqueueCall(webService.custComplain(new HelpRequest(jobNumber, driverId, reason, complaint), preferenceHelper.getUserToken()), WebServiceConstants.CUSTOMER_COMPLAIN, true);
    }
}
