/*
 * Stand-in for the API server, its domains and api.myip.com, on 127.0.0.1:443 (stubs/hosts).
 * Run from the project's root: java stubs/StubServer.java [data file, default stubs/data.json]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static void main(String[] args) throws Exception {
        String data = Files.readString(Path.of(args.length > 0 ? args[0] : "stubs/data.json"));
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(new File("stubs/server.p12"), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host.startsWith("api.myip.com")) {
                // Only an "ip" field is sent here, while api.myip.com also returns the country and
                // country code.
                reply(exchange, "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}");
            } else if (path.equals("/app/api/getAppVersion")) {
                // the data file's entry "<webSiteType>/<marketingGroup>": {...}
                String key = body.replaceAll(".*\"webSiteType\":\"([^\"]*)\".*\"marketingGroup\":\"([^\"]*)\".*", "$1/$2");
                Matcher entry = Pattern.compile("\"" + Pattern.quote(key) + "\": \\{([^}]*)}").matcher(data);
                reply(exchange, entry.find() ? "{\"status\":\"200\"," + entry.group(1) + "}" : "{\"status\":\"404\"}");
            } else if (path.equals("/app/api/keepSession")) {
                boolean session = exchange.getRequestHeaders().containsKey("Cookie");
                reply(exchange, "{\"status\":\"" + (session ? "200" : "401") + "\"}");
            } else {
                reply(exchange, "<html><body>Stand-in site " + host + "</body></html>");
            }
        });
        server.start();
    }

    static void reply(HttpExchange exchange, String text) throws IOException {
        exchange.sendResponseHeaders(200, text.length());
        exchange.getResponseBody().write(text.getBytes());
        exchange.close();
    }
}
