/*
 * Downloads a URL into filePath/fileName with OkHttp on a background thread and reports through
 * OnDownloadListener. The returned Call lets the caller cancel. A cancelled call, an HTTP error
 * status, a missing body or an exception while writing each end in onFail, while a full read ends
 * in onSuccess with the file. Listener methods run on OkHttp's callback thread, not the main
 * thread.
 */
package com.dorvivia.qjj.update;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdate {


    public Call downFile(final String url, String filePath, String fileName, final OnDownloadListener listener) {

        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();
        Call download = client.newCall(request);
        download.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    listener.onFail();
                    return;
                }
                if (!response.isSuccessful()) {
                    listener.onFail();
                    return;
                }

                ResponseBody body = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;

                try {
                    body = response.body();
                    if (body == null) {
                        listener.onFail();
                        return;
                    }

                    long totalLength = body.contentLength();
                    bis = new BufferedInputStream(body.byteStream());
                    File file = new File(filePath, fileName);
                    // An existing file of the same name is deleted first, so each download writes
                    // from scratch.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);

                    byte[] buf = new byte[1024 * 8];
                    int len;
                    long sum = 0;
                    while ((len = bis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                        sum += len;
                        // a download of unknown length (chunked) has no progress to show
                        if (totalLength > 0) {
                            // Multiplying before dividing keeps whole percentages, and long
                            // arithmetic avoids overflow on large files; for example, 4096 of 8192
                            // bytes gives 50. The same value may be reported for several
                            // consecutive chunks.
                            int progress = (int) (sum * 100 / totalLength);
                            listener.onProgress(progress);
                        }
                    }
                    listener.onSuccess(file);

                } catch (Exception e) {
                    // A failure mid-read leaves the partly written file on disk.
                    listener.onFail();
                } finally {
                    if (body != null) {
                        body.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
        return download;
    }

}
