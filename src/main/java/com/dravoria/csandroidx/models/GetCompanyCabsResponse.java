/*
 * Reply whose Content is a list of ContentCompanyCabs records.
 */
package com.dravoria.csandroidx.models;

import java.util.List;

public class GetCompanyCabsResponse extends BaseResponse<List<ContentCompanyCabs>> {
}
