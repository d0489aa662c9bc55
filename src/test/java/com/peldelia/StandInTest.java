package com.peldelia;

import org.junit.After;
import org.junit.Before;

import java.util.function.Consumer;

import standin.StandInServer;

/** A test class against the stand-in: {@code server} started before each test and stopped after it, the folder's way. */
public abstract class StandInTest {

    /** How a folder starts the stand-in for a test. */
    public interface Start {
        StandInServer start() throws Exception;
    }

    private final Start start;
    private final Consumer<StandInServer> stop;
    protected StandInServer server;

    protected StandInTest(Start start, Consumer<StandInServer> stop) {
        this.start = start;
        this.stop = stop;
    }

    @Before
    public void startStandIn() throws Exception {
        server = start.start();
    }

    @After
    public void stopStandIn() {
        stop.accept(server);
    }
}
