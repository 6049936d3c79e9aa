/*
 * Retrofit endpoint that POSTs the trace params as the request body to trace/report and answers
 * with a TraceResponse.
 */
package com.bytedance.ttgame.tob.optional.cloudgame.impl.trace.net;

import java.util.Map;

import jaldalix.optional.cloudgame.TraceResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The cloud domain's trace report endpoint.
 */
public interface TraceReportApi {
    @POST("trace/report")
    Call<TraceResponse> traceReport(@Body Map<String, String> params);
}
