/*
 * Stand-in for the IM server that io/tcp/client/ImConnection talks to (the real one can't be had):
 * a plain TCP server on 127.0.0.1:PORT (the manifest's IM_SERVER meta-data points the app at it)
 * that speaks ImConnection's line frames. It keeps each open connection under the user code of its
 * LOGIN line, and sends a text message to a user's open connection as a TEXT frame.
 */
package stubserver;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImStubServer {

    public static final int PORT = 18090;

    private static ServerSocket server;
    private static final Map<String, Socket> users = new ConcurrentHashMap<>();
    private static final AtomicInteger serial = new AtomicInteger();

    /** Starts the server in this process, once. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket s) {
        String user = null;
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("LOGIN ")) {
                    user = line.substring(6);
                    users.put(user, s);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        if (user != null) users.remove(user, s);
    }

    /** The user codes that have a connection open. */
    public static Set<String> users() {
        return users.keySet();
    }

    /** Sends a text from one user to another's open connection: the message id, or null when none is open. */
    public static String sendText(String from, String to, String text) {
        Socket s = users.get(to);
        if (s == null) return null;
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("t", "1");
        content.put("o", text);
        StringBuilder hex = new StringBuilder();
        for (byte b : JSON.toJSONString(content).getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("fromType", "1");
        msg.put("sessionType", "1");
        msg.put("receiverWCode", to);
        msg.put("content", hex.toString());
        msg.put("sendTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        String id = "im" + serial.incrementAndGet();
        String frame = "TEXT " + id + " " + from + " " + JSON.toJSONString(msg) + "\n";
        try {
            synchronized (s) {
                s.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            }
        } catch (IOException e) {
            return null;
        }
        return id;
    }
}
