/*
 * Rewrites each outgoing GET or POST so that it carries identification fields and encrypted
 * parameters. The key is the app's stored token or, when that is empty, the value from
 * NativeMethod.getPassword(), which is then saved as the token. The token itself is encrypted with
 * that native value, and every other added field is encrypted with the token. GET requests get the
 * fields as query parameters, and form POSTs get a new FormBody with the fields first. Multipart
 * POSTs get a new multipart body with the fields as leading parts.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.onlineVideo.NativeMethod;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String method = request.method();
        Request.Builder request_builder = request.newBuilder();
        String defaultTokenKey = NativeMethod.getPassword();
        String tokenKey = MyApplication.getInstance().getToken();
        // On an empty token, the native value is stored and used, so this request and later ones
        // encrypt with the same key.
        if (StringUtils.isEmpty(tokenKey))
            MyApplication.getInstance().setToken(tokenKey = defaultTokenKey);

        // The GET branch adds no code field, unlike both POST branches.
        if (method.equals("GET")) {
            HttpUrl httpUrl = request.url();
            HttpUrl.Builder url_builder = httpUrl.newBuilder()
                    .addQueryParameter("token", DesCipher.encrypt(tokenKey, defaultTokenKey))
                    .addQueryParameter("uid", DesCipher.encrypt(MyApplication.getInstance().getUID(), tokenKey))
                    .addQueryParameter("urole", DesCipher.encrypt(MyApplication.getInstance().getTid(), tokenKey))
                    .addQueryParameter("version", MyApplication.getInstance().getVersion());

            // Re-adds the original query parameters in their order after the signing fields;
            // non-route values use tokenKey, as uid and urole do.
            for (int i = 0; i < httpUrl.querySize(); ++i) {
                String name = httpUrl.queryParameterName(i);
                String value = httpUrl.queryParameterValue(i);
                // the route parameter "s" stays unencrypted
                if ("s".equals(name))
                    url_builder.addQueryParameter(name, value);
                else
                    url_builder.addQueryParameter(name, DesCipher.encrypt(value, tokenKey));
            }
            request = request.newBuilder().url(url_builder.build()).build();
        } else if (method.equals("POST")) {
            RequestBody requestBody = request.body();
            // FormBody has no setters, so a new one is built. For example, a login form with tel
            // and password becomes token, uid, code, urole, version, tel and password, with every
            // value encrypted except version.
            if (requestBody instanceof FormBody) {
                FormBody.Builder form_builder = new FormBody.Builder();
                FormBody formBody = (FormBody) requestBody;
                form_builder.add("token", DesCipher.encrypt(tokenKey, defaultTokenKey));
                form_builder.add("uid", DesCipher.encrypt(MyApplication.getInstance().getUID(), tokenKey));
                form_builder.add("code", DesCipher.encrypt(MyApplication.getInstance().getCode(), tokenKey));
                form_builder.add("urole", DesCipher.encrypt(MyApplication.getInstance().getTid(), tokenKey));
                form_builder.add("version", MyApplication.getInstance().getVersion());

                for (int i = 0; i < formBody.size(); ++i)
                    form_builder.add(formBody.name(i), DesCipher.encrypt(formBody.value(i), tokenKey));
                // The new body must be set on the builder, or the request would keep the original
                // unencrypted form.
                request_builder.method(method, form_builder.build());
                request = request_builder.build();
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody.Builder multipart_builder = new MultipartBody.Builder();
                multipart_builder.setType(MultipartBody.FORM);
                MultipartBody multipartBody = (MultipartBody) requestBody;
                multipart_builder.addFormDataPart("token", DesCipher.encrypt(tokenKey, defaultTokenKey));
                multipart_builder.addFormDataPart("uid", DesCipher.encrypt(MyApplication.getInstance().getUID(), tokenKey));
                multipart_builder.addFormDataPart("code", DesCipher.encrypt(MyApplication.getInstance().getCode(), tokenKey));
                multipart_builder.addFormDataPart("urole", DesCipher.encrypt(MyApplication.getInstance().getTid(), tokenKey));
                multipart_builder.addFormDataPart("version", MyApplication.getInstance().getVersion());

                for (int i = 0; i < multipartBody.size(); ++i)
                    multipart_builder.addPart(multipartBody.part(i));
                request_builder.method(method, multipart_builder.build());
                request = request_builder.build();
            }
        }
        // Requests that are neither GET nor POST, and POSTs with any other body type, arrive here
        // unchanged.
        return chain.proceed(request);

    }
}
