package com.ellavio.my_ride.WebserviceManger;

/**
 * The project's name for loopj's request parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
