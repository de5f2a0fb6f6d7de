package com.cyrodor.chuangyebao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps the badge view in step with the ACTION_MSG_NUMBER broadcasts that PushReceiver sends.
 */
public class MessagesRegister extends BroadcastReceiver {

    private TextView mesNumView;

    public MessagesRegister(TextView mesNumView) { this.mesNumView = mesNumView; }

    @Override
    public void onReceive(Context context, Intent intent) {
        int num = intent.getExtras().getInt("MSG_NUMBER");
        // A count of zero or less hides the badge. So does a missing extra, since getInt then
        // returns 0.
        if (num > 0) {
            mesNumView.setVisibility(View.VISIBLE);
            mesNumView.setText(String.valueOf(num));
        } else {
            mesNumView.setVisibility(View.GONE);
        }
    }

}
