package com.dravoria.csandroidx.utils.interfaces;

/**
 * One listener per screen for every call ServiceHelper makes; the tag tells the calls apart.
 */
public interface WebServiceResponseListener {

    /**
     * A 200 or 201 answer; result is the converted body.
     */
    void ResponseSuccess(Object result, String tag);

    /**
     * Any other answer (the body, else the okhttp3.ResponseBody of the error) or a failed call
     * (null).
     */
    void ResponseFailure(Object result, String tag);
}
