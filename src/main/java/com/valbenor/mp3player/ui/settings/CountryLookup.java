package com.valbenor.mp3player.ui.settings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks a web service for the country of the current connection.
 */
public class CountryLookup {

    /**
     * Blocking HTTP GET, so call it off the main thread. Returns the trimmed body, e.g. "us".
     */
    public String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next().trim() : "";
        } finally {
            connection.disconnect();
        }
    }
}
