/*
 * Posts a JSON string over plain http and reads the reply body as UTF-8 text, building a fresh
 * minimal client for each request. Neither method throws: failures give null, and getContentString
 * turns a null response into null, so the two calls chain.
 */
package com.lanmebex.libjsonet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class NetworkConnection {
    public HttpResponse sendPostRequest(String host, int port, String path, String params) {
        // The path is appended as is, so it needs its leading slash: path "/" on port 8080 ends
        // the URL in ":8080/".
        HttpPost post = new HttpPost("http://" + host + ":" + port + path);
        post.setEntity(new StringEntity(params, ContentType.APPLICATION_JSON));
        try {
            // Plain http: Android's own org.apache.http.conn.ssl breaks HttpClient's TLS setup.
            return HttpClients.createMinimal(new BasicHttpClientConnectionManager(
                    scheme -> PlainConnectionSocketFactory.INSTANCE)).execute(post);
        } catch (Exception e) {
            return null;
        }
    }

    public String getContentString(HttpResponse response) {
        try {
            return response == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
