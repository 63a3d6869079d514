// Stand-in for the Bukkit API's HumanEntity: a name, permissions, an inventory and the view open on it.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(null, 5, "Crafting");
    private InventoryView openView;

    /** The permissions granted, a set that the server keeps for the player's name. */
    protected HumanEntity(String name, UUID uniqueId, boolean op, Set<String> permissions) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.op = op;
        this.permissions = permissions;
        this.openView = new InventoryView(crafting, this);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) {
            Bukkit.getServer().print("[" + name + "] " + line);
        }
    }

    /** An op holds every permission; anyone else only those granted. */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** With no chest open, the view's top inventory is the player's own crafting grid. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** An open chest is closed first. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        top.getViewers().add(this);
        openView = new InventoryView(top, this);
        return openView;
    }

    /** InventoryCloseEvent is called while this one is still a viewer. */
    public void closeInventory() {
        Inventory top = openView.getTopInventory();
        if (top != crafting) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
            top.getViewers().remove(this);
            openView = new InventoryView(crafting, this);
        }
    }
}
