// Stand-in for the engine's own copy of OkHttp, which can't be had here: it hands on to okhttp3.
package org.cocos2dx.okhttp3;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }
}
