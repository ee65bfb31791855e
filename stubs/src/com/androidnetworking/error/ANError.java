// Stand-in for Fast Android Networking: a failed request (no connection, a non-2xx answer or a body that is no JSON object).
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {
    private final String errorDetail;
    private final Response response;

    public ANError(String errorDetail, Response response) {
        super(errorDetail);
        this.errorDetail = errorDetail;
        this.response = response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public Response getResponse() {
        return response;
    }
}
