/*
 * Sends form-encoded POST requests and reads the answer. The open connection is held in one static
 * field shared by the three calls. They must run in order: a send, then readMultipleLinesRespone,
 * then disconnect. When the system property named by SERVER_PROPERTY is set, it replaces the
 * scheme and host of every address; this is how the tests reach their local server.
 */
package com.quatera.ratemydays.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posts forms to the web API and reads its answer; one request at a time. */
public class HttpUtility {
    /** When set (for example http://127.0.0.1:8080), requests go to this host instead of the one in the address. */
    public static final String SERVER_PROPERTY = "ratemydays.server";

    /**
     * Set by each send and used by the next read and disconnect. A new send overwrites the
     * previous connection.
     */
    private static HttpURLConnection httpConn;

    public static HttpURLConnection sendPostRequest(String requestURL, Map<String, String> params, Context context) throws IOException {
        return sendPostRequestForLogin(requestURL, params);
    }

    public static HttpURLConnection sendPostRequestForLogin(String requestURL, Map<String, String> params) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // The pattern matches only the scheme and authority. With the property set to a local
            // http host, the path such as /index.php/api/login is kept and only the front changes.
            requestURL = requestURL.replaceFirst("^https?://[^/]+", server);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs are joined with & and each key and value is URL-encoded as UTF-8. A null value
            // is sent as an empty one. The order follows the HashMap, which the form format
            // doesn't depend on.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Getting the output stream opens the connection and sends the headers. Closing the writer
        // ends the body, after which the answer can be read.
        OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
        writer.write(body.toString());
        writer.close();
        return httpConn;
    }

    /** The answer's lines; an IOException when the server did not answer OK. */
    public static String[] readMultipleLinesRespone() throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines.toArray(new String[0]);
    }

    public static void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}
