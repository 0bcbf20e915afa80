/*
 * Client screen for the upgrade station menu, drawn as a scaled panel docked at the right of the
 * viewport so the station block stays visible through ForgeCamera. It has two modes read from the
 * menu: an upgrade mode, whose action depends on what sits in the target and catalyst slots (plain
 * or tier upgrade, stone infusion, socket insert or extract), and a crafting mode that lists
 * recipes filtered by tier and a search box. The action button either sends an UpgradeToolPacket
 * carrying the selected choice id or sends the menu's craft button click, then sets waiting and
 * stamps operationAt. containerTick treats a change in the menu revision as the server's answer
 * and reads its outcome, and waiting plus the 1200 ms window after operationAt make up the busy
 * state that disables controls and drives particles, the socket flight, glint and the banner.
 * updateControls recomputes every control each tick and after input, and closing waits until the
 * camera has flown back.
 */
package com.selvitor.metinupgrade.client.screen;

import com.mojang.math.Axis;
import com.selvitor.metinupgrade.client.ForgeCamera;
import com.selvitor.metinupgrade.client.ForgeSceneLayout;
import com.selvitor.metinupgrade.client.SocketFlight;
import com.selvitor.metinupgrade.command.UpgradeBypassCommands;
import com.selvitor.metinupgrade.event.TierBonusHandler;
import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.network.UpgradeToolPacket;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.rpg.ForgeRecipes;
import com.selvitor.metinupgrade.upgrade.SocketEffectPreview;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.SocketHelper.SocketEntry;
import com.selvitor.metinupgrade.upgrade.UpgradeCosts;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * All panel coordinates are in scaled GUI units, so every mouse handler divides the raw cursor
 * position by scale before comparing it with leftPos and topPos.
 */
public final class ForgeScreen extends AbstractContainerScreen<UpgradeMenu> {
    /**
     * Fully opaque ARGB colours, package-visible, shared by the panel text, tab underline,
     * selected-item markers and scrollbar thumb.
     */
    static final int VIOLET = 0xFFB85BE8;
    static final int TEXT   = 0xFFE1DFEA;
    static final int MUTED  = 0xFF9B9BAE;

    /**
     * vw and vh keep the real GUI size before fit() rescales width and height; rev is the last
     * menu revision seen; matOffset is the first visible row of the materials list.
     */
    private int vw, vh, rev, matOffset;
    private float scale = 1F;
    /**
     * Millisecond timestamps: opened drives the 300 ms click guard and slide-in, operationAt is 0
     * until the first action, and closing stays 0 while the screen is open and nonzero once the
     * return flight has started.
     */
    private long opened, operationAt, closing;

    /**
     * Set on each action click and cleared when a new menu revision arrives or five seconds pass
     * without one.
     */
    private boolean waiting;
    private EditBox recipeSearch;
    /**
     * Id of the chosen enchantment or socket entry, sent to the server with the action; empty
     * means nothing is chosen and it is cleared whenever the target or catalyst changes.
     */
    private String sel = "";
    /**
     * Snapshots of the slot contents from the previous updateControls call, compared by item and
     * components to notice when either slot changes.
     */
    private ItemStack lastTarget = ItemStack.EMPTY, lastCatalyst = ItemStack.EMPTY;

    /**
     * Copy of the target taken at click time, so the world preview keeps showing the item as it
     * was while the server result replaces the slot.
     */
    private ItemStack animationTarget = ItemStack.EMPTY;
    private ItemStack animationStone  = ItemStack.EMPTY;
    /**
     * animationSucceeded holds the last outcome, burst makes sure the ring of particles fires once
     * per operation, and animationCrafting records whether the last action was a craft.
     */
    private boolean animationSucceeded, burst, animationCrafting;
    private enum SocketOp { NONE, INSERT, EXTRACT }
    /**
     * Which socket operation the running animation belongs to; NONE for plain upgrades, infusions
     * and crafts.
     */
    private SocketOp socketOp = SocketOp.NONE;
    /**
     * Created once in init and kept across re-inits on resize; removed() closes it and sets it to
     * null.
     */
    private ForgeCamera camera;

    /**
     * Ten recipe or choice buttons live in choices; tier1 and tier2 plus the search box appear
     * only in crafting mode.
     */
    private Button action, inv, vanilla, upgradeTab, craftTab;
    private int craftTier = 1;
    private Button tier1, tier2;
    private int recipeOffset;
    private final List<Button> choices = new ArrayList<>();

    /**
     * Vanilla title and inventory labels are moved far off-screen so they never draw, because the
     * panel paints its own headings.
     */
    public ForgeScreen(UpgradeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 394;
        imageHeight = 330;
        inventoryLabelX = titleLabelX = -10000;
    }

    /**
     * Looks up a translation under the mod's gui prefix and flattens it to a plain string for
     * literal components.
     */
    private static String tr(String key) { return Component.translatable("gui.metinupgrade." + key).getString(); }
    // Shrinks the whole screen on small viewports and docks the panel to the right edge
    private void fit() { scale = Math.min(1F, Math.min(vw / 740F, vh / 390F)); width = (int) (vw / scale); height = (int) (vh / scale); imageWidth = Math.max(394, (int)(width * .58F)); leftPos = width - imageWidth - 20; topPos = (height - imageHeight) / 2; }

