package com.selnebex.bettereggs.utils;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.libraries.worldguardwrapper.WorldGuardWrapper;

public class WorldGuardUtils {

    /**
     * Registers the state flag that says where eggs count walked blocks. WorldGuard takes flags only
     * before it enables, so this runs in onLoad.
     */
    public static void registerFlags(BetterEggs plugin) {
        WorldGuardWrapper.getInstance().registerFlag("bettereggs-can-hatch");
    }
}
