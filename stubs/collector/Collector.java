// Stand-in for the tracking server: takes POSTed bodies on this machine's loopback.
package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Collector {
   public final List<String> received = new CopyOnWriteArrayList<>();
   private final HttpServer server;

   public Collector() throws IOException {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
         received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
         exchange.sendResponseHeaders(204, -1);
         exchange.close();
      });
      server.start();
   }

   public String endpoint() {
      return "http://127.0.0.1:" + server.getAddress().getPort() + "/hits";
   }

   public void stop() {
      server.stop(0);
   }
}
