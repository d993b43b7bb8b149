/*
 * Shows the details of a finished payment (order number, account, amount and points) taken from
 * intent extras, and offers three ways on: back, the order list, or another top-up. onCreate binds
 * views and listeners and registers with ActivityManager. inital then copies the extras into the
 * text views and keeps uid and token for the next screens.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

/**
 * a activity after pay success
 * 
 */
public class PaySuccessActivity extends Activity {
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private TextView mAccountValue;
	private TextView mPayAmountValue;
	private TextView mPayPointsValue;
	private Button mContinueButton;
	private TextView mOrderNumberValue;
	private TextView mQuerOrderButton;
	private RelativeLayout mOrderLayout;
	private String mUid;
	private String mTokenRing;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		bindView();
		ActivityManager.getInstance().addActivity(this);
		// Must follow bindView, since it writes into the bound text views.
		inital();
	}

	private void bindView() {
		mOrderLayout = (RelativeLayout) this.findViewById(R.id.orderLayout);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);

		mOrderNumberValue = (TextView) findViewById(R.id.orderNumberValue);
		mAccountValue = (TextView) findViewById(R.id.payAccountValue);
		mPayAmountValue = (TextView) findViewById(R.id.payAmountValue);
		mPayPointsValue = (TextView) findViewById(R.id.payPointsValue);
		mQuerOrderButton = (TextView) findViewById(R.id.queryButton);
		mQuerOrderButton.setOnClickListener(onClickListener);
		mContinueButton = (Button) findViewById(R.id.nextButton);
		mContinueButton.setOnClickListener(onClickListener);
		mOrderLayout.setOnClickListener(onClickListener);
	}

	private void inital() {
		Bundle bundle = getIntent().getExtras();
		mTitleText.setText(R.string.phone_pay);
		// Without extras the fields stay blank, and null uid and token are forwarded by the
		// buttons.
		if (bundle != null) {
			String orderNumber = bundle.getString("order_no");
			String payAccount = bundle.getString("account");
			// The key "oeder_money" must match the sender's extra name exactly, or the amount
			// stays blank.
			String payAmount = bundle.getString("oeder_money");
			String payPoint = bundle.getString("order_points");
			mUid = bundle.getString("uid");
			mTokenRing = bundle.getString("token");
			mOrderNumberValue.setText(orderNumber);
			mPayAmountValue.setText(payAmount);
			mPayPointsValue.setText(payPoint);
			mAccountValue.setText(payAccount);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			// The query button and the order row open the same OrderActivity with the same uid and
			// token.
			case R.id.queryButton:// 查询订单
			case R.id.orderLayout: {// 我的订单
				Intent orderIntent = new Intent(PaySuccessActivity.this, OrderActivity.class);
				orderIntent.putExtra("token", mTokenRing);
				orderIntent.putExtra("uid", mUid);
				startActivity(orderIntent);
				break;
			}
			case R.id.nextButton:// 继续充值
				// Starting another top-up reuses the displayed account name, which came from the
				// "account" extra.
				Intent intent = new Intent(PaySuccessActivity.this, OnLinePayActivity.class);
				intent.putExtra("account", mAccountValue.getText().toString());
				intent.putExtra("token", mTokenRing);
				intent.putExtra("uid", mUid);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
