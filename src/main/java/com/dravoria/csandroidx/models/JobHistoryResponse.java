/*
 * Job-history reply whose Content is a list of ContentJobHistory entries.
 */
package com.dravoria.csandroidx.models;

import java.util.List;

public class JobHistoryResponse extends BaseResponse<List<ContentJobHistory>> {
}
