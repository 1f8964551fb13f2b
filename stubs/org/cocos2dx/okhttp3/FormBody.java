// Stand-in for the engine's own copy of OkHttp, which can't be had here: it hands on to okhttp3.
package org.cocos2dx.okhttp3;

public class FormBody {
    final okhttp3.FormBody body;

    private FormBody(okhttp3.FormBody body) {
        this.body = body;
    }

    public static class Builder {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}
