package com.cydelin.android.io.tcp.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.io.tcp.pojo.ServerTextMsg;
import com.cydelin.android.wg.GGApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to the IM server, at the "host:port" of the manifest's IM_SERVER meta-data.
 * Frames are lines of UTF-8 text:
 * <pre>
 * client to server  LOGIN &lt;user code&gt;
 * server to client  TEXT &lt;message id&gt; &lt;sender code&gt; &lt;ServerTextMsg as JSON&gt;
 * </pre>
 * A text frame becomes a received chat message through ServerTextMsg.toChatMsg, on the main thread.
 */
public class ImConnection {
    public static final String SERVER_KEY = "IM_SERVER";

    private static ImConnection instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;

    private ImConnection(Context context) {
        this.context = context;
    }

    public static synchronized ImConnection getInstance(Context context) {
        if (instance == null) {
            instance = new ImConnection(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the connection for the logged-in user on a thread of its own, unless one is open. */
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        final String user = GGApplication.getInstance().getUserCode();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(s, user);
            }
        }, "im-connection").start();
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                GGApplication.logger.e("IM connection: " + e.getMessage());
            }
            socket = null;
        }
    }

    private void read(Socket s, String user) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String[] address = info.metaData.getString(SERVER_KEY).split(":");
            s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])));
            OutputStream out = s.getOutputStream();
            out.write(("LOGIN " + user + "\n").getBytes("UTF-8"));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                final String[] frame = line.split(" ", 4);
                if (frame.length == 4 && "TEXT".equals(frame[0])) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            receive(frame[1], frame[2], frame[3]);
                        }
                    });
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            GGApplication.logger.e("IM connection: " + e.getMessage());
        }
        // the server closed the connection, or it could not be opened: a later connect opens anew
        synchronized (this) {
            if (socket == s) {
                disconnect();
            }
        }
    }

    private void receive(String msgId, String from, String json) {
        Msg msg = new Msg();
        msg.setMsgId(msgId);
        msg.setSessionId(from);
        msg.setFromId(from);
        msg.setDirect(Msg.MSG_DIRECT_RECEIVE);
        JSON.parseObject(json, ServerTextMsg.class).toChatMsg(msg, false);
    }
}
