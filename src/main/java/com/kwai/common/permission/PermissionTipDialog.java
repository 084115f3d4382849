/*
 * Shows a modal, one-button dialog that explains the requested permissions, and hands control back
 * to the caller's listener once the user confirms. showPermissionTipDialog asks getPermissionTip
 * for one line of text per permission. It inflates a layout looked up by resource name and wires
 * its OK button to dismiss the dialog before calling the listener. When no usable activity exists,
 * the listener runs at once with a null view instead.
 */
package com.kwai.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.manager.ResourceManager;

public class PermissionTipDialog {
    /**
     * 根据权限获取权限提示
     */
    private static String getPermissionTip(Context context,String permission){
        // Null or empty input gives empty text, which the caller then skips appending.
        if(TextUtils.isEmpty(permission)){
            return "";
        }
        // Only the write-storage permission has a tip; its localized template is filled with the
        // app name through String.format, and every other permission yields "".
        if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return String.format(ResourceManager.getString(context,"allin_login_write_permission_tip"), GlobalData.getAppName());
        }
        return "";
    }


    /**
     * 展示权限弹窗
     * @param permissions 权限
     * @param listener 确认按钮
     */
    public static void showPermissionTipDialog(final Activity context, String[] permissions, final View.OnClickListener listener){
        // A null or finishing activity cannot host a dialog, so the listener is still called (with
        // null) to let the caller's flow go on.
        if(context == null || context.isFinishing()){
            if (listener != null) {
                listener.onClick(null);
            }
            return;
        }
        StringBuilder permissionTip = new StringBuilder();
        // permissions must be non-null; separators depend on position, not on whether a tip was
        // found, so {WRITE_EXTERNAL_STORAGE, CAMERA} gives the tip followed by "\n".
        for(int i=0;i<permissions.length;i++){
            String tip = getPermissionTip(context,permissions[i]);
            if(!TextUtils.isEmpty(tip)){
                permissionTip.append(tip);
            }

            if(i<permissions.length-1){//权限之间添加换行符
                permissionTip.append("\n");
            }
        }


        final Dialog dialog = new Dialog(context, ResourceManager.findStyleId(context, "kwai_dialog"));
        // With both outside-touch and back cancel disabled, the OK button is the only way to close
        // the dialog, so the listener is reached through it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if(dialog.getWindow() != null){
            // A transparent window background lets the inflated layout's own shape show without a
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View alertDialogView = LayoutInflater.from(context).inflate(ResourceManager.findLayoutByName(context, "kwai_dialog_permission_tip"), null);
        alertDialogView.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(alertDialogView);
        ((TextView)alertDialogView.findViewById(ResourceManager.findIdByName(context,"tv_dialog_message"))).setText(permissionTip.toString());
        alertDialogView.findViewById(ResourceManager.findIdByName(context, "tv_dialog_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener can safely open another dialog or finish the
                // activity.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();

    }

}
