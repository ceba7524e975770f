// Stand-in for the verification server that DeviceCompliance posts to.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class VerifyServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/digx/v1/mobileClient/verify/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").replaceAll("\\s", "");
            boolean verified = body.contains("\"apkPackageName\":\"" + args[1] + "\"")
                    && body.contains("\"apkDigestSha256\":\"" + args[2] + "\"")
                    && body.contains("\"basicIntegrity\":true") && body.contains("\"ctsProfileMatch\":true");
            byte[] reply = ("{\"result\":\"" + (verified ? "SUCCESSFUL" : "FAILED") + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }
}
