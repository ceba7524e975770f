/*
 * Robolectric tests that start the plug-ins listed in plugin.xml through Cordova's PluginManager,
 * backed by a mocked activity that hands out a real window. A mocked web view captures each plugin
 * result. The tests check that the window carries FLAG_SECURE, how the DeviceCompliance actions
 * answer against a local verify server, and how the device name and model are built from the Build
 * fields.
 */
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.shadows.ShadowBuild.*;

import android.app.Activity;
import android.util.Xml;
import android.view.*;
import androidx.appcompat.app.AppCompatActivity;
import com.veldetra.plugin.android.fingerprintauth.*;
import java.io.FileReader;
import java.net.ServerSocket;
import org.apache.cordova.*;
import org.apache.cordova.PluginResult.Status;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private final Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
    private final CordovaWebView webView = mock(CordovaWebView.class);
    private PluginManager pluginManager;

    // Starts plugin.xml's plug-ins as the host does.
    @Before
    public void startHost() throws Exception {
        AppCompatActivity activity = mock(AppCompatActivity.class);
        // The activity is a mock, but its window is real, so flags added by plugins stay on and
        // can be read back in the first test.
        when(activity.getWindow()).thenReturn(window);
        when(webView.getPreferences()).thenReturn(new CordovaPreferences());
        var xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(xml);
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
        // The FLAG_SECURE test makes no exec call, so it relies on SecureScreen already being
        // initialized by this init.
        pluginManager.init();
    }

    private PluginResult exec(String action, Object... args) throws Exception {
        // The action is also passed as the callback id, which lets the verify below match the
        // result to this call.
        pluginManager.exec("DeviceCompliance", action, action, new JSONArray(args).toString());
        ArgumentCaptor<PluginResult> result = ArgumentCaptor.forClass(PluginResult.class);
        // A plain verify expects exactly one result for this callback, so it fails when the plugin
        // sends none or several.
        verify(webView).sendPluginResult(result.capture(), eq(action));
        // Clearing the recorded calls lets the next exec in the same test verify only its own
        // result.
        reset(webView);
        return result.getValue();
    }

    private static String verifyServer() throws Exception {
        // Binding to port 0 makes the OS pick a free port, which is then released and reused for
        // the server.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // The server only reports SUCCESSFUL for this package name and digest, so the tests must
        // send the same values.
        VerifyServer.main(new String[] {"" + socket.getLocalPort(), "com.example.app", "3f2a9c"});
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    @Test
    public void secureScreenKeepsTheWindowOutOfScreenshots() {
        assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void deviceComplianceAnswersOkWithTheJsonWhenTheServerVerifiesTheApp() throws Exception {
        PluginResult result = exec("coolMethod", "3f2a9c", verifyServer(), "com.example.app");
        assertEquals(Status.OK.ordinal(), result.getStatus());
        assertEquals("3f2a9c", new JSONObject(result.getStrMessage()).getString("apkDigestSha256"));
    }

    @Test
    public void deviceComplianceAnswersErrorForAWrongDigestNoServerAnEmptyOneAndAnUnknownAction() throws Exception {
        // Digest "0000" is sent to a live server that rejects it, and then to port 1, where
        // nothing is listening.
        for (String url : new String[] {verifyServer(), "http://127.0.0.1:1"})
            assertEquals(Status.ERROR.ordinal(), exec("coolMethod", "0000", url, "com.example.app").getStatus());
        assertEquals("Please provide key.", exec("coolMethod", "", "", "").getStrMessage());
        assertEquals(Status.INVALID_ACTION.ordinal(), exec("unknown").getStatus());
    }

    @Test
    public void deviceNameAndModelNumberReadTheMakerAndModel() {
        setManufacturer("Acme");
        setModel("X100");
        assertEquals("Acme-X100", new DeviceName(getApplication()).getDeviceName());
        assertEquals("X100", new ModelNumber(getApplication()).getModelNumber());
        // The model is still X100 here, so only the empty maker causes the fallback name.
        setManufacturer("");
        assertEquals("DEFAULT_NAME", new DeviceName(getApplication()).getDeviceName());
    }
}
