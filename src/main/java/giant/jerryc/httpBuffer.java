/*
 * Bundles a request URL, a mode string, a Handler and a Context into one object, all four held in
 * public mutable fields.
 */
package giant.jerryc;

import android.content.Context;
import android.os.Handler;

public class httpBuffer {
    public Context _context;
    public String mode;
    public String url;
    public Handler visibility;

    public httpBuffer(String url, Handler _handler, Context context, String mode) {
        this.url = url;
        this.mode = mode;
        this.visibility = _handler;
        this._context = context;
    }
}
