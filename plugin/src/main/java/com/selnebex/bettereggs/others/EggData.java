/*
 * Holds one configured egg type (texts, head textures, hatch block count, loot amounts and
 * rewards) and builds egg items and loot views from it. The constructor merges item rewards and
 * command rewards into one globalLoot list, which both the random loot draw and the 54-slot loot
 * inventory read. createEgg clones the head template, fills in the not-ready name and lore, then
 * writes the skull texture tags and the egg's own NBT compound keyed by NbtTag. The class has no
 * setters.
 */
package com.selnebex.bettereggs.others;

import com.selnebex.bettereggs.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;
import de.tr7zw.nbtapi.NBTListCompound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EggData {
    private String identifier,name,lootTitle,notReadyDisplayname,readyDisplayname,permission;
    private List<String> notReadyLore,readyLore,textures;
    private int blocks,minAmount,maxAmount;
    private List<ItemStack> itemsLoot;
    private List<LootData> globalLoot;
    private List<CommandData> commandsLoot;
    private ItemStack headBase,eggSample;
    private String noPermission,lootNothing,lootItems;
    private boolean autoHatch;
    public EggData(String identifier,String name,String lootTitle,String notReadyDisplayname, List<String> notReadyLore,
                   String readyDisplayname, List<String> readyLore,String permission,List<String> textures,boolean autoHatch,
                   int blocks, int minAmount, int maxAmount,List<ItemStack> itemsLoot,List<CommandData> commandsLoot,
                   ItemStack headBase,ItemStack eggSample,String noPermission,String lootNothing,String lootItems) {
        this.identifier=identifier;
        this.name=name;
        this.textures=textures;
        this.autoHatch=autoHatch;
        // {EGG} is replaced by the egg name first, so the substituted name is part of what
        // limitString receives with limit 32.
        this.lootTitle=LocalUtils.limitString(lootTitle.replace("{EGG}",name), 32);
        this.notReadyDisplayname=notReadyDisplayname;
        this.notReadyLore=notReadyLore;
        this.readyDisplayname=readyDisplayname;
        this.readyLore=readyLore;
        this.permission=permission;
        this.blocks=blocks;
        this.minAmount=minAmount;
        this.maxAmount=maxAmount;
        this.itemsLoot=itemsLoot;
        this.commandsLoot=commandsLoot;
        this.headBase=headBase;
        this.eggSample = eggSample;
        this.noPermission=noPermission;
        this.lootNothing=lootNothing;
        this.lootItems=lootItems;
        // globalLoot is built once here, with item rewards first and command rewards after them.
        // Later changes to the itemsLoot or commandsLoot lists do not reach it. This order decides
        // the slot positions in getLootInventory.
        this.globalLoot = new ArrayList<LootData>();
        for(ItemStack is : itemsLoot)this.globalLoot.add(new LootData(is));
        for(CommandData cd : commandsLoot)this.globalLoot.add(new LootData(cd.getDisplayname(),cd.getCommand()));
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public boolean hasAutoHatching() {
        return autoHatch;
    }

    public String getNotReadyDisplayname() {
        return notReadyDisplayname;
    }

    public List<String> getNotReadyLore() {
        return notReadyLore;
    }

    public String getReadyDisplayname() {
        return readyDisplayname;
    }

    public List<String> getReadyLore() {
        return readyLore;
    }

    public boolean hasPermission() {
        return permission != null;
    }

    public String getPermission() {
        return permission;
    }

    public String getLootTitle() {
        return lootTitle;
    }

    public List<String> getTextures() {
        return textures;
    }

    public int getBlocks() {
        return blocks;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    /**
     * Inclusive draw between minAmount and maxAmount. With min 2 and max 5, nextInt(4) gives 0 to
     * 3, and adding 2 yields 2 to 5. Equal bounds return directly without using the random source.
     */
    public int getRandomAmount() {
        if(maxAmount == minAmount)return maxAmount;
        return ThreadLocalRandom.current().nextInt(maxAmount-minAmount+1)+minAmount;
    }

    /**
     * Needs a non-empty textures list, since nextInt(0) throws IllegalArgumentException.
     */
    public String getRandomTexture() {
        return textures.get(ThreadLocalRandom.current().nextInt(textures.size()));
    }

    public ItemStack createEgg(String texture) {
        return createEgg(blocks,texture);
    }

    public ItemStack createEgg(int blocks) {
        return createEgg(blocks,textures.get(ThreadLocalRandom.current().nextInt(textures.size())));
    }

    public ItemStack createEgg(int blocks,String texture) {
        // Counts below 1 become 1. The clamped value feeds the name, the lore and both NBT
        // counters.
        blocks=Math.max(1,blocks);
        // Clones the template so the shared headBase picks up no per-egg name, lore or tags.
        ItemStack itemStack = headBase.clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(notReadyDisplayname.replace("{REMAINING}",String.valueOf(blocks)));
        // blocks was reassigned above, so the lambda needs this effectively final copy.
        int finalBlocks = blocks;
        // A new egg's remaining count equals its total, so {TOTAL} and {REMAINING} both get the
        // same number, e.g. 50 and 50.
        itemMeta.setLore(notReadyLore.stream().map((loreLine)->loreLine.replace("{TOTAL}",String.valueOf(finalBlocks)).replace("{REMAINING}",String.valueOf(finalBlocks))).collect(Collectors.toList()));
        itemMeta.addItemFlags(ItemFlag.values());
        itemStack.setItemMeta(itemMeta);
        NBTItem nbtItem = new NBTItem(itemStack);
        // The SkullOwner compound gets a random Id on each call. Its Properties.textures list
        // carries a fixed Signature together with the chosen texture as Value.
        NBTCompound skullCompound = nbtItem.addCompound("SkullOwner");
        LocalUtils.setUUID(skullCompound, "Id", UUID.randomUUID());
        NBTCompound propertiesCompound = skullCompound.addCompound("Properties");
        NBTListCompound texturesList = propertiesCompound.getCompoundList("textures");
        NBTListCompound textureCompound = texturesList.addCompound();
        textureCompound.setString("Signature","XpRfRz6/vXE6ip7/vq+40H6W70GFB0yjG6k8hG4pmFdnJFR+VQhslE0gXX/i0OAGThcAVSIT+/W1685wUxNofAiy+EhcxGNxNSJkYfOgXEVHTCuugpr+EQCUBI6muHDKms3PqY8ECxdbFTUEuWxdeiJsGt9VjHZMmUukkGhk0IobjQS3hjQ44FiT1tXuUU86oAxqjlKFpXG/iXtpcoXa33IObSI1S3gCKzVPOkMGlHZqRqKKElB54I2Qo4g5CJ+noudIDTzxPFwEEM6XrbM0YBi+SOdRvTbmrlkWF+ndzVWEINoEf++2hkO0gfeCqFqSMHuklMSgeNr/YtFZC5ShJRRv7zbyNF33jZ5DYNVR+KAK9iLO6prZhCVUkZxb1/BjOze6aN7kyN01u3nurKX6n3yQsoQQ0anDW6gNLKzO/mCvoCEvgecjaOQarktl/xYtD4YvdTTlnAlv2bfcXUtc++3UPIUbzf/jpf2g2wf6BGomzFteyPDu4USjBdpeWMBz9PxVzlVpDAtBYClFH/PFEQHMDtL5Q+VxUPu52XlzlUreMHpLT9EL92xwCAwVBBhrarQQWuLjAQXkp3oBdw6hlX6Fj0AafMJuGkFrYzcD7nNr61l9ErZmTWnqTxkJWZfZxmYBsFgV35SKc8rkRSHBNjcdKJZVN4GA+ZQH5B55mi4=");
        textureCompound.setString("Value",texture);
        nbtItem.setString(NbtTag.EGG_UUID,UUID.randomUUID().toString());
        // The plugin's own data sits in a separate compound: the egg identifier plus the total and
        // remaining block counts, both starting at the clamped value.
        NBTCompound eggCompound = nbtItem.addCompound(NbtTag.BETTER_EGG);
        eggCompound.setString(NbtTag.EGG_IDENTIFIER, identifier);
        eggCompound.setInteger(NbtTag.EGG_TOTAL_BLOCKS, blocks);
        eggCompound.setInteger(NbtTag.EGG_BLOCKS_LEFT, blocks);
        // The tags were written through NBTItem, so the result is read back from it instead of
        // returning itemStack.
        return nbtItem.getItem();
    }

    public ItemStack createEgg() {
        return createEgg(blocks);
    }

    public List<ItemStack> getItemsLoot() {
        return itemsLoot;
    }

    public List<LootData> getGlobalLoot() {
        return globalLoot;
    }

    public List<CommandData> getCommandsLoot() {
        return commandsLoot;
    }

    public ItemStack getEggSample() {
        return eggSample;
    }

    public List<LootData> getRandomLoot() {
        return getRandomLoot(getRandomAmount());
    }

    public List<LootData> getRandomLoot(int amount) {
        // Returns no entries for a non-positive amount or an empty pool. For amount 1, one entry
        // is drawn uniformly. An amount at least the pool size returns a copy of the whole pool in
        // build order. Otherwise a shuffled copy yields distinct picks, e.g. 5 entries and amount
        // 3 give 3 different entries.
        if(amount > 0 && globalLoot.size() != 0) {
            if(amount == 1) {
                return Collections.singletonList(globalLoot.get(ThreadLocalRandom.current().nextInt(globalLoot.size())));
            }else if(amount>= globalLoot.size()){
                return new ArrayList<>(globalLoot);
            }else{
                // The shuffle works on a copy, so globalLoot keeps its item-then-command order for
                // the loot inventory.
                List<LootData> loopClone = new ArrayList<>(globalLoot);
                List<LootData> randomItems = new ArrayList<>();
                Collections.shuffle(loopClone);
                for(int i = 0; i < amount; i++) {
                    randomItems.add(loopClone.get(i));
                }
                return randomItems;
            }
        }else{
            return Collections.emptyList();
        }
    }

    public String getNoPermissionMessage() {
        return noPermission;
    }

    public String getLootNothingMessage() {
        return lootNothing;
    }

    public String getLootItemsMessage() {
        return lootItems;
    }

    public Inventory getLootInventory() {
        // The holder tags the view with type 0 and this egg's identifier. Entries fill slots from
        // 0 in globalLoot order and stop after slot 53, so a pool of more than 54 entries shows
        // only its first 54.
        Inventory inventory = Bukkit.createInventory(new BetterEggsHolder(0, getIdentifier()), 54, LocalUtils.fixInventoryTitle(lootTitle));
        int slot = 0;
        for(LootData data : getGlobalLoot()) {
            inventory.setItem(slot,data.getItemStack());
            if(++slot>=54)break;
        }
        return inventory;
    }
}
