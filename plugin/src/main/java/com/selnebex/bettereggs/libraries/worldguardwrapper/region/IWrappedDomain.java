/*
 * A membership set of player UUIDs and group names, with add and remove operations for each.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.region;

import java.util.Set;
import java.util.UUID;

public interface IWrappedDomain {

    Set<UUID> getPlayers();
    void addPlayer(UUID playerUUID);
    void removePlayer(UUID playerUUID);

    Set<String> getGroups();
    void addGroup(String name);
    void removeGroup(String name);

}
