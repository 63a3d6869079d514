/*
 * Drives /bettereggs through TestServer, which is started before each test in a new temporary
 * folder with Alex joined. run sends text commands and returns the lines sent back; player lines
 * start with the name in brackets. eggs() reads eggs.yml values back. withFireEgg(true) sets up a
 * fire egg that the tests treat as enabled, with 30 blocks and 3 diamonds of loot.
 */
package com.selnebex.bettereggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tr7zw.nbtapi.NBTItem;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2 to J12: /bettereggs and its subcommands. */
class CommandTest {
    /**
     * JUnit gives each test a new empty directory, so no files carry over from one test to the
     * next.
     */
    @TempDir
    Path folder;
    TestServer server;

    @BeforeEach
    void start() {
        server = new TestServer(folder).start();
        // Alex joins without the op flag that other tests pass to join, so Alex is the user
        // without admin rights.
        server.run("join Alex");
    }

    @Test
    void helpIsForAdminsOrUsersAndAnswersUnknownOrForbiddenSubcommands() {
        // A bare command and an unknown subcommand both print the admin help to the console.
        assertTrue(server.run("bettereggs").contains(" /bettereggs reload - Reload configuration"));
        assertTrue(server.run("bettereggs unknown").contains(" /bettereggs reload - Reload configuration"));
        // Alex is refused create and gets the user help, which shows loot and no reload, and no
        // fire egg is written.
        List<String> user = server.run("as Alex bettereggs create fire");
        assertTrue(user.contains("[Alex]  /bettereggs loot - Check egg loot you are holding"));
        assertFalse(user.stream().anyMatch(line -> line.contains("reload")));
        assertNull(server.eggs().get("Eggs.fire"));
    }

    @Test
    void createWritesADisabledEggNamedAfterItsIdentifier() {
        // The identifier is lower-cased, Ice-Egg giving ice-egg, and the name is built from it
        // with each word capitalised, Ice Egg; a new egg starts disabled.
        assertEquals(List.of("Egg 'ice-egg' created! Add its loot with /bettereggs edit ice-egg and enable it with /bettereggs toggle ice-egg"),
                server.run("bettereggs create Ice-Egg 40"));
        server.run("bettereggs create fire");
        assertEquals("Ice Egg", server.eggs().getString("Eggs.ice-egg.Name"));
        assertEquals(40, server.eggs().getInt("Eggs.ice-egg.Blocks", 0));
        assertFalse(server.eggs().getBoolean("Eggs.ice-egg.Enabled", true));
        assertEquals("Fire Egg", server.eggs().getString("Eggs.fire.Name"));
        // Without an amount, create uses 500 blocks.
        assertEquals(500, server.eggs().getInt("Eggs.fire.Blocks", 0));
        assertEquals(List.of("An egg with that identifier already exists!"), server.run("bettereggs create fire 10"));
        // Text and zero are refused with the same message, and nothing is written for water.
        assertEquals(List.of("Amount must be a valid positive amount higher than 0!"), server.run("bettereggs create water many"));
        assertEquals(List.of("Amount must be a valid positive amount higher than 0!"), server.run("bettereggs create water 0"));
        assertNull(server.eggs().get("Eggs.water"));
    }

    @Test
    void deleteAndTogglehatchTakeOnlyDisabledEggs() {
        server.withFireEgg(true).run("bettereggs create ice");
        // togglehatch flips Auto-hatch; a new egg has it on, so the first call turns it off and
        // the second turns it back on.
        assertEquals(List.of("Auto-hatch option has been disabled for ice. Enable this egg using /bettereggs toggle ice"), server.run("bettereggs togglehatch ice"));
        assertFalse(server.eggs().getBoolean("Eggs.ice.Auto-hatch", true));
        server.run("bettereggs togglehatch ice");
        assertTrue(server.eggs().getBoolean("Eggs.ice.Auto-hatch", false));
        // Both togglehatch and delete refuse an enabled egg.
        assertEquals(List.of("Egg 'fire' is enabled. Disable it first with /bettereggs toggle fire"), server.run("bettereggs togglehatch fire"));
        assertTrue(server.run("bettereggs delete fire").get(0).startsWith("This egg seems to be enabled."));
        assertEquals(List.of("Egg 'ice' successfully deleted!"), server.run("bettereggs delete ice"));
        assertNull(server.eggs().get("Eggs.ice"));
        assertTrue(server.run("bettereggs delete ice").get(0).startsWith("This egg doesn't seem to exist."));
    }

