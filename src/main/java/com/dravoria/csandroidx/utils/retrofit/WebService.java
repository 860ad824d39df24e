/*
 * Declares the Retrofit endpoints of the booking backend: registration, login and token refresh,
 * availability checks, password reset, fares, bookings, job queries, company settings, stored
 * cards, feedback and ETA. Each method returns a Call that the caller runs or enqueues; relative
 * paths resolve against the base URL of the Retrofit instance that creates this interface. Many
 * calls pass the caller's token in an Authorization header. Registration, login, the availability
 * checks, the card calls, and the SMS and password reset calls send no header.
 */
package com.dravoria.csandroidx.utils.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dravoria.csandroidx.models.CarFareWithTypesRequest;
import com.dravoria.csandroidx.models.CarFareWithTypesResponse;
import com.dravoria.csandroidx.models.CardAddRequest;
import com.dravoria.csandroidx.models.CompanyInfoResponse;
import com.dravoria.csandroidx.models.DriverCarsEnt;
import com.dravoria.csandroidx.models.DriverCarsRequest;
import com.dravoria.csandroidx.models.DriverFeedbackRequest;
import com.dravoria.csandroidx.models.EmailExists;
import com.dravoria.csandroidx.models.EmailExistsResponse;
import com.dravoria.csandroidx.models.ForgetPasswordResponse;
import com.dravoria.csandroidx.models.FutureJobRequest;
import com.dravoria.csandroidx.models.GetCompanyCabsResponse;
import com.dravoria.csandroidx.models.HelpRequest;
import com.dravoria.csandroidx.models.JobBookingRequest;
import com.dravoria.csandroidx.models.JobBookingResponse;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.JobHistoryResponse;
import com.dravoria.csandroidx.models.JobQueueModel;
import com.dravoria.csandroidx.models.OperationalAreaResponse;
import com.dravoria.csandroidx.models.PhoneAvailable;
import com.dravoria.csandroidx.models.PhoneAvailableResponse;
import com.dravoria.csandroidx.models.SendSMS;
import com.dravoria.csandroidx.models.sessions.TokenRefreshResponse;
import com.dravoria.csandroidx.models.UpdatePasswordRequest;
import com.dravoria.csandroidx.models.UpdatePasswordResponse;
import com.dravoria.csandroidx.models.UserRegisterModel;
import com.dravoria.csandroidx.models.UserRegistrationRequest;
import com.dravoria.csandroidx.models.UserRequest;
import com.dravoria.csandroidx.models.UserResetRequest;
import com.dravoria.csandroidx.models.UserResponse;
import com.dravoria.csandroidx.models.ValidateWorkingZone;
import com.dravoria.csandroidx.models.VehicleModel;
import com.dravoria.csandroidx.models.addaccount.AccountAddRequest;
import com.dravoria.csandroidx.models.appVersion.versionResponse;
import com.dravoria.csandroidx.models.companySettings.SettingsRequestBody;
import com.dravoria.csandroidx.models.companySettings.SettingsResponseBody;
import com.dravoria.csandroidx.models.eta.ETARequest;
import com.dravoria.csandroidx.models.eta.ETAResponse;
import com.dravoria.csandroidx.models.jobs.AliveJobResponse;
import com.dravoria.csandroidx.models.passReset.ChangePassRequest;
import com.dravoria.csandroidx.models.passReset.ChangePassResponse;
import com.dravoria.csandroidx.models.passReset.OTPRequest;
import com.dravoria.csandroidx.models.payment.OPAYOAddRequest;
import com.dravoria.csandroidx.models.promo.ValidatePromoBody;
import com.dravoria.csandroidx.models.promo.ValidatePromoResponse;
import com.dravoria.csandroidx.models.sessions.TokenRefreshRequest;
import com.dravoria.csandroidx.models.viaJobs.ViaFareRequest;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebService {

    @POST("Account/Register")
    Call<UserRegisterModel> UserRegistration(@Body UserRegistrationRequest UserRegistrationRequest);

    @POST("Account/Login")
    Call<UserResponse> UserLogin(@Body UserRequest UserRequest);

    /**
     * Sends the refresh body together with the current token in the Authorization header, whereas
     * Login sends no header at all.
     */
    @POST("Account/RefreshToken")
    Call<TokenRefreshResponse> TokenRefresh(@Body TokenRefreshRequest userTokenRequest, @Header("Authorization") String Authorization);

    @POST("IsEmailAddressAvailable")
    Call<EmailExistsResponse> CheckEmailAvailable(@Body EmailExists EmailExists);

    @POST("IsPhoneNumberAvailable")
    Call<PhoneAvailableResponse> CheckPhoneAvailable(@Body PhoneAvailable PhoneAvailable);

    @POST("SendRegEmail")
    Call<ForgetPasswordResponse> ResetUser(@Body UserResetRequest ResetUserRequest);

    @POST("UpdatePassword")
    Call<UpdatePasswordResponse> UpdatePassword(@Body UpdatePasswordRequest UpdatePasswordRequest, @Header("Authorization") String Authorization);

    /**
     * The Java method carries the name of its request type, ValidateWorkingZone, while the path it
     * posts to is CheckOperationArea.
     */
    @POST("CheckOperationArea")
    Call<OperationalAreaResponse> ValidateWorkingZone(@Body ValidateWorkingZone ValidateWorkingZone, @Header("Authorization") String Authorization);

    @GET("GetCabsCompany")
    Call<GetCompanyCabsResponse> getCabsCompany(@Header("Authorization") String auth);

    @POST("AllCompanyCabsNearWithSeatingV2")
    Call<DriverCarsEnt> getNearCabs(@Body DriverCarsRequest DriverCarsRequest, @Header("Authorization") String auth);

    /**
     * calculateFare and calculateViaFare post to the same CalculateFareWithVehicleTypes path and
     * differ only in the body type Gson serialises: CarFareWithTypesRequest or ViaFareRequest.
     */
    @POST("CalculateFareWithVehicleTypes")
    Call<CarFareWithTypesResponse> calculateFare(@Body CarFareWithTypesRequest CarFareWithTypesRequest, @Header("Authorization") String auth);

    @POST("CalculateFareWithVehicleTypes")
    Call<CarFareWithTypesResponse> calculateViaFare(@Body ViaFareRequest ViaFareRequest, @Header("Authorization") String auth);

    @POST("PromoCodeValidation")
    Call<ValidatePromoResponse> validatePromoCode(@Body ValidatePromoBody ValidatePromoRequest, @Header("Authorization") String auth);

    @POST("CabsBookingPost")
    Call<JobBookingResponse> jobBook(@Body JobBookingRequest JobBookingRequest, @Header("Authorization") String auth);

    /**
     * The cancel reply is read as PhoneAvailableResponse, the same type the phone availability
     * check returns.
     */
    @POST("CancelJob")
    Call<PhoneAvailableResponse> cancelJob(@Body JobCancelRequest JobCancelRequest, @Header("Authorization") String auth);

    /**
     * A POST with no body; the Authorization header alone identifies the caller, as in JobsInQueue
     * below.
     */
    @POST("GetJobAlive")
    Call<AliveJobResponse> GetJobAlive(@Header("Authorization") String auth);

    @POST("JobsInQueue")
    Call<JobQueueModel> getJobsInQueue(@Header("Authorization") String auth);

    /**
     * Two overloads post to GetJobsHistory: this one sends a JobCancelRequest body, and the one
     * below sends only the header.
     */
    @POST("GetJobsHistory")
    Call<JobHistoryResponse> jobHistory(@Body JobCancelRequest JobCancelRequest, @Header("Authorization") String auth);

    @POST("GetJobsHistory")
    Call<JobHistoryResponse> jobHistory(@Header("Authorization") String auth);


    @POST("CompanySettings")
    Call<SettingsResponseBody> GetCompanySettings(@Body SettingsRequestBody SettingsRequestBody, @Header("Authorization") String auth);

    @GET("GetCompanyInfo")
    Call<CompanyInfoResponse> getCompanyInfo(@Header("Authorization") String auth);

    /**
     * The reply stays an untyped Gson JsonObject, so the caller reads its fields itself.
     */
    @POST("GetAccountCustomerUser")
    Call<JsonObject> addCompanyAccount(@Body AccountAddRequest AccountAddRequest, @Header("Authorization") String auth);

    @POST("GetFutureJobs")
    Call<JobHistoryResponse> getFutureJobs(@Body FutureJobRequest FutureJobRequest, @Header("Authorization") String auth);

    /**
     * Path and query build the URL: for id 12 the call is GET StripeCustomerCard/12 with a
     * telephone query parameter, and no Authorization header is sent.
     */
    @GET("StripeCustomerCard/{company_id}")
    Call<JsonArray> getAllCards(@Path(value = "company_id") int id, @Query("telephone") String telephone);

    @GET("GetVehicleTypeFromCompany")
    Call<VehicleModel> getAllVehicles(@Header("Authorization") String auth);

    @GET("GetAppVersionFromCompany")
    Call<versionResponse> getAppVersion(@Header("Authorization") String auth);


    @POST("StripeCustomerCard")
    Call<JsonObject> addCard(@Body CardAddRequest CardAddRequest);

    /**
     * DELETE with the card number in the path and telephone as a query; the reply type is
     * org.json's JSONObject, not the Gson JsonObject that addCard uses.
     */
    @DELETE("StripeCustomerCard/{card_num}")
    Call<JSONObject> RemoveCard(@Path(value = "card_num") int id, @Query("telephone") String telephone);


    /**
     * The PGCustomerCard calls mirror the StripeCustomerCard ones: list by company id, add with a
     * body, delete by card number.
     */
    @GET("PGCustomerCard/{company_id}")
    Call<JsonArray> getPGCards(@Path(value = "company_id") int id, @Query("telephone") String telephone);

    @POST("PGCustomerCard")
    Call<JSONObject> addPGCard(@Body OPAYOAddRequest OPAYOAddRequest);

    @DELETE("PGCustomerCard/{card_num}")
    Call<JSONObject> RemovePGCard(@Path(value = "card_num") int id, @Query("telephone") String telephone);

    /**
     * The same SendSMS type serves as both request body and reply.
     */
    @POST("SendRegSMS")
    Call<SendSMS> SendSMS(@Body SendSMS SendSMS);

    @POST("SendOTP")
    Call<SendSMS> passResetOTP(@Body OTPRequest OTPRequest);

    @POST("ChangePassword")
    Call<ChangePassResponse> changePassOTP(@Body ChangePassRequest ChangePassRequest);

    @POST("UpdateCustomerFeedback")
    Call<PhoneAvailableResponse> sendDriverFeedback(@Body DriverFeedbackRequest DriverFeedbackRequest, @Header("Authorization") String auth);

    /**
     * The complaint reply is read as JobHistoryResponse.
     */
    @POST("UpdateCustomerComplain")
    Call<JobHistoryResponse> custComplain(@Body HelpRequest HelpRequest, @Header("Authorization") String auth);

    /**
     * Posts an ETARequest with the token and reads back an ETAResponse.
     */
    @POST("CompanyAvgETA")
    Call<ETAResponse> GetRideETA(@Body ETARequest ETARequest, @Header("Authorization") String auth);
}
