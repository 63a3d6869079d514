// Stand-in for the Bukkit API's Permission: a node and who holds it by default.
package org.bukkit.permissions;

public class Permission {
    private final String name;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