    @Test
    void editSavesTheItemsWhenTheLastViewerCloses() {
        // Two ops open the same egg's editor, and the second one is told the session is shared.
        server.run("join Steve op", "join Notch op", "bettereggs create fire", "as Steve bettereggs edit fire");
        assertTrue(server.run("as Notch bettereggs edit fire").contains("[Notch] Someone else is editing this egg. You are editing it together."));
        // Steve and Notch each place a stack, and these end up as 3 x DIAMOND and 2 x BREAD in the
        // saved loot.
        server.run("click Steve 0 diamond 3", "click Notch 1 bread 2");
        assertTrue(server.run("close Steve").contains("[Steve] Other players are still editing this egg. The loot is saved when the last one closes it."));
        // After the first viewer closes, Items is still the empty list, because loot is saved only
        // when the last viewer closes.
        assertEquals("[]", String.valueOf(server.eggs().get("Eggs.fire.Items")));
        assertTrue(server.run("close Notch").contains("[Notch] Loot of egg 'fire' updated!"));
        assertEquals("[3 x DIAMOND, 2 x BREAD]", String.valueOf(server.eggs().get("Eggs.fire.Items")));
        // The console has no inventory, so edit is refused.
        assertEquals(List.of("Console cannot open loot inventory to edit eggs.."), server.run("bettereggs edit fire"));
        assertTrue(server.run("bettereggs toggle fire", "as Steve bettereggs edit fire").contains("[Steve] Egg 'fire' is enabled. Disable it first with /bettereggs toggle fire"));
    }

    @Test
    void lootShowsAnEggByIdToAdminsAndTheHeldEggToAnyoneAndCancelsClicks() {
        server.withFireEgg(true).run("bettereggs create ice", "as Steve bettereggs loot fire");
        // An admin sees an egg by its identifier in a 54-slot view, with the fire egg's diamonds
        // in slot 0.
        assertTrue(server.run("inv Steve").containsAll(List.of("open: Fire Egg's loot (54 slots)", "  slot 0: 3 x DIAMOND")));
        // Clicks in the loot view are cancelled, so the view can't be used to take items.
        assertEquals(List.of("[Steve] click cancelled"), server.run("click Steve 0"));
        assertTrue(server.run("as Steve bettereggs loot ice", "inv Steve").contains("open: ice's loot (54 slots)"));
        assertTrue(server.run("as Steve bettereggs loot water").contains("[Steve] Egg 'water' doesn't exist!"));
        // For Alex the named egg is ignored and the held egg decides, so with an empty hand Alex
        // is asked to hold one.
        assertEquals(List.of("[Alex] Hold an egg in your hand to see its loot!"), server.run("as Alex bettereggs loot fire"));
        server.run("bettereggs give Alex fire");
        assertTrue(server.run("as Alex bettereggs loot ice").contains("[Alex] You are not allowed to see the loot of this egg!"));
        // With bettereggs.egg.fire, the held fire egg's loot opens even though ice was named.
        server.run("perm Alex bettereggs.egg.fire", "as Alex bettereggs loot ice");
        assertTrue(server.run("inv Alex").contains("open: Fire Egg's loot (54 slots)"));
        assertEquals(List.of("[Alex] click cancelled"), server.run("click Alex 0"));
        assertEquals(List.of("Console cannot view eggs loot.."), server.run("bettereggs loot fire"));
    }

