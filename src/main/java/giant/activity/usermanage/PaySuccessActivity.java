/*
 * Shows a finished order's number, account, amount and points, taken from intent extras, and keeps
 * the uid and token that were passed with them. onCreate must run initViews before initData,
 * because initData writes into the views that initViews looks up.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;

public class PaySuccessActivity extends BaseActivity {
	
	private TextView backView, orderNoView ,accountView, moneyView, pointsView , leftButton, titleView;
	private RelativeLayout rootLayout;
	private Button okButton;
	/**
	 * Package-private, and set only when the intent carries extras.
	 */
	String uid, token;

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		
		titleView = (TextView) findViewById(R.id.center_title);
		leftButton = (TextView) findViewById(R.id.back_button);
		leftButton.setOnClickListener(clickListener);
		
		orderNoView = (TextView) findViewById(R.id.order_number);
		accountView = (TextView) findViewById(R.id.pay_account);
		moneyView = (TextView) findViewById(R.id.money_number);
		pointsView = (TextView) findViewById(R.id.point_number);
		
		backView = (TextView) findViewById(R.id.pay_error);
		backView.setOnClickListener(clickListener);
		
		okButton = (Button) findViewById(R.id.exit_btn);
		okButton.setOnClickListener(clickListener);
		// The root layout, back button, error text and exit button all share one listener.
		rootLayout.setOnClickListener(clickListener);
		initSkin();
	}
	
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		titleView.setText(R.string.pay_success_msg);
		// Without extras only the title is set, and the four value views keep their layout text.
		if (bundle != null) {
			String orderNo = bundle.getString("order_no");
			String account = bundle.getString("account");
			// The amount is read under the exact key "oeder_money", so the sender must use that
			// spelling.
			String oderMoney = bundle.getString("oeder_money");
			String orderPoints = bundle.getString("order_points");
			
			uid = bundle.getString("uid");
			token = bundle.getString("token");
			
			orderNoView.setText(orderNo);
			moneyView.setText(oderMoney);
			pointsView.setText(orderPoints);
			accountView.setText(account);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		initViews();
		ActivityManager.getInstance().addActivity(this);
		initData();
	}
	
	/**
	 * Field initializers run at construction, so this listener already exists when initViews
	 * attaches it during onCreate.
	 */
	private View.OnClickListener clickListener = new PaySuccessClickListener(this);
}
