/*
 * Fixes the generic reply's content type to a list of ContentUpcoming entries.
 */
package com.dravoria.csandroidx.models;

import java.util.List;

public class UpcomingJobResponse extends BaseResponse<List<ContentUpcoming>> {
}
