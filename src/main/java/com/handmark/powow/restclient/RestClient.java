package com.handmark.powow.restclient;

import android.util.Base64;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One REST request to the app's servers: parameters, headers and a body are gathered, then
 * execute sends it and keeps the status, body, headers and cookies of the answer. A status that is
 * not 2xx is an answer like any other; only a failure to talk to the server throws.
 */
public class RestClient {
    private final String url;
    private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    private final ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
    private HttpEntity entity;
    private boolean verifyRequest;

    private int responseCode;
    private String message;
    private String response = "";
    private String headerUpdated;
    private List<Cookie> cookies = new ArrayList<Cookie>();

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addBasicAuthentication(String user, String password) {
        String credentials = user + ":" + password;
        addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
    }

    public void setJSONString(String json) {
        ByteArrayEntity body = new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8));
        body.setContentType("application/json");
        entity = body;
    }

    public void setMultiPartEntity(HttpEntity multipart) {
        entity = multipart;
    }

    /** The link of a verification SMS is opened as a browser would: no JSON is asked for. */
    public void setAsVerifyRequest() {
        verifyRequest = true;
    }

    public void execute(RequestMethod method) throws Exception {
        String target = url;
        if (!params.isEmpty() && (method == RequestMethod.GET || method == RequestMethod.DELETE)) {
            target += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
        }
        HttpUriRequest request;
        switch (method) {
            case POST:
                request = withBody(new HttpPost(target));
                break;
            case PUT:
                request = withBody(new HttpPut(target));
                break;
            case DELETE:
                request = new HttpDelete(target);
                break;
            default:
                request = new HttpGet(target);
                break;
        }
        if (!verifyRequest) {
            request.addHeader("Accept", "application/json");
        }
        for (NameValuePair header : headers) {
            request.addHeader(header.getName(), header.getValue());
        }

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = client.execute(request);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();
            Header updated = httpResponse.getFirstHeader("Last-Modified");
            headerUpdated = updated != null ? updated.getValue() : null;
            HttpEntity body = httpResponse.getEntity();
            response = body != null ? EntityUtils.toString(body, "UTF-8") : "";
            cookies = client.getCookieStore().getCookies();
        } catch (Exception e) {
            message = e.toString();
            throw e;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private HttpUriRequest withBody(HttpEntityEnclosingRequestBase request) throws Exception {
        if (entity != null) {
            request.setEntity(entity);
        } else if (!params.isEmpty()) {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        return request;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getHeaderUpdated() {
        return headerUpdated;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    @Override
    public String toString() {
        return url + (params.isEmpty() ? "" : " " + params);
    }
}
