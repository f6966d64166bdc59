package com.ellavio.my_ride.WebserviceManger;

/**
 * The project's name for loopj's response handler; callbacks arrive on the thread that made the
 * request (the main looper for the app's screens).
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
