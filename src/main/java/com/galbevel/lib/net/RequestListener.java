/*
 * Callbacks for a request's outcome: a response string on success, an IOException, or another
 * Exception.
 */
package com.galbevel.lib.net;

import java.io.IOException;

public interface RequestListener {
    public void onComplete(String response);

    public void onIOException(IOException e);

    public void onError(Exception e);
}
