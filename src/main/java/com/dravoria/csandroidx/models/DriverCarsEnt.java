/*
 * Nearby-cabs reply whose Content is a list of CarsEnt.
 */
package com.dravoria.csandroidx.models;

import java.util.List;

public class DriverCarsEnt extends BaseResponse<List<CarsEnt>> {
}
