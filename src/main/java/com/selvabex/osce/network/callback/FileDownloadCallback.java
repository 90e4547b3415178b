/*
 * Saves a Retrofit ResponseBody to directory/fileName. onResponse writes the body only for
 * successful responses and turns a failed save into a call to onFailure with an IOException.
 * saveToFile creates the directory if needed, copies the stream in 2048-byte chunks, and returns
 * the file, or null after an IOException.
 */
package com.selvabex.osce.network.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileDownloadCallback implements Callback<ResponseBody> {

    private String directory;

    private String fileName;

    public FileDownloadCallback(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Returns the written file, or null on any IOException; the body, input stream and output
     * stream are closed in every case.
     */
    public File saveToFile(ResponseBody body) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len  = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            long total = body.contentLength();
            File file = new File(directory);
            if (!file.exists()) {
                // Creates missing parent directories as well, so a nested path works on first use.
                file.mkdirs();
            }
            file = new File(file, fileName);
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream; each chunk writes only the len bytes actually
            // read.
            while((len = is.read(buf)) != -1) {

                fos.write(buf, 0, len);
            }
            fos.flush();

            return file;
        } catch (IOException e) {
            // The partial file is deleted only if the output stream was opened, since no file
            // exists before that point.
            if (fos != null) {
                new File(directory, fileName).delete();
            }
        } finally {
            try {
                body.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {

            }
            if (fos != null) {
                try{
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // A null result means the save failed, which is reported through onFailure just like a
            // network error.
            if (saveToFile(response.body()) == null) {
                onFailure(call, new IOException("Failed to save " + fileName));
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
