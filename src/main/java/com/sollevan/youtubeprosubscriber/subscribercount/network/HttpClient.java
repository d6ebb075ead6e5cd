/*
 * Performs blocking GET requests and returns the response body as a string, and never throws.
 * Timeouts, HTTP error statuses and any other failure are turned into a small JSON text whose
 * query object holds an error code and a description. Callers therefore have to inspect the
 * returned text for query.error rather than catch exceptions.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.network;

import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.util.StreamReader;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpClient {

    /**
     * System property naming the base address ("http://127.0.0.1:8080") that replaces the scheme,
     * host and port of every request. Unset, requests go where the code names them.
     */
    public static final String API_BASE_PROPERTY = "subscribercount.api";

    public static String fetchResponse(String requestUrl, int timeoutSeconds) {

        HttpURLConnection httpClient = null;

        try {
            // With the API setting, every request goes to that base with its own path and query.
            final String apiBase = System.getProperty(API_BASE_PROPERTY);
            if (apiBase != null) {
                // getFile returns the path plus the query, so a request with path /v3/channels and
                // query ?id=x becomes the base followed by "/v3/channels?id=x"; any fragment is
                // dropped.
                requestUrl = apiBase + new URL(requestUrl).getFile();
            }
            httpClient = (HttpURLConnection) new URL(requestUrl).openConnection();

            httpClient.setRequestMethod("GET");
            // Seconds are converted to milliseconds, so 10 becomes 10000; only the read timeout is
            // set, and 0 means waiting without limit.
            httpClient.setReadTimeout(timeoutSeconds * 1000);
            httpClient.setUseCaches(false);
            httpClient.connect();
            // Android's connection throws FileNotFoundException for every error status, the JVM's
            // only for 404 and 410.
            if (httpClient.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // Every status from 400 up therefore gets the "403" JSON below, whatever the real
                // code was.
                throw new FileNotFoundException(requestUrl);
            }

            return StreamReader.read(httpClient.getInputStream());

        } catch (SocketTimeoutException e) {
            // This handler comes before the general Exception handler so that timeouts map to
            // error "504" instead of "503".
            Log.e("HttpClient", "Ran into an issue, returning error: " + e.toString());
            return "{\n" +
                    "\"query\": {\n" +
                    "\"error\": \"504\",\n" +
                    "\"description\": \"A time-out occured, please try again later\"\n" +
                    "}\n" +
                    "}";
        } catch (FileNotFoundException e) {
            Log.e("HttpClient", "Ran into an issue, returning error: " + e.toString());
            return "{\n" +
                    "\"query\": {\n" +
                    "\"error\": \"403\",\n" +
                    "\"description\": \"API quota exceeded, you may retry your search for now. We're working on a permanent fix.\"\n" +
                    "}\n" +
                    "}";
        } catch(Exception e) {
            // Any other failure, such as a malformed URL or a refused connection, maps to error
            // "503".
            Log.e("HttpClient", "Ran into an issue, returning error: " + e.toString());
            return "{\n" +
                    "\"query\": {\n" +
                    "\"error\": \"503\",\n" +
                    "\"description\": \"Not available, an unknown error occured on Google's or our end.\"\n" +
                    "}\n" +
                    "}";
        } finally {
            // Runs after the body has been read or the error text built, so the connection is
            // released on every path.
            if (httpClient != null) httpClient.disconnect();
        }
    }
}
