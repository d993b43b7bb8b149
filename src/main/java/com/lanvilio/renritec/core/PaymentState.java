/*
 * Static store for one payment session that every screen shares. It holds dialog references, order
 * and card fields, login details, the activities to close, and result codes. Dialogs are built
 * with appContext, and their style and layout ids come from ResourceLookup.context, so both must
 * be set before any show method runs. finishActivities closes every tracked activity. reset puts
 * most fields back to their starting values and empties ResponseHandler's shared card list.
 */
package com.lanvilio.renritec.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import com.lanvilio.renritec.util.ResourceLookup;

/**
 * Global runtime information.
 *
 */
public class PaymentState {
    /**
     * Each show method replaces its field with a new dialog without dismissing the old one, so
     * dismissDialogs reaches only the latest action and progress dialogs. confirmDialog is never
     * dismissed in this class.
     */
    public static ActionDialog actionDialog;
    public static MessageDialog confirmDialog;
    public static MessageDialog progressDialog;
    public static String version = "1";
    public static boolean cancelled = false;
    public static boolean enabled = true;
    public static int status = 0;
    public static Activity payActivity;
    public static Activity cardActivity;
    public static Context appContext;
    public static int resultCode = -1;
    public static String resultMessage = "";
    public static String successMessage = "支付成功";
    public static String successCode = "0000";
    public static String orderId = "";
    public static String orderTime = "";
    public static String orderAmount = "";
    public static String orderDesc = "";
    public static String cardNumber = "";
    public static String bankCode = "";
    public static String respCode = "0000";
    public static String respDesc = "";
    public static String cardType = "";
    public static String cardAlias = "";
    /**
     * finishActivities casts each element of these raw lists to Activity, so they may hold only
     * activities.
     */
    public static ArrayList startedActivities = new ArrayList();
    public static ArrayList finishedActivities = new ArrayList();
    public static String loginName = "";
    public static String loginNum = "";
    public static String userName = "";
    public static int pageSize = 20;

    public static boolean autoFinish = false;

    public static void dismissDialogs() {
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static void showProgress(String message) {
        progressDialog = new MessageDialog(appContext, ResourceLookup
                .getResourceId(ResourceLookup.context, "style",
                        "renritec_mydialog"), ResourceLookup.getResourceId(
                ResourceLookup.context, "layout", "renritec_dialog_pg"),
                message, false, null);
        // Neither an outside touch nor the back key closes this dialog. It stays until something
        // calls dismiss on progressDialog, such as dismissDialogs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showDeleteConfirm(int cardIndex) {
        confirmDialog = new MessageDialog(appContext, ResourceLookup
                .getResourceId(ResourceLookup.context, "style",
                        "renritec_mydialog"), ResourceLookup.getResourceId(
                ResourceLookup.context, "layout", "renritec_dialog"),
                "确定删除此银行卡记录吗?", true, "del");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * layoutId must already be a resolved resource id. Comparing it with the id looked up for
     * renritec_dialog_red decides whether the animation is applied.
     */
    public static void showDialog(int layoutId, String message,
                                  boolean isConfirm, String confirmCommand) {
        confirmDialog = new MessageDialog(appContext, ResourceLookup
                .getResourceId(ResourceLookup.context, "style",
                        "renritec_mydialog"), layoutId, message, isConfirm,
                confirmCommand);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        // Only the red layout gets the renritec_mystyle window animation.
        if (layoutId == ResourceLookup.getResourceId(ResourceLookup.context,
                "layout", "renritec_dialog_red")) {
            confirmDialog.getWindow().setWindowAnimations(
                    ResourceLookup.getResourceId(ResourceLookup.context,
                            "style", "renritec_mystyle"));
        }
        confirmDialog.show();
    }

    /**
     * Finishes the activities in both lists, skipping any already finishing, then empties both
     * lists. A second call does nothing until new activities are added.
     */
    public static void finishActivities() {
        for (int i = 0; i < startedActivities.size(); i++) {
            Activity activity = (Activity) startedActivities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        for (Iterator iterator = finishedActivities.iterator(); iterator
                .hasNext(); ) {
            Activity activity = (Activity) iterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        startedActivities.clear();
        finishedActivities.clear();
    }

    public static void updateProgress(String msg) {
        // Only the current progressDialog is updated. Without one, the message is dropped.
        if (progressDialog != null) {

            progressDialog.setMessage(msg);
        }
    }

    /**
     * '01' gives the debit card name, '02' the credit card name and '03' the stored-value card
     * name. Any other code gives "", and a null type throws NullPointerException at the first
     * equals.
     */
    public static String getCardTypeName(String type) {
        String name = "";
        if (type.equals("01")) {
            name = "借记卡";
        } else if (type.equals("02")) {
            name = "信用卡";
        } else if (type.equals("03")) {
            name = "储值卡";
        }
        return name;
    }

    /**
     * Leaves the three dialog fields, resultCode, resultMessage, successMessage and successCode
     * unchanged. Every other field goes back to its declared starting value.
     */
    public static void reset() {
        cancelled = false;
        enabled = true;
        version = "1";
        status = 0;
        orderId = "";
        orderTime = "";
        orderAmount = "";
        orderDesc = "";
        cardNumber = "";
        bankCode = "";
        respCode = "0000";
        respDesc = "";
        cardType = "";
        cardAlias = "";
        payActivity = null;
        cardActivity = null;
        // Until appContext is set again, any show method would build its dialog with a null
        // context.
        appContext = null;
        startedActivities.clear();
        finishedActivities.clear();
        loginName = "";
        loginNum = "";
        userName = "";
        pageSize = 20;
        autoFinish = false;
        ResourceLookup.needsRefresh = true;
        // cardList is static and ResponseHandler only ever appends to it, so this clear keeps this
        // session's cards out of the next session.
        if (ResponseHandler.cardList != null) {
            ResponseHandler.cardList.clear();
        }
    }
}
