// Stand-in for the Bukkit API's PermissionDefault.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP
}
