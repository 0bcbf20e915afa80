/*
 * Manages socket stones on item stacks: deciding which stone fits which tool or armor piece,
 * inserting and extracting stones, and turning the stones on an item into effect values. An item's
 * stones live in its custom data as one string of "id:level" entries joined by ';', and a loose
 * stone keeps its own level as an int in its custom data. Every read goes through
 * getSocketEntries, which parses that string, drops unknown ids and cuts the list to the item's
 * socket count. Every write re-serializes that parsed list, so unknown or surplus entries vanish
 * on the next change. The preview methods run the same steps on a copy so the caller's stack stays
 * unchanged.
 */
package com.selvitor.metinupgrade.upgrade;

import com.selvitor.metinupgrade.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;

public class SocketHelper {
    /**
     * Key of the ';'-joined entry string in the socketed item's custom data.
     */
    private static final String SOCKET_STONES_KEY = "upgrade_socket_stones";
    /**
     * Key of the int level in a loose stone's own custom data; a missing key reads as 0, which
     * clampStoneLevel turns into level 1.
     */
    private static final String SOCKET_STONE_LEVEL_KEY = "socket_stone_level";
    /**
     * Global level cap, used by clampStoneLevel; getMaxStoneLevel(ItemStack) lowers it to 1 for
     * area mining and frostguard.
     */
    private static final int MAX_STONE_LEVEL = 5;

    /**
     * Stone ids as written into the stored string; getStoneId, createSocketStoneStack and the
     * label switch must stay in step with this list.
     */
    public static final String ATTACK = "attack";
    public static final String CRITICAL = "critical";
    public static final String LIFESTEAL = "lifesteal";
    public static final String BLEEDING = "bleeding";
    public static final String FROST = "frost";
    public static final String AREA_MINING = "area_mining";
    public static final String EXPERIENCE = "experience";
    public static final String DEFENSE = "defense";
    public static final String VITALITY = "vitality";
    public static final String REFLECTION = "reflection";
    public static final String FROSTGUARD = "frostguard";

    /**
     * Writes the stone's id and its current level into the target, but does not shrink stoneStack.
     * The caller must consume the stone itself, or it stays available after being socketed.
     */
    public static boolean addSocketStone(ItemStack target, ItemStack stoneStack) {
        String stone = getStoneId(stoneStack);
        // Rejects stacks that are not stones, stones that do not fit this item type, and items
        // with no free slot. An empty id fails first, so canSocketStone is never asked about an
        // empty stone.
        if (stone.isEmpty() || !canSocketStone(target, stone) || getFreeSlots(target) <= 0) {
            return false;
        }

        // Only one stone of each id fits an item, so a diamond sword cannot hold two attack stones
        // even with two free slots.
        if (hasSocketStone(target, stone)) {
            return false;
        }

        // Starts from the normalized list, so an insertion also drops any unknown or overflowing
        // entries that were still stored.
        List<String> stones = getStoredSocketEntries(target);
        stones.add(stone + ":" + getSocketStoneLevel(stoneStack));
        setSocketStones(target, stones);
        return true;
    }

