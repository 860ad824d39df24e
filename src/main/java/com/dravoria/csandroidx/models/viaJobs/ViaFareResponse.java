/*
 * Declares no fields, so Gson fills in nothing when parsing into it.
 */
package com.dravoria.csandroidx.models.viaJobs;

public class ViaFareResponse {

}
