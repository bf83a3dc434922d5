// Stand-in for the maker's app-list server: serves stubs/applist/applist.json (the list that
// activity.splashmodelclass parses) at http://127.0.0.1:<port>/applist, read anew on each request,
// and the icon files it names (stubs/applist/icons/, plain placeholders) beside it.
// Run alone: java -cp target/classes applist.AppListServer [port]
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppListServer {
    public static final String DATA = "stubs/applist/applist.json";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/applist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, DATA, "application/json");
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "stubs/applist" + exchange.getRequestURI().getPath(), "image/png");
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, String file, String type) throws IOException {
        byte[] body = Files.readAllBytes(Paths.get(file));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/applist";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(address(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080)));
    }
}
