package giant.thirdapp;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MyAccountHandler extends Handler {
    MyAccountHandler(final MyAccountFragment fragment) {
      this.fragment = fragment;
    }

    public void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      if ((fragment.progressDialog != null) && (!fragment.b().isFinishing()))
          fragment.progressDialog.cancel();
      if(paramMessage.obj!=null){
        ToastUtils.showText(fragment.b(), paramMessage.obj.toString());
      }
      
      switch (paramMessage.what)
      {
      default:
        return;
      case 16:
        ToastUtils.showToast(fragment.b(), 2131362312);
        return;
      case 9:
        fragment.setupAccountList();
        return;
      case 46:
        ToastUtils.showToast(fragment.b(), 2131362465);
        return;
      case 47:
        fragment.b().finish();
        break;
      }
    }

    final MyAccountFragment fragment;
}
