/*
 * Edits either the nickname or, when the intent extra edit_signature is true, the personal
 * signature, in one text field. onCreate sets up the views, picks the title and hint for the
 * chosen mode, makes the field taller in signature mode, prepares the public-key cipher and wires
 * the confirm button. nickNameInput, editSignature and resultHandler are package-visible, so the
 * listeners created with this activity can reach them.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;

import giant.account.AppData;
import giant.activity.BaseActivity;

import java.io.File;

/**
 * 
 * <br>
 * 类描述:编辑用户昵称<br>
 */
public class EditNickNameActivity extends BaseActivity
{

    // 编辑昵称输入框
    EditText nickNameInput;
    // boolean标识是否为编辑个性签名
    boolean       editSignature;
    /**
     * Bound to the title-bar button only; the confirm button gets its own save listener at the end
     * of onCreate.
     */
    private View.OnClickListener clickListener = new EditNickNameClickListener(this);
    Handler              resultHandler = new EditNickNameHandler(this);

    private CipherService cipher;
    private KeyRef        cipherKey;
    private TextView      titleText;
    private TextView      rightButton;
    private Button        confirmButton;

    private void initCipher()
    {
        cipher = CryptoProvider.getInstance();
        // Reuses the public key cached in AppData; the key file is read only when none is cached,
        // and the result is stored back for other screens.
        cipherKey = AppData.getInstance().getKey();

        if (cipherKey == null)
        {
            final String ksPath = StoragePaths.getPublicKeyPath(this);
            cipherKey = cipher.loadKey(new File(ksPath));
            AppData.getInstance().setKey(cipherKey);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130903079);
        ActivityManager.getInstance().addActivity(this);
        nickNameInput = (EditText) findViewById(R.id.nick_name_input);
        titleText = (TextView) findViewById(2131428005);
        confirmButton = (Button) findViewById(R.id.nick_name_confirm);
        rightButton = (TextView) findViewById(2131427490);
        rightButton.setOnClickListener(clickListener);
        initSkin();
        Bundle bundle = getIntent().getExtras();
        // Without extras editSignature stays false, and neither title nor hint is set.
        if (null != bundle)
        {
            editSignature = bundle.getBoolean("edit_signature");
            if (editSignature)
            {
                titleText.setText(getText(R.string.edit_signature_title));
                nickNameInput.setHint(getText(R.string.edit_signature_hint));
                // the layout params of the edittext box.
                LinearLayout.LayoutParams layoutPa = (LinearLayout.LayoutParams) nickNameInput.getLayoutParams();
                // Layout params are in pixels, so signature mode gives the field a fixed height of
                // 200 px.
                layoutPa.height = 200;
                nickNameInput.setLayoutParams(layoutPa);
            }
            else
            {
                titleText.setText(getText(R.string.edit_nick_title));
                nickNameInput.setHint(getText(R.string.edit_nick_input_hint));
            }
        }
        try
        {
            // A key-loading failure is only printed, so the screen still opens.
            initCipher();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Attached last, after the mode flag and cipher have been set.
        confirmButton.setOnClickListener(new EditNickNameSaveListener(this));
    }

}
