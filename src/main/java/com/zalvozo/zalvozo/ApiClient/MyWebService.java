/*
 * Declares the Retrofit client for an IP geolocation lookup. One shared Retrofit instance parses
 * JSON with Gson and posts each callback to the main thread. getVpn sends a GET to the json path
 * and maps the reply to Vpn.
 */
package com.zalvozo.zalvozo.ApiClient;

import android.os.Handler;
import android.os.Looper;

import com.zalvozo.zalvozo.Models.Vpn;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface MyWebService {

    // The country lookup service; the system property zalvozo.geo.url points it elsewhere
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("zalvozo.geo.url", "http://ip-api.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build();

    @GET("json")
    Call<Vpn> getVpn();
}
