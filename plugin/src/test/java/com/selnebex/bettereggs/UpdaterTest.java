package com.selnebex.bettereggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.UpdateApi;

/** J17: the update check against a local update API. */
class UpdaterTest {
    @TempDir
    Path folder;
    private final String address = System.getProperty("bettereggs.update-api");
    private HttpServer updateApi;

    private TestServer serverWithLatestVersion(String version) throws IOException {
        updateApi = UpdateApi.start(0, Map.of("83213", version));
        System.setProperty("bettereggs.update-api", "http://localhost:" + updateApi.getAddress().getPort() + "/legacy/update.php?resource=");
        return new TestServer(folder).start();
    }

    @AfterEach
    void stop() {
        if (updateApi != null) {
            updateApi.stop(0);
        }
        System.setProperty("bettereggs.update-api", address);
    }

    @Test
    void aNewerVersionIsLoggedAndToldToPermittedPlayersOnJoin() throws IOException {
        TestServer server = serverWithLatestVersion("1.2.0");
        assertTrue(server.output.contains("[BetterEggs] A new version is available: v1.2.0 (running v1.0.0)"));
        assertEquals(List.of("[Steve] [BetterEggs] A new version is available: v1.2.0 (running v1.0.0)",
                "[Steve] [BetterEggs] Download it from the plugin's resource page."), server.run("join Steve op"));
        assertEquals(List.of(), server.run("join Alex"));
    }

    @Test
    void theSameVersionTellsNoPlayer() throws IOException {
        TestServer server = serverWithLatestVersion("1.0.0");
        assertTrue(server.output.contains("[BetterEggs] You are running the latest version (v1.0.0)"));
        assertEquals(List.of(), server.run("join Steve op"));
    }

    @Test
    void anUnreachableApiIsLogged() {
        TestServer server = new TestServer(folder).start();
        assertTrue(server.output.contains("[BetterEggs] Couldn't check for updates: java.net.ConnectException: Connection refused"));
    }
}
