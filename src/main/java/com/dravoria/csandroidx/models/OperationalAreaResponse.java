/*
 * Fixes the generic reply's content type to one ContentOperationalArea.
 */
package com.dravoria.csandroidx.models;

public class OperationalAreaResponse extends BaseResponse<ContentOperationalArea> {
}
