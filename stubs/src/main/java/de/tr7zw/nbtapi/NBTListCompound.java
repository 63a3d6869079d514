// Stand-in for NBTAPI's NBTListCompound: a compound in a list of compounds; got through getCompoundList, it
// is the list itself, and addCompound appends a new compound to it.
package de.tr7zw.nbtapi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTListCompound extends NBTCompound {
    private final List<Object> list;

    NBTListCompound(Map<String, Object> tags, List<Object> list) {
        super(tags);
        this.list = list;
    }

    public NBTListCompound addCompound() {
        Map<String, Object> compound = new LinkedHashMap<>();
        list.add(compound);
        return new NBTListCompound(compound, null);
    }
}
