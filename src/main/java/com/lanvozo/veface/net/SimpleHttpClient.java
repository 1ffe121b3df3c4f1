/*
 * Sends blocking HTTP GET and multipart POST requests through one static Apache HttpClient and
 * returns the response body as a UTF-8 string. Both request methods apply the shared timeout
 * config and go through execute(), which turns any status other than 200 into an IOException. Each
 * releases its connection in a finally block, whether or not reading succeeds. shutdown() stops
 * that shared client, so requests made after it use a closed client.
 */
package com.lanvozo.veface.net;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtilsHC4;

public class SimpleHttpClient {
    private SimpleHttpClient(){}

    /**
     * Applied to each request by get() and post(). The client below is built without it, so other
     * requests on that client do not get these timeouts.
     */
    static RequestConfig requestConfig = RequestConfig.custom()
            //从连接池中取连接的超时时间
            .setConnectionRequestTimeout(10000)
            //连接超时时间 毫秒
            .setConnectTimeout(3000)
            //传输超时时间 毫秒
            .setSocketTimeout(10000)
            .build();

    /**
     * Created once when the class loads and returned by getHttpClient() for every request.
     * useSystemProperties makes it read JVM settings such as proxy properties.
     */
    static CloseableHttpClient httpClient = HttpClients.custom()
            .useSystemProperties()
            .build();

    public static CloseableHttpClient getHttpClient(){
        return httpClient;
    }

    /**
     * Returns the response unread, for the caller to consume. Any status other than exactly 200,
     * including other 2xx codes such as 204, throws an IOException with no message.
     */
    private static CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        CloseableHttpClient httpClient = SimpleHttpClient.getHttpClient();
        CloseableHttpResponse response = httpClient.execute(request);

        if(response.getStatusLine().getStatusCode() !=200){
            throw new IOException();
        }
        return response;
    }

    public static String get(String uri) throws IOException {

        HttpGetHC4 httpget = new HttpGetHC4(uri);
        httpget.setConfig(requestConfig);

        String respValue;
        try {
            CloseableHttpResponse response = execute(httpget);
            respValue = EntityUtilsHC4.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs even when execute() or reading the body throws, so the connection is released
            // on success and failure alike.
            httpget.releaseConnection();
        }

        return respValue;
    }

    public static String post(String uri, List<NameValuePair> params) throws IOException {
        return post(uri, params, null, null);
    }

    /**
     * Builds a multipart/form-data body. Each complete name/value pair becomes a UTF-8 text/plain
     * part, and each file becomes a file part named by the entry at the same index in fileNames.
     * For example, two files with fileNames holding only "avatar" give one part named "avatar" and
     * a second part under the default empty name.
     */
    public static String post(String uri,
                              @Nullable List<NameValuePair> params,
                              @Nullable ArrayList<String> fileNames,
                              @Nullable ArrayList<File> files) throws IOException {
        HttpPostHC4 httpPost = new HttpPostHC4(uri);
        httpPost.setConfig(requestConfig);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        Charset charset = Charset.forName("UTF-8");
        builder.setCharset(charset);

        if (params != null) {
            ContentType contentType = ContentType.create("text/plain", "UTF-8");
            for (NameValuePair param : params) {
                String key = param.getName();
                String val = param.getValue();
                // A pair whose name or value is null is dropped, not sent as an empty field.
                if (key != null && val != null) {
                    StringBody stringBody = new StringBody(val, contentType);
                    builder.addPart(key, stringBody);
                }
            }
        }

        // When files is null, fileNames is ignored, and names past files.size() are never read.
        if (files != null) {
            for (int i = 0; i < files.size(); ++i) {
                String fileName = "";
                if (fileNames != null && fileNames.size() > i) {
                    fileName = fileNames.get(i);
                }
                File file = files.get(i);
                FileBody fileBody = new FileBody(file);
                builder.addPart(fileName, fileBody);
            }
        }

        HttpEntity reqEntity = builder.build();
        httpPost.setEntity(reqEntity);

        String respValue;
        try {
            // 执行请求
            CloseableHttpResponse response = execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            respValue = EntityUtilsHC4.toString(resEntity, "UTF-8");
        } catch (IOException e) {
            throw e;
        } finally {
            httpPost.releaseConnection();
        }
        return respValue;
    }

    /**
     * 关闭http客户端
     */
    public static void shutdown() {
        // Shuts down the connection pool through the client's connection manager, then closes the
        // client. An IOException from close() is only printed, not rethrown.
        CloseableHttpClient httpClient = SimpleHttpClient.getHttpClient();
        httpClient.getConnectionManager().shutdown();
        try {
            httpClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
