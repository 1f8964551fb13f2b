// Stand-in for the engine's own copy of OkHttp, which can't be had here: it hands on to okhttp3.
package org.cocos2dx.okhttp3;

public class Request {
    final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder post(FormBody body) {
            builder.post(body.body);
            return this;
        }

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
