package com.selnebex.bettereggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.bettereggs.api.events.EggHatchEvent;

import de.tr7zw.nbtapi.NBTItem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13 walking, J14 auto-hatch, J15 right-click. */
class HatchTest {
    private static final String FIRE_20 = "1 x PLAYER_HEAD \"Fire Egg (20)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 20]";
    private static final String FIRE_READY = "1 x PLAYER_HEAD \"Fire Egg (Ready to hatch)\" [Egg is ready to hatch!, , Blocks walked: 30]";

    @TempDir
    Path folder;

    private TestServer server(boolean autoHatch) {
        return new TestServer(folder).start().withFireEgg(autoHatch);
    }

    private void config(TestServer server, String from, String to) {
        server.write("config.yml", server.file("config.yml").replace(from, to));
        server.run("bettereggs reload");
    }

    /** A listener of EggHatchEvent, registered for the plug-in. */
    private static void onHatch(Consumer<EggHatchEvent> handler) {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(EggHatchEvent e) {
                handler.accept(e);
            }
        }, Bukkit.getPluginManager().getPlugin("BetterEggs"));
    }

    @Test
    void walkingCountsDownTheEggInTheMainHandUntilQuitAndAgainAfterJoin() {
        TestServer server = server(false);
        server.run("bettereggs give Steve fire 30", "walk Steve 5", "quit Steve", "join Steve op", "walk Steve 5");
        assertTrue(server.run("inv Steve").contains("main hand (slot 0): " + FIRE_20));
        List<String> ready = server.run("walk Steve 25", "inv Steve");
        assertTrue(ready.contains("[Steve action bar] Your Fire Egg is ready to hatch!"));
        assertTrue(ready.contains("main hand (slot 0): " + FIRE_READY));
        assertEquals(0, new NBTItem(Bukkit.getPlayer("Steve").getInventory().getItemInMainHand())
                .getCompound("bettereggs-betteregg").getInteger("bettereggs-egg-blocks-left"));
    }

    @Test
    void theOffHandOrBothHandsCountWhenConfigured() {
        TestServer server = server(false);
        server.run("bettereggs give Steve fire 30", "swap Steve", "walk Steve 10");
        assertTrue(server.run("inv Steve").contains("off hand: 1 x PLAYER_HEAD \"Fire Egg (30)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 30]"));
        config(server, "Off-hand: false", "Off-hand: true");
        server.run("bettereggs give Steve fire 30", "walk Steve 10");
        assertTrue(server.run("inv Steve").containsAll(List.of("main hand (slot 0): " + FIRE_20, "off hand: " + FIRE_20)));
        config(server, "Main-hand: true", "Main-hand: false");
        server.run("walk Steve 10");
        assertTrue(server.run("inv Steve").containsAll(List.of("main hand (slot 0): " + FIRE_20,
                "off hand: 1 x PLAYER_HEAD \"Fire Egg (10)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 10]")));
    }

    @Test
    void notCountedAfterATeleportInADisabledWorldOrWhileFlyingOrGlidingWithoutTheNode() {
        TestServer server = server(false);
        server.write("config.yml", server.file("config.yml").replace("Disabled-worlds: []", "Disabled-worlds: [world_nether]")
                .replace("Fly: none", "Fly: bettereggs.fly").replace("Glid: none", "Glid: bettereggs.glide").replace("Use: none", "Use: bettereggs.use"));
        server.run("bettereggs reload", "perm Alex bettereggs.use", "join Alex", "bettereggs give Alex fire 30",
                "tp Alex world 100 64 0", "walk Alex 10", "tp Alex world_nether 0 64 0", "walk Alex 10", "walk Alex 10",
                "tp Alex world 0 64 0", "walk Alex 10", "fly Alex on", "walk Alex 10", "fly Alex off", "glide Alex on", "walk Alex 10");
        assertTrue(server.run("inv Alex").contains("main hand (slot 0): 1 x PLAYER_HEAD \"Fire Egg (30)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 30]"));
        server.run("perm Alex bettereggs.glide", "walk Alex 10");
        assertTrue(server.run("inv Alex").contains("main hand (slot 0): " + FIRE_20));
        server.run("join Bob", "bettereggs give Bob fire 30", "walk Bob 10");
        assertTrue(server.run("inv Bob").contains("main hand (slot 0): 1 x PLAYER_HEAD \"Fire Egg (30)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 30]"));
    }

    @Test
    void autoHatchGivesTheLootAndRunsTheCommandsOfTheEvent() {
        TestServer server = server(true);
        List<EggHatchEvent.HatchReason> reasons = new ArrayList<>();
        onHatch(e -> {
            reasons.add(e.getHatchReason());
            e.getCommandsLoot().add("bettereggs give {PLAYER} {EGG_TYPE} {BLOCKS}");
        });
        List<String> hatched = server.run("bettereggs give Steve fire 30", "walk Steve 30", "inv Steve");
        assertEquals(List.of(EggHatchEvent.HatchReason.AUTO_HATCH), reasons);
        assertTrue(hatched.contains("[Steve] You opened a Fire Egg and received some rewards. Check the floor just in case!"));
        assertTrue(hatched.contains("[Steve action bar] Your egg hatched with 2 reward(s)!"));
        assertTrue(hatched.contains("Gave Fire Egg with 30 blocks to Steve!"));
        assertTrue(hatched.containsAll(List.of("main hand (slot 0): 3 x DIAMOND",
                "slot 1: 1 x PLAYER_HEAD \"Fire Egg (30)\" [This is a Fire Egg., , Total blocks: 30, Remaining blocks: 30]")));
        server.run("join Alex", "bettereggs give Alex fire 30", "walk Alex 30");
        assertTrue(server.run("inv Alex").contains("main hand (slot 0): " + FIRE_READY));
    }

    @Test
    void anEmptyHatchSaysSoAndACancelledOneKeepsTheEgg() {
        TestServer server = server(true);
        onHatch(e -> e.getItemsLoot().clear());
        List<String> empty = server.run("bettereggs give Steve fire 30", "walk Steve 30", "inv Steve");
        assertTrue(empty.containsAll(List.of("[Steve] You opened a Fire Egg. You didn't find anything :(",
                "[Steve action bar] Your egg hatched with nothing inside :(", "main hand (slot 0): empty")));
        onHatch(e -> e.setCancelled(true));
        server.run("bettereggs give Steve fire 30", "walk Steve 30");
        assertTrue(server.run("inv Steve").contains("main hand (slot 0): " + FIRE_READY));
    }

    @Test
    void rightClickTellsWhetherTheEggIsReadyAndSneakingHatchesIt() {
        TestServer server = server(false);
        List<EggHatchEvent.HatchReason> reasons = new ArrayList<>();
        onHatch(e -> reasons.add(e.getHatchReason()));
        assertTrue(server.run("bettereggs give Steve fire 30", "rightclick Steve").containsAll(List.of(
                "[Steve] This egg is not ready to hatch yet!", "[Steve] Walk 30 more blocks.")));
        assertTrue(server.run("walk Steve 30", "rightclick Steve").contains("[Steve] This egg is ready to hatch! You walked 30 blocks."));
        List<String> hatched = server.run("sneak Steve on", "rightclick Steve", "inv Steve");
        assertEquals(List.of(EggHatchEvent.HatchReason.RIGHT_CLICK), reasons);
        assertTrue(hatched.containsAll(List.of("[Steve action bar] Your egg hatched with 1 reward(s)!", "main hand (slot 0): 3 x DIAMOND")));
    }

    @Test
    void rightClickRefusesOffHandsForbiddenStackedCorruptedAndDisabledEggs() {
        TestServer server = server(false);
        server.write("config.yml", server.file("config.yml").replace("Disabled-worlds: []", "Disabled-worlds: [world_nether]"));
        server.run("bettereggs reload", "bettereggs give Steve fire 1", "walk Steve 1", "sneak Steve on", "swap Steve");
        assertTrue(server.run("rightclick Steve off").contains("[Steve] Eggs can only be hatched from your main hand!"));
        server.run("join Alex", "bettereggs give Alex fire 1");
        assertTrue(server.run("rightclick Alex").contains("[Alex] You are not allowed to open this egg :("));
        ItemStack egg = Bukkit.getPlayer("Alex").getInventory().getItemInMainHand();
        egg.setAmount(2);
        assertTrue(server.run("rightclick Alex").contains("[Alex] Hey Alex! Stacked eggs cannot be used. Hold one egg at a time."));
        egg.setAmount(1);
        egg.getTags().remove("bettereggs-egg-uuid");
        assertTrue(server.run("rightclick Alex").contains("[Alex] This egg is corrupted and cannot be used."));
        server.run("swap Steve", "tp Steve world_nether 0 64 0");
        assertTrue(server.run("rightclick Steve").contains("[Steve] Eggs cannot be used in this world."));
        server.run("bettereggs toggle fire");
        assertTrue(server.run("rightclick Steve").contains("[Steve] This egg is disabled!"));
        assertFalse(server.run("inv Steve").contains("main hand (slot 0): empty"));
    }
}
