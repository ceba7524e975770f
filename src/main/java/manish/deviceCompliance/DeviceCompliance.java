package manish.deviceCompliance;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's package name and APK digest to the server for device compliance verification.
 */
public class DeviceCompliance extends CordovaPlugin {

    private Context context;
    private String APK_DIGEST_SHA256 = null;

    public  boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity();
        if (action.equals("coolMethod")) {
            String apkDigest = args.getString(0);
            String url = args.getString(1);
            String packageName = args.getString(2);
            this.coolMethod(apkDigest, url, packageName, callbackContext);
            return true;
        }
        return false;
    }

    private void coolMethod(String apkDigest, String baseUrl, String packageName, CallbackContext callbackContext) throws JSONException {
        if(apkDigest != null && apkDigest.length() > 0) {

            APK_DIGEST_SHA256 = apkDigest;
            String json = "{\n" +
                    "    \"basicIntegrity\": true,\n" +
                    "    \"ctsProfileMatch\": true,\n" +
                    "    \"apkPackageName\": \""+packageName+"\"," +
                    "    \"apkDigestSha256\": \"" + APK_DIGEST_SHA256 + "\"" +
                    "}";

            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json");

            RequestBody requestBody = RequestBody.create(JSON, json);

            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();

            final Request request = new Request.Builder()
                    .url(baseUrl + "/digx/v1/mobileClient/verify/")
                    .post(requestBody)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .build();

            try (Response response = client.newCall(request).execute()) {
                String responseBody = response.body().string();
                JSONObject resObject = new JSONObject(responseBody);
                String responseStatus = resObject.getString("result");

                if (responseStatus.equals("SUCCESSFUL")){
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
                    callbackContext.success("connection success");
                    System.out.println("Mobile Login and validation successful.");
                } else{
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));
                    callbackContext.error("Failed.");
                }

            } catch (IOException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }

        } else {
            callbackContext.error("Please provide key.");
        }
    }
}
