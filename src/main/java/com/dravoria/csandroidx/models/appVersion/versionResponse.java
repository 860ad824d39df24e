/*
 * Reply envelope whose Content is a list of AppVersionContent entries.
 */
package com.dravoria.csandroidx.models.appVersion;

import com.dravoria.csandroidx.models.BaseResponse;

import java.util.List;

/**
 * Fixing the list type here lets Gson build each Content entry.
 */
public class versionResponse extends BaseResponse<List<AppVersionContent>> {
}
