package in.galraro.galraro.readsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Handles incoming SMS broadcasts and forwards only the bodies of messages whose sender address is
 * exactly "GADGETSAINT".
 */
public class SmsReceiver extends BroadcastReceiver {
    private static MessageCallback listener;

    public static void bindListener(MessageCallback messageCallback) {
        listener = messageCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("SmsReceiver:onReceive:: ");
        // A missing "pdus" extra makes pduArray null and the loop below throws.
        Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
        for (int i = 0; i < pduArray.length; i++) {
            System.out.println("SmsReceiver:onReceive::for:: ");

            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pduArray[i]);
            if(sms.getDisplayOriginatingAddress().equals("GADGETSAINT")) {
                System.out.println("SmsReceiver:onReceive:for:if:: ");
                String messageBody = sms.getMessageBody();
                // The listener is the one OtpScreenActivity hands over through bindListener; until
                // an OTP screen has been shown it is null and the message is not passed on.
                if (listener != null) {
                    listener.onMessage(messageBody);
                }
            }
        }
    }
}
