/*
 * Fixes the generic reply's content type to an ArrayList of VehicleItemEnt.
 */
package com.dravoria.csandroidx.models;

import java.util.ArrayList;

public class VehicleModel extends BaseResponse<ArrayList<VehicleItemEnt>> {
}
