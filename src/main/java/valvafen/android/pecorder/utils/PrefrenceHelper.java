/*
 * Opens the app's private preferences file by a fixed name and stores a registration id string
 * under one key in it.
 */
package valvafen.android.pecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceHelper {
    Context context;
    private static final String TAG = "PrefrenceHelper";

    //constructor
    public PrefrenceHelper(Context context) {
        this.context = context;
    }


    public static SharedPreferences getSharedPreference(Context ctx) {
        return ctx.getSharedPreferences("DoctorProbe", Context.MODE_PRIVATE);
    }

    public static SharedPreferences storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getSharedPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reg_id", regId);
        // apply updates the in-memory preferences at once and saves to disk asynchronously, so the
        // returned prefs already hold the new id.
        editor.apply();
        return prefs;
    }


}
