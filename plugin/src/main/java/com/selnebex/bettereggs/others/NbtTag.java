/*
 * Names of the NBT keys that EggData.createEgg writes onto every egg item.
 */
package com.selnebex.bettereggs.others;

public class NbtTag {
    public final static String BETTER_EGG = "bettereggs-betteregg", EGG_UUID = "bettereggs-egg-uuid", EGG_IDENTIFIER = "bettereggs-egg-identifier", EGG_TOTAL_BLOCKS = "bettereggs-egg-total-blocks", EGG_BLOCKS_LEFT = "bettereggs-egg-blocks-left";
}
