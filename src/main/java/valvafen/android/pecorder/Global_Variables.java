/*
 * Shared constants for the service endpoints, preference file name, help video and email checks,
 * plus an internet check.
 */
package valvafen.android.pecorder;

import androidx.appcompat.app.AppCompatActivity;

import valvafen.android.pecorder.httpconnection.InternetConnectionCheck;

public class Global_Variables {

    public static String BASE_URL ="https://api.service.example/api/";

    public static String add_user ="web/statics/addmcmedico";

    public static String get_settings ="app/features/getmcsettings";

    public static String shared_preference = "PeCorder_Preference";

    public static String help_video_url = "https://youtu.be/pFjiXiw6S00";

    public static String emailPattern = "[a-zA-Z0-9.&_-]+@[a-z]+\\.+[a-z]+";

    public static String emailPattern1 = "[a-zA-Z0-9.&_-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";

    public static boolean checkinternet(AppCompatActivity activity)
    {
        return new InternetConnectionCheck(activity).isConnectingToInternet();
    }

}
