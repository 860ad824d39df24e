/*
 * Wraps a company-info reply whose JSON carries Message, DevMessage and a Content object, which
 * Gson maps into ContentCompanyInfo.
 */
package com.dravoria.csandroidx.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyInfoResponse
{

  /**
   * Message and DevMessage are typed Object, so Gson stores strings, numbers or nested objects in
   * them as generic values, and callers must check the type before use.
   */
  @SerializedName("Message")
  @Expose
  private Object message;
  @SerializedName("DevMessage")
  @Expose
  private Object devMessage;
  @SerializedName("Content")
  @Expose
  private ContentCompanyInfo content;


  /**
   * No args constructor for use in serialization
   */
  public CompanyInfoResponse()
  {
  }

  public CompanyInfoResponse(Object message, Object devMessage, ContentCompanyInfo content)
  {
    this.message = message;
    this.devMessage = devMessage;
    this.content = content;
  }

  public Object getMessage()
  {
    return message;
  }

  public void setMessage(Object message)
  {
    this.message = message;
  }

  public Object getDevMessage()
  {
    return devMessage;
  }

  public void setDevMessage(Object devMessage)
  {
    this.devMessage = devMessage;
  }

  public ContentCompanyInfo getContent()
  {
    return content;
  }

  public void setContent(ContentCompanyInfo content)
  {
    // Gson sets fields directly, so this log runs only on explicit calls.
    Log.e("Here Loging", String.valueOf(content));
    this.content = content;
  }

}
