/*
 * Shows the app's about screen. On creation it reads the installed version name for the package
 * "giant.activity" and places it inside a fixed label. It sets the title from resources and sends
 * taps on the back and manual links to one shared click listener. The activity registers with the
 * shared activity manager before it binds any view, and it calls initSkin only after every view is
 * found.
 */
package giant.activity.more;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.activity.R;

public class AboutActivity extends BaseActivity
{

    private View.OnClickListener clickListener = new AboutClickListener(this);
    private Handler handler = new AboutHandler(this);

    ProgressDialog progressDialog;
    private TextView leftLink;
    private TextView rightLink;
    private TextView titleView;
    private TextView versionView;
    private String versionName;

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        ActivityManager.getInstance().addActivity(this);

        try
        {
            // For a version name of 2.1 this gives "V2.1". If the package lookup fails,
            // versionName stays null and the StringBuilder below appends the text "null" in its
            // place.
            versionName = "V" + getPackageManager().getPackageInfo("giant.activity", 0).versionName;
        }
        catch(PackageManager.NameNotFoundException nameNotFoundException)
        {
            nameNotFoundException.printStackTrace();
        }
        versionView = (TextView)findViewById(R.id.version_name_label);
        rightLink = (TextView)findViewById(R.id.go_to_manual);
        // The label is the version string set between two fixed pieces of text.
        versionView.setText((new StringBuilder()).append("\u638c\u4e0a\u7ba1\u5bb6 Android").append(versionName).append("\u7248").toString());
        titleView = (TextView)findViewById(R.id.title_label);
        titleView.setText(getText(R.string.about_title));
        leftLink = (TextView)findViewById(R.id.back);
        leftLink.setOnClickListener(clickListener);
        rightLink.setOnClickListener(clickListener);
        initSkin();
    }
}
