/*
 * Opens ThirdAppLoginActivity for result with request code 1 when the add-user view is clicked, so
 * another account can be logged in; clicks on other ids do nothing.
 */
package giant.thirdapp;

import android.content.Intent;
import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    AddAccountClickListener(final MyAccountFragment fragment) {
      this.fragment = fragment;
    }

    public void onClick(View view)
    {
      switch (view.getId()) {
      case R.id.add_user:
          Intent intentLogin = new Intent(fragment.getActivity(),ThirdAppLoginActivity.class);
          fragment.startActivityForResult(intentLogin,1);
        break;
      }
     
    }
    final MyAccountFragment fragment;
}
