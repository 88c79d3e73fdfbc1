/*
 * Lets the customer type a message and passes it to the device's messaging app, addressed to the
 * number in the calling_no resource.
 */
package in.galraro.galraro.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import galraro.towingapp.R;

/**
 * The chat buttons' screen: the customer writes to the operator, and Send hands the text to the
 * device's messaging app, addressed to the operator's number.
 */
public class Chat extends AppCompatActivity implements View.OnClickListener {

    EditText messageField;
    Button sendButton;

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Text that is empty or only whitespace, e.g. "   ", shows an error and starts
            // nothing.
            if (messageField.getText().toString().trim().equals("")) {
                messageField.setError("Please Enter Message");
                return;
            }
            // ACTION_SENDTO with an smsto: URI lets only messaging apps handle the intent.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getString(R.string.calling_no)));
            // The sms_body extra pre-fills the message in the messaging app, which the user still
            // sends.
            smsIntent.putExtra("sms_body", messageField.getText().toString());
            startActivity(smsIntent);
            // The field is cleared once the messaging app is started, not when the message is
            // actually sent.
            messageField.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        messageField = (EditText) findViewById(R.id.edtChatMessage);
        sendButton = (Button) findViewById(R.id.btnChatSend);
        sendButton.setOnClickListener(this);
    }
}
