/*
 * Checks crafting accessories at the Forge Anvil, from ForgeScreen's craft tab down to
 * CraftInventoryPlan. open() makes a fresh world, places and uses the block at POS and returns the
 * screen, so it must run before give or count, which use its player. A craft is started either
 * with the screen's Craft action button (pressCraft) or by sending CRAFT_BUTTON as an inventory
 * button click straight to the menu (sendCraft). sendCraft skips the button's active state, so
 * refusals made on the server side can be seen. The last test calls the plan directly: stacks are
 * summed, drained in slot order, and the output goes into a slot an ingredient emptied or a free
 * one.
 */
package com.selvitor.metinupgrade.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.ForgeScreen;
import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.rpg.CraftInventoryPlan;
import com.selvitor.metinupgrade.rpg.CraftInventoryPlan.Need;
import com.selvitor.metinupgrade.rpg.CraftInventoryPlan.Stack;
import com.selvitor.metinupgrade.rpg.ForgeRecipes;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

/** Crafting an accessory at the Forge Anvil from ForgeScreen's craft tab. */
class ForgeCraftingTest {
    static final BlockPos POS = new BlockPos(1, 0, 1);
    final ClientHost client = ClientHost.INSTANCE;
    ServerPlayer player;

    ForgeScreen open() {
        Host.newWorld(8);
        player = Host.player;
        Host.level.setBlockAndUpdate(POS, ModBlocks.FORGE_ANVIL.get().defaultBlockState());
        Host.level.getBlockState(POS).useWithoutItem(Host.level, player, POS);
        return assertInstanceOf(ForgeScreen.class, client.mc.screen);
    }

    /**
     * The add must succeed, so a full inventory fails the test here instead of losing the item.
     */
    void give(Item item, int count) { assertTrue(player.getInventory().add(new ItemStack(item, count))); }

    int count(Item item) {
        int n = 0;
        // Sums every stack of the item across the main inventory, so split stacks count together.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    /** The craft action: added after the Craft tab of the same label, so the last one. */
    boolean pressCraft() {
        Button last = null;
        for (AbstractWidget w : client.mc.screen.renderables)
            if (w instanceof Button b && b.visible && b.getMessage().getString().equals("Craft")) last = b;
        // An inactive action returns false without pressing, so a craft the client already
        // disallows shows as false.
        if (!last.active) return false;
        last.onPress();
        return true;
    }

    void sendCraft(UpgradeMenu menu) { client.mc.gameMode.handleInventoryButtonClick(menu.containerId, UpgradeMenu.CRAFT_BUTTON); }

    @Test
    void craftTabSearchAndCraftButtonMakeTheAccessory() throws InterruptedException {
        ForgeScreen screen = open();
        UpgradeMenu menu = (UpgradeMenu) player.containerMenu;
        // From these amounts and the counts checked after the craft, the Guardian Heart takes 1
        // apple, 2 copper and 1 amethyst, and leaves the diamonds alone.
        give(Items.APPLE, 1); give(Items.COPPER_INGOT, 3); give(Items.AMETHYST_SHARD, 1); give(Items.DIAMOND, 5);

        // This first Craft click switches the station into crafting mode.
        assertTrue(client.clickButton("Craft"));
        assertTrue(menu.isCrafting());
        client.tick();
        assertTrue(client.clickButton("Tier 2"));
        assertEquals(ModItems.FLAME_HEART.get(), menu.getRecipe().output().getItem());
        assertTrue(client.clickButton("Tier 1"));
        assertEquals(ModItems.EMBER_CHARM.get(), menu.getRecipe().output().getItem());

        // The search box takes a click once the 300 ms opening guard has passed.
        Thread.sleep(320);
        EditBox search = (EditBox) client.mc.screen.renderables.stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        // Ratio of the window's GUI-scaled width to the screen's width; points 4 in from the box's
        // corner are scaled by it so the click lands inside the search box.
        double scale = (double) client.mc.getWindow().getGuiScaledWidth() / screen.width;
        client.click((search.getX() + 4) * scale, (search.getY() + 4) * scale);
        client.type("guardian");
        // Typing "guardian" filters the list, so Ember Charm no longer shows as a button.
        assertFalse(client.buttons().contains("Ember Charm"), client.buttons().toString());
        assertTrue(client.clickButton("Guardian Heart"));
        assertEquals(ModItems.GUARDIAN_HEART.get(), menu.getRecipe().output().getItem());
        client.tick();

        assertTrue(pressCraft());
        assertEquals(1, count(ModItems.GUARDIAN_HEART.get()));
        assertEquals(0, count(Items.APPLE));
        assertEquals(1, count(Items.COPPER_INGOT));
        assertEquals(0, count(Items.AMETHYST_SHARD));
        assertEquals(5, count(Items.DIAMOND));
        client.tick();
        // Outcome 1 marks a successful craft once the client has ticked; the refused craft in the
        // next test reads 2.
        assertEquals(1, screen.getMenu().getOutcome());
    }

    @Test
    void craftFailsWithoutMaterialsOrSpaceAndWaitsTheCooldown() {
        ForgeScreen screen = open();
        UpgradeMenu menu = (UpgradeMenu) player.containerMenu;
        client.clickButton("Craft"); // Ember Charm: 2 flint, 2 iron, 1 amethyst
        give(Items.FLINT, 2); give(Items.IRON_INGOT, 2);
        client.tick();
        // Amethyst is missing, so the button is inactive; sendCraft still asks the server, which
        // refuses, keeps all materials and sets outcome 2.
        assertFalse(pressCraft());
        sendCraft(menu);
        assertEquals(2, count(Items.FLINT));
        assertEquals(2, count(Items.IRON_INGOT));
        assertEquals(0, count(ModItems.EMBER_CHARM.get()));
        assertEquals(2, menu.getOutcome());

        // No free slot: every slot filled and none emptied by the craft.
        for (int i = 0; i < 24; i++) Host.level.tick();
        give(Items.AMETHYST_SHARD, 2);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++)
            if (player.getInventory().getItem(i).isEmpty()) player.getInventory().setItem(i, new ItemStack(Items.STICK));
        // Flint and iron were given first into an empty inventory and sit in slots 0 and 1.
        player.getInventory().getItem(0).grow(1); // 3 flint
        player.getInventory().getItem(1).grow(1); // 3 iron
        client.tick();
        assertFalse(pressCraft());
        sendCraft(menu);
        assertEquals(3, count(Items.FLINT));
        assertEquals(2, count(Items.AMETHYST_SHARD));
        assertEquals(0, count(ModItems.EMBER_CHARM.get()));
        assertEquals(2, menu.getRevision()); // refused by the plan, not by the cooldown

        // Room made: the craft works, a second one inside 24 ticks is refused, one after it works.
        player.getInventory().setItem(35, ItemStack.EMPTY);
        // The give merges into the flint and iron stacks, making 4 of each; that covers exactly
        // two crafts, and slot 35 stays free for the output.
        give(Items.FLINT, 1); give(Items.IRON_INGOT, 1);
        for (int i = 0; i < 24; i++) Host.level.tick();
        sendCraft(menu);
        assertEquals(1, count(ModItems.EMBER_CHARM.get()));
        // 23 ticks after a craft is still inside the 24-tick cooldown; the single tick after the
        // next check ends it.
        for (int i = 0; i < 23; i++) Host.level.tick();
        sendCraft(menu);
        assertEquals(1, count(ModItems.EMBER_CHARM.get()));
        Host.level.tick();
        sendCraft(menu);
        assertEquals(2, count(ModItems.EMBER_CHARM.get()));
        // Two crafts used 1 amethyst each, taking the 2 amethyst down to 0.
        assertEquals(0, count(Items.AMETHYST_SHARD));
    }

