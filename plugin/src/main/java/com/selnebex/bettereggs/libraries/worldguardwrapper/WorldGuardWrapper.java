/*
 * Puts WorldGuard behind the plugin's own region and flag types through one shared instance. The
 * WorldGuard plugin is looked up again on every call, so nothing is cached and WorldGuard has to
 * be present whenever a method runs. Regions come back by id, and the flags read at a location
 * come back as status flags keyed by name, each with its state.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper;

import com.selnebex.bettereggs.libraries.worldguardwrapper.flag.IWrappedFlag;
import com.selnebex.bettereggs.libraries.worldguardwrapper.flag.IWrappedStatusFlag;
import com.selnebex.bettereggs.libraries.worldguardwrapper.flag.WrappedState;
import com.selnebex.bettereggs.libraries.worldguardwrapper.region.IWrappedRegion;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Access to WorldGuard's state flags and regions; WorldGuard is looked up on each call.
 */
public class WorldGuardWrapper {
    private static final WorldGuardWrapper instance = new WorldGuardWrapper();

    public static WorldGuardWrapper getInstance() {
        return instance;
    }

    private WorldGuardPlugin worldGuard() {
        return (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
    }

    public void registerFlag(String name) {
        worldGuard().registerFlag(name);
    }

    public Set<IWrappedRegion> getRegions(Location location) {
        // Each region becomes a lambda whose getId returns that region's id.
        return worldGuard().getRegions(location).stream().map(region -> (IWrappedRegion) region::id).collect(Collectors.toSet());
    }

    /**
     * The state flags set on the regions at the location, with their states.
     */
    public Map<IWrappedFlag<?>, Object> queryApplicableFlags(Player player, Location location) {
        Map<IWrappedFlag<?>, Object> flags = new HashMap<>();
        // The state text is upper-cased before valueOf, so the lookup ignores the case WorldGuard
        // uses; a state with no matching WrappedState constant makes valueOf throw.
        worldGuard().queryFlags(location).forEach((name, state) -> flags.put(new WrappedStatusFlag(name), WrappedState.valueOf(state.toUpperCase())));
        return flags;
    }

    private static class WrappedStatusFlag implements IWrappedStatusFlag {
        private final String name;

        private WrappedStatusFlag(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Optional<WrappedState> getDefaultValue() {
            // A flag built from a query result has no known default.
            return Optional.empty();
        }
    }
}
