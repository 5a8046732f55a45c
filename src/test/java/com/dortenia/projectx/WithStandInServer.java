package com.dortenia.projectx;

import com.dortenia.device.Device;
import com.dortenia.standin.StandInServer;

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
}
