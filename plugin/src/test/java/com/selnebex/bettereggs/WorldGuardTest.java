package com.selnebex.bettereggs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16: walking in WorldGuard regions. */
class WorldGuardTest {
    @TempDir
    Path folder;

    /** Walks 20 blocks in each place; the first 10 after the teleport never count. */
    private static String blocksLeftAfterWalking(TestServer server, String... places) {
        server.run("bettereggs give Steve fire 100");
        for (String place : places) {
            server.run("tp Steve world " + place + " 64 0", "walk Steve 20");
        }
        return server.run("inv Steve").get(0);
    }

    private static TestServer server(Path folder, boolean hook, boolean defaultFlag) {
        TestServer server = new TestServer(folder).start("--worldguard");
        server.write("config.yml", server.file("config.yml").replace("Enabled: false", "Enabled: " + hook)
                .replace("Default-flag: true", "Default-flag: " + defaultFlag));
        server.run("bettereggs reload", "region spawn world -50 -50 50 50 deny", "region farm world 100 -50 300 50 allow",
                "region plain world 400 -50 600 50");
        return server.withFireEgg(false);
    }

    @Test
    void theFlagDecidesInsideRegionsAndDefaultFlagWhereItIsUnset() {
        TestServer server = server(folder.resolve("a"), true, true);
        assertTrue(server.output.contains("[BetterEggs] WorldGuard found! Registering custom flag(s).."));
        assertTrue(blocksLeftAfterWalking(server, "0", "100", "400", "1000").contains("Fire Egg (70)"));
        assertTrue(blocksLeftAfterWalking(server(folder.resolve("b"), true, false), "0", "100", "400", "1000").contains("Fire Egg (80)"));
    }

    @Test
    void regionsAreIgnoredWithTheHookOff() {
        TestServer server = server(folder, false, true);
        assertTrue(server.output.contains("[BetterEggs] WorldGuard has been found but hook is disabled! Ignoring WorldGuard regions.."));
        assertTrue(blocksLeftAfterWalking(server, "0").contains("Fire Egg (90)"));
    }
}
