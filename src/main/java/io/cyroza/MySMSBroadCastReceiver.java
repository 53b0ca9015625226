/*
 * Turns an incoming SMS broadcast into in-app "otp" local broadcasts. Each PDU in the "pdus" extra
 * is parsed, and its body is wrapped in CRLF pairs and appended to one running string. That string
 * is sent as the "message" extra through LocalBroadcastManager, so only receivers registered in
 * this process see it.
 */
package io.cyroza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {


    public static final String OTP_DELIMITER = ":";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String message = "";
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdusObj.length];

            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                message += "\r\n";
                message += msgs[i].getMessageBody().toString();
                message += "\r\n";

                msgs[i].getOriginatingAddress();

                // A broadcast is sent on every loop pass. A multi-part SMS therefore yields one
                // intent per part, and each intent carries all text accumulated up to that part.
                Intent otpBroadCastIntent = new Intent("otp");
                otpBroadCastIntent.putExtra("message",message);
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpBroadCastIntent);

            }

        }
    }
    /**
     * Takes six characters starting 12 past the first ':'. For example, with ':' at index 5 it
     * returns message.substring(17, 23); with no ':' it returns null.
     */
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf(OTP_DELIMITER);

        if (index != -1) {
            int start = index + 12;
            int length = 6;
            code = message.substring(start, start + length);
            return code;
        }

        return code;
    }

}
