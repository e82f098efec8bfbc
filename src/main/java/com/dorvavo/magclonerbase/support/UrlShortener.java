/*
 * Shortens a URL by posting it to the Google URL Shortener endpoint and reading the shortUrl field
 * from the JSON reply. readStream collects the response body, and Gson maps it onto
 * ShortUrlResponse.
 */
package com.dorvavo.magclonerbase.support;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UrlShortener {

    public static String shortenUrl(String longUrl) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://www.googleapis.com/urlshortener/v1/url");
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("longUrl", longUrl));
            // Sent as a form-encoded body with the single field longUrl.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            // readLine strips line breaks, so a multi-line JSON body is joined into one line,
            // which Gson still parses.
            String line = readStream(response.getEntity().getContent()).toString();

            ShortUrlResponse resp = new Gson().fromJson(line, ShortUrlResponse.class);
            // Gson fills fields by matching JSON names, so a reply without shortUrl yields null
            // here.
            return resp.shortUrl;

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // An empty string signals a network or protocol failure.
        return "";
    }


    private static StringBuilder readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String result;
        while ((result = r.readLine()) != null)
            sb.append(result);

        return sb;
    }


    /**
     * Field names must match the response's JSON keys for Gson to fill them.
     */
    public class ShortUrlResponse {
        public String kind;
        public String longUrl;
        public String shortUrl;

    }
}
