/*
 * Adds FLAG_SECURE to the host activity's window when Cordova initializes the plugin, so the
 * screen stays out of screenshots.
 */
package SecureScreen;

import android.view.WindowManager;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class SecureScreen extends CordovaPlugin {
public void initialize(CordovaInterface cordova, CordovaWebView webView) {
super.initialize(cordova, webView);
cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
}
}
