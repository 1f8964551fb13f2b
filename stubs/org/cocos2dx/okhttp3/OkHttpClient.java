// Stand-in for the engine's own copy of OkHttp, which can't be had here: it hands on to okhttp3.
package org.cocos2dx.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
