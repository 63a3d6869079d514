// Stand-in for the Bukkit API's Player: where the player is, how it moves, and what it is sent.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * A concrete class in this stub; Bukkit's Player is an interface.
 */
public class Player extends HumanEntity {
    private Location location;
    private boolean online = true, flying, gliding, sneaking;
    private final Spigot spigot = new Spigot();

    public Player(String name, UUID uniqueId, boolean op, Set<String> permissions, Location location) {
        super(name, uniqueId, op, permissions);
        this.location = location;
    }

    /** A copy, as on a real server. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Stand-in: moves the player without a teleport. */
    public void move(Location to) {
        location = to.clone();
    }

    /** Calls PlayerTeleportEvent; a cancelled teleport leaves the player where it is. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // Moves to the argument given, not to the event's destination, which Bukkit uses when
            // a listener changes it.
            move(to);
        }
        return !event.isCancelled();
    }

    public boolean isOnline() {
        return online;
    }

    /** Stand-in: set when the player quits. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound's name is printed.
        Bukkit.getServer().print("[" + getName() + " sound] " + sound);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = TextComponent.toLegacyText(components);
            Bukkit.getServer().print("[" + getName() + (position == ChatMessageType.ACTION_BAR ? " action bar] " : "] ") + text);
        }
    }
}
