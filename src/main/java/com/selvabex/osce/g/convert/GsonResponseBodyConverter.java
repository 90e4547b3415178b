/*
 * Turns a response body into an object by decrypting its text with the application's current token
 * and parsing the result with the Gson type adapter. Any failure in reading, decrypting or parsing
 * is printed and surfaces as an IOException, with IOExceptions passed on unchanged. The body is
 * closed on every path by the finally block.
 */
package com.selvabex.osce.g.convert;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.DesCipher;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The response body arrives encrypted with the session token
            String json  =DesCipher.decrypt(value.string(), MyApplication.getInstance().getToken());
            // Only the length of the decrypted text is logged, or 0 when decryption returned null.
            Log.d("GsonResponseBodyConvert", "convert: " + (json != null ? json.length() : 0) + " chars");
            return adapter.fromJson(json);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            value.close();
        }
    }
}
