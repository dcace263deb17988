package valvafen.android.pecorder.httpconnection;

/**
 * Receives an API response body ("" when the request failed) with the name the call was made under.
 */
public interface OnDataSendToActivity {
    void sendData(String result, String method_name);
}
