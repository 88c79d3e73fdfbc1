package in.galraro.galraro.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.galraro.galraro.customer_activities.LauncherActivity;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the web service that the customer logs out, clears the stored data and returns to the
 * language screen. The stored data is cleared whatever the service answers.
 */
public class LogoutTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public LogoutTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("action", "logout"));
        // params[0] is the customer id. Executing the task without an argument throws on the
        // worker thread.
        postData.add(new BasicNameValuePair("user_id", params[0]));
        return new HttpPoster().post("https://service.example/webservice/webservice1.php", postData);
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs whatever the answer was, including a null one, so logout works offline too.
        PrefsStore.clearAllData(context);
        Intent launcherIntent = new Intent(context, LauncherActivity.class);
        // NEW_TASK is required when the context is not an activity. CLEAR_TASK removes every
        // screen of the old session, so Back cannot reach them.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launcherIntent);
    }
}
