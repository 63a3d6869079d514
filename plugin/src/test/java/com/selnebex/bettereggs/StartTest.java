package com.selnebex.bettereggs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 start and stop, J18 metrics. */
class StartTest {
    @TempDir
    Path folder;

    @Test
    void startWritesTheFilesAndRegistersTheCommandWithItsAliases() {
        TestServer server = new TestServer(folder).start();
        assertTrue(server.file("config.yml").contains("Check-updates: true"));
        assertTrue(server.file("eggs.yml").contains("Eggs:"));
        for (String label : List.of("bettereggs", "beggs", "betteregg")) {
            assertTrue(server.run(label).contains(" /bettereggs reload - Reload configuration"), label);
        }
    }

    @Test
    void withoutNbtApiThePluginDisablesItself() {
        TestServer server = new TestServer(folder).start("--no-nbtapi");
        assertTrue(server.output.contains("[BetterEggs] NBTAPI couldn't be found in your server. Disabling plugin.."));
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("BetterEggs"));
        assertTrue(server.run("bettereggs").contains("Unknown command. Type \"/help\" for help."));
    }

    @Test
    void autoUpdateAddsMissingPathsAndMixedCaseEggsAreLowerCased() {
        TestServer server = new TestServer(folder).start();
        server.run("stop");
        server.write("config.yml", server.file("config.yml").replace("  Debug-mode: false\n", ""));
        server.write("eggs.yml", "Eggs:\n  Fire-Egg:\n    Enabled: true\n    Items:\n    - ==: org.bukkit.inventory.ItemStack\n      type: DIAMOND\n");
        server.start();
        assertTrue(server.output.contains("[Auto-update] Adding default configuration in path: Options.Debug-mode"));
        assertTrue(server.file("config.yml").contains("Debug-mode: false"));
        assertTrue(server.output.contains("[BetterEggs] Egg 'fire-egg' successfully enabled!"));
        assertTrue(server.file("eggs.yml").contains("fire-egg:"));
        assertFalse(server.file("eggs.yml").contains("Fire-Egg"));
    }

    @Test
    void stopClosesAnOpenEditInventoryWhichSavesIt() {
        TestServer server = new TestServer(folder).start();
        server.run("join Steve op", "bettereggs create fire", "as Steve bettereggs edit fire", "click Steve 0 diamond 3", "stop");
        assertTrue(server.output.contains("[Steve] Loot of egg 'fire' updated!"));
        assertTrue(server.file("eggs.yml").contains("type: DIAMOND"));
    }

    @Test
    void metricsReadTheirConfigAndAddTheDelayedChart() throws IOException {
        TestServer server = new TestServer(folder).start();
        assertFalse(server.run("tick 1200").stream().anyMatch(line -> line.startsWith("Task of")));
        assertTrue(Files.readString(folder.resolve("plugins/bStats/config.yml")).contains("serverUuid"));
    }
}
