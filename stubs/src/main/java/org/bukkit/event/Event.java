// Stand-in for the Bukkit API's Event. The stand-in calls handlers by their parameter type and does not
// read the handler list.
package org.bukkit.event;

public abstract class Event {
    public HandlerList getHandlers() {
        return null;
    }
}
