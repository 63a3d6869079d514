// Stand-in for the Bukkit API's HandlerList: kept by events for the real API; the stand-in does not read it.
package org.bukkit.event;

public class HandlerList {
}
