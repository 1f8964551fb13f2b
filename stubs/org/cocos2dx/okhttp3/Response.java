// Stand-in for the engine's own copy of OkHttp, which can't be had here: it hands on to okhttp3.
package org.cocos2dx.okhttp3;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
