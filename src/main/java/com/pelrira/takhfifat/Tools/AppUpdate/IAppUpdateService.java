/*
 * A Retrofit GET of version.txt relative to the base URL, sending two query parameters.
 */
package com.pelrira.takhfifat.Tools.AppUpdate;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IAppUpdateService {

    @GET("version.txt")
    Call<AppFileData> getLatestAppInfo(@Query("extraKey") String extraKeyWord, @Query("extraValue") String extraValue);
}