    @Test
    void giveHandsOutATaggedEggOrDropsItFromAFullInventory() {
        server.withFireEgg(true);
        // An explicit count of 12 goes into the blocks-left tag of the egg placed in slot 0, next
        // to its identifier.
        assertEquals(List.of("Gave Fire Egg with 12 blocks to Alex!", "[Alex] You received Fire Egg!"), server.run("bettereggs give Alex fire 12"));
        ItemStack egg = Bukkit.getPlayer("Alex").getInventory().getItem(0);
        assertEquals(12, new NBTItem(egg).getCompound("bettereggs-betteregg").getInteger("bettereggs-egg-blocks-left"));
        assertEquals("fire", new NBTItem(egg).getCompound("bettereggs-betteregg").getString("bettereggs-egg-identifier"));
        // Slots 0 to 35 are filled with full stone stacks, so the next egg can't fit.
        for (int slot = 0; slot < 36; slot++) {
            Bukkit.getPlayer("Alex").getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        List<String> full = server.run("bettereggs give Alex fire");
        // Without a count, give uses the egg's 30 blocks, and the full inventory makes the egg
        // drop, named with its blocks in brackets.
        assertTrue(full.contains("Gave Fire Egg with 30 blocks to Alex!"));
        assertTrue(full.contains("[Alex] You received Fire Egg! Your inventory is full, so it has been dropped on the floor."));
        assertTrue(full.contains("[world] dropped 1 x PLAYER_HEAD \"Fire Egg (30)\" at 0 64 0"));
        assertEquals(List.of("That player is not online!"), server.run("bettereggs give Nobody fire"));
        // Identifiers match by case, so FIRE is not found.
        assertEquals(List.of("That egg doesn't exist or is not enabled!"), server.run("bettereggs give Alex FIRE"));
        assertEquals(List.of("Blocks must be a valid positive amount higher than 0!"), server.run("bettereggs give Alex fire -3"));
    }

    @Test
    void eggsListsEveryEggWithItsStatus() {
        server.withFireEgg(true).run("bettereggs create ice");
        // Each egg is listed with its identifier, its name and whether it is enabled.
        assertEquals(List.of("Eggs:", "- fire (Fire Egg): Enabled", "- ice (Ice Egg): Disabled"), server.run("bettereggs eggs"));
    }

    @Test
    void toggleEnablesAnEggWithLootRefusesAnEmptyOneAndDisables() {
        server.withFireEgg(true).run("bettereggs create ice");
        assertTrue(server.eggs().getBoolean("Eggs.fire.Enabled", false));
        // ice has no loot, so enabling it is refused.
        assertTrue(server.run("bettereggs toggle ice").contains("Egg 'ice' couldn't be enabled: its loot is empty or its identifier is not in lower case."));
        // The message names the egg by its display name, Fire Egg, not by its identifier.
        assertTrue(server.run("bettereggs toggle fire").contains("Egg Fire Egg has been disabled!"));
        assertFalse(server.eggs().getBoolean("Eggs.fire.Enabled", true));
        assertEquals(List.of("That egg doesn't exist or is not enabled!"), server.run("bettereggs give Alex fire"));
        assertEquals(List.of("Egg 'water' doesn't exist!"), server.run("bettereggs toggle water"));
    }

    @Test
    void reloadReadsEditedMessagesAndEggs() {
        server.withFireEgg(true);
        // Both files are rewritten on disk, and the give below shows that reload picked up the new
        // message text and block count.
        server.write("config.yml", server.file("config.yml").replace("You received {EGG}&a!", "Here is {EGG}&a!"));
        server.write("eggs.yml", server.file("eggs.yml").replace("Blocks: 30", "Blocks: 77"));
        assertTrue(server.run("bettereggs reload").contains("Configuration, messages and eggs reloaded!"));
        assertEquals(List.of("Gave Fire Egg with 77 blocks to Alex!", "[Alex] Here is Fire Egg!"), server.run("bettereggs give Alex fire"));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndEggs() {
        server.withFireEgg(true).run("bettereggs create ice");
        // The alias beggs completes like the main command, and the console is offered all nine
        // subcommands.
        assertEquals(List.of("Completions: [create, delete, togglehatch, edit, loot, give, eggs, toggle, reload]"), server.run("tab console beggs "));
        assertEquals(List.of("Completions: [loot]"), server.run("tab Alex bettereggs "));
        // After give, the first argument completes online player names by prefix, so St gives
        // Steve.
        assertEquals(List.of("Completions: [Steve]"), server.run("tab console bettereggs give St"));
        // The next argument offers only enabled eggs: fire, but not the disabled ice.
        assertEquals(List.of("Completions: [fire]"), server.run("tab console bettereggs give Steve "));
        assertEquals(List.of("Completions: [fire, ice]"), server.run("tab console bettereggs delete "));
        // For create, the typed identifier is offered back with -egg appended.
        assertEquals(List.of("Completions: [water-egg]"), server.run("tab console bettereggs create water"));
    }
}
