package nic.mactionsoft;

import java.io.IOException;

import org.junit.rules.ExternalResource;

import nic.mactionsoft.stubs.WebService;

/** Starts the web service stand-in for a test and points the app's server setting at it. */
public class Service extends ExternalResource {

    public WebService stub;

    @Override
    protected void before() throws IOException {
        stub = WebService.start();
        System.setProperty("mactionsoft.server", stub.address());
    }

    @Override
    protected void after() {
        System.clearProperty("mactionsoft.server");
        stub.stop();
    }
}
