/*
 * Lets the user choose male or female. onCreate builds the views, registers the screen and ticks
 * the current choice from the sex_value extra, where "0" means male and any other value means
 * female. Both rows and the title-bar button share one listener, which can reach the check marks
 * and resultHandler through package access; the analytics agent is told about every pause and
 * resume.
 */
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

    /**
     * Created during construction with this activity; initViews attaches it to both rows and the
     * title-bar button.
     */
    private View.OnClickListener clickListener = new EditSexClickListener(this) ;
    
    Handler               resultHandler = new EditSexHandler(this);
    
    private TextView        titleText;
    
    private TextView        rightButton;
    
    private void initViews()
    {
        titleText = (TextView) findViewById(2131428005);
        maleRow = (RelativeLayout) findViewById(R.id.sex_male_row);
        femaleRow = (RelativeLayout) findViewById(R.id.sex_female_row);
        maleCheck = (ImageView) findViewById(R.id.sex_male_check);
        femaleCheck = (ImageView) findViewById(R.id.sex_female_check);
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
        titleText.setText(getText(R.string.edit_sex_title));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String sex_value = bundle.getString("sex_value");
            // When extras exist, sex_value must be among them; equals on a missing (null) value
            // would throw.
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
        // Called after initViews, because it uses the title and check-mark views found there.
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
