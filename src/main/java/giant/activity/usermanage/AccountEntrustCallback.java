/*
 * Image-load callback that refreshes the owning entrust management activity once loading
 * completes.
 */
package giant.activity.usermanage;

import giant.view.ImageLoadCallback;

class AccountEntrustCallback implements ImageLoadCallback{

	final AccountEntrustManageActivity activity;
	AccountEntrustCallback(AccountEntrustManageActivity act){
		activity=act;
		
	}
	
	@Override
	public void onComplete() {
		activity.refresh();
	}

}
