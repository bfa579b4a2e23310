// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// only the members this app calls, written from its calls. Requests really go out through OkHttp.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
