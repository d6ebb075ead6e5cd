package com.sollevan.youtubeprosubscriber.subscribercount.network;

import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.util.StreamReader;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpClient {

    public static String fetchResponse(String requestUrl, int timeoutSeconds) {

        HttpURLConnection httpClient = null;

        try {
            httpClient = (HttpURLConnection) new URL(requestUrl).openConnection();

            httpClient.setRequestMethod("GET");
            httpClient.setReadTimeout(timeoutSeconds * 1000);
            httpClient.setUseCaches(false);
            httpClient.connect();

            return StreamReader.read(httpClient.getInputStream());

        } catch (SocketTimeoutException e) {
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
            Log.e("HttpClient", "Ran into an issue, returning error: " + e.toString());
            return "{\n" +
                    "\"query\": {\n" +
                    "\"error\": \"503\",\n" +
                    "\"description\": \"Not available, an unknown error occured on Google's or our end.\"\n" +
                    "}\n" +
                    "}";
        } finally {
            if (httpClient != null) httpClient.disconnect();
        }
    }
}
