/*
 * Stand-in for the app's feedback server, which can't be reached from here. JDK only. It takes the
 * form that OptionsActivity.Service.submitfeed posts to .../submit_user_feed, appends its ten
 * fields as one tab-separated line to a file and answers 200; any other path gets 404.
 *
 * Start: java stubs/feedback/FeedbackServer.java PORT FILE   (listens on 127.0.0.1)
 */
package feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Decodes form fields from a request body of any method. Tabs and line breaks in a value become
 * spaces so that each submission stays on one line, and an absent field is left empty. Appends are
 * serialised on the class lock, and the reply has no body.
 */
public class FeedbackServer {
    static final String[] FIELDS = {"user_email", "user_feedback", "user_feeling", "user_country", "user_phone_manufacturer",
            "user_phone_model", "android_api_level", "android_version", "app_version_during_hit", "feed_datetime"};

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 404;
            if (exchange.getRequestURI().getPath().endsWith("/submit_user_feed")) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                StringJoiner line = new StringJoiner("\t", "", "\n");
                for (String field : FIELDS) {
                    line.add(form.getOrDefault(field, "").replaceAll("[\t\r\n]", " "));
                }
                synchronized (FeedbackServer.class) {
                    Files.writeString(file, line.toString(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Feedback stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ writing to " + args[1]);
    }
}
