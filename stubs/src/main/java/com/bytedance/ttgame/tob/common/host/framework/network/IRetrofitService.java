// Stand-in for the OSDK host framework's network service, which the host registers with
// ServiceManager: a Retrofit with Gson for a base URL.
package com.bytedance.ttgame.tob.common.host.framework.network;

import retrofit2.Retrofit;

public interface IRetrofitService {
    Retrofit getRetrofit(String baseUrl);
}
