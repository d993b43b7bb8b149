/*
 * Sends a hand-built multipart/form-data POST over HttpURLConnection and returns the response
 * text. upload opens the connection, then writes the image part, one text part per map entry, and
 * the closing delimiter. All of these share the boundary field, which must match the one declared
 * in the Content-Type header. Request failures surface as NetworkException.
 */
package com.galbevel.lib.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.galbevel.lib.exception.NetworkException;
import com.galbevel.lib.util.Logger;

public class MultipartUploader {
    String contentType = "multipart/form-data";

    String dashes = "--";

    /**
     * Each delimiter line is dashes + boundary, and the final one adds dashes again. This value
     * must not appear inside any part's content.
     */
    String boundary = "****************fD4fH3gL0hK7aI6";

    /**
     * Used for every line break in the body.
     */
    String lineSeparator = "\r\n";

    /**
     * Writes one part per entry: boundary line, disposition header, blank line, value. Keys and
     * values are sent as UTF-8.
     */
    private void writeFormFields(Map<String, String> params, DataOutputStream dout) {
        StringBuilder builder = new StringBuilder();
        // An empty map writes no parts, and a null value is written as the text "null" through
        // string concatenation.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(dashes + boundary + lineSeparator);
            builder.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                           + "\"" + lineSeparator);
            builder.append(lineSeparator);
            builder.append(entry.getValue() + lineSeparator);
        }
        try {
            dout.write(builder.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeImageField(byte[] imageData, DataOutputStream dout) {
        StringBuilder builder = new StringBuilder();
        builder.append(dashes + boundary + lineSeparator);
        // The part always uses field name photo and file name capture.jpg, whatever the data is.
        builder.append("Content-Disposition: form-data; name=\"photo\"; "
                       + "filename=\"capture.jpg\"" + lineSeparator);
        builder.append("Content-Type: image/jpg" + lineSeparator);
        builder.append(lineSeparator);
        try {
            // writeBytes writes the low byte of each char, which fits this ASCII header. The image
            // bytes follow raw, and the trailing line separator ends the part before the next
            // delimiter.
            dout.writeBytes(builder.toString());
            Logger.logInfo("UploadImage", "image formdata:" + builder.toString());
            dout.write(imageData, 0, imageData.length);
            Logger.logInfo("UploadImage", "image data length:" + imageData.length);
            dout.writeBytes(lineSeparator);
        } catch (IOException ioex) {
            throw new RuntimeException(ioex);
        }
    }

    public String upload(String serverUrl, Map<String, String> params, byte[] imageData)
        throws NetworkException {
        HttpURLConnection connection = null;
        DataOutputStream dout = null;
        BufferedReader reader = null;
        String buffer = null;
        try {
            URL url = new URL(serverUrl);
            connection = (HttpURLConnection)url.openConnection();
            // Allows 20 seconds for connecting only; no read timeout is set.
            connection.setConnectTimeout(20 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection",
                                          "keep-alive");
            connection.setRequestProperty("Content-Type", contentType
                                          + "; boundary=" + boundary);
            connection.connect();
            dout = new DataOutputStream(connection.getOutputStream());
            writeImageField(imageData, dout);
            writeFormFields(params, dout);
            // This is the closing delimiter, so parts written after it would lie outside the
            // multipart body.
            dout.writeBytes(dashes + boundary + dashes + lineSeparator);
            dout.flush();
            // A non-200 status is only logged, and the code still goes on to read the response
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logWarning("UploadImage", "request" + serverUrl
                                  + " failure");

            }
            reader = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
            StringBuilder builder = new StringBuilder();
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                // Each line gets the system line separator appended, including the last, so the
                // result can differ from the raw body's line endings.
                builder.append(inputLine + System.getProperty("line.separator"));
            }
            buffer = builder.toString();
        } catch (IOException ioex) {
            Logger.logInfo("UploadImage", "");
            // An IOException at any step becomes a NetworkException. The write helpers instead
            // throw RuntimeException, which passes through this catch, though the finally block
            // still runs.
            throw new NetworkException(ioex);
        } finally {
            // A failure while closing is only logged; the read result or any NetworkException in
            // flight is kept, and disconnect still runs.
            try {
                if (dout != null) {
                    dout.close();
                }
            } catch (IOException e) {
                Logger.logWarning("UploadImage", "exception"
                                  + e.getMessage());
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.logWarning("UploadImage", "exception"
                                  + e.getMessage());
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return buffer;
    }
}
