package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;

/**
 * 
 * <br>
 * 类描述:编辑性别<br>
 */
public class EditSexActivity extends BaseActivity
{
    private RelativeLayout maleRow;

    private RelativeLayout femaleRow;

    ImageView      maleCheck;

    ImageView      femaleCheck;

    private View.OnClickListener clickListener = new EditSexClickListener(this) ;
    
    Handler               resultHandler = new EditSexHandler(this);
    
    private TextView        titleText;
    
    private TextView        rightButton;
    
    private void initViews()
    {
        titleText = (TextView) findViewById(2131428005);
        maleRow = (RelativeLayout) findViewById(2131427566);
        femaleRow = (RelativeLayout) findViewById(2131427568);
        maleCheck = (ImageView) findViewById(2131427567);
        femaleCheck = (ImageView) findViewById(2131427569);
        maleRow.setOnClickListener(clickListener);
        femaleRow.setOnClickListener(clickListener);
        rightButton = (TextView)findViewById(2131427490);
        rightButton.setOnClickListener(clickListener);
        initSkin();
    }
    
    /**
     * 
     * @Description:显示选中性别<br>
     * 
     */
    private void showSelectedSex()
    {
        titleText.setText(getText(2131362215));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String sex_value = bundle.getString("sex_value");
            if (sex_value.equals("0"))
            {
                maleCheck.setVisibility(View.VISIBLE);
            }
            else
            {
                femaleCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130903080);
        initViews();
        ActivityManager.getInstance().addActivity(this);
        showSelectedSex();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
