/*
 * Pairs a command string with the name shown for it; EggData turns each pair into a paper LootData
 * entry.
 */
package com.selnebex.bettereggs.others;

public class CommandData {
    private String displayname,command;

    public CommandData(String displayname, String command) {
        this.displayname = displayname;
        this.command = command;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getCommand() {
        return command;
    }
}