    /**
     * Removes only the first entry with this id and gives back a new stone stack at the stored
     * level. It returns EMPTY when nothing matched, so a caller can tell whether anything was
     * extracted.
     */
    public static ItemStack removeSocketStone(ItemStack target, String stone) {
        if (stone == null || stone.isEmpty()) {
            return ItemStack.EMPTY;
        }

        List<SocketEntry> entries = getSocketEntries(target);
        for (int i = 0; i < entries.size(); i++) {
            SocketEntry entry = entries.get(i);
            if (entry.id().equals(stone)) {
                entries.remove(i);
                setSocketEntries(target, entries);
                // The returned stone carries the socketed level, so extracting and re-inserting
                // keeps an upgraded stone's tier.
                return createSocketStoneStack(entry.id(), entry.level());
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * A copy of the target as removeSocketStone would leave it; the target keeps its stones.
     */
    public static ItemStack previewExtractedItem(ItemStack target, String stone) {
        ItemStack preview = target.copy();
        removeSocketStone(preview, stone);
        return preview;
    }

    /**
     * Builds the stone an extraction would return without changing the target, for example to show
     * it before the player commits.
     */
    public static ItemStack getSocketStoneStack(ItemStack target, String stone) {
        if (stone == null || stone.isEmpty()) {
            return ItemStack.EMPTY;
        }

        for (SocketEntry entry : getSocketEntries(target)) {
            if (entry.id().equals(stone)) {
                return createSocketStoneStack(entry.id(), entry.level());
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Turns parsed entries back into "id:level" strings; the level is already clamped by
     * parseEntry.
     */
    private static void setSocketEntries(ItemStack target, List<SocketEntry> entries) {
        List<String> stored = new ArrayList<>();
        for (SocketEntry entry : entries) {
            stored.add(entry.id() + ":" + entry.level());
        }
        setSocketStones(target, stored);
    }

    /**
     * Returns a one-level-higher copy, or an unchanged copy when the stone is at its cap. A level
     * 5 attack stone, or any area mining stone, comes back as it was, which matches
     * upgradeSocketStone returning false.
     */
    public static ItemStack previewUpgradedSocketStone(ItemStack stoneStack) {
        if (!isSocketStone(stoneStack)) {
            return ItemStack.EMPTY;
        }

        ItemStack preview = stoneStack.copy();
        if (getSocketStoneLevel(preview) < getMaxStoneLevel(preview)) {
            setSocketStoneLevel(preview, getSocketStoneLevel(preview) + 1);
        }
        return preview;
    }

    public static ItemStack previewSocketedItem(ItemStack target, ItemStack stoneStack) {
        String stone = getStoneId(stoneStack);
        // Uses the same checks as addSocketStone. On any failure it returns a plain copy rather
        // than EMPTY, so a result slot shows the item unchanged.
        if (target.isEmpty() || stoneStack.isEmpty() || !canSocketStone(target, stone) || getFreeSlots(target) <= 0 || hasSocketStone(target, stone)) {
            return target.copy();
        }

        ItemStack preview = target.copy();
        List<String> stones = getStoredSocketEntries(preview);
        stones.add(stone + ":" + getSocketStoneLevel(stoneStack));
        setSocketStones(preview, stones);
        return preview;
    }

    /**
     * Changes the stack in place and reports whether it did, so the caller knows when to consume
     * the upgrade material. Example: a level 2 critical stone becomes 3 and returns true.
     */
    public static boolean upgradeSocketStone(ItemStack stoneStack) {
        if (isSocketStone(stoneStack) && getSocketStoneLevel(stoneStack) < getMaxStoneLevel(stoneStack)) {
            setSocketStoneLevel(stoneStack, getSocketStoneLevel(stoneStack) + 1);
            return true;
        }
        return false;
    }

    public static boolean isSocketStone(ItemStack stack) {
        // Relies on getStoneId returning "" for any stack that is not one of the eleven stone
        // items.
        return !getStoneId(stack).isEmpty();
    }

    public static boolean isSocketExtractor(ItemStack stack) {
        return stack.is(ModItems.SOCKET_EXTRACTOR.get());
    }

    public static boolean isSocketUpgradeMaterial(ItemStack stack) {
        return stack.is(ModItems.RARE_UPGRADE_STONE.get());
    }

    /**
     * Global cap only; use the ItemStack overload for stones with a lower per-type cap.
     */
    public static int getMaxStoneLevel() {
        return MAX_STONE_LEVEL;
    }

    public static int getMaxStoneLevel(ItemStack stack) {
        String stone = getStoneId(stack);
        // A non-stone stack has an empty id and so also gets MAX_STONE_LEVEL here.
        return AREA_MINING.equals(stone) || FROSTGUARD.equals(stone) ? 1 : MAX_STONE_LEVEL;
    }

    public static boolean canSocketStone(ItemStack target, ItemStack stoneStack) {
        return canSocketStone(target, getStoneId(stoneStack));
    }

    /**
     * An item must have at least one socket by tier. Wooden, stone and golden tools, and leather
     * or chainmail armor, get 0 from getMaxSockets and are rejected before the stone type is
     * checked.
     */
    public static boolean canSocketStone(ItemStack target, String stone) {
        if (target.isEmpty() || stone.isEmpty() || getMaxSockets(target) <= 0) {
            return false;
        }

        if (isTool(target)) {
            return canSocketToolStone(target, stone);
        }
        if (isArmor(target)) {
            // Armor takes only the four armor stones, so a tool stone never fits armor, and the
            // reverse fails in canSocketToolStone's default branch.
            return isArmorStone(stone);
        }
        return false;
    }

    /**
     * Checks only the normalized entries, so a stored duplicate beyond the socket count is
     * ignored.
     */
    public static boolean hasSocketStone(ItemStack target, String stone) {
        for (SocketEntry entry : getSocketEntries(target)) {
            if (entry.id().equals(stone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tool sockets by material: iron 1, diamond 2, netherite 3. Armor: iron 1, gold 2, diamond 3,
     * netherite 4. Any other material gives 0, which also blocks socketing through canSocketStone.
     */
    public static int getMaxSockets(ItemStack stack) {
        Item item = stack.getItem();
        if (isTool(stack)) {
            if (isIronTool(item)) {
                return 1;
            }
            if (isDiamondTool(item)) {
                return 2;
            }
            if (isNetheriteTool(item)) {
                return 3;
            }
            return 0;
        }

        if (isArmor(stack)) {
            if (isIronArmor(item)) {
                return 1;
            }
            if (isGoldArmor(item)) {
                return 2;
            }
            if (isDiamondArmor(item)) {
                return 3;
            }
            if (isNetheriteArmor(item)) {
                return 4;
            }
        }

        return 0;
    }

    public static int getFreeSlots(ItemStack stack) {
        // Clamped at 0 for safety of the arithmetic; since getSocketStones already cuts the list
        // to the maximum, the difference is normally not negative.
        return Math.max(0, getMaxSockets(stack) - getSocketStones(stack).size());
    }

    /**
     * Same parsing as getSocketEntries, but returns ids only; the two must be kept in step or
     * free-slot counts and stored entries would disagree.
     */
    public static List<String> getSocketStones(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        List<String> stones = new ArrayList<>();
        String stored = tag.getString(SOCKET_STONES_KEY);

        if (!stored.isEmpty()) {
            for (String storedStone : stored.split(";")) {
                SocketEntry entry = parseEntry(storedStone);
                if (isKnownStone(entry.id())) {
                    stones.add(entry.id());
                }
            }
        }

        int maxSockets = getMaxSockets(stack);
        if (stones.size() > maxSockets) {
            // Copies the sublist so callers get an independent list rather than a view of the
            // discarded longer one.
            return new ArrayList<>(stones.subList(0, maxSockets));
        }

        return stones;
    }

    /**
     * Parses the stored string into entries, skipping unknown ids, and keeps at most getMaxSockets
     * entries, in stored order. Example: "attack:3;foo:2;critical:1" on an iron sword yields only
     * attack at level 3.
     */
    public static List<SocketEntry> getSocketEntries(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        List<SocketEntry> stones = new ArrayList<>();
        String stored = tag.getString(SOCKET_STONES_KEY);

        if (!stored.isEmpty()) {
            for (String storedStone : stored.split(";")) {
                SocketEntry entry = parseEntry(storedStone);
                if (isKnownStone(entry.id())) {
                    stones.add(entry);
                }
            }
        }

        int maxSockets = getMaxSockets(stack);
        if (stones.size() > maxSockets) {
            return new ArrayList<>(stones.subList(0, maxSockets));
        }

        return stones;
    }

    /**
     * Sums the levels of every normalized entry with this id. Duplicates are blocked on insert, so
     * this is usually one entry's level, and 0 when the stone is absent.
     */
    public static int getTotalStoneLevel(ItemStack stack, String stone) {
        int level = 0;
        for (SocketEntry socketStone : getSocketEntries(stack)) {
            if (socketStone.id().equals(stone)) {
                level += socketStone.level();
            }
        }
        return level;
    }

    /**
     * Maps a stone item to its id by checking each registered stone item in turn; anything else
     * gives "".
     */
    public static String getStoneId(ItemStack stack) {
        if (stack.is(ModItems.SOCKET_ATTACK_STONE.get())) {
            return ATTACK;
        }
        if (stack.is(ModItems.SOCKET_CRITICAL_STONE.get())) {
            return CRITICAL;
        }
        if (stack.is(ModItems.SOCKET_LIFESTEAL_STONE.get())) {
            return LIFESTEAL;
        }
        if (stack.is(ModItems.SOCKET_BLEEDING_STONE.get())) {
            return BLEEDING;
        }
        if (stack.is(ModItems.SOCKET_FROST_STONE.get())) {
            return FROST;
        }
        if (stack.is(ModItems.SOCKET_AREA_MINING_STONE.get())) {
            return AREA_MINING;
        }
        if (stack.is(ModItems.SOCKET_EXPERIENCE_STONE.get())) {
            return EXPERIENCE;
        }
        if (stack.is(ModItems.SOCKET_DEFENSE_STONE.get())) {
            return DEFENSE;
        }
        if (stack.is(ModItems.SOCKET_VITALITY_STONE.get())) {
            return VITALITY;
        }
        if (stack.is(ModItems.SOCKET_REFLECTION_STONE.get())) {
            return REFLECTION;
        }
        if (stack.is(ModItems.SOCKET_FROSTGUARD_STONE.get())) {
            return FROSTGUARD;
        }
        return "";
    }

    /**
     * Unknown ids fall through to the raw id so a label is always shown.
     */
    public static String getStoneLabel(String stone) {
        return switch (stone) {
            case ATTACK -> "Attack Stone";
            case CRITICAL -> "Critical Stone";
            case LIFESTEAL -> "Lifesteal Stone";
            case BLEEDING -> "Bleeding Stone";
            case FROST -> "Frost Stone";
            case AREA_MINING -> "3x3 Mining Stone";
            case EXPERIENCE -> "Experience Stone";
            case DEFENSE -> "Defense Stone";
            case VITALITY -> "Vitality Stone";
            case REFLECTION -> "Reflection Stone";
            case FROSTGUARD -> "Frostguard Stone";
            default -> stone;
        };
    }

    /**
     * Reads the stored level, lifts 0 or a missing key to 1, caps it at 5, then caps it at the
     * per-type maximum. Example: a stored 7 on an attack stone gives 5, and a stored 3 on an area
     * mining stone gives 1.
     */
    public static int getSocketStoneLevel(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        return Math.min(getMaxStoneLevel(stack), clampStoneLevel(tag.getInt(SOCKET_STONE_LEVEL_KEY)));
    }

    public static String getStoneTierLabel(int level) {
        return toRoman(clampStoneLevel(level));
    }

    public static int getStoneTierColor(int level) {
        // One opaque ARGB color per tier; the default is reached only if clampStoneLevel changes
        // its range.
        return switch (clampStoneLevel(level)) {
            case 1 -> 0xFFBFC7D5;
            case 2 -> 0xFF55FF55;
            case 3 -> 0xFF55AAFF;
            case 4 -> 0xFFFF55FF;
            case 5 -> 0xFFFFAA00;
            default -> 0xFFFFFFFF;
        };
    }

    public static double getAttackDamageBonus(ItemStack stack) {
        // 2% per level, so a level 5 attack stone gives 0.10.
        return getTotalStoneLevel(stack, ATTACK) * 0.02D;
    }

    public static int getAreaMiningLevel(ItemStack stack) {
        return getTotalStoneLevel(stack, AREA_MINING);
    }

    /**
     * Adds a tenth of the progress per experience level, rounded down, but never less than 1.
     * Example: progress 7 with level 3 gives 7 + 21/10 = 9; progress 2 with level 1 gives 2 +
     * max(1, 0) = 3.
     */
    public static int addExperienceSocketBonus(ItemStack stack, int progress) {
        int levels = getTotalStoneLevel(stack, EXPERIENCE);
        // Zero or negative progress passes through untouched, so no bonus is invented from
        // nothing.
        if (levels <= 0 || progress <= 0) {
            return progress;
        }
        return progress + Math.max(1, progress * levels / 10);
    }

    public static float getCritChance(ItemStack stack) {
        // 1.5% per level; level 5 gives 0.075.
        return getTotalStoneLevel(stack, CRITICAL) * 0.015F;
    }

    public static float getCritDamageBonus(ItemStack stack) {
        // 3% per level on top of normal crit damage; level 5 gives 0.15.
        return getTotalStoneLevel(stack, CRITICAL) * 0.03F;
    }

    public static float getLifesteal(ItemStack stack) {
        // 0.4% per level; level 5 gives 0.02.
        return getTotalStoneLevel(stack, LIFESTEAL) * 0.004F;
    }

    /**
     * The stone effect values by total stone level. Level 0 (no stone) gives 0, so a preview of a
     * first stone shows the effect gained from nothing. Cooldowns shrink 10 or 20 ticks a level
     * and stop shrinking at level 4.
     */
    public static int getLifestealCooldownTicks(int level) {
        return level <= 0 ? 0 : level >= 4 ? 40 : level == 3 ? 50 : level == 2 ? 60 : 80;
    }

    public static int getFrostCooldownTicks(int level) {
        // Same shape as the lifesteal cooldown: 100, 80, 70, then 60 ticks from level 4.
        return level <= 0 ? 0 : level >= 4 ? 60 : level == 3 ? 70 : level == 2 ? 80 : 100;
    }

    public static double getBleedChance(int level) {
        // Base 12% plus 3% a level, unclamped: level 1 gives 0.15, level 5 gives 0.27.
        return level <= 0 ? 0D : 0.12D + level * 0.03D;
    }

    public static float getBleedDamagePerSecond(int level) {
        // Base 0.35 plus 0.10 a level: level 1 gives 0.45, level 5 gives 0.85.
        return level <= 0 ? 0F : 0.35F + level * 0.10F;
    }

    public static int getBleedDurationTicks(int level) {
        // 3 seconds at level I, one more second a level.
        return level <= 0 ? 0 : 40 + level * 20;
    }

    public static int getFrostDurationTicks(int level) {
        // 1.5 seconds at level I, half a second more a level.
        return level <= 0 ? 0 : 20 + level * 10;
    }

    public static int getBleedingLevel(ItemStack stack) {
        return getTotalStoneLevel(stack, BLEEDING);
    }

    public static int getFrostLevel(ItemStack stack) {
        return getTotalStoneLevel(stack, FROST);
    }

    public static float getArmorDamageReduction(ItemStack stack) {
        // 0.6% per level; level 5 gives 0.03.
        return getTotalStoneLevel(stack, DEFENSE) * 0.006F;
    }

    public static float getArmorMaxHealth(ItemStack stack) {
        // 0.4 per level, so a level 5 vitality stone gives 2.0.
        return getTotalStoneLevel(stack, VITALITY) * 0.4F;
    }

    public static float getArmorReflect(ItemStack stack) {
        // 0.3% per level; level 5 gives 0.015.
        return getTotalStoneLevel(stack, REFLECTION) * 0.003F;
    }

    public static int getArmorFrostguardLevel(ItemStack stack) {
        // Frostguard stones cap at level 1 when inserted, so a piece of armor normally reports 0
        // or 1.
        return getTotalStoneLevel(stack, FROSTGUARD);
    }

    // Stored as "id:level" entries joined with ';'
    private static void setSocketStones(ItemStack stack, List<String> stones) {
        // copyTag returns a copy, so the edited tag must be set back as a new CustomData; without
        // the set call the change would be lost.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString(SOCKET_STONES_KEY, String.join(";", stones));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Round-trips the current entries through parsing, so the list handed to setSocketStones is
     * already normalized.
     */
    private static List<String> getStoredSocketEntries(ItemStack stack) {
        List<String> stored = new ArrayList<>();
        for (SocketEntry entry : getSocketEntries(stack)) {
            stored.add(entry.id() + ":" + entry.level());
        }
        return stored;
    }

    /**
     * The list of ids kept when parsing; an id missing from both groups is dropped from items on
     * the next read.
     */
    private static boolean isKnownStone(String stone) {
        return isToolStone(stone) || isArmorStone(stone);
    }

    private static boolean isToolStone(String stone) {
        return ATTACK.equals(stone)
                || CRITICAL.equals(stone)
                || LIFESTEAL.equals(stone)
                || BLEEDING.equals(stone)
                || FROST.equals(stone)
                || AREA_MINING.equals(stone)
                || EXPERIENCE.equals(stone);
    }

    /**
     * Axes and hoes count both as weapons and as mining tools. Bleeding fits swords and axes,
     * frost fits only swords, and area mining or experience fit pickaxes, axes, shovels and hoes.
     */
    private static boolean canSocketToolStone(ItemStack target, String stone) {
        Item item = target.getItem();
        boolean weapon = item instanceof SwordItem || item instanceof AxeItem || item instanceof HoeItem;
        boolean miningTool = item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem || item instanceof HoeItem;

        return switch (stone) {
            case ATTACK, CRITICAL, LIFESTEAL -> weapon;
            case BLEEDING -> item instanceof SwordItem || item instanceof AxeItem;
            case FROST -> item instanceof SwordItem;
            case AREA_MINING, EXPERIENCE -> miningTool;
            default -> false;
        };
    }

    private static boolean isArmorStone(String stone) {
        return DEFENSE.equals(stone)
                || VITALITY.equals(stone)
                || REFLECTION.equals(stone)
                || FROSTGUARD.equals(stone);
    }

    /**
     * Swords count as tools here, so they get tool socket counts and tool stones.
     */
    private static boolean isTool(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof PickaxeItem
                || item instanceof AxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem
                || item instanceof SwordItem;
    }

    private static boolean isArmor(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem;
    }

    private static boolean isIronTool(Item item) {
        return item == Items.IRON_PICKAXE
                || item == Items.IRON_AXE
                || item == Items.IRON_SHOVEL
                || item == Items.IRON_HOE
                || item == Items.IRON_SWORD;
    }

    private static boolean isDiamondTool(Item item) {
        return item == Items.DIAMOND_PICKAXE
                || item == Items.DIAMOND_AXE
                || item == Items.DIAMOND_SHOVEL
                || item == Items.DIAMOND_HOE
                || item == Items.DIAMOND_SWORD;
    }

    private static boolean isNetheriteTool(Item item) {
        return item == Items.NETHERITE_PICKAXE
                || item == Items.NETHERITE_AXE
                || item == Items.NETHERITE_SHOVEL
                || item == Items.NETHERITE_HOE
                || item == Items.NETHERITE_SWORD;
    }

    private static boolean isIronArmor(Item item) {
        return item == Items.IRON_HELMET
                || item == Items.IRON_CHESTPLATE
                || item == Items.IRON_LEGGINGS
                || item == Items.IRON_BOOTS;
    }

    private static boolean isGoldArmor(Item item) {
        return item == Items.GOLDEN_HELMET
                || item == Items.GOLDEN_CHESTPLATE
                || item == Items.GOLDEN_LEGGINGS
                || item == Items.GOLDEN_BOOTS;
    }

    private static boolean isDiamondArmor(Item item) {
        return item == Items.DIAMOND_HELMET
                || item == Items.DIAMOND_CHESTPLATE
                || item == Items.DIAMOND_LEGGINGS
                || item == Items.DIAMOND_BOOTS;
    }

    private static boolean isNetheriteArmor(Item item) {
        return item == Items.NETHERITE_HELMET
                || item == Items.NETHERITE_CHESTPLATE
                || item == Items.NETHERITE_LEGGINGS
                || item == Items.NETHERITE_BOOTS;
    }

    /**
     * Every written level passes through clampStoneLevel, so a stone never stores a value outside
     * 1 to 5.
     */
    private static void setSocketStoneLevel(ItemStack stack, int level) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt(SOCKET_STONE_LEVEL_KEY, clampStoneLevel(level));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Unknown ids map to air, which is turned into EMPTY so callers never receive an air stack
     * carrying a level.
     */
    private static ItemStack createSocketStoneStack(String stone, int level) {
        Item item = switch (stone) {
            case ATTACK -> ModItems.SOCKET_ATTACK_STONE.get();
            case CRITICAL -> ModItems.SOCKET_CRITICAL_STONE.get();
            case LIFESTEAL -> ModItems.SOCKET_LIFESTEAL_STONE.get();
            case BLEEDING -> ModItems.SOCKET_BLEEDING_STONE.get();
            case FROST -> ModItems.SOCKET_FROST_STONE.get();
            case AREA_MINING -> ModItems.SOCKET_AREA_MINING_STONE.get();
            case EXPERIENCE -> ModItems.SOCKET_EXPERIENCE_STONE.get();
            case DEFENSE -> ModItems.SOCKET_DEFENSE_STONE.get();
            case VITALITY -> ModItems.SOCKET_VITALITY_STONE.get();
            case REFLECTION -> ModItems.SOCKET_REFLECTION_STONE.get();
            case FROSTGUARD -> ModItems.SOCKET_FROSTGUARD_STONE.get();
            default -> Items.AIR;
        };

        if (item == Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = new ItemStack(item);
        setSocketStoneLevel(stack, level);
        return stack;
    }

    private static SocketEntry parseEntry(String stored) {
        // Splits at the first ':' only. "attack:3:x" leaves "3:x" as the level text, which fails
        // to parse and falls back to 1.
        String[] parts = stored.split(":", 2);
        String id = parts[0];
        // A missing or unreadable level counts as 1, and a parsed 0 or negative is lifted to 1 by
        // the clamp below.
        int level = 1;
        if (parts.length > 1) {
            try {
                level = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
                level = 1;
            }
        }
        return new SocketEntry(id, clampStoneLevel(level));
    }

    /**
     * Maps any level into 1 to 5: 0 or below becomes 1, and above 5 becomes 5.
     */
    private static int clampStoneLevel(int level) {
        if (level <= 0) {
            return 1;
        }
        return Math.min(MAX_STONE_LEVEL, level);
    }

    /**
     * The digit fallback is not reached through getStoneTierLabel, which clamps first.
     */
    private static String toRoman(int number) {
        return switch (number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(number);
        };
    }

    /**
     * One parsed socket: a known stone id and a level already clamped to 1 to 5.
     */
    public record SocketEntry(String id, int level) {
    }
}
