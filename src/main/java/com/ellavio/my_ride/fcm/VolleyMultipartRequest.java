/*
 * Builds a multipart/form-data body by hand for a Volley request. Subclasses supply text fields
 * through getParams and files through getByteData. getBody writes the text parts first, then the
 * file parts, then the closing boundary. The raw NetworkResponse goes to the listener unparsed,
 * with cache headers read from the response.
 */
package com.ellavio.my_ride.fcm;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: the text fields of getParams() and the
 * files of getByteData().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed when the request is created, so the Content-Type header and every part in the body use
     * the same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // A text entry driverID=D100 becomes "--volley-<millis>", a Content-Disposition line
            // naming driverID, a blank line, then D100, each line ending in CRLF.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            // A null map adds no file parts, but the body is still closed by the final boundary.
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // File bytes are written raw, between a header that names the file and
                    // declares application/octet-stream and a trailing CRLF.
                    body.write(entry.getValue().content);
                    write(body, "\r\n");
                }
            }
            // The closing boundary takes two extra dashes.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an IOException is wrapped in one.
            throw new AuthFailureError(e.getMessage());
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Field names, values and file names are all encoded as UTF-8.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The files to send, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null by default, which means no file parts.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response succeeds whatever its content; only an exception while reading the
            // cache headers makes it a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * File name and bytes for one file part; getBody reads them directly.
     */
    public static class DataPart {
        final String fileName;
        final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
