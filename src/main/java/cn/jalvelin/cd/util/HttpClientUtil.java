/*
 * Sends blocking HTTP GET and POST requests with Apache HttpClient and returns the response body
 * as a string. Every public method builds a fresh client through createClient, which applies any
 * JVM proxy settings, 6-second timeouts and the given charset. Most methods then add caller
 * headers through addHeaders, and all of them execute the request and pass the response to
 * readResponse. The same encoding argument serves both for encoding the request and for decoding
 * the returned body.
 */
package cn.jalvelin.cd.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class HttpClientUtil {

    /**
     * A proxy is used only when system property proxySet is exactly true. http.proxyPort must then
     * parse as an int, or Integer.parseInt throws NumberFormatException. The socket read and
     * connect timeouts are both 6000 ms.
     */
    private static HttpClient createClient(String urlType, String encoding) {
        HttpParams httpParams = new BasicHttpParams();
        String proxySet = System.getProperty("proxySet");
        if ("true".equals(proxySet)) {
            HttpHost proxy = new HttpHost(System.getProperty("http.proxyHost"), Integer.parseInt(System
                    .getProperty("http.proxyPort")));
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
        httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
        httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, encoding);
        return httpclient;
    }

    public static String get(URI uri, Map<String, String> headers, String encoding) throws Exception {
        HttpGet request = new HttpGet(uri);
        HttpClient httpClient = HttpClientUtil.createClient("GET", encoding);
        HttpClientUtil.addHeaders(request, headers);
        HttpResponse response = httpClient.execute(request);
        String result = readResponse(uri, encoding, response);
        return result;
    }

    /**
     * Sends a POST but places the form fields in the query string, with no request body. For
     * example, a=1 2 encoded as UTF-8 gives url?a=1+2&, with a trailing & left after the last
     * pair. Pair order follows the map's iteration order, and a null or empty map leaves the URL
     * unchanged.
     */
    public static String postForm(String url, Map<String, String> headers, Map<String, String> formParams,
            String encoding) throws Exception {
        String urlStr = "";
        if (formParams != null && formParams.size() > 0) {
            Iterator it = formParams.entrySet().iterator();
            Map.Entry e = null;
            while (it.hasNext()) {
                e = (Map.Entry) it.next();
                urlStr += URLEncoder.encode(String.valueOf(e.getKey()), encoding) + "="
                        + URLEncoder.encode(String.valueOf(e.getValue()), encoding) + "&";
            }
        }
        if (urlStr != null && !("".equals(urlStr))) {
            url += "?" + urlStr;
        }
        // new URI throws URISyntaxException if the combined string is not a valid URI.
        URI uri = new URI(url);
        HttpPost request = new HttpPost(uri);
        HttpClientUtil.addHeaders(request, headers);
        HttpClient httpClient = HttpClientUtil.createClient("POST", encoding);
        return readResponse(uri, encoding, httpClient.execute(request));
    }

    /**
     * Sends the fields as an application/x-www-form-urlencoded body built by UrlEncodedFormEntity
     * in the given encoding. A null map sends the POST with no body.
     */
    public static String postFormWithUri(URI uri, Map<String, String> headers, Map<String, String> formParams,
            String encoding) throws Exception {
        HttpPost request = new HttpPost(uri);
        HttpClientUtil.addHeaders(request, headers);
        HttpClient httpClient = HttpClientUtil.createClient("POST", encoding);
        if (formParams != null) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            Set<String> keys = formParams.keySet();
            for (String key : keys) {
                parameters.add(new BasicNameValuePair(key, formParams.get(key)));
            }
            request.setEntity(new UrlEncodedFormEntity(parameters, encoding));// 设置请求参数
        }
        return readResponse(uri, encoding, httpClient.execute(request));
    }

    /**
     * Sends msg as the raw body, encoded with the given charset. This method takes no headers.
     */
    public static String postBody(String url, String msg, String encoding) throws Exception {
        HttpClient httpClient = HttpClientUtil.createClient("POST", encoding);
        URI uri = new URI(url);
        HttpPost post = new HttpPost(uri);
        StringEntity strEntity = new StringEntity(msg, encoding);
        post.setEntity(strEntity);
        HttpResponse response = httpClient.execute(post);
        return readResponse(uri, encoding, response);
    }

    /**
     * addHeader appends rather than replaces, so a name already present on the request gets a
     * second value. A null map adds no headers.
     */
    private static void addHeaders(AbstractHttpMessage request, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            request.addHeader(key, headers.get(key));
        }
    }

    /**
     * Reads the whole body with IOUtils.toString in the given encoding, returning the body of any
     * status code as read. Missing pieces produce fixed text instead of an exception. A null
     * response returns default data., and a null entity or a null stream each return a message
     * string.
     */
    private static String readResponse(URI uri, String encoding, HttpResponse response) throws IllegalStateException,
            IOException {
        String result = "default data.";
        if (response != null) {
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                InputStream in = resEntity.getContent();
                if (in != null) {
                    result = IOUtils.toString(in, encoding);
                } else {
                    result = "in uri:" + uri + ",返回的流为空。";
                }
            } else {
                result = "返回的resEntity为空。";
            }
        }
        return result;
    }
}