    /**
     * super.init recentres leftPos and topPos, so fit() runs again afterwards to dock the panel.
     * Example for a 640x360 GUI: scale = min(640/740, 360/390) = 0.865, width 740, height 416,
     * imageWidth = max(394, 429) = 429, leftPos = 740-429-20 = 291, topPos = (416-330)/2 = 43.
     */
    @Override protected void init() {
        // choices is cleared here so it holds only the ten buttons created by this call, and rev
        // is taken so an old revision is not mistaken for a fresh server answer.
        vw = width; vh = height; fit(); super.init(); fit(); opened = Util.getMillis(); rev = menu.getRevision(); choices.clear();
        // The camera is only built when a level and player exist; the fraction passed in comes
        // from the free space left of the panel, e.g. (291-20)/(2*740) = 0.183.
        if (camera == null && minecraft != null && minecraft.level != null && minecraft.player != null)
            camera = new ForgeCamera(minecraft, menu.getStationPosition(),
                    (leftPos - 20) / (2F * width));
        // Tab buttons go through menuButton, so they are ignored while closing or busy.
        upgradeTab = button(tr("upgrade"), 8, 8, 82, 20, b -> menuButton(10));
        // Outside crafting mode this sends 11, which selects recipe index 0; when already crafting
        // it resends the current recipe id.
        craftTab = button(tr("craft_tab"), 94, 8, 82, 20, b -> menuButton(menu.isCrafting() ? 11 + menu.getRecipeIndex() : 11));
        vanilla = button(tr("spatial_vanilla"), 180, 8, 82, 20, b -> menuButton(0));
        inv = button(tr("inventory"), 266, 8, 82, 20, b -> menuButton(1));
        button("×", imageWidth - 38, 8, 28, 20, b -> onClose());
        // The action button fills the right column below the chance box; its label and enablement
        // are set by updateControls, not here.
        action = button(tr("upgrade"), rightColumn() + 8, 294, imageWidth - rightColumn() - 12, 25, b -> {
            // A second click during the server round trip is dropped.
            if (waiting) return;
            // Crafting branch: the world preview shows the recipe output, there is no flying
            // stone, and the request goes out as a menu button click instead of a packet.
            animationCrafting = menu.isCrafting();
            if (animationCrafting) {
                animationTarget = menu.getRecipe().output();
                socketOp = SocketOp.NONE; animationStone = ItemStack.EMPTY;
                animationSucceeded = false; burst = false; operationAt = Util.getMillis(); waiting = true; action.active = false;
                // Button id 100 asks the server to craft the selected recipe
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, UpgradeMenu.CRAFT_BUTTON);
                return;
            }
            // The target is copied because the menu slot is replaced once the server applies the
            // result.
            animationTarget = menu.getTarget().copy();
            // Extraction is tested first; inserting() already returns false when the catalyst is
            // an extractor, so at most one socket op is picked.
            socketOp = extracting()
                    ? SocketOp.EXTRACT : inserting()
                    ? SocketOp.INSERT : SocketOp.NONE;
            // For extraction the flying stone is the socketed stone named by sel; for insertion it
            // is one item from the catalyst stack.
            animationStone = extracting()
                    ? SocketHelper.getSocketStoneStack(menu.getTarget(), sel) : inserting()
                    ? menu.getCatalyst().copyWithCount(1) : ItemStack.EMPTY;
            animationSucceeded = false; burst = false; operationAt = Util.getMillis(); waiting = true; action.active = false;
            // Only sel travels with the packet; which operation runs depends on the slot contents
            // held by the menu.
            PacketDistributor.sendToServer(new UpgradeToolPacket(sel));
        });
        if (action instanceof ForgeButton fb) fb.setPrimary(true);
        // Ten choice buttons in two columns of five, hidden until updateControls shows them. With
        // imageWidth 394, rightColumn is 201 and each column is (201-34)/2 = 83 wide, so button 3
        // sits at x 14+87 = 101, y 85+18 = 103.
        for (int i = 0; i < 10; i++) { int o = i; choices.add(button("", 14 + (i % 2) * ((rightColumn() - 34) / 2 + 4), 85 + (i / 2) * 18, (rightColumn() - 34) / 2, 16, b -> choose(o))); choices.getLast().visible = false; }
        // The two tier buttons split the left column: each (201-32)/2 = 84 wide, the second
        // starting at x 102.
        tier1 = button("Tier 1", 14, 64, (rightColumn() - 32) / 2, 18, b -> setCraftTier(1));
        tier2 = button("Tier 2", 18 + (rightColumn() - 32) / 2, 64, (rightColumn() - 32) / 2, 18, b -> setCraftTier(2));
        // The search text survives a re-init such as a window resize, because the box is rebuilt
        // each time.
        String previousSearch = recipeSearch == null ? "" : recipeSearch.getValue();
        recipeSearch = new EditBox(font, leftPos + 16, topPos + 87, rightColumn() - 36, 18, Component.literal(tr("craft_search")));
        recipeSearch.setMaxLength(64); recipeSearch.setHint(Component.literal(tr("craft_search"))); recipeSearch.setValue(previousSearch);
        // Any edit jumps the recipe list back to the top and refreshes the visible rows.
        recipeSearch.setResponder(value -> { recipeOffset = 0; updateControls(); });
        addRenderableWidget(recipeSearch); updateControls();
    }

    /**
     * Returns indices into ForgeRecipes.ALL, not recipes, so they can be sent as 11 + index. Only
     * outputs that are RpgAccessoryItem of the current craftTier qualify, and an empty search
     * matches every one of them because contains("") is true.
     */
    private List<Integer> filteredRecipes() {
        List<Integer> visible = new ArrayList<>(); String needle = recipeSearch == null ? "" : recipeSearch.getValue();
        for (int i = 0; i < ForgeRecipes.ALL.size(); i++) { ItemStack output = ForgeRecipes.ALL.get(i).output(); if (output.getItem() instanceof RpgAccessoryItem artifact && artifact.tier == craftTier && normalize(output.getHoverName().getString()).contains(normalize(needle))) visible.add(i); }
        return visible;
    }

    // Accent-insensitive, case-insensitive form used for the recipe search
    private static String normalize(String value) { return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).strip(); }

    /**
     * Switching tier selects the first visible recipe of that tier on the server; if none matches,
     * the previous selection stays.
     */
    private void setCraftTier(int nextTier) {
        craftTier = nextTier; recipeOffset = 0;
        List<Integer> visible = filteredRecipes(); if (!visible.isEmpty()) menuButton(11 + visible.get(0)); updateControls();
    }

    /**
     * Positions are given relative to the panel; every button is wrapped as a ForgeButton when
     * possible and styled violet.
     */
    private Button button(String label, int x, int y, int w, int h, Button.OnPress action) {
        Button b = ForgeButton.wrap(Button.builder(Component.literal(label), action).bounds(leftPos + x, topPos + y, w, h).build());
        if (b instanceof ForgeButton fb) fb.setViolet(true); return addRenderableWidget(b);
    }

    // Ids: 0 vanilla screen, 1 inventory drawer, 10 upgrade tab, 11 + index selects a recipe
    private void menuButton(int id) {
        // While busy, only id 1 passes so the inventory drawer can still be toggled during an
        // animation; nothing is sent once closing has begun.
        if (closing != 0 || minecraft == null || minecraft.gameMode == null || (busy() && id != 1)) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    /**
     * Left edge of the right column relative to the panel; 394 / 2 + 4 = 201.
     */
    private int rightColumn() { return imageWidth / 2 + 4; }
    /**
     * Horizontal centre of the left column, e.g. 8 + (201-16)/2 = 100.
     */
    private int previewCenter() { return 8 + (rightColumn() - 16) / 2; }

    /**
     * Forwards the camera-angle event so the forge camera can adjust each frame; does nothing once
     * the camera is gone.
     */
    public void prepareCamera(ViewportEvent.ComputeCameraAngles event) {
        if (camera != null) camera.prepareFrame(event);
    }

    /**
     * Bypass needs both permission level 2 and the bypass tag; it waives material and level checks
     * in the client-side enablement.
     */
    private boolean bypass() { return minecraft != null && minecraft.player != null && minecraft.player.hasPermissions(2) && minecraft.player.getTags().contains(UpgradeBypassCommands.BYPASS_TAG); }
    /**
     * Mode predicates: infusing depends only on the target and extracting only on the catalyst,
     * while inserting excludes both, and tier mode applies only to level 9 or higher outside every
     * socket mode.
     */
    private boolean extracting() { return SocketHelper.isSocketExtractor(menu.getCatalyst()); }
    private boolean inserting() { return !extracting() && !infusing() && SocketHelper.isSocketStone(menu.getCatalyst()); }
    private boolean infusing() { return SocketHelper.isSocketStone(menu.getTarget()); }
    private boolean tier() { return !infusing() && !extracting() && !inserting() && UpgradeHelper.getLevel(menu.getTarget()) >= 9; }
    /**
     * busy covers both the wait for the server reply and a fixed 1200 ms animation window after
     * operationAt is stamped.
     */
    private boolean busy() { return waiting || operationAt > 0 && Util.getMillis() - operationAt < 1200; }
    /**
     * Outside tier mode, or when there is no next upgrade, the list is empty; otherwise the first
     * entry is always the no-enchant choice, followed by the enchantments available for the
     * target.
     */
    private List<UpgradeHelper.EnchantChoice> enchantments() {
        return !tier() || UpgradeHelper.previewNextUpgrade(menu.getTarget()).isEmpty() ? List.of()
                : new ArrayList<>(List.of(new UpgradeHelper.EnchantChoice("none", tr("no_enchant")))) {{ addAll(UpgradeHelper.getAvailableTierEnchantments(menu.getTarget())); }};
    }

    /**
     * In crafting mode the button index is shifted by recipeOffset and mapped through the filtered
     * list; in upgrade mode it picks a socket entry or enchantment id into sel.
     */
    private void choose(int i) {
        if (menu.isCrafting()) { List<Integer> visible = filteredRecipes(); if (recipeOffset + i < visible.size()) menuButton(11 + visible.get(recipeOffset + i)); return; }
        if (extracting()) { List<SocketEntry> e = SocketHelper.getSocketEntries(menu.getTarget()); if (i < e.size()) sel = e.get(i).id(); }
        else { List<UpgradeHelper.EnchantChoice> e = enchantments(); if (i < e.size()) sel = e.get(i).id(); }
        updateControls();
    }

    /**
     * Recomputed every tick as well as after input; it returns early until init has created the
     * action button.
     */
    private void updateControls() {
        if (action == null || minecraft == null || minecraft.player == null) return;
        // Each tier button is disabled while it is the current tier, and the search box loses
        // focus on leaving crafting mode so keys go back to the screen.
        if (tier1 != null) { tier1.visible = tier2.visible = recipeSearch.visible = menu.isCrafting(); tier1.active = !busy() && closing == 0 && craftTier != 1; tier2.active = !busy() && closing == 0 && craftTier != 2; recipeSearch.setEditable(!busy() && closing == 0); if (!menu.isCrafting()) recipeSearch.setFocused(false); }
        // Only the tab for the other mode can be pressed.
        upgradeTab.active = !busy() && closing == 0 && menu.isCrafting(); craftTab.active = !busy() && closing == 0 && !menu.isCrafting();
        if (menu.isCrafting()) {
            // complete means every cost is owned; capacity additionally needs recipe.plan to
            // produce a plan, and a missing plan with full materials is shown as the
            // craft_no_space tooltip.
            ForgeRecipes.Recipe recipe = menu.getRecipe(); boolean complete = recipe.hasMaterials(minecraft.player.getInventory());
            // A selected recipe hidden by the tier or search filter cannot be crafted until it is
            // visible again.
            boolean visible = filteredRecipes().contains(menu.getRecipeIndex());
            boolean capacity = complete && recipe.plan(minecraft.player.getInventory()).isPresent();
            action.active = visible && capacity && !busy() && closing == 0; action.setMessage(Component.literal(tr("craft_action")));
            // Tooltip precedence: an unselected or filtered-out recipe first, then lack of space,
            // then missing materials.
            action.setTooltip(visible && capacity ? null : Tooltip.create(Component.literal(tr(!visible ? "craft_select" : complete ? "craft_no_space" : "check_materials"))));
            // Clamps the scroll so the last page still shows six rows; with 9 matches the offset
            // stays within 0 to 3, and with 4 or fewer it is 0.
            vanilla.active = !busy() && closing == 0; inv.active = closing == 0; inv.setMessage(Component.literal(tr("inventory") + (menu.isDrawerOpen() ? " ▾" : " ▸"))); List<Integer> visibleRecipes = filteredRecipes(); recipeOffset = Math.max(0, Math.min(recipeOffset, Math.max(0, visibleRecipes.size() - 6)));
            // Crafting uses only the first six buttons as full-width rows 18 px apart; the
            // selected recipe gets a bullet, and each row's tooltip lists tier, bonus,
            // availability and, when the artifact has a passive, its name, effect and cooldown.
            for (int i = 0; i < choices.size(); i++) { Button b = choices.get(i); b.visible = i < 6 && recipeOffset + i < visibleRecipes.size(); b.active = !busy() && closing == 0; b.setX(leftPos + 14); b.setY(topPos + 110 + i * 18); b.setWidth(rightColumn() - 28); if (b.visible) { ForgeRecipes.Recipe craftable = ForgeRecipes.ALL.get(visibleRecipes.get(recipeOffset + i)); b.setMessage(Component.literal((visibleRecipes.get(recipeOffset + i) == menu.getRecipeIndex() ? "• " : "") + craftable.output().getHoverName().getString())); boolean ready = craftable.hasMaterials(minecraft.player.getInventory()); if (b instanceof ForgeButton fb) fb.setAvailable(ready); MutableComponent tip = Component.translatable("rpg.forgeborn.tier", craftTier).append("\n").append(Component.translatable("rpg.forgeborn.bonus." + craftable.bonusKey())).append("\n").append(Component.translatable("gui.metinupgrade." + (ready ? "craft_available" : "craft_missing"))); RpgAccessoryItem artifact = (RpgAccessoryItem) craftable.output().getItem(); if (!artifact.passiveKey().isEmpty()) tip.append("\n").append(Component.translatable("rpg.forgeborn.passive." + artifact.passiveKey() + ".name")).append("\n").append(Component.translatable("rpg.forgeborn.passive." + artifact.passiveKey() + ".effect")).append("\n").append(Component.translatable("rpg.forgeborn.passive." + artifact.passiveKey() + ".cooldown")); b.setTooltip(Tooltip.create(tip)); } }
            return;
        }
        // Any change of target or catalyst drops the old choice and material scroll, since an id
        // picked for one item may not exist on the next.
        ItemStack target = menu.getTarget(); if (!ItemStack.isSameItemSameComponents(target, lastTarget) || !ItemStack.isSameItemSameComponents(menu.getCatalyst(), lastCatalyst)) { sel = ""; matOffset = 0; lastTarget = target.copy(); lastCatalyst = menu.getCatalyst().copy(); }
        // ok decides enablement and reason fills the tooltip; an empty station is never ok.
        String reason = ""; boolean ok = !target.isEmpty();
        // Infusion needs the stone below its maximum level and, without bypass, a socket upgrade
        // material in the catalyst slot.
        if (ok && infusing()) ok = SocketHelper.getSocketStoneLevel(target) < SocketHelper.getMaxStoneLevel(target) && (bypass() || SocketHelper.isSocketUpgradeMaterial(menu.getCatalyst()));
        else if (ok && extracting()) { List<SocketEntry> s = SocketHelper.getSocketEntries(target); if (sel.isEmpty() && !s.isEmpty()) sel = s.get(0).id(); ok = !SocketHelper.getSocketStoneStack(target, sel).isEmpty(); }
        else if (ok && inserting()) { if (!SocketHelper.canSocketStone(target, menu.getCatalyst())) reason = tr("socket_incompatible"); else if (SocketHelper.hasSocketStone(target, SocketHelper.getStoneId(menu.getCatalyst()))) reason = tr("socket_duplicate"); else if (SocketHelper.getFreeSlots(target) <= 0) reason = tr("socket_full"); ok = reason.isEmpty(); }
        else if (ok) ok = !UpgradeHelper.previewNextUpgrade(target).isEmpty() && (bypass() || UpgradeCosts.hasMaterials(minecraft.player, target, UpgradeHelper.getLevel(target))) && (!tier() || !sel.isEmpty() && (bypass() || UpgradeHelper.hasPlayerLevelForTierUpgrade(minecraft.player, target)));
        // Generic reasons apply only when no specific one was set above.
        if (!ok && reason.isEmpty()) reason = target.isEmpty() ? tr("empty_station") : extracting() ? tr("socket_none") : infusing() && SocketHelper.getSocketStoneLevel(target) >= SocketHelper.getMaxStoneLevel(target) ? tr("max_tier") : tr("check_materials");
        // The label follows the same mode priority as the predicates: infuse, extract, insert,
        // tier, then plain upgrade.
        action.active = ok && !busy() && closing == 0; action.setMessage(Component.literal(infusing() ? tr("action_infuse") : extracting() ? tr("action_extract") : inserting() ? tr("action_insert") : tier() ? tr("action_tier") : tr("upgrade"))); action.setTooltip(reason.isEmpty() ? null : Tooltip.create(Component.literal(reason)));
        vanilla.active = !busy() && closing == 0; inv.active = closing == 0; inv.setMessage(Component.literal(tr("inventory") + (menu.isDrawerOpen() ? " ▾" : " ▸")));
        // Upgrade mode shows socket entries while extracting and enchantment choices otherwise;
        // with neither, every choice button is hidden.
        List<UpgradeHelper.EnchantChoice> es = enchantments(); List<SocketEntry> ss = extracting() ? SocketHelper.getSocketEntries(target) : List.of();
        // Buttons return to the two-column grid here; availability marks are cleared because they
        // only carry meaning for recipe rows.
        for (int i = 0; i < choices.size(); i++) { Button b = choices.get(i); if (b instanceof ForgeButton fb) fb.setAvailable(false); b.setX(leftPos + 14 + (i % 2) * ((rightColumn() - 34) / 2 + 4)); b.setY(topPos + 85 + (i / 2) * 18); b.setWidth((rightColumn() - 34) / 2); b.visible = extracting() ? i < ss.size() : i < es.size(); b.active = !busy() && closing == 0; if (b.visible) { String id = extracting() ? ss.get(i).id() : es.get(i).id(); String label = extracting() ? SocketHelper.getStoneLabel(id) : es.get(i).label(); b.setMessage(Component.literal((sel.equals(id) ? "• " : "") + label)); b.setTooltip(Tooltip.create(Component.literal(label))); } }
    }

    @Override protected void containerTick() {
        // A new menu revision means the server answered. Outcome 1 is success. For socket
        // operations and crafting, operationAt is restamped so the 1200 ms flight animation starts
        // at the answer, not at the click.
        super.containerTick(); if (menu.getRevision() != rev) { rev = menu.getRevision(); waiting = false; animationSucceeded = menu.getOutcome() == 1; if (animationSucceeded && (socketOp != SocketOp.NONE || animationCrafting)) operationAt = Util.getMillis(); }
        // Give up waiting for a server answer after five seconds
        if (waiting && Util.getMillis() - operationAt > 5000) waiting = false; updateControls();
        // Particles and flights need a level and something to show on the station.
        if (minecraft == null || minecraft.level == null || getWorldItem().isEmpty()) return;
        // Game time is scaled so the particle ring turns slowly around the block centre.
        BlockPos pos = menu.getStationPosition(); double time = minecraft.level.getGameTime() * .19D;
        // Two particles per tick normally, five while busy; plain upgrades and crafts use flames
        // during the busy window and everything else uses enchant particles, placed on a
        // 0.43-block circle.
        for (int i = 0; i < (busy() ? 5 : 2); i++) { double a = time + i * Math.PI * .8D; minecraft.level.addParticle(busy() && socketOp == SocketOp.NONE ? ParticleTypes.FLAME : ParticleTypes.ENCHANT, pos.getX()+.5+Math.cos(a)*.43, pos.getY()+1.1+(time%2D)*.4D, pos.getZ()+.5+Math.sin(a)*.43, 0,.025,0); }
        // Crafting success fires one ring of 22 particles, spaced PI/11 around the full circle,
        // once progress passes 0.65, i.e. 780 ms after the answer.
        if (animationCrafting && animationSucceeded && busy() && !burst && getSocketFlightProgress() > .65f) { burst = true; for (int i = 0; i < 22; i++) { double a=i*Math.PI/11D; minecraft.level.addParticle(ParticleTypes.END_ROD, pos.getX()+.5, pos.getY()+ForgeSceneLayout.itemHeight(), pos.getZ()+.5, Math.cos(a)*.045, (i % 5)*.015, Math.sin(a)*.045); } }
        // The trail point is offset sideways along the horizontal perpendicular to the camera's
        // view of the station, so the stone's arc reads across the screen whatever the camera
        // angle.
        if (isSocketFlightActive()) {
            SocketFlight.Pose pose = SocketFlight.sample(getSocketFlightProgress(), isSocketExtracting());
            Vec3 cam = minecraft.gameRenderer.getMainCamera().getPosition();
            Vec3 flat = new Vec3(pos.getX()+.5-cam.x, 0, pos.getZ()+.5-cam.z).normalize();
            minecraft.level.addParticle(ParticleTypes.END_ROD, pos.getX()+.5-flat.z*pose.side(), pos.getY()+ForgeSceneLayout.itemHeight()+pose.height(), pos.getZ()+.5+flat.x*pose.side(),0,.005,0);
            // Socket flights get their ring at progress 0.8, 960 ms after the answer, with a
            // slightly smaller spread than the crafting burst.
            if (!burst && getSocketFlightProgress() > .80f) { burst = true; for (int i=0;i<22;i++){ double a=i*Math.PI/11D; minecraft.level.addParticle(ParticleTypes.END_ROD, pos.getX()+.5, pos.getY()+ForgeSceneLayout.itemHeight(), pos.getZ()+.5, Math.cos(a)*.035, (i%5-2)*.015, Math.sin(a)*.035); } }
        }
    }

    /**
     * Only successful socket operations fly, and only within 1200 ms of the restamped operationAt.
     */
    public boolean isSocketFlightActive() { return animationSucceeded && socketOp != SocketOp.NONE && operationAt > 0 && Util.getMillis() - operationAt < 1200; }
    /**
     * Progress maps 0–1200 ms after operationAt to 0–1, clamped. At 600 ms it gives 0.5.
     */
    public float getSocketFlightProgress() { return Math.min(1f, Math.max(0f,(Util.getMillis()-operationAt)/1200f)); }
    /**
     * Read by the flight rendering to choose the extract direction of the sampled pose.
     */
    public boolean isSocketExtracting() { return socketOp == SocketOp.EXTRACT; }
    /**
     * Empty whenever no flight runs, so callers can draw it unconditionally.
     */
    public ItemStack getFlyingStone() { return isSocketFlightActive() ? animationStone : ItemStack.EMPTY; }
    /**
     * In crafting mode a selection hidden by the filter shows nothing, unless an animation is
     * still running.
     */
    public ItemStack getWorldItem() {
        if (menu.isCrafting() && !busy() && !filteredRecipes().contains(menu.getRecipeIndex())) return ItemStack.EMPTY;
        // During the busy window the pre-operation copy wins, then the recipe output in crafting
        // mode, then the live target.
        ItemStack item = busy() && !animationTarget.isEmpty() ? animationTarget : menu.isCrafting() ? menu.getRecipe().output() : menu.getTarget();
        // The glint goes on a copy so the menu's stack and animationTarget keep their own
        // components; it shows after 80 % of a socket flight or for the whole crafting success
        // window.
        if (isSocketFlightActive() && getSocketFlightProgress()>.8f || animationCrafting && animationSucceeded && busy()) { item = item.copy(); item.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true); }
        return item;
    }

    /**
     * A second close request during the return flight is ignored.
     */
    @Override public void onClose() {
        if (closing != 0) return;
        // Without a camera, level or living player there is nothing to fly back, so the screen
        // closes at once.
        if (camera == null || minecraft == null || minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive()) { super.onClose(); return; }
        // Let the camera fly back first; render() closes the screen once it is done
        closing = Util.getMillis(); camera.beginReturn(); updateControls();
    }
    /**
     * Closes the camera whether the screen ends after the flight or is replaced by another screen.
     */
    @Override public void removed() { if (camera != null) { camera.close(); camera = null; } super.removed(); }
    /**
     * The game keeps running behind this screen.
     */
    public boolean isPauseScreen() { return false; }
    /**
     * Clicks outside the panel never count as outside, so the drawer and world area do not trigger
     * vanilla's drop-outside handling.
     */
    @Override protected boolean hasClickedOutside(double mx, double my, int x, int y, int b) { return false; }
    /**
     * All keys are swallowed during the closing flight.
     */
    @Override public boolean keyPressed(int key, int scan, int mods) {
        if (closing != 0) return true;
        // While the search box has focus, every key except Escape goes to it; unused keys other
        // than Tab are still reported handled, so they never reach the default handling, which
        // could close the screen.
        if (recipeSearch != null && recipeSearch.visible && recipeSearch.isFocused() && key != GLFW.GLFW_KEY_ESCAPE) return recipeSearch.keyPressed(key, scan, mods) || key != GLFW.GLFW_KEY_TAB;
        return super.keyPressed(key, scan, mods);
    }

    @Override public boolean mouseClicked(double mx, double my, int b) {
        // Clicks in the first 300 ms after opening are swallowed, matching the slide-in time.
        if (closing != 0 || Util.getMillis() - opened < 300) return true;
        // A left click on a filled socket slot while extracting selects that stone, using the same
        // geometry as the strip drawing.
        if (!busy() && !menu.isCrafting() && extracting() && b == 0) { int index = socketAt(mx / scale, my / scale); List<SocketEntry> entries = SocketHelper.getSocketEntries(menu.getTarget()); if (index >= 0 && index < entries.size()) { sel = entries.get(index).id(); updateControls(); return true; } }
        // Vanilla slot and widget hit-testing works in panel units, hence the division by scale.
        return super.mouseClicked(mx / scale, my / scale, b);
    }
    @Override public boolean mouseReleased(double mx, double my, int b) { if (closing != 0) return true; return super.mouseReleased(mx / scale, my / scale, b); }
    @Override public boolean mouseDragged(double mx, double my, int b, double dx, double dy) { if (closing != 0) return true; return super.mouseDragged(mx / scale, my / scale, b, dx / scale, dy / scale); }
    @Override public void mouseMoved(double mx, double my) { super.mouseMoved(mx / scale, my / scale); }
    /**
     * Scrolling up (positive dy) lowers the offset by one row and scrolling down raises it.
     */
    @Override public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        if (closing != 0) return true;
        // The recipe list area is consumed even while busy, but its offset only moves when idle.
        if (menu.isCrafting() && mx/scale >= leftPos + 14 && mx/scale < leftPos + rightColumn() - 14 && my/scale >= topPos + 110 && my/scale < topPos + 220) { if(!busy()) recipeOffset = Math.max(0, Math.min(Math.max(0, filteredRecipes().size() - 6), recipeOffset - (int)Math.signum(dy))); updateControls(); return true; }
        // The materials list scrolls in six-row pages within the right column's upper box.
        if (mx/scale > leftPos + rightColumn() && mx/scale < leftPos + imageWidth && my/scale > topPos+55 && my/scale < topPos+220) { matOffset = Math.max(0, Math.min(Math.max(0, costs().size() - 6), matOffset - (int)Math.signum(dy))); return true; }
        return super.mouseScrolled(mx / scale, my / scale, dx, dy);
    }

    /**
     * Socket operations have no upgrade costs; those modes show their own material rows instead.
     */
    private List<UpgradeCosts.CostEntry> costs() { return menu.getTarget().isEmpty() || infusing() || inserting() || extracting() ? List.of() : UpgradeCosts.getRequiredItems(menu.getTarget(), UpgradeHelper.getLevel(menu.getTarget())); }
    /**
     * Result of the pending operation for the preview: upgraded stone, extracted stone, socketed
     * item or next upgrade level.
     */
    private ItemStack preview() {
        if (infusing()) return SocketHelper.previewUpgradedSocketStone(menu.getTarget());
        if (extracting()) return SocketHelper.getSocketStoneStack(menu.getTarget(), sel);
        if (inserting()) return SocketHelper.previewSocketedItem(menu.getTarget(), menu.getCatalyst());
        return UpgradeHelper.previewNextUpgrade(menu.getTarget());
    }

    /**
     * Draws a 2 px dark halo, a one-pixel border in the given colour, a vertical gradient fill,
     * then 7 px corner brackets at each corner.
     */
    private void frame(GuiGraphics g, int x, int y, int w, int h, int border) {
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xD0080710);
        g.fill(x, y, x + w, y + h, border);
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, 0xF0171823, 0xF0080B12);
        // Corner brackets
        for (boolean right : new boolean[]{false, true}) for (boolean bottom : new boolean[]{false, true}) { int cx = right ? x + w - 7 : x, cy = bottom ? y + h - 7 : y; g.fill(cx, bottom ? y + h - 1 : y, cx + 7, bottom ? y + h : y + 1, 0xFF94869F); g.fill(right ? x + w - 1 : x, cy, right ? x + w : x + 1, cy + 7, 0xFF94869F); }
    }

    /**
     * The default background is replaced by the panel alone, so the world around it is not
     * darkened.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { renderBg(graphics, partialTick, mouseX, mouseY); }

    @Override protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Three boxes: the tall left column for preview or recipe list, the upper right box for
        // materials, and the lower right box for chance. The underline sits under the tab for the
        // current mode.
        int x = leftPos, y = topPos; frame(g, x, y, imageWidth, imageHeight, 0xFF5C4D65); int selectedTab = menu.isCrafting() ? 94 : 8; g.fill(x + selectedTab, y + 29, x + selectedTab + 82, y + 31, VIOLET); frame(g, x + 8, y + 38, rightColumn() - 16, 290, 0xFF443A50); frame(g, x + rightColumn(), y + 38, imageWidth - rightColumn() - 8, 177, 0xFF443A50); frame(g, x + rightColumn(), y + 221, imageWidth - rightColumn() - 8, 66, 0xFF443A50);
        if (menu.isCrafting()) drawCrafting(g, x, y); else { drawPreview(g,x,y); drawMaterials(g,x,y); drawChance(g,x,y); }
        // Slots 0 and 1 are the station slots and always get a violet frame; slots from index 2 up
        // belong to the player inventory and are skipped unless the drawer is open.
        for (Slot s : menu.slots) { if (!s.isActive() || s.index >= 2 && !menu.isDrawerOpen()) continue; int sx = x + s.x - 1, sy = y + s.y - 1; if (s.index < 2) { g.fill(sx,sy,sx+18,sy+18,0xFF78538C); g.fill(sx+1,sy+1,sx+17,sy+17,0xFF080B13); } }
        // The drawer opens to the left of the panel, outside its bounds.
        if (menu.isDrawerOpen()) { frame(g, x - 184, y + 204, 174, 100, 0xFF63506F); g.drawString(font, tr("inventory"), x - 176, y + 211, TEXT, false); for (Slot s : menu.slots) if (s.index >= 2) { int sx = x + s.x - 1, sy = y + s.y - 1; g.fill(sx,sy,sx+18,sy+18,0xFF3C354A); g.fill(sx+1,sy+1,sx+17,sy+17,0xFF090D16); } }
    }

    private void drawCrafting(GuiGraphics g, int x, int y) {
        // Scrollbar track is 106 px high; thumb height is max(12, 636/n), 636 being 6 × 106, so it
        // reflects six visible rows. For 12 recipes the thumb is 53 px and at offset 3 it sits
        // (106-53)*3/6 = 26 px down; the counter reads "4–9 / 12".
        ForgeRecipes.Recipe recipe = menu.getRecipe(); ItemStack out = recipe.output(); g.drawCenteredString(font, font.plainSubstrByWidth(filteredRecipes().contains(menu.getRecipeIndex()) ? out.getHoverName().getString() : tr("craft_select"), rightColumn() - 32), x + previewCenter(), y + 49, VIOLET); List<Integer> visible = filteredRecipes(); g.drawCenteredString(font, visible.isEmpty() ? tr("craft_no_results") : recipeOffset+1 + "–" + Math.min(recipeOffset+6, visible.size()) + " / " + visible.size(), x + previewCenter(), y + 225, MUTED); if (visible.size() > 6) { int sb=x + rightColumn() - 12; g.fill(sb,y + 110,sb + 2,y + 216, 0xFF3C354A); int h=Math.max(12,636/visible.size()), off=(106-h)*recipeOffset/(visible.size()-6); g.fill(sb,y + 110 + off,sb + 2,y + 110 + off + h, VIOLET); }
        // With no visible selection the right column only shows a prompt and the rest of the
        // recipe details are skipped.
        if (!visible.contains(menu.getRecipeIndex())) { g.drawWordWrap(font, Component.literal(tr(visible.isEmpty() ? "craft_no_results" : "craft_select")), x + rightColumn() + 10, y + 65, imageWidth - rightColumn() - 26, MUTED); return; }
        // The passive name is used when the artifact has one; otherwise a family-limit note fills
        // that line.
        g.drawWordWrap(font, recipe.comparison(), x + 20, y + 246, rightColumn() - 40, 0xFF7ADDA8); RpgAccessoryItem artifact = (RpgAccessoryItem) out.getItem(); if (!artifact.passiveKey().isEmpty()) g.drawString(font, font.plainSubstrByWidth(Component.translatable("rpg.forgeborn.passive." + artifact.passiveKey() + ".name").getString(), rightColumn() - 40), x + 20, y + 269, 0xFFECC66E, false); else g.drawWordWrap(font, Component.translatable("rpg.forgeborn.family_limit"), x + 20, y + 269, rightColumn() - 40, MUTED); g.drawWordWrap(font, Component.literal(tr("craft_inventory")), x + 20, y + 291, rightColumn() - 40, MUTED);
        // Each cost becomes a 30 px row showing the owned count against the needed amount.
        g.drawString(font, tr("required_items"), x + rightColumn() + 10, y + 48, TEXT, false); for (int i = 0; i < recipe.costs().size(); i++) { ForgeRecipes.Cost c = recipe.costs().get(i); material(g, x, y + 65 + i * 30, new ItemStack(c.item()), recipe.owned(minecraft.player.getInventory(), c), c.amount()); }
        // A recipe with a base item shows the progression from that base to the output; otherwise
        // a scope note is shown.
        if (recipe.base().isEmpty()) g.drawWordWrap(font, Component.literal(tr("craft_material_scope")), x + rightColumn() + 10, y + 164, imageWidth - rightColumn() - 26, MUTED); else { g.drawString(font, tr("craft_progression"), x + rightColumn() + 10, y + 158, VIOLET, false); g.drawWordWrap(font, Component.literal(recipe.base().getHoverName().getString() + " → " + out.getHoverName().getString()), x + rightColumn() + 10, y + 173, imageWidth - rightColumn() - 26, TEXT); }
        // Crafting always shows a guaranteed 100 % chance.
        g.drawString(font, tr("chance"), x + rightColumn() + 10, y + 231, MUTED, false); g.drawString(font, "100%", x + imageWidth - 18 - font.width("100%"), y + 231, 0xFFECC66E, false); g.drawWordWrap(font, Component.literal(tr("craft_guaranteed")), x + rightColumn() + 10, y + 252, imageWidth - rightColumn() - 26, MUTED);
    }
    private void drawPreview(GuiGraphics g, int x, int y) {
        ItemStack target = menu.getTarget(), next = preview();
        // Names are cut to 160 px so long item names stay within the left column.
        g.drawCenteredString(font, font.plainSubstrByWidth(target.isEmpty()?tr("spatial_empty"):target.getHoverName().getString(),160), x + previewCenter(), y + 49, target.isEmpty()?MUTED:VIOLET);
        if (target.isEmpty()) g.drawWordWrap(font, Component.literal(tr("spatial_select")), x + 20, y + 90, 150, MUTED);
        else {
            String sub = infusing()?tr("stone_infusion"):extracting()?tr("socket_extractor"):inserting()?tr("socket_forge"):tr("equipment");
            g.drawCenteredString(font, sub, x + previewCenter(), y + 64, MUTED);
            // The spinning ring and large tilted item are skipped in tier mode, where the
            // enchantment buttons occupy that space. The ring has 80 dots with every tenth
            // brighter; extraction uses a flatter, lower ring and a smaller item.
            if (!tier()) { int center=extracting()?150:126; float scale=extracting()?2.2f:3.7f; double time=Util.getMillis()/1000D; for(int i=0;i<80;i++){double a=i*Math.PI/40D+time*.15D;int px=x+previewCenter()+(int)(Math.cos(a)*47),py=y+center+(int)(Math.sin(a)*(extracting()?26:38));g.fill(px,py,px+1,py+1,i%10==0?0xFF9453B6:0xFF352044);} g.pose().pushPose(); g.pose().translate(x + previewCenter(), y + center, 0); g.pose().mulPose(Axis.ZP.rotationDegrees(-15)); g.pose().scale(scale,scale,1); g.renderItem(target,-8,-8); g.pose().popPose(); }
            // The centre line shows stone tiers for infusion, +level for upgrades and used/maximum
            // sockets for socket ops, with MAX when there is no next step. Stat rows stack 13 px
            // apart and skip any stat that is zero before and after.
            String center = infusing()?SocketHelper.getStoneTierLabel(SocketHelper.getSocketStoneLevel(target))+" → "+(next.isEmpty()?"MAX":SocketHelper.getStoneTierLabel(SocketHelper.getSocketStoneLevel(next))):!inserting()&&!extracting()?"+"+UpgradeHelper.getLevel(target)+"  →  "+(next.isEmpty()?"MAX":"+"+UpgradeHelper.getLevel(next)):SocketHelper.getSocketEntries(target).size()+" / "+SocketHelper.getMaxSockets(target); g.drawCenteredString(font,center,x + previewCenter(), y + 183,0xFFD0A052); if (tier()) g.drawCenteredString(font,tr("choose_enchant"),x + previewCenter(), y + 75,MUTED); int py=y + 206; if (!next.isEmpty()&&!infusing()&&!inserting()&&!extracting()){ py=stat(g,x+18,py,tr("damage"),TierBonusHandler.getUpgradeAttackDamageBonus(target),TierBonusHandler.getUpgradeAttackDamageBonus(next),false); py=stat(g,x+18,py,tr("mining_speed"),TierBonusHandler.getUpgradeToolSpeedBonus(target),TierBonusHandler.getUpgradeToolSpeedBonus(next),true); py=stat(g,x+18,py,tr("armor"),TierBonusHandler.getUpgradeArmorBonus(target),TierBonusHandler.getUpgradeArmorBonus(next),false); stat(g,x+18,py,tr("toughness"),TierBonusHandler.getUpgradeArmorToughnessBonus(target),TierBonusHandler.getUpgradeArmorToughnessBonus(next),false); } else if(inserting()||extracting()||infusing()) drawEffectComparison(g,x,py); }
        // The socket strip is drawn for equipment, not for a stone being infused.
        if(!target.isEmpty()&&!infusing())drawSocketStrip(g,x,y); g.drawString(font,tr("equipment"),x+18,y+273,MUTED,false); g.drawString(font,tr("stone"),x+106,y+273,MUTED,false); g.drawString(font,tr("spatial_inventory_hint"),x+18,y+314,0xFF78758D,false);
    }

    /**
     * Stone whose effects are described: the target when infusing, the selected socketed stone
     * when extracting, the catalyst when inserting.
     */
    private ItemStack selectedStone() { return infusing() ? menu.getTarget() : extracting() ? SocketHelper.getSocketStoneStack(menu.getTarget(), sel) : inserting() ? menu.getCatalyst() : ItemStack.EMPTY; }
    /**
     * Without a readable stone id there is nothing to compare. Infusion compares the stone's
     * projected effects at the current and next level; socket ops compare the target item before
     * and after the change.
     */
    private List<SocketEffectPreview.Metric> socketMetrics() {
        ItemStack stone = selectedStone(), preview;
        String id = SocketHelper.getStoneId(stone); if (id.isEmpty()) return List.of();
        if (infusing()) return SocketEffectPreview.compare(id, SocketEffectPreview.projectStone(stone), SocketEffectPreview.projectStone(SocketHelper.previewUpgradedSocketStone(stone)));
        preview = extracting() ? SocketHelper.previewExtractedItem(menu.getTarget(), sel) : SocketHelper.previewSocketedItem(menu.getTarget(), stone);
        return SocketEffectPreview.compare(id, menu.getTarget(), preview);
    }
    /**
     * Formats a metric value: on/off for toggles, a dash for zero seconds, and otherwise two
     * decimals rounded half-up with trailing zeros removed. Example: 0.12345 as PERCENT becomes
     * 12.345, then "12.35%"; 3.0 as SECONDS becomes "3 s".
     */
    private static String metricValue(double value, SocketEffectPreview.Unit unit) {
        if (unit == SocketEffectPreview.Unit.ENABLED) return tr(value > 0 ? "socket_on" : "socket_off");
        if (unit == SocketEffectPreview.Unit.SECONDS && value == 0) return "—";
        double display = unit == SocketEffectPreview.Unit.PERCENT ? value * 100D : value;
        String number = BigDecimal.valueOf(display).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return number + (unit == SocketEffectPreview.Unit.PERCENT ? "%" : unit == SocketEffectPreview.Unit.SECONDS ? " s" : "");
    }
    private void drawEffectComparison(GuiGraphics g,int x,int y){
        List<SocketEffectPreview.Metric> metrics=socketMetrics();
        // An empty metric list while extracting means no stone is selected; in the other modes the
        // stone is shown as incompatible.
        if(metrics.isEmpty()){g.drawWordWrap(font,Component.literal(tr(extracting()?"socket_none":"socket_incompatible")),x+18,y,rightColumn()-38,MUTED);return;}
        for(SocketEffectPreview.Metric metric:metrics){
            String values=metricValue(metric.before(),metric.unit())+" → "+metricValue(metric.after(),metric.unit());
            String label=tr("socket_effect_"+metric.key());
            // Labels are cut to fit the space left of the right-aligned values, keeping at least
            // 30 px even when the values are wide.
            int rightEdge=leftPos+rightColumn()-20,available=rightEdge-(x+18)-font.width(values)-8;
            g.drawString(font,font.plainSubstrByWidth(label,Math.max(30,available)),x+18,y,MUTED,false);
            // Unchanged values (within 1e-5) use plain text, improvements green, and anything else
            // orange.
            int color=Math.abs(metric.before()-metric.after())<1e-5?TEXT:metric.improves()?0xFF7ADDA8:0xFFFFAD86;
            g.drawString(font,values,rightEdge-font.width(values),y,color,false); y+=13;
        }
    }
    private void drawSocketStrip(GuiGraphics g,int x,int y){
        ItemStack target=menu.getTarget(); int max=SocketHelper.getMaxSockets(target); List<SocketEntry> entries=SocketHelper.getSocketEntries(target);
        // Projected socket count: one more when the catalyst passes every insert check, one fewer
        // when the selected stone can be extracted. With 2 of 4 filled and a valid insert the
        // label reads "2 → 3 / 4".
        int future=entries.size()+(inserting()&&SocketHelper.canSocketStone(target,menu.getCatalyst())&&SocketHelper.getFreeSlots(target)>0&&!SocketHelper.hasSocketStone(target,SocketHelper.getStoneId(menu.getCatalyst()))?1:0)-(extracting()&&!SocketHelper.getSocketStoneStack(target,sel).isEmpty()?1:0);
        String label=tr("sockets")+"  "+(entries.size()==future?entries.size()+" / "+max:entries.size()+" → "+future+" / "+max); g.drawString(font,label,x+18,y+248,MUTED,false);
        // Items with no sockets show a locked note instead of slots.
        if(max==0){g.drawString(font,tr("socket_locked"),x+18,y+260,0xFF77758C,false);return;}
        boolean futureStone=inserting()&&SocketHelper.canSocketStone(target,menu.getCatalyst())&&SocketHelper.getFreeSlots(target)>0&&!SocketHelper.hasSocketStone(target,SocketHelper.getStoneId(menu.getCatalyst()));
        // Slots are 14 px squares with a 19 px pitch, the same geometry socketAt tests; the
        // pending slot is the first empty one after the filled entries.
        for(int i=0;i<max;i++){int sx=x+18+i*19,sy=y+259;boolean filled=i<entries.size(),pending=futureStone&&i==entries.size(),selected=filled&&extracting()&&entries.get(i).id().equals(sel);
            // Border priority: selected for extraction, then pending insert, then filled, then
            // empty.
            int border=selected?0xFFE6A06B:pending?0xFF7ADDA8:filled?VIOLET:0xFF494254; g.fill(sx,sy,sx+14,sy+14,border); g.fill(sx+1,sy+1,sx+13,sy+13,0xFF0A0C16);
            // Stones are drawn at 0.625 scale so a 16 px icon fits the 14 px slot; empty slots
            // show a plus sign.
            ItemStack stack=filled?SocketHelper.getSocketStoneStack(target,entries.get(i).id()):pending?menu.getCatalyst():ItemStack.EMPTY;
            if(!stack.isEmpty()){g.pose().pushPose();g.pose().translate(sx+2,sy+2,0);g.pose().scale(.625f,.625f,1f);g.renderItem(stack,0,0);g.pose().popPose();}
            else g.drawString(font,"+",sx+4,sy+3,0xFF625B70,false);
        }
    }
    // Index of the socket slot under the cursor, or -1
    private int socketAt(double mx,double my){ if(my<topPos+259||my>=topPos+273||mx<leftPos+18)return -1; int local=(int)(mx-leftPos-18),slot=local/19; return local%19<14&&slot<SocketHelper.getMaxSockets(menu.getTarget())?slot:-1; }
    /**
     * Effects come from comparing an empty item against the projected stone, so the "after" values
     * are the stone's own contribution. The last line depends on whether the stone is pending,
     * extractable or already contributing.
     */
    private List<Component> stoneTooltip(ItemStack stone,boolean future){List<Component> lines=new ArrayList<>();lines.add(stone.getHoverName().copy().withStyle(ChatFormatting.LIGHT_PURPLE));lines.add(Component.literal(tr("tier")+" "+SocketHelper.getStoneTierLabel(SocketHelper.getSocketStoneLevel(stone))));String id=SocketHelper.getStoneId(stone);lines.add(Component.literal(tr("socket_desc_"+id)).withStyle(ChatFormatting.GRAY));for(SocketEffectPreview.Metric metric:SocketEffectPreview.compare(id,ItemStack.EMPTY,SocketEffectPreview.projectStone(stone)))lines.add(Component.literal(tr("socket_effect_"+metric.key())+": "+metricValue(metric.after(),metric.unit())));lines.add(Component.literal(tr(future?"socket_pending":extracting()?"socket_click_extract":"socket_contribution")).withStyle(ChatFormatting.DARK_GRAY));return lines;}
    /**
     * Three hover cases: a filled socket shows its stone, an empty socket shows either the pending
     * catalyst or a free-slot note, and the effect area of the left column shows the selected
     * stone in socket and infusion modes.
     */
    private void renderSocketTooltip(GuiGraphics g,int mx,int my){int slot=socketAt(mx,my);List<SocketEntry> entries=SocketHelper.getSocketEntries(menu.getTarget());if(slot>=0&&slot<entries.size())g.renderComponentTooltip(font,stoneTooltip(SocketHelper.getSocketStoneStack(menu.getTarget(),entries.get(slot).id()),false),mx,my);else if(slot>=0){boolean future=inserting()&&slot==entries.size()&&SocketHelper.canSocketStone(menu.getTarget(),menu.getCatalyst())&&SocketHelper.getFreeSlots(menu.getTarget())>0&&!SocketHelper.hasSocketStone(menu.getTarget(),SocketHelper.getStoneId(menu.getCatalyst()));g.renderComponentTooltip(font,future?stoneTooltip(menu.getCatalyst(),true):List.of(Component.literal(tr("socket_free"))),mx,my);}else if((inserting()||extracting()||infusing())&&mx>=leftPos+16&&mx<leftPos+rightColumn()-16&&my>=topPos+202&&my<topPos+247&&!selectedStone().isEmpty())g.renderComponentTooltip(font,stoneTooltip(selectedStone(),inserting()),mx,my);}
    /**
     * Rows where both values are zero are skipped and return the same y, so the next stat takes
     * their place; green means the value does not drop.
     */
    private int stat(GuiGraphics g, int x, int y, String name, double before, double after, boolean percent) { if (before == 0 && after == 0) return y; g.drawString(font, font.plainSubstrByWidth(name, 80), x, y, MUTED, false); String value=format(before,percent)+" → "+format(after,percent); g.drawString(font,value,leftPos+rightColumn()-20-font.width(value),y,after>=before?0xFF7ADDA8:0xFFD0A052,false); return y+13; }
    /**
     * Root locale keeps the decimal point independent of the player's language; percent values are
     * multiplied by 100 first.
     */
    private static String format(double value, boolean percent) { double display = percent ? value * 100 : value; return String.format(Locale.ROOT, "%.1f", display) + (percent ? "%" : ""); }
    /**
     * Up to six 24 px cost rows from matOffset, with a range counter once there are more than six.
     * With no costs, infusion asks for one rare upgrade stone, counting the catalyst only if it is
     * a valid upgrade material, socket ops show the catalyst, and otherwise a hint is drawn; the
     * effect summary follows whenever a stone is selected.
     */
    private void drawMaterials(GuiGraphics g, int x, int y) { g.drawString(font, tr("required_items"), x + rightColumn() + 10, y + 48, TEXT, false); List<UpgradeCosts.CostEntry> costs = costs(); for(int i=0;i<6&&i+matOffset<costs.size();i++){UpgradeCosts.CostEntry c=costs.get(i+matOffset);material(g,x,y+65+i*24,c.displayStack(),UpgradeCosts.getOwnedCount(minecraft.player,c),c.amount());} if(costs.size()>6) g.drawString(font,matOffset+1+"–"+Math.min(costs.size(),matOffset+6)+"/"+costs.size(),x+imageWidth-57,y+48,MUTED,false); if(costs.isEmpty()){ItemStack c=menu.getCatalyst();if(infusing())material(g,x,y+65,new ItemStack(ModItems.RARE_UPGRADE_STONE.get()),SocketHelper.isSocketUpgradeMaterial(c)?c.getCount():0,1);else if(!inserting()&&!extracting())g.drawWordWrap(font,Component.literal(tr("spatial_material_hint")),x+rightColumn()+10,y+75,imageWidth-rightColumn()-26,MUTED);else material(g,x,y+65,c,c.getCount(),1); ItemStack effectStone=selectedStone(); if(!effectStone.isEmpty()){int sx=x+rightColumn()+10,width=imageWidth-rightColumn()-26;g.drawString(font,tr("socket_effects"),sx,y+107,VIOLET,false);g.drawString(font,font.plainSubstrByWidth(effectStone.getHoverName().getString()+" "+SocketHelper.getStoneTierLabel(SocketHelper.getSocketStoneLevel(effectStone)),width),sx,y+121,TEXT,false);g.drawWordWrap(font,Component.literal(tr("socket_desc_"+SocketHelper.getStoneId(effectStone))),sx,y+138,width,MUTED);if(inserting()&&!SocketHelper.canSocketStone(menu.getTarget(),effectStone))g.drawWordWrap(font,Component.literal(tr("socket_incompatible")),sx,y+186,width,0xFFFF7D90);else g.drawWordWrap(font,Component.literal(tr("socket_contribution")),sx,y+191,width,0xFF7C768B);}}}
    /**
     * The count turns green once owned reaches needed; names are cut so they do not run into the
     * count.
     */
    private void material(GuiGraphics g, int x, int y, ItemStack stack, int owned, int needed) { int sx=x+rightColumn()+8; g.fill(sx,y,x+imageWidth-16,y+21,0xFF191A25); g.fill(sx,y,sx+21,y+21,0xFF49314F); g.fill(sx+1,y+1,sx+20,y+20,0xFF090D15); g.renderItem(stack,sx+3,y+3); g.drawString(font,font.plainSubstrByWidth(stack.getHoverName().getString(),imageWidth-rightColumn()-62),sx+26,y+4,TEXT,false); String text=owned+" / "+needed; g.drawString(font,text,x+imageWidth-21-font.width(text),y+13,owned>=needed?0xFF7ADDA8:0xFFFF7D90,false); }
    /**
     * Socket and tier operations always show 100 %; plain upgrades use the chance for the current
     * level. With imageWidth 394 the bar's inner width is 394-201-30 = 163 px, so 40 % fills 65
     * px.
     */
    private void drawChance(GuiGraphics g, int x, int y) { ItemStack target = menu.getTarget(); int chance = target.isEmpty()?0:infusing()||inserting()||extracting()||tier()?100:UpgradeHelper.getUpgradeChance(UpgradeHelper.getLevel(target)); g.drawString(font, tr("chance"), x+rightColumn()+10, y+230, MUTED, false); String value=chance+"%"; g.drawString(font,value,x+imageWidth-18-font.width(value),y+230,0xFFECC66E,false); g.fill(x+rightColumn()+10,y+245,x+imageWidth-18,y+253,0xFF3D3444); g.fill(x+rightColumn()+11,y+246,x+imageWidth-19,y+252,0xFF070A12); int filled=(imageWidth-rightColumn()-30)*chance/100; if(filled>0) g.fillGradient(x+rightColumn()+11,y+246,x+rightColumn()+11+filled,y+252,0xFFFFD070,0xFFC87E32); String note=infusing()&&bypass() ? tr("admin_free") : !inserting()&&!extracting()&&!infusing() ? (bypass() ? tr("admin_free") : tier() ? tr("tier_reset_notice") : tr("failure_notice")) : tr("socket_consumption"); g.drawWordWrap(font, Component.literal(note), x+rightColumn()+10, y+260, imageWidth-rightColumn()-26, MUTED); }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        // The real close happens here, one frame after the camera reports its return flight
        // complete.
        if (closing != 0 && camera != null && camera.isReturnComplete()) { super.onClose(); return; }
        // Slide in on open and out to the right while closing
        g.pose().pushPose(); g.pose().scale(scale, scale, 1); mx = (int) (mx / scale); my = (int) (my / scale); float enter = 1-Math.min(1,(Util.getMillis()-opened)/300F); float exit = closing==0?0:Math.min(1,(Util.getMillis()-closing)/500F); exit = exit*exit*(3-2*exit); g.pose().pushPose(); g.pose().translate(enter*enter*55 + exit*(imageWidth + (menu.isDrawerOpen()?210:40)), 0, 0);
        // The slide-in moves the panel right by enter² × 55 px, e.g. about 14 px at 150 ms;
        // closing slides it out over 500 ms with a smoothstep, far enough to clear the drawer when
        // it is open. While closing the cursor is sent off-screen so nothing hovers.
        super.render(g, closing==0?mx:-10000, closing==0?my:-10000, pt);
        // Recipe icons are drawn after the buttons so they sit on top of the first six rows,
        // inside the sliding transform.
        if (menu.isCrafting()) {
            List<Integer> visible = filteredRecipes();
            for(int i=0;i<6&&recipeOffset+i<visible.size();i++) g.renderItem(ForgeRecipes.ALL.get(visible.get(recipeOffset+i)).output(), leftPos + 18, topPos + 110 + i * 18);
        }
        // Tooltips appear only while open; socket tooltips are for upgrade mode only.
        if(closing==0){renderTooltip(g,mx,my);if(!menu.isCrafting())renderSocketTooltip(g,mx,my);} g.pose().popPose();
        // The title and subtitle are drawn after the slide transform is popped, so they stay fixed
        // in the top-left area while the panel moves.
        g.pose().pushPose(); g.pose().translate(24, 22, 0); g.pose().scale(1.7F,1.7F,1); g.drawString(font, "FORGEBORN", 0, 0, 0xFFE4C7F5, true); g.pose().popPose(); g.drawString(font, tr("spatial_subtitle"), 25, 43, 0xFFC8B6D6, true);
        // The banner shows while busy and then for up to 3800 ms after operationAt; since a
        // successful socket op or craft restamps operationAt, its message lasts longer after the
        // answer than a failure does.
        String banner = busy() ? tr("forging") : operationAt > 0 && Util.getMillis()-operationAt < 3800 ? menu.getOutcome()==1 ? tr(animationCrafting ? "craft_success" : "success") : tr("failed") : "";
        // Centred in the free area left of the panel, near the bottom of the scaled screen.
        if (!banner.isEmpty()) g.drawCenteredString(font,banner,(leftPos-20)/2,height-38,0xFFE5C99B);
        g.pose().popPose();
    }
}
