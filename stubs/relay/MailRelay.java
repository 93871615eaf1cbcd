/*
 * Stand-in: the e-mail relay that the e-mail form posts to (preference "mailserveraddress").
 * A small HTTP endpoint on 127.0.0.1 that accepts the form's POST, answers 200 and records the fields
 * it got: it prints them, and a test reads them. It sends no mail.
 */
package relay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MailRelay implements HttpHandler {

    /** Each request received: its form fields by name. */
    public final Vector received = new Vector();

    private final HttpServer server;

    public MailRelay(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The URL to put in the preference mailserveraddress. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        Hashtable fields = new Hashtable();
        String[] pairs = new String(body.toByteArray(), "UTF-8").split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        received.addElement(fields);
        System.out.println("MailRelay received " + exchange.getRequestMethod() + " " + fields);
        exchange.sendResponseHeaders(200, 2);
        exchange.getResponseBody().write("OK".getBytes());
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        MailRelay relay = new MailRelay(args.length > 0 ? Integer.parseInt(args[0]) : 8025);
        System.out.println("MailRelay listening at " + relay.getUrl());
    }
}
