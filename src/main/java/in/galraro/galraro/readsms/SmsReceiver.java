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
                // The static listener is never assigned in this class, so it must be set before a
                // matching SMS arrives or this throws a NullPointerException.
                listener.onMessage(messageBody);
            }
        }
    }
}
