/*
 * Runs as an AsyncTask. onPreExecute optionally shows a progress dialog on the UI thread,
 * doInBackground builds the form body and performs the POST off the UI thread, and onPostExecute
 * dismisses the dialog and calls back on the UI thread. The activity passed in must implement
 * OnDataSendToActivity, because the result reaches it through a cast. method_name lets one
 * activity tell apart the answers to several requests.
 */
package valvafen.android.pecorder.httpconnection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.balsikandar.crashreporter.CrashReporter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import valvafen.android.pecorder.Global_Variables;

/**
 * Posts params form-encoded to BASE_URL + method in the background, then hands the response body
 * ("" when the request failed) to the activity's sendData with method_name.
 */
public class GetResponseFromAPI extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private String method, method_name;
    private HashMap<String, String> params;
    private boolean showProgress;
    /**
     * Stays null when showProgress is false, which is why onPostExecute checks it before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    public GetResponseFromAPI(Activity activity, String method, HashMap<String, String> params, String method_name, boolean showProgress) {
        this.activity = activity;
        this.method = method;
        this.params = params;
        this.method_name = method_name;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user can't dismiss it before the answer arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with & in the HashMap's iteration order, which isn't fixed. {a=1,
            // b=x y} gives "a=1&b=x+y" or "b=x+y&a=1", since URLEncoder turns spaces into +.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Global_Variables.BASE_URL + method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15000 ms each for connecting and reading; a timeout throws, is caught below and
            // gives "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, gives "" without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) response.write(buffer, 0, n);
            }
            // The collected bytes are decoded as UTF-8 only after the whole body has been read.
            return response.toString("UTF-8");
        } catch (Exception e) {
            // Every failure is logged through CrashReporter and turned into "", so the callback
            // still runs.
            CrashReporter.logException(e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed before the callback, so the callback can open its own UI.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        ((OnDataSendToActivity) activity).sendData(result, method_name);
    }
}
