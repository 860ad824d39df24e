/*
 * Fare reply whose Content is a list of ContentFareTypes.
 */
package com.dravoria.csandroidx.models;

import java.util.List;

public class CarFareWithTypesResponse extends BaseResponse<List<ContentFareTypes>> {
}
