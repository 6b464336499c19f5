/*
 * Sends one form-style HTTP request with a fresh Apache HttpClient and returns the response body
 * decoded as UTF-8.
 */
package brireria.utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One request per call. POST sends the pairs as a form body, GET appends them to the URL after
 * "?". The answer is the response body, or "" when the request fails.
 */
public class GetJsonData {

    public String getPostData(String url, String method, List<NameValuePair> params) {
        String json = "";
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpResponse response = null;
            // Method names are matched exactly, so "post" or any other value sends nothing, leaves
            // response null and returns "".
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                response = client.execute(httpPost);
            } else if (method.equals("GET")) {
                // For pairs a=1 and b="x y" this requests url?a=1&b=x+y; with no pairs the URL
                // just ends in "?".
                HttpGet httpGet = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
                response = client.execute(httpGet);
            }
            if (response != null && response.getEntity() != null)
                json = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one while reading the body, ends with "".
            json = "";
        } finally {
            // Each call makes its own client, so its connections are shut down here whether or not
            // the request worked.
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        return json;
    }
}
