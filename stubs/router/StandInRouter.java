// Stand-in for the application lifecycle router, which can't be had here: answers the ping only.
// Run: java stubs/router/StandInRouter.java <port>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class StandInRouter {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/apptrust/api/v1/system/ping", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            System.out.printf("%s %s node=%s service=%s%n", exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("X-JFrog-Node-Id"),
                    exchange.getRequestHeaders().getFirst("X-JFrog-Service-Id"));
            boolean authorized = auth != null && auth.startsWith("Bearer ") && !auth.substring(7).isBlank();
            exchange.sendResponseHeaders(authorized ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in router listening on localhost:" + port);
    }
}
