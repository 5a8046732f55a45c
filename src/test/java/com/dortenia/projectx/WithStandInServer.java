package com.dortenia.projectx;

import com.dortenia.device.Device;
import com.dortenia.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests whose app talks to the stand-in server: it runs for the class, and the device points the app at it. */
public abstract class WithStandInServer {
    static StandInServer server;

    @BeforeClass
    public static void boot() throws Exception {
        server = StandInServer.start(0);
        Device.boot(server.port());
    }

    @AfterClass
    public static void restore() {
        Device.restore();
        server.stop();
    }

    // A server that takes a face-search task and then fails every other call with a server error
    // (no redirect location either). The app is pointed at it; the caller points it back.
    static HttpServer failingServer() throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes(); // the upload is read, or the server resets the connection
            boolean create = String.valueOf(ex.getRequestURI().getQuery()).contains("createFaceSearchTask");
            byte[] body = (create ? "{\"code\":\"200\",\"message\":\"ok\",\"result\":{\"task_id\":\"1\"}}" : "{}").getBytes();
            ex.sendResponseHeaders(create ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        FaceTracking.serverPort = String.valueOf(failing.getAddress().getPort());
        return failing;
    }
}
