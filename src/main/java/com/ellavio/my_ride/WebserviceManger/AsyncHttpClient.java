package com.ellavio.my_ride.WebserviceManger;

/**
 * The project's name for loopj's asynchronous HTTP client.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient() {
        super();
    }

    /**
     * The arguments go unchanged to loopj's constructor of the same shape.
     */
    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }
}
