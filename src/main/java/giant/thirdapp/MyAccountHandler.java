/*
 * Applies the results of the fragment's network calls on the handler's thread. Every message first
 * cancels the progress dialog while the activity is not finishing and toasts any attached text;
 * the what code then picks a busy or maintenance toast, a list refresh, or closing the activity,
 * and any other code stops there.
 */
package giant.thirdapp;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MyAccountHandler extends Handler {
    MyAccountHandler(final MyAccountFragment fragment) {
      this.fragment = fragment;
    }

    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if ((fragment.progressDialog != null) && (!fragment.getActivity().isFinishing()))
          fragment.progressDialog.cancel();
      if(msg.obj!=null){
        ToastUtils.showText(fragment.getActivity(), msg.obj.toString());
      }
      
      switch (msg.what)
      {
      default:
        return;
      case 16:
        ToastUtils.showToast(fragment.getActivity(), R.string.server_busy);
        return;
      case 9:
        fragment.setupAccountList();
        return;
      case 46:
        ToastUtils.showToast(fragment.getActivity(), R.string.system_maintenance);
        return;
      case 47:
        fragment.getActivity().finish();
        break;
      }
    }

    final MyAccountFragment fragment;
}