    @Test
    void planDrainsSplitStacksAndMayPutTheOutputInAnEmptiedSlot() {
        // Split stacks are summed and drained in order; the slot an ingredient empties takes the output.
        Optional<CraftInventoryPlan.Plan> plan = CraftInventoryPlan.create(
                List.of(new Stack("a", 1), new Stack("b", 5), new Stack("a", 3)),
                List.of(new Need("a", 2), new Need("b", 1)));
        // Trace: "a" needs 2, so slot 0 goes from 1 to 0 and slot 2 from 3 to 2; "b" needs 1, so
        // slot 1 goes from 5 to 4, giving [0, 4, 2].
        assertEquals(List.of(0, 4, 2), plan.orElseThrow().remaining());
        // Slot 0 was emptied by the drain, so it takes the output.
        assertEquals(0, plan.get().outputSlot());
        // Short by one across stacks, or no slot left at zero: no plan.
        assertTrue(CraftInventoryPlan.create(List.of(new Stack("a", 1), new Stack("", 0), new Stack("a", 1)),
                List.of(new Need("a", 3))).isEmpty());
        // Draining leaves 1 "a" and the "b" untouched, so no slot empties and there is no free
        // one.
        assertTrue(CraftInventoryPlan.create(List.of(new Stack("a", 3), new Stack("b", 1)),
                List.of(new Need("a", 2))).isEmpty());
        // ForgeRecipes.plan keeps the stacks' items and puts the output in the chosen slot.
        ItemStack charm = new ItemStack(ModItems.EMBER_CHARM.get());
        List<ItemStack> after = ForgeRecipes.plan(List.of(new ItemStack(Items.DIAMOND, 3), ItemStack.EMPTY),
                charm, List.of(new ForgeRecipes.Cost(Items.DIAMOND, 2))).orElseThrow();
        // 3 diamonds less the cost of 2 leaves 1 in slot 0, and the charm takes the empty slot 1.
        assertTrue(after.get(0).is(Items.DIAMOND));
        assertEquals(1, after.get(0).getCount());
        assertTrue(after.get(1).is(ModItems.EMBER_CHARM.get()));
    }
}
