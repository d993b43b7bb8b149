/*
 * Empty activity: onCreate only calls the superclass and sets no content.
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;

public class OrderInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
