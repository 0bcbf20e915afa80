/*
 * Client-side screen for the upgrade menu that shows the menu's target item and picks one of four
 * modes from the target and catalyst: socket stone infusion, socket insertion, socket extraction,
 * or level/tier upgrade. It draws either a compact panel or a wide station layout with an animated
 * forge scene, and sends an UpgradeToolPacket with the chosen option when the main button is
 * pressed. containerTick rebuilds size, layout, option buttons and button enablement every tick,
 * and the draw and tooltip methods read the same state. The fields waiting, operationAt and
 * observedRevision keep the main button locked from the click until the menu revision changes and
 * a short animation window has passed. selectedEnchant and selectedExtractorStone hold the
 * option-button choice and are reset when the target item or its level changes. uiScale shrinks
 * the station to fit the window, and render and every mouse handler apply the same factor.
 */
package com.selvitor.metinupgrade.client.screen;

import com.mojang.math.Axis;
import com.selvitor.metinupgrade.command.UpgradeBypassCommands;
import com.selvitor.metinupgrade.event.TierBonusHandler;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.network.UpgradeToolPacket;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeCosts;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Slots, slot items and item tooltips come from the base container screen. imageWidth and
 * imageHeight are recomputed on every init and tick, so the constructor values only hold until the
 * first init.
 */
public class UpgradeScreen extends AbstractContainerScreen<UpgradeMenu> {
    /**
     * Sentinel meaning "nothing chosen", shared by both selection fields and compared with equals.
     * The enchant list has its own "none" entry with a different id, so choosing "no enchant"
     * still counts as a choice.
     */
    private static final String ENCHANT_UNSELECTED = "";

    /**
     * Real window size captured in init, because fitToViewport replaces width and height with
     * scaled virtual sizes and needs the originals each time it runs.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Stays 1 unless the menu is a station. Otherwise it is at most 1, and it is both the render
     * scale and the divisor for every mouse coordinate.
     */
    private float uiScale = 1F;
    /**
     * Opening time in milliseconds; drives the station slide-in, the forge scene entry animation
     * and the 400 ms click guard in mouseClicked.
     */
    private long openedAt;
    /**
     * Time of the last main-button click, with 0 meaning none yet. It drives the 1200 ms busy
     * lock, the forging animation, the result flash and the 3500 ms success/failure text.
     */
    private long operationAt;
    /**
     * Last menu revision this screen has seen; any change is taken as the server having processed
     * the last request, which clears waiting.
     */
    private int observedRevision;
    /**
     * Set on click and cleared either by a revision change or after 5000 ms, so a lost reply
     * cannot lock the button for good.
     */
    private boolean waiting;

    /**
     * Only created for stations, so it stays null in compact mode and containerTick checks it
     * before use.
     */
    private Button modeButton;
    private Button okButton;
    private Button cancelButton;

    /**
     * Ten reusable buttons shared by the enchant choices and the extractor's stone list. Index i
     * of the active list maps to button i, and any entries beyond ten get no button.
     */
    private final List<Button> enchantButtons = new ArrayList<>();
    /**
     * Id sent with the packet outside extractor mode; reset by syncSelectedEnchant whenever the
     * target's item or level changes.
     */
    private String selectedEnchant = ENCHANT_UNSELECTED;
    private String selectedExtractorStone = ENCHANT_UNSELECTED;
    /**
     * Together with lastTargetLevel, this is the target identity seen on the previous tick. The -1
     * start value forces the first sync to reset both selections.
     */
    private Item lastTargetItem = Items.AIR;
    private int lastTargetLevel = -1;

    public UpgradeScreen(UpgradeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Provisional width (264 for a station, 166 otherwise); recalculateGuiSize sets the same
        // values again before layout.
        this.imageWidth = menu.isStation() ? 264 : 166;
        this.imageHeight = 214;
        // Moves the base class's title and inventory labels far beyond the panel so they are not
        // drawn over the custom header.
        this.titleLabelX = 9999;
        this.inventoryLabelX = 9999;
    }

    @Override
    protected void init() {
        // The order here matters. The window size is stored, the height is derived from the
        // current mode, the station scale is applied to width and height, and then super.init
        // centres leftPos/topPos using those values. Finally positionPanels overrides the centring
        // for the station's two-panel layout.
        viewportWidth = width;
        viewportHeight = height;
        recalculateGuiSize();
        fitToViewport();
        super.init();
        openedAt = Util.getMillis();
        // Adopts the current revision so a revision from before this screen opened is not read as
        // a reply.
        observedRevision = menu.getRevision();
        // init runs again on every resize and the base screen drops its old widgets, so the list
        // is emptied to keep it in step with the new buttons.
        enchantButtons.clear();
        positionPanels();
        if (menu.isStation()) {
            modeButton = styleButton(Button.builder(
                Component.literal(ui("vanilla")), button -> {
                    // Sends container button id 0 to the server, but not while a request is
                    // pending. The server handles what that id does.
                    if (minecraft != null && minecraft.gameMode != null && !waiting) {
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                    }
                }).bounds(leftPos + imageWidth - 132, topPos - 35, 120, 22).build());
            addRenderableWidget(modeButton);
        }
        int x = leftPos;
        int y = topPos;
        int buttonY = y + imageHeight - 32;
        // Main action button. Its label, width, position and active state are all rewritten each
        // tick in containerTick; the values here only last until the first tick.
        okButton = styleButton(Button.builder(
            Component.literal(ui("upgrade")), button -> {
            // Sends either the extractor stone id or the enchant id, depending on mode; the server
            // decides the outcome and reports it through the menu's revision and outcome.
            PacketDistributor.sendToServer(new UpgradeToolPacket(getPacketSelection()));
            waiting = true;
            operationAt = Util.getMillis();
            // Disabled at once rather than waiting for the next tick, so a quick second click
            // cannot send a second packet.
            okButton.active = false;
        }).bounds(x + imageWidth / 2 - 68, buttonY, 64, 20).build());
        // Only stations wrap buttons in ForgeButton (see styleButton), so the primary styling
        // applies only there.
        if (okButton instanceof ForgeButton forge) forge.setPrimary(true);
        addRenderableWidget(okButton);

        cancelButton = styleButton(Button.builder(
            Component.literal(ui("close")), button -> onClose()).bounds(x + imageWidth / 2 + 4, buttonY, 64, 20).build());
        addRenderableWidget(cancelButton);

        // Placeholder bounds and label; positionEnchantButtons moves and sizes these buttons every
        // tick, and updateOptionButtons sets their visibility and text.
        for (int i = 0; i < 10; i++) {
            // Copied into an effectively final local so each lambda selects its own index.
            int index = i;
            Button enchantButton = styleButton(Button.builder(Component.literal("-"), button -> selectOption(index))
                .bounds(x + 16, y + 126, 62, 18)
                .build());
            enchantButton.visible = false;
            enchantButtons.add(enchantButton);
            addRenderableWidget(enchantButton);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Layout is redone every tick because the target, catalyst and required materials can
        // change at any moment, and they decide imageHeight, the station scale and where the
        // panels sit.
        recalculateGuiSize();
        fitToViewport();
        positionPanels();
        // Everything below needs the player's inventory, tags and XP, plus both buttons built by
        // init.
        if (minecraft == null || minecraft.player == null || okButton == null || cancelButton == null) {
            return;
        }

        int x = leftPos;
        int y = topPos;
        int buttonY = y + imageHeight - 32;
        // Station buttons are 112 wide, with OK at x+68 and Cancel at x+188 for the 264-wide
        // panel. Compact buttons are 64 wide, at x+15 and x+87 for the 166-wide panel.
        int buttonWidth = menu.isStation() ? 112 : 64;
        okButton.setWidth(buttonWidth);
        okButton.setPosition(menu.isStation() ? x + imageWidth - 196 : x + imageWidth / 2 - 68, buttonY);
        cancelButton.setPosition(menu.isStation() ? x + imageWidth - 76 : x + imageWidth / 2 + 4, buttonY);
        positionEnchantButtons(x, y);

        ItemStack tool = menu.getTarget();
        boolean bypass = hasUpgradeBypass();
        // A socket stone as the target means infusion mode: the button stays active only while the
        // stone's level is below its maximum.
        if (!tool.isEmpty() && SocketHelper.isSocketStone(tool)) {
            okButton.active = SocketHelper.getSocketStoneLevel(tool) < SocketHelper.getMaxStoneLevel(tool);
        } else if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool)) {
            int level = UpgradeHelper.getLevel(tool);
            // Selections are synced before the mode flags are read, so a changed item or level
            // never reuses a stale choice.
            syncSelectedEnchant(tool, level);
            syncSelectedExtractorStone(tool);
            boolean socketMode = isSocketMode(tool);
            boolean duplicateSocket = isDuplicateSocketMode(tool);
            boolean extractorMode = isExtractorMode();
            boolean showEnchantChoice = !socketMode && showEnchantChoice();
            boolean enchantReady = !showEnchantChoice || !ENCHANT_UNSELECTED.equals(selectedEnchant);
            // Below +9 the tool can always level up. At +9 it needs a next-tier item from
            // getNextTierPreview, so the top item of each ladder cannot go further.
            boolean canUpgradeTool = level < 9 || getNextTierPreview(tool) != Items.AIR;
            // Mode priority is extractor, then socket, then upgrade. Extractor needs the selected
            // stone to resolve to a stack, socketing needs a free slot and a stone not already
            // present, and upgrading needs a possible step plus an enchant choice whenever the
            // choice list is shown.
            okButton.active = extractorMode ? !getSelectedExtractorStoneStack(tool).isEmpty()
                : socketMode ? SocketHelper.getFreeSlots(tool) > 0 && !duplicateSocket
                : canUpgradeTool && enchantReady;
        } else {
            // Neither a stone nor an upgradeable tool: clear both selections and the remembered
            // target, so the next valid item starts from a reset.
            selectedEnchant = ENCHANT_UNSELECTED;
            selectedExtractorStone = ENCHANT_UNSELECTED;
            lastTargetItem = Items.AIR;
            lastTargetLevel = -1;
            okButton.active = false;
        }

        // Material checks are layered on top of the mode checks, and the bypass tag skips all of
        // them. Socket insertion and extraction have no material check on this side.
        if (okButton.active) {
            if (SocketHelper.isSocketStone(tool)) {
                // Infusion also needs a socket-upgrade material in the catalyst slot.
                okButton.active &= bypass || SocketHelper.isSocketUpgradeMaterial(menu.getCatalyst());
            } else if (!isSocketMode(tool) && !isExtractorMode()) {
                okButton.active &= bypass || UpgradeCosts.hasMaterials(minecraft.player, tool, UpgradeHelper.getLevel(tool));
                // At +9 the step is a tier upgrade, which also needs enough player XP levels.
                if (UpgradeHelper.getLevel(tool) >= 9) {
                    okButton.active &= bypass || UpgradeHelper.hasPlayerLevelForTierUpgrade(minecraft.player, tool);
                }
            }
        }
        // The label follows the same priority as the mode checks, with stone infusion tested
        // first, then extraction, insertion, tier upgrade at +9 and plain upgrade.
        okButton.setMessage(Component.literal(SocketHelper.isSocketStone(tool) ? ui("action_infuse")
            : isExtractorMode() ? ui("action_extract")
            : isSocketMode(tool) ? ui("action_insert")
            : UpgradeHelper.getLevel(tool) >= 9 ? ui("action_tier") : ui("upgrade")));
        // Option buttons are refreshed every tick, so the list follows the target's sockets or
        // enchant choices without a reopen.
        updateOptionButtons();
        // A new menu revision means the server has answered, so waiting ends.
        if (menu.getRevision() != observedRevision) {
            observedRevision = menu.getRevision();
            waiting = false;
        }
        // The button stays busy for 1200 ms after a click even if the reply came sooner, which
        // matches the forging animation. Example: click at t, reply at t+300; waiting clears at
        // t+300 but the button stays off until t+1200.
        boolean busy = waiting || operationAt > 0 && Util.getMillis() - operationAt < 1200L;
        okButton.active &= !busy;
        if (modeButton != null) {
            modeButton.setPosition(leftPos + imageWidth - 132, topPos - 35);
            // The mode switch is locked for the same busy period as the main button.
            modeButton.active = !busy;
        }
        // Fallback release: with no revision change after 5000 ms, waiting is cleared so the
        // button can come back.
        if (waiting && Util.getMillis() - operationAt > 5000L) waiting = false;
    }

    /**
     * Resets both selections whenever the target's Item or upgrade level differs from last tick.
     * For example, a successful upgrade from +3 to +4 clears a previous choice. Only item type and
     * level are compared, so swapping in another stack of the same item at the same level keeps
     * the selection.
     */
    private void syncSelectedEnchant(ItemStack tool, int level) {
        if (tool.getItem() == lastTargetItem && level == lastTargetLevel) {
            return;
        }

        lastTargetItem = tool.getItem();
        lastTargetLevel = level;
        selectedEnchant = ENCHANT_UNSELECTED;
        selectedExtractorStone = ENCHANT_UNSELECTED;
    }

    /**
     * In extractor mode this always leaves a selection when the target holds stones. An existing
     * choice is kept if that stone is still socketed; otherwise it falls back to the first socket
     * entry. Outside extractor mode, or with no stones, the selection is cleared.
     */
    private void syncSelectedExtractorStone(ItemStack tool) {
        if (!isExtractorMode()) {
            selectedExtractorStone = ENCHANT_UNSELECTED;
            return;
        }
        var sockets = SocketHelper.getSocketEntries(tool);
        if (sockets.isEmpty()) {
            selectedExtractorStone = ENCHANT_UNSELECTED;
            return;
        }
        // The early return keeps a user's choice across ticks as long as that stone id is still
        // present.
        for (var socket : sockets) {
            if (socket.id().equals(selectedExtractorStone)) return;
        }
        selectedExtractorStone = sockets.get(0).id();
    }

    /**
     * Extractor mode sends the chosen stone id; every other mode sends selectedEnchant, which is
     * still the sentinel unless a tier-upgrade choice was made.
     */
    private String getPacketSelection() {
        return minecraft != null && minecraft.player != null && isExtractorMode() ? selectedExtractorStone : selectedEnchant;
    }

    /**
     * Maps a button index to the list that updateOptionButtons used for that index: socket entries
     * in extractor mode, enchant choices otherwise. Indexes outside the list are ignored.
     */
    private void selectOption(int index) {
        if (minecraft == null || minecraft.player == null) return;
        if (isExtractorMode()) {
            var sockets = SocketHelper.getSocketEntries(menu.getTarget());
            if (index < 0 || index >= sockets.size()) return;
            selectedExtractorStone = sockets.get(index).id();
            // Refreshes the labels at once so the selection marker appears without waiting for the
            // next tick.
            updateOptionButtons();
            return;
        }
        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();
        if (index < 0 || index >= choices.size()) return;
        selectedEnchant = choices.get(index).id();
        updateOptionButtons();
    }

    /**
     * In extractor mode, one button is shown per socketed stone, up to ten. It has a short label,
     * a "> " marker on the selected stone and the full stone name as tooltip. In other modes the
     * enchant choices are shown only when showEnchantChoice allows, with "• " marking the selected
     * id. All unused buttons are hidden and inactive, so they cannot be clicked.
     */
    private void updateOptionButtons() {
        if (minecraft != null && minecraft.player != null && isExtractorMode()) {
            var sockets = SocketHelper.getSocketEntries(menu.getTarget());
            for (int i = 0; i < enchantButtons.size(); i++) {
                Button button = enchantButtons.get(i);
                boolean show = i < sockets.size();
                button.visible = show;
                button.active = show;
                if (show) {
                    var socket = sockets.get(i);
                    button.setMessage(Component.literal(socket.id().equals(selectedExtractorStone) ? "> " + shortStoneLabel(socket.id()) : shortStoneLabel(socket.id())));
                    button.setTooltip(Tooltip.create(Component.literal(SocketHelper.getStoneLabel(socket.id()))));
                }
            }
            return;
        }
        // The list is built even when it will not be shown, because the enabled flag below also
        // needs its size.
        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();
        boolean show = showEnchantChoice();
        for (int i = 0; i < enchantButtons.size(); i++) {
            Button button = enchantButtons.get(i);
            boolean enabled = show && i < choices.size();
            button.visible = enabled;
            button.active = enabled;
            if (enabled) {
                UpgradeHelper.EnchantChoice choice = choices.get(i);
                button.setMessage(Component.literal(choice.id().equals(selectedEnchant) ? "• " + choice.label() : choice.label()));
                button.setTooltip(Tooltip.create(Component.literal(choice.label())));
            }
        }
    }

    /**
     * Resolves the selected id to the stone stack held in the target. containerTick treats an
     * empty result as "nothing to extract", and the same stack feeds the flow preview and tooltip.
     */
    private ItemStack getSelectedExtractorStoneStack(ItemStack tool) {
        return SocketHelper.getSocketStoneStack(tool, selectedExtractorStone);
    }

    /**
     * Short names keep the two-column extractor buttons readable. Ids not listed fall back to
     * SocketHelper's full label.
     */
    private String shortStoneLabel(String stoneId) {
        return switch (stoneId) {
            case "attack" -> "Attack";
            case "critical" -> "Critical";
            case "lifesteal" -> "Lifesteal";
            case "bleeding" -> "Bleed";
            case "frost" -> "Frost";
            case "area_mining" -> "3x3";
            case "experience" -> "XP";
            case "defense" -> "Defense";
            case "vitality" -> "Vitality";
            case "reflection" -> "Reflect";
            case "frostguard" -> "Frostguard";
            default -> SocketHelper.getStoneLabel(stoneId);
        };
    }

    /**
     * Places the ten option buttons in a grid under the mode-specific header. Example: a station
     * not in extractor mode uses 4 columns of (264-32-18)/4 = 53 px each. Compact mode uses 2
     * columns of (166-32-6)/2 = 64 px. Rows are 22 px apart and columns are width+6 apart.
     */
    private void positionEnchantButtons(int x, int y) {
        // The rows start lower when the XP-level row is drawn above them (143) and lowest in
        // extractor mode (145), so they sit below the labels drawContent draws at top+112 and
        // top+127.
        int rowY = isExtractorMode() ? y + 145 : showPlayerLevelRequirement() ? y + 143 : y + 126;
        for (int i = 0; i < enchantButtons.size(); i++) {
            // The column count must match getEnchantChoiceRows (4 for a station, else 2) and
            // getExtractorChoiceRows (always 2), or the height reserved by recalculateGuiSize will
            // not fit the buttons.
            int columns = menu.isStation() && !isExtractorMode() ? 4 : 2;
            int column = i % columns;
            int row = i / columns;
            int width = (imageWidth - 32 - (columns - 1) * 6) / columns;
            enchantButtons.get(i).setWidth(width);
            enchantButtons.get(i).setPosition(x + 16 + column * (width + 6), rowY + row * 22);
        }
    }

    /**
     * Enchant picking belongs only to the tier upgrade: an upgradeable tool at +9 in plain upgrade
     * mode that has a next-tier item.
     */
    private boolean showEnchantChoice() {
        if (minecraft == null || minecraft.player == null) return false;
        ItemStack tool = menu.getTarget();
        return !tool.isEmpty()
            && UpgradeHelper.isUpgradeableTool(tool)
            && !isSocketMode(tool)
            && !isExtractorMode()
            && UpgradeHelper.getLevel(tool) >= 9
            && getNextTierPreview(tool) != Items.AIR;
    }

    /**
     * Socket mode depends on SocketHelper allowing the catalyst to be socketed into this target.
     * The player check keeps the result false while no client player exists.
     */
    private boolean isSocketMode(ItemStack tool) {
        return minecraft != null && minecraft.player != null && SocketHelper.canSocketStone(tool, menu.getCatalyst());
    }

    /**
     * True when the catalyst gives a stone id that the target already holds. In that case the
     * button is disabled and the preview shows the tool unchanged.
     */
    private boolean isDuplicateSocketMode(ItemStack tool) {
        if (minecraft == null || minecraft.player == null) return false;
        String stoneId = SocketHelper.getStoneId(menu.getCatalyst());
        return !stoneId.isEmpty() && SocketHelper.hasSocketStone(tool, stoneId);
    }

    /**
     * Looks only at the catalyst; callers that care about the target also check isUpgradeableTool.
     */
    private boolean isExtractorMode() {
        return minecraft != null && minecraft.player != null && SocketHelper.isSocketExtractor(menu.getCatalyst());
    }

    /**
     * Reads the entity tag on the client player, so it only changes what this screen shows and
     * enables.
     */
    private boolean hasUpgradeBypass() {
        return minecraft != null && minecraft.player != null && minecraft.player.getTags().contains(UpgradeBypassCommands.BYPASS_TAG);
    }

    /**
     * Accent priority is stone infusion, then extraction, then socket insertion, then the default
     * upgrade accent; the same order as getModeTitle.
     */
    private int getModeAccentColor() {
        if (minecraft == null || minecraft.player == null) return 0xFFF2A541;
        ItemStack tool = menu.getTarget();
        if (!tool.isEmpty() && SocketHelper.isSocketStone(tool)) return 0xFFC978FF;
        if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool) && isExtractorMode()) return 0xFFFF5555;
        if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool) && isSocketMode(tool)) return 0xFF33D6FF;
        return 0xFFF2A541;
    }

    private String getModeTitle() {
        if (minecraft == null || minecraft.player == null) return ui("upgrade");
        ItemStack tool = menu.getTarget();
        if (!tool.isEmpty() && SocketHelper.isSocketStone(tool)) return ui("stone_infusion");
        if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool) && isExtractorMode()) return ui("socket_extractor");
        if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool) && isSocketMode(tool)) return ui("socket_forge");
        return ui("upgrade");
    }

    /**
     * Same conditions as showEnchantChoice except the next-tier check. So at +9 the XP row is
     * still reserved and drawn even when the item has no further tier and no enchant choices
     * appear.
     */
    private boolean showPlayerLevelRequirement() {
        if (minecraft == null || minecraft.player == null) return false;
        ItemStack tool = menu.getTarget();
        return !tool.isEmpty()
            && UpgradeHelper.isUpgradeableTool(tool)
            && !isSocketMode(tool)
            && !isExtractorMode()
            && UpgradeHelper.getLevel(tool) >= 9;
    }

    /**
     * Index 0 is always the "none" choice, followed by the tier enchantments from UpgradeHelper.
     * For a valid target the list is never empty, so at least one button appears whenever choices
     * are shown.
     */
    private List<UpgradeHelper.EnchantChoice> getEnchantChoices() {
        if (minecraft == null || minecraft.player == null) return List.of();
        ItemStack tool = menu.getTarget();
        if (tool.isEmpty() || !UpgradeHelper.isUpgradeableTool(tool)) return List.of();

        List<UpgradeHelper.EnchantChoice> choices = new ArrayList<>();
        choices.add(new UpgradeHelper.EnchantChoice("none", ui("no_enchant")));
        choices.addAll(UpgradeHelper.getAvailableTierEnchantments(tool));
        return choices;
    }

    /**
     * Ceiling division by the column count used in positionEnchantButtons. Example: 5 choices give
     * (5+3)/4 = 2 rows on a station and (5+1)/2 = 3 rows in compact mode. It does not check
     * whether choices are shown; callers gate it with showEnchantChoice.
     */
    private int getEnchantChoiceRows() {
        int count = getEnchantChoices().size();
        if (count <= 0) return 0;
        return (count + (menu.isStation() ? 3 : 1)) / (menu.isStation() ? 4 : 2);
    }

    /**
     * Ceiling of the socket count over two columns. Example: 3 stones give (3+1)/2 = 2 rows.
     */
    private int getExtractorChoiceRows() {
        if (minecraft == null || minecraft.player == null || !isExtractorMode()) return 0;
        int count = SocketHelper.getSocketEntries(menu.getTarget()).size();
        return count <= 0 ? 0 : (count + 1) / 2;
    }

    private boolean showExtractorChoice() {
        return minecraft != null && minecraft.player != null && isExtractorMode()
            && !SocketHelper.getSocketEntries(menu.getTarget()).isEmpty();
    }


    /**
     * Stations only. The scale is the largest value up to 1 that fits a virtual area 496 wide and
     * max(imageHeight, 320)+72 tall into the window, and width/height become the enlarged virtual
     * size. Example: a 400×300 window with imageHeight 320 gives min(0.806, 300/392 = 0.765) =
     * 0.765, so width 522 and height 392.
     */
    private void fitToViewport() {
        if (!menu.isStation()) return;
        uiScale = Math.min(1F, Math.min(viewportWidth / 496F, viewportHeight / (float)(Math.max(imageHeight, 320) + 72)));
        width = (int)(viewportWidth / uiScale);
        height = (int)(viewportHeight / uiScale);
    }

    /**
     * For 400 ms after a station opens, clicks are swallowed (true is returned) while the panel is
     * still sliding in. All coordinates are divided by uiScale because widgets live in the virtual
     * space set up by render.
     */
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (menu.isStation() && Util.getMillis() - openedAt < 400L) return true;
        return super.mouseClicked(mouseX / uiScale, mouseY / uiScale, button);
    }
    /**
     * Every mouse callback needs the same division as render's scaling, or hover, drag and scroll
     * would hit the wrong widgets when uiScale is below 1.
     */
    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) { return super.mouseReleased(mouseX / uiScale, mouseY / uiScale, button); }
    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) { return super.mouseDragged(mouseX / uiScale, mouseY / uiScale, button, dx / uiScale, dy / uiScale); }
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double dx, double dy) { return super.mouseScrolled(mouseX / uiScale, mouseY / uiScale, dx, dy); }
    @Override public void mouseMoved(double mouseX, double mouseY) { super.mouseMoved(mouseX / uiScale, mouseY / uiScale); }

    /**
     * The station reserves 184 px left of the panel for the forge scene and centres the combined
     * width. Example: width 522 with imageWidth 264 gives leftPos = (522-448)/2+184 = 221.
     */
    private void positionPanels() {
        if (!menu.isStation()) return;
        leftPos = (width - (imageWidth + 184)) / 2 + 184;
        // topPos is at least 56, so the frame header at topPos-48 and the mode button at topPos-35
        // stay on screen.
        topPos = Math.max(56, (height - imageHeight - 56) / 2 + 48);
    }

    /**
     * On a station, the base class's "outside" check uses the whole frame drawn by
     * drawStationFrame, including the forge scene and header, instead of just the right-hand
     * panel.
     */
    @Override protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        if (!menu.isStation()) return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
        return mouseX < leftPos - 196 || mouseX >= leftPos + imageWidth + 12
            || mouseY < topPos - 48 || mouseY >= topPos + imageHeight + 8;
    }

    /**
     * The frame spans from leftPos-196 to leftPos+imageWidth+12 horizontally and from topPos-48 to
     * topPos+imageHeight+8 vertically, the same bounds hasClickedOutside uses. It is drawn as
     * layered fills: shadow, outer edge, border, gradient body, header strip and underline.
     */
    private void drawStationFrame(GuiGraphics graphics) {
        int left = leftPos - 196;
        int top = topPos - 48;
        int right = leftPos + imageWidth + 12;
        int bottom = topPos + imageHeight + 8;

        graphics.fill(left - 5, top - 5, right + 5, bottom + 5, 0x60000000);
        graphics.fill(left - 2, top - 2, right + 2, bottom + 2, 0xFF080B10);
        graphics.fill(left, top, right, bottom, 0xFF59606B);
        graphics.fillGradient(left + 1, top + 1, right - 1, bottom - 1, 0xFF202731, 0xFF10151D);
        graphics.fill(left + 4, top + 4, right - 4, top + 40, 0xFF151B24);
        graphics.fill(left + 12, top + 41, right - 12, top + 42, 0xFF715737);
        graphics.fill(left + 12, top + 41, left + 112, top + 42, 0xFFF2A541);

        // Each corner gets two 2-px bars of this length, one horizontal and one vertical, forming
        // an L bracket.
        int cornerLength = 10;
        // The two nested loops cover all four corners; atRight and atBottom pick which frame edges
        // each bracket hugs.
        for (boolean atRight : new boolean[]{false, true}) {
            for (boolean atBottom : new boolean[]{false, true}) {
                int cornerX = atRight ? right - cornerLength : left;
                int cornerY = atBottom ? bottom - cornerLength : top;
                int horizontalY = atBottom ? bottom - 2 : top;
                int verticalX = atRight ? right - 2 : left;
                graphics.fill(cornerX, horizontalY, cornerX + cornerLength, horizontalY + 2, 0xFFC69858);
                graphics.fill(verticalX, cornerY, verticalX + 2, cornerY + cornerLength, 0xFFC69858);
            }
        }

        graphics.renderItem(new ItemStack(Items.ANVIL), left + 14, top + 13);
        graphics.drawString(font, "F O R G E B O R N", left + 38, top + 10, 0xFFF2C17B, false);
        graphics.drawString(font, ui("forge_subtitle"), left + 38, top + 24, 0xFF909CAF, false);

        // The tab sits 224 px in from the frame's right edge, so it moves with panel width.
        int tabRight = right - 224;
        graphics.fill(tabRight, top + 13, tabRight + 78, top + 35, 0xFF3A2C1C);
        graphics.fill(tabRight, top + 33, tabRight + 78, top + 35, 0xFFF2A541);
        graphics.drawCenteredString(font, ui("forge_tab"), tabRight + 39, top + 20, 0xFFF4CA8D);
        // Thin divider between the forge scene and the panel, then the content backdrop, which
        // stops 42 px above the bottom where the buttons sit.
        graphics.fill(leftPos - 9, topPos + 2, leftPos - 8, bottom - 12, 0xFF343C47);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight - 42, 0xFF171E28);
        graphics.fill(leftPos, topPos + imageHeight - 40, leftPos + imageWidth, topPos + imageHeight - 39, 0xFF343D4A);
    }

    /**
     * Time-based animation drawn left of the panel, 174 px wide, starting at leftPos-184. Every
     * offset comes from the clock, openedAt and operationAt, so it needs no per-frame state.
     */
    private void drawForgeScene(GuiGraphics graphics) {
        int left = leftPos - 184;
        int top = topPos;
        long now = Util.getMillis();
        // Entry runs from 0 to 1 over the first 450 ms. The anticipation offset is -(1-entry)²·52,
        // so the anvil and tool start 52 px higher and ease down. At 225 ms, entry is 0.5 and the
        // offset is -13.
        float entry = Math.min(1F, (now - openedAt) / 450F);
        float anticipation = (1F - entry) * (1F - entry) * -52F;
        boolean forging = operationAt > 0 && now - operationAt < 1200L;
        // During the 1200 ms forging window, sin(t/95) raised to the sixth power (negative halves
        // clipped to 0) gives short sharp spikes, one roughly every 95·π ≈ 298 ms, which jolt the
        // anvil and tool downward.
        float impact = forging ? (float)Math.pow(Math.max(0, Math.sin((now - operationAt) / 95D)), 6D) : 0F;
        ItemStack tool = menu.getTarget();

        graphics.fillGradient(left, top, left + 174, top + 138, 0xFF111923, 0xFF26201D);
        graphics.drawCenteredString(font, ui("forge_chamber"), left + 87, top + 8, 0xFF9EACBF);

        // Eight stacked translucent rectangles shrinking toward the centre form a glow. The alpha
        // per layer doubles while forging, so the centre brightens.
        for (int glow = 8; glow > 0; glow--) {
            int alpha = (3 + (forging ? 3 : 0)) << 24;
            graphics.fill(left + 87 - glow * 8, top + 90 - glow * 5, left + 87 + glow * 8, top + 90 + glow * 4, alpha | 0xF2A541);
        }
        // 100 dots placed around an ellipse (62×39 radius) that turns slowly with the clock; every
        // tenth dot is drawn 3 px wide and two in every ten use the brighter colour.
        for (int i = 0; i < 100; i++) {
            double angle = i * Math.PI * 2D / 100D + now / 16_000D;
            int px = left + 87 + (int)(Math.cos(angle) * 62D);
            int py = top + 73 + (int)(Math.sin(angle) * 39D);
            int color = i % 10 < 2 ? 0xFF9B7445 : 0xFF3C3936;
            graphics.fill(px, py, px + (i % 10 == 0 ? 3 : 1), py + 1, color);
        }

        graphics.fillGradient(left + 34, top + 111, left + 140, top + 119, 0xFF55402B, 0xFF171A20);
        graphics.fill(left + 43, top + 111, left + 131, top + 112, 0xFFB77E3D);
        graphics.pose().pushPose();
        // The anvil item is drawn at 4.8× scale inside its own push/pop, so the scaling does not
        // leak into later drawing.
        graphics.pose().translate(left + 49, top + 57 + anticipation + impact * 2F, 0F);
        graphics.pose().scale(4.8F, 4.8F, 1F);
        graphics.renderItem(new ItemStack(Items.ANVIL), 0, 0);
        graphics.pose().popPose();

        // The tool bobs ±2 px on a 550 ms sine and tilts around -20° ±8°, plus the entry and
        // impact offsets; rendering at -8,-8 centres the 16-px item on the translated point.
        if (!tool.isEmpty()) {
            graphics.pose().pushPose();
            float idle = (float)Math.sin(now / 550D) * 2F;
            graphics.pose().translate(left + 87, top + 45 + anticipation + idle + impact * 8F, 0F);
            graphics.pose().mulPose(Axis.ZP.rotationDegrees(-20F + (float)Math.sin(now / 1500D) * 8F));
            graphics.pose().scale(2.6F, 2.6F, 1F);
            graphics.renderItem(tool, -8, -8);
            graphics.pose().popPose();
        }

        // The result flash plays from 1200 ms to 1850 ms after the click, once the reply has
        // arrived. Its alpha falls linearly from 34 to 0; at sinceResult 325 it is 17. Outcome 1
        // picks one tint and any other value picks the other.
        long sinceResult = now - operationAt - 1200L;
        if (operationAt > 0L && !waiting && sinceResult >= 0L && sinceResult < 650L) {
            int alpha = (int)(34F * (1F - sinceResult / 650F));
            graphics.fill(left + 1, top + 22, left + 173, top + 121, (alpha << 24) | (menu.getOutcome() == 1 ? 0xF2B454 : 0xC15E55));
        }

        // Each ember repeats every 1800 ms, offset 293 ms per index. It rises 83 px while its
        // alpha fades from 130 to 0, and is spread horizontally by i·37 mod 110 plus a small sine
        // wobble.
        int particleCount = forging ? 22 : 7;
        for (int i = 0; i < particleCount; i++) {
            float life = ((now + i * 293) % 1800L) / 1800F;
            int px = left + 32 + (i * 37 % 110) + (int)(Math.sin(life * 5F + i) * 5D);
            int py = top + 116 - (int)(life * 83F);
            graphics.fill(px, py, px + 1, py + (forging ? 2 : 1), ((int)((1F - life) * 130F) << 24) | 0xFFB65C);
        }

        // Status text priority: forging animation, pending reply, empty target, outcome for 3500
        // ms after the click, then ready or check-materials based on the button state from the
        // last tick.
        String state = forging ? ui("forging")
            : waiting ? ui("waiting")
            : tool.isEmpty() ? ui("select_gear")
            : operationAt > 0 && now - operationAt < 3500L
                ? (menu.getOutcome() == 1 ? ui("success") : ui("failed"))
            : okButton != null && okButton.active ? ui("ready") : ui("check_materials");
        // Once any operation has happened, an outcome of 1 keeps the success colour for the idle
        // texts too; before that, or for other outcomes, the neutral colour is used.
        int stateColor = forging || waiting ? 0xFFF2A541
            : operationAt > 0 && menu.getOutcome() == 1 ? 0xFF79D99A : 0xFFC4CCDA;
        graphics.drawCenteredString(font, font.plainSubstrByWidth(state, 166), left + 87, top + 125, stateColor);

        graphics.fill(left + 6, top + 136, left + 168, top + 138, 0xFF0C1118);
        // The progress bar fills 162 px over the 1200 ms forging window. Example: at 600 ms it is
        // 81 px wide.
        if (forging) graphics.fill(left + 6, top + 136, left + 6 + (int)(162F * Math.min(1F, (now - operationAt) / 1200F)), top + 138, 0xFFF2A541);
        graphics.drawString(font, ui("equipment"), left + 10, top + 140, 0xFFA5B2C5, false);
        graphics.drawString(font, ui("stone"), left + 100, top + 140, 0xFFA5B2C5, false);
        graphics.drawString(font, ui("inventory"), left + 8, top + 175, 0xFFA5B2C5, false);
        graphics.fill(left + 8 + font.width(ui("inventory")) + 8, top + 179, left + 168, top + 180, 0xFF343D4A);

        // Slot coordinates are relative to the panel origin, so backgrounds are drawn at
        // leftPos+x-1 to frame the 16-px item. The first two slot indices get the highlighted
        // border colour.
        for (Slot slot : menu.slots) {
            int slotX = leftPos + slot.x - 1;
            int slotY = topPos + slot.y - 1;
            graphics.fill(slotX, slotY, slotX + 18, slotY + 18, slot.index < 2 ? 0xFF8A6840 : 0xFF394351);
            graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF0E141D);
            graphics.fill(slotX + 2, slotY + 2, slotX + 16, slotY + 3, 0xFF171F2C);
        }
        // The bypass tag swaps the bottom hint for the free-upgrade notice and its colour.
        graphics.drawWordWrap(font, Component.literal(hasUpgradeBypass() ? ui("admin_free") : ui("forge_hint")), left + 8, top + 281, 158, hasUpgradeBypass() ? 0xFFFFC766 : 0xFF7F8FA4);
    }

    /**
     * Hit testing for the station's material rows; it must mirror drawStationContent. Rows start
     * at top+114, plus 15 with the XP row, plus the enchant block, plus 17 (together 131). They
     * are 28 px apart, and each box runs from -2 to +23 to match the drawn row background.
     */
    private List<Component> getMaterialTooltip(int mouseX, int mouseY) {
        if (!menu.isStation() || !showUpgradeBonusPreview()) return List.of();
        int y = topPos + 131 + (showPlayerLevelRequirement() ? 15 : 0)
            + (showEnchantChoice() ? 18 + getEnchantChoiceRows() * 22 : 0);
        List<UpgradeCosts.CostEntry> items = getRequiredItems();
        for (int i = 0; i < items.size(); i++) {
            // The first row under the mouse wins; returning from inside the loop means at most one
            // material tooltip is built.
            if (!isMouseOverBox(mouseX, mouseY, leftPos + 12, y + i * 28 - 2, imageWidth - 24, 25)) continue;
            UpgradeCosts.CostEntry required = items.get(i);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(required.displayStack().getHoverName().copy().withStyle(ChatFormatting.GOLD));
            if (required.tag()) tooltip.add(Component.literal(ui("material_alternatives")).withStyle(ChatFormatting.GRAY));
            if (minecraft != null && minecraft.player != null) {
                // Shows owned versus required, counted the same way as the row's progress bar.
                tooltip.add(Component.literal(UpgradeCosts.getOwnedCount(minecraft.player, required) + " / " + required.amount()).withStyle(ChatFormatting.GRAY));
            }
            return tooltip;
        }
        return List.of();
    }

    /**
     * Three layouts. An empty target shows a welcome text and three numbered steps spaced 45 px
     * apart. Stone, socket and extractor modes reuse the compact drawContent or
     * drawSocketStoneUpgrade under a mode title. Plain and tier upgrades get the station's own
     * card with chance bar, XP row, materials with progress bars and stat comparison.
     */
    private void drawStationContent(GuiGraphics graphics, int left, int top) {
        ItemStack tool = menu.getTarget();
        if (tool.isEmpty()) {
            graphics.drawString(font, ui("forge_welcome"), left + 16, top + 18, 0xFFF2C17B, false);
            graphics.drawWordWrap(font, Component.literal(ui("empty_station")), left + 16, top + 40, imageWidth - 32, 0xFF9DAABE);
            String[] steps = {ui("step_equipment"), ui("step_materials"), ui("step_forge")};
            for (int i = 0; i < steps.length; i++) {
                int y = top + 93 + i * 45;
                graphics.fill(left + 16, y, left + imageWidth - 16, y + 34, 0xFF202A37);
                graphics.drawString(font, "0" + (i + 1), left + 25, y + 12, 0xFFF2A541, false);
                graphics.drawWordWrap(font, Component.literal(steps[i]), left + 51, y + 8, imageWidth - 80, 0xFFC7CFDB);
            }
            return;
        }

        if (SocketHelper.isSocketStone(tool) || isSocketMode(tool) || isExtractorMode()) {
            graphics.drawString(font, getModeTitle(), left + 16, top + 10, getModeAccentColor(), false);
            if (SocketHelper.isSocketStone(tool)) drawSocketStoneUpgrade(graphics, left, top, tool);
            else drawContent(graphics, left, top, tool);
            return;
        }

        int level = UpgradeHelper.getLevel(tool);
        // A tier upgrade at +9 is shown as a 100% chance instead of asking UpgradeHelper.
        int chance = level >= 9 ? 100 : UpgradeHelper.getUpgradeChance(level);
        graphics.fillGradient(left + 8, top + 8, left + imageWidth - 8, top + 59, 0xFF273140, 0xFF1C2531);
        drawSocketSlot(graphics, left + 16, top + 17, 0xFF967140);
        graphics.renderItem(tool, left + 18, top + 19);
        graphics.drawString(font, font.plainSubstrByWidth(tool.getHoverName().getString(), imageWidth - 74), left + 49, top + 17, 0xFFE8E3D9, false);
        graphics.drawString(font, "+" + level + "  /  +9", left + 49, top + 32, 0xFFF2C17B, false);
        graphics.drawString(font, ui("upgrade"), left + 16, top + 73, 0xFF9DAABE, false);
        graphics.drawString(font, level >= 9 ? ui("next_tier") : "+" + level + "  →  +" + (level + 1), left + 94, top + 73, 0xFFF2C17B, false);
        drawUpgradeBonusPreviewBox(graphics, left, top, tool);
        graphics.drawString(font, ui("chance"), left + 16, top + 88, 0xFF9DAABE, false);
        graphics.drawString(font, chance + "%", left + 94, top + 88, chance == 100 ? 0xFF79D99A : 0xFFFFC766, false);

        graphics.fill(left + 16, top + 101, left + imageWidth - 16, top + 104, 0xFF0C121B);
        // The bar width scales with chance. Example: chance 40 in a 264-wide panel fills
        // (264-32)·40/100 = 92 px.
        graphics.fill(left + 16, top + 101, left + 16 + (imageWidth - 32) * chance / 100, top + 104, 0xFFAD8044);

        boolean tierUpgrade = showPlayerLevelRequirement();
        if (tierUpgrade && minecraft != null && minecraft.player != null) {
            int requiredLevel = UpgradeHelper.getRequiredPlayerLevelForTierUpgrade(tool);
            graphics.drawString(font, ui("xp_level"), left + 16, top + 112, 0xFF9DAABE, false);
            graphics.drawString(font, minecraft.player.experienceLevel + " / " + requiredLevel, left + 94, top + 112,
                hasUpgradeBypass() || UpgradeHelper.hasPlayerLevelForTierUpgrade(minecraft.player, tool) ? 0xFF79D99A : 0xFFEE8B86, false);
        }

        // This start height and the additions below must match getMaterialTooltip and
        // recalculateGuiSize, which rebuild the same offsets.
        int materialY = top + 114 + (tierUpgrade ? 15 : 0);
        if (showEnchantChoice()) {
            graphics.drawString(font, ui("choose_enchant"), left + 16, top + (tierUpgrade ? 127 : 112), 0xFFF2C17B, false);
            materialY += 18 + getEnchantChoiceRows() * 22;
        }
        graphics.drawString(font, ui("required_items"), left + 16, materialY, 0xFFF2C17B, false);
        List<UpgradeCosts.CostEntry> items = getRequiredItems();
        int y = materialY + 17;
        for (int i = 0; i < items.size(); i++) {
            UpgradeCosts.CostEntry required = items.get(i);
            int owned = minecraft != null && minecraft.player != null ? UpgradeCosts.getOwnedCount(minecraft.player, required) : 0;
            int rowY = y + i * 28;
            graphics.fill(left + 12, rowY - 2, left + imageWidth - 12, rowY + 23, 0xFF202A37);
            // Rows turn to the "have enough" colour only once the owned count reaches the required
            // amount.
            drawRequirement(graphics, left + 16, rowY, required.displayStack(), owned, required.amount(), owned >= required.amount() ? 0xFF79D99A : 0xFFEE8B86);
            graphics.fill(left + 40, rowY + 18, left + imageWidth - 17, rowY + 20, 0xFF101722);
            // Fill fraction capped at 1. Example: 3 of 8 owned in a 264-wide panel fills 207·0.375
            // = 77 px.
            int progress = (int)((imageWidth - 57) * Math.min(1D, owned / (double)required.amount()));
            graphics.fill(left + 40, rowY + 18, left + 40 + progress, rowY + 20, owned >= required.amount() ? 0xFF497C61 : 0xFF825349);
        }

        // The stat comparison starts 10 px below the last material row, so it moves down as rows
        // are added.
        int statsY = y + items.size() * 28 + 10;
        graphics.fill(left + 12, statsY - 4, left + imageWidth - 12, statsY - 3, 0xFF343D4A);
        drawStatComparison(graphics, left, statsY + 3, tool);
    }

    /**
     * Sets the panel height from what is currently shown: 170 base, plus 22 per material row (at
     * least one row), plus the enchant, extractor and XP blocks. Example: a compact tier upgrade
     * with 3 materials and 5 choices (3 rows) gives 170+66+(18+66)+15 = 335. Stations add 100+6
     * per row when the bonus preview applies and never go below 320.
     */
    private void recalculateGuiSize() {
        int requiredRows = getRequiredItems().size();
        if (requiredRows <= 0) requiredRows = 1;
        // Each option block reserves an 18-px label line plus 22 px per button row, the same
        // spacing positionEnchantButtons uses.
        int extra = (showEnchantChoice() ? 18 + getEnchantChoiceRows() * 22 : 0)
            + (showExtractorChoice() ? 18 + getExtractorChoiceRows() * 22 : 0)
            + (showPlayerLevelRequirement() ? 15 : 0);
        imageWidth = menu.isStation() ? 264 : 166;
        imageHeight = 170 + requiredRows * 22 + extra;
        if (menu.isStation()) {
            if (showUpgradeBonusPreview()) imageHeight += 100 + requiredRows * 6;
            imageHeight = Math.max(320, imageHeight);
        }
    }

    /**
     * Stations draw frame, scene and content and skip the compact panel. Compact mode draws its
     * panel, then content chosen by the target: socket stone, upgradeable tool, or a hint text.
     */
    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;
        if (menu.isStation()) {
            drawStationFrame(graphics);
            drawForgeScene(graphics);
            drawStationContent(graphics, left, top);
            return;
        }
        // The panel is drawn before the player check, so the frame shows even while no client
        // player exists.
        drawPanel(graphics, left, top);
        if (minecraft == null || minecraft.player == null) return;

        ItemStack tool = menu.getTarget();
        if (!tool.isEmpty() && SocketHelper.isSocketStone(tool)) {
            drawSocketStoneUpgrade(graphics, left, top, tool);
        } else if (!tool.isEmpty() && UpgradeHelper.isUpgradeableTool(tool)) {
            drawContent(graphics, left, top, tool);
        } else {
            graphics.drawWordWrap(font, Component.literal(menu.isStation() ? ui("empty_station") : ui("empty_hand")), left + 16, top + 74, imageWidth - 32, 0xFFE8E3D9);
        }
    }

    /**
     * The header strip uses the mode accent darkened to a quarter of its brightness, with the full
     * accent as the underline. The two separators at top+65 and top+105 divide the item row, the
     * upgrade rows and the lower section.
     */
    private void drawPanel(GuiGraphics graphics, int left, int top) {
        int accent = getModeAccentColor();
        graphics.fill(left - 3, top - 3, left + imageWidth + 3, top + imageHeight + 3, 0xAA000000);
        graphics.fill(left, top, left + imageWidth, top + imageHeight, 0xFF15191F);
        graphics.fill(left + 2, top + 2, left + imageWidth - 2, top + imageHeight - 2, 0xFF222832);

        graphics.fill(left + 4, top + 4, left + imageWidth - 4, top + 24, darken(accent));
        graphics.fill(left + 4, top + 24, left + imageWidth - 4, top + 26, accent);
        String title = getModeTitle();
        graphics.drawString(font, title, left + (imageWidth - font.width(title)) / 2, top + 10, 0xFFFFFFFF, false);

        // The content backdrop ends 42 px above the bottom, leaving room for the buttons at
        // imageHeight-32.
        int contentHeight = imageHeight - 42;
        graphics.fill(left + 8, top + 30, left + imageWidth - 8, top + contentHeight, 0xFF1B2028);
        graphics.fill(left + 12, top + 65, left + imageWidth - 12, top + 66, accent);
        graphics.fill(left + 12, top + 105, left + imageWidth - 12, top + 106, 0xFF3A3A3A);
    }

    /**
     * Shared by the compact panel and the station's socket and extractor modes. The item row and
     * upgrade rows are drawn first; after that, extractor and socket modes draw their flow row and
     * return early, and plain upgrades go on to XP, enchant label, materials and, on a station,
     * stats.
     */
    private void drawContent(GuiGraphics graphics, int left, int top, ItemStack tool) {
        int level = UpgradeHelper.getLevel(tool);
        int chance = level >= 9 ? 100 : UpgradeHelper.getUpgradeChance(level);
        boolean socketHammerMode = isSocketMode(tool);
        boolean duplicateSocketMode = isDuplicateSocketMode(tool);
        boolean extractorMode = isExtractorMode();
        boolean canAfford = hasUpgradeBypass() || minecraft != null && minecraft.player != null
            && UpgradeCosts.hasMaterials(minecraft.player, tool, level);
        int affordableColor = canAfford ? 0xFF55FF55 : 0xFFFF5555;
        int valueColor = chance >= 100 ? 0xFF55FF55 : 0xFFFFFF55;

        drawSlot(graphics, left + 16, top + 36);
        graphics.renderItem(tool, left + 18, top + 38);
        String toolName = tool.getHoverName().getString();
        graphics.drawString(font, font.plainSubstrByWidth(toolName, imageWidth - 58), left + 43, top + 41, 0xFFE8E3D9, false);
        graphics.drawString(font, "+" + level, left + 43, top + 53, 0xFF55FF55, false);

        // The next-step label follows the mode: extract, insert, tier at +9, or "+n -> +n+1".
        String nextLabel = extractorMode
            ? ui("extract_stone")
            : socketHammerMode
                ? ui("insert_stone")
                : level >= 9 ? ui("next_tier") : "+" + level + " -> +" + (level + 1);
        graphics.drawString(font, ui("upgrade"), left + 16, top + 73, 0xFFAAAAAA, false);
        graphics.drawString(font, nextLabel, left + 76, top + 73, 0xFFAAFFAA, false);
        drawUpgradeBonusPreviewBox(graphics, left, top, tool);

        // In socket and extractor modes the value column shows used sockets against the maximum
        // instead of a chance.
        graphics.drawString(font, socketHammerMode || extractorMode ? ui("sockets") : ui("chance"), left + 16, top + 88, 0xFFAAAAAA, false);
        graphics.drawString(font, socketHammerMode || extractorMode
            ? SocketHelper.getSocketStones(tool).size() + " / " + SocketHelper.getMaxSockets(tool)
            : level >= 9 ? ui("tier") : chance + "%",
            left + 76, top + 88, socketHammerMode || extractorMode ? 0xFFFFFF55 : valueColor, false);

        // The flow row reads target + extractor = the stone to be removed. Its label turns to the
        // stone's tier colour once a stone is selected.
        if (extractorMode) {
            ItemStack catalyst = minecraft != null && minecraft.player != null ? menu.getCatalyst() : ItemStack.EMPTY;
            ItemStack extractedStone = getSelectedExtractorStoneStack(tool);
            drawSocketFlow(graphics, left, top, tool, catalyst, extractedStone, 0xFFFF5555);
            graphics.drawString(font, ui("choose_stone"), left + 16, top + 112, 0xFFFF8888, false);
            String selected = SocketHelper.getSocketEntries(tool).isEmpty() ? ui("no_stones")
                : extractedStone.isEmpty() ? ui("select_stone") : SocketHelper.getStoneLabel(selectedExtractorStone);
            // Tier colour is taken from the selected stone's own level, so stones of different
            // tiers show different colours.
            int color = extractedStone.isEmpty()
                ? 0xFFFF5555
                : SocketHelper.getStoneTierColor(SocketHelper.getSocketStoneLevel(extractedStone));
            graphics.drawString(font, selected, left + 76, top + 127, color, false);
            return;
        }

        // The flow row reads target + catalyst stone = preview of the socketed item. The status
        // line shows already-socketed, ready, or no-free-socket, matching the checks in
        // containerTick.
        if (socketHammerMode && minecraft != null && minecraft.player != null) {
            String stoneId = SocketHelper.getStoneId(menu.getCatalyst());
            int tier = SocketHelper.getSocketStoneLevel(menu.getCatalyst());
            // When the stone is already present, the result slot shows the unchanged tool instead
            // of a preview.
            ItemStack preview = duplicateSocketMode ? tool : SocketHelper.previewSocketedItem(tool, menu.getCatalyst());
            drawSocketFlow(graphics, left, top, tool, menu.getCatalyst(), preview, duplicateSocketMode ? 0xFFFFAA00 : 0xFF33D6FF);
            String label = SocketHelper.getStoneLabel(stoneId) + " " + SocketHelper.getStoneTierLabel(tier);
            graphics.drawString(font, label, left + 16, top + 112, SocketHelper.getStoneTierColor(tier), false);

            String status = duplicateSocketMode ? ui("already_socketed") : SocketHelper.getFreeSlots(tool) > 0 ? ui("ready") : ui("no_free_socket");
            int statusColor = duplicateSocketMode ? 0xFFFFAA00 : SocketHelper.getFreeSlots(tool) > 0 ? 0xFF55FF55 : 0xFFFF5555;
            graphics.drawString(font, status, left + 76, top + 127, statusColor, false);
            return;
        }

        // A tier upgrade adds the 15-px XP row, which pushes the materials header down.
        boolean tierUpgrade = level >= 9;
        int materialHeaderY = top + 114;
        if (tierUpgrade) materialHeaderY += 15;

        if (tierUpgrade && minecraft != null && minecraft.player != null) {
            int requiredLevel = UpgradeHelper.getRequiredPlayerLevelForTierUpgrade(tool);
            boolean hasEnough = UpgradeHelper.hasPlayerLevelForTierUpgrade(minecraft.player, tool);
            int levelColor = hasEnough ? 0xFF55FF55 : 0xFFFF5555;

            graphics.drawString(font, ui("xp_level"), left + 16, top + 112, 0xFFAAAAAA, false);
            graphics.drawString(font, minecraft.player.experienceLevel + " / " + requiredLevel, left + 76, top + 112, levelColor, false);
        }

        if (showEnchantChoice()) {
            int choiceLabelY = tierUpgrade ? top + 127 : top + 112;
            boolean chosen = !ENCHANT_UNSELECTED.equals(selectedEnchant);
            graphics.drawString(font, ui("choose_enchant"), left + 16, choiceLabelY, chosen ? 0xFF55FF55 : 0xFFFFFF55, false);
            materialHeaderY += 18 + getEnchantChoiceRows() * 22;
        }

        graphics.drawString(font, ui("required_items"), left + 16, materialHeaderY, 0xFFFFB000, false);

        List<UpgradeCosts.CostEntry> requiredItems = getRequiredItems();
        // Compact rows are 22 px apart, unlike the station's 28, matching recalculateGuiSize's
        // per-row allowance.
        int itemY = materialHeaderY + 16;
        for (int i = 0; i < requiredItems.size(); i++) {
            UpgradeCosts.CostEntry required = requiredItems.get(i);
            int ownedAmount = minecraft != null && minecraft.player != null ? UpgradeCosts.getOwnedCount(minecraft.player, required) : 0;
            int itemColor = ownedAmount >= required.amount() ? 0xFF55FF55 : 0xFFFF5555;
            drawRequirement(graphics, left + 16, itemY + i * 22, required.displayStack(), ownedAmount, required.amount(), itemColor);
        }

        int lineY = itemY + requiredItems.size() * 22 + 10;
        graphics.fill(left + 12, lineY, left + imageWidth - 12, lineY + 1, 0xFF3A3A3A);
        // The stat comparison only fits in the taller station panel.
        if (menu.isStation()) drawStatComparison(graphics, left, lineY + 8, tool);
    }


    /**
     * Compares the current item with UpgradeHelper's preview of its next upgrade; an empty preview
     * means nothing further and shows the max notice. The bottom note is pinned at
     * topPos+imageHeight-56, just above the buttons, wherever the stats end.
     */
    private void drawStatComparison(GuiGraphics graphics, int left, int top, ItemStack tool) {
        ItemStack preview = UpgradeHelper.previewNextUpgrade(tool);
        graphics.drawString(font, ui("bonus_heading"), left + 16, top, 0xFFF2A541, false);
        if (preview.isEmpty()) {
            graphics.drawString(font, ui("max_upgrade"), left + 16, top + 14, 0xFFCDA4FF, false);
            return;
        }
        int y = top + 14;
        y = drawStatRow(graphics, left, y, ui("damage"), TierBonusHandler.getUpgradeAttackDamageBonus(tool), TierBonusHandler.getUpgradeAttackDamageBonus(preview), false);
        y = drawStatRow(graphics, left, y, ui("mining_speed"), TierBonusHandler.getUpgradeToolSpeedBonus(tool), TierBonusHandler.getUpgradeToolSpeedBonus(preview), true);
        y = drawStatRow(graphics, left, y, ui("armor"), TierBonusHandler.getUpgradeArmorBonus(tool), TierBonusHandler.getUpgradeArmorBonus(preview), false);
        y = drawStatRow(graphics, left, y, ui("toughness"), TierBonusHandler.getUpgradeArmorToughnessBonus(tool), TierBonusHandler.getUpgradeArmorToughnessBonus(preview), false);
        // If no stat row was drawn, y has not moved, and a "no change" line takes its place.
        if (y == top + 14) graphics.drawString(font, ui("no_stat_change"), left + 16, y, 0xFFA5ADBA, false);
        // The note priority is bypass, then a tier notice at +9, then the failure notice for
        // ordinary levels.
        String note = hasUpgradeBypass() ? ui("admin_free") : UpgradeHelper.getLevel(tool) >= 9 ? ui("tier_reset_notice") : ui("failure_notice");
        graphics.drawString(font, note, left + 16, topPos + imageHeight - 56, hasUpgradeBypass() ? 0xFFFFC766 : 0xFFA5ADBA, false);
    }

    /**
     * Skips stats that are zero both now and after, and returns y unchanged so the caller can tell
     * nothing was drawn. The value is right-aligned; speed is formatted as a percent and other
     * stats with trim.
     */
    private int drawStatRow(GuiGraphics graphics, int left, int y, String label, double current, double next, boolean percent) {
        if (current == 0D && next == 0D) return y;
        graphics.drawString(font, label, left + 16, y, 0xFFA5ADBA, false);
        String value = (percent ? percent(current) : trim((float)current)) + " → " + (percent ? percent(next) : trim((float)next));
        // Equal or rising values get the positive colour; only a drop gets the warning colour.
        graphics.drawString(font, value, left + imageWidth - 16 - font.width(value), y, next >= current ? 0xFF79D99A : 0xFFFFC766, false);
        return y + 12;
    }

    /**
     * Only stations use the ForgeButton look; compact mode keeps the vanilla button.
     */
    private Button styleButton(Button button) {
        return menu.isStation() ? ForgeButton.wrap(button) : button;
    }


    /**
     * Every UI key is prefixed with gui.metinupgrade. The string is resolved when called, so
     * button labels take the language in force at init or at the tick that sets them.
     */
    private static String ui(String key) {
        return Component.translatable("gui.metinupgrade." + key).getString();
    }

    /**
     * The infusion view reads stone + catalyst = the stone one tier higher. Below it the current
     * tier, next tier (or the max label) and whether the required material is present are shown.
     */
    private void drawSocketStoneUpgrade(GuiGraphics graphics, int left, int top, ItemStack stack) {
        ItemStack material = minecraft != null && minecraft.player != null ? menu.getCatalyst() : ItemStack.EMPTY;
        ItemStack preview = SocketHelper.previewUpgradedSocketStone(stack);
        drawSocketFlow(graphics, left, top, stack, material, preview, 0xFFC978FF);

        drawSlot(graphics, left + 16, top + 36);
        graphics.renderItem(stack, left + 18, top + 38);
        int currentTier = SocketHelper.getSocketStoneLevel(stack);
        graphics.drawString(font, font.plainSubstrByWidth(stack.getHoverName().getString(), imageWidth - 58), left + 43, top + 41, 0xFFE8E3D9, false);
        graphics.drawString(font, ui("tier_prefix") + SocketHelper.getStoneTierLabel(currentTier), left + 43, top + 53,
            SocketHelper.getStoneTierColor(currentTier), false);

        // Display only: the bypass tag shows the material as satisfied, as containerTick also
        // does.
        boolean hasMaterial = hasUpgradeBypass() || minecraft != null && minecraft.player != null
            && SocketHelper.isSocketUpgradeMaterial(menu.getCatalyst());
        graphics.drawString(font, ui("next"), left + 16, top + 112, 0xFFAAAAAA, false);
        // At or above the stone's max level the "max" label and colour are shown, and the
        // next-tier label is not built.
        graphics.drawString(font, currentTier >= SocketHelper.getMaxStoneLevel(stack) ? ui("max_tier")
            : ui("tier_prefix") + SocketHelper.getStoneTierLabel(currentTier + 1), left + 76, top + 112,
            currentTier >= SocketHelper.getMaxStoneLevel(stack) ? 0xFFC978FF : SocketHelper.getStoneTierColor(currentTier + 1), false);
        graphics.drawString(font, ui("required"), left + 16, top + 127, 0xFFAAAAAA, false);
        graphics.drawString(font, ui("rare_stone"), left + 76, top + 127, hasMaterial ? 0xFF55FF55 : 0xFFFF5555, false);
    }

    /**
     * Three 20-px slots at +18, +72 and +126 with "+" and "=" between them. getSocketFlowTooltip
     * uses the same x offsets and top+70 row for hit testing, so changing these means changing
     * both.
     */
    private void drawSocketFlow(GuiGraphics graphics, int left, int top, ItemStack target, ItemStack inserted, ItemStack result, int accentColor) {
        int y = top + 70;
        graphics.fill(left + 12, y, left + imageWidth - 12, y + 34, 0xFF101820);
        graphics.fill(left + 12, y, left + imageWidth - 12, y + 1, accentColor);
        graphics.fill(left + 12, y + 33, left + imageWidth - 12, y + 34, darken(accentColor));

        drawSocketSlot(graphics, left + 18, y + 7, accentColor);
        graphics.renderItem(target, left + 20, y + 9);

        drawSocketSlot(graphics, left + 72, y + 7, accentColor);
        if (!inserted.isEmpty()) graphics.renderItem(inserted, left + 74, y + 9);

        drawSocketSlot(graphics, left + 126, y + 7, accentColor);
        if (!result.isEmpty()) graphics.renderItem(result, left + 128, y + 9);

        graphics.drawString(font, "+", left + 51, y + 13, accentColor, false);
        graphics.drawString(font, "=", left + 105, y + 13, accentColor, false);
    }

    /**
     * The accent border is 2 px outside a 20-px dark slot, so the drawn square spans 24 px from
     * x-2.
     */
    private void drawSocketSlot(GuiGraphics graphics, int x, int y, int accentColor) {
        graphics.fill(x - 2, y - 2, x + 22, y + 22, accentColor);
        graphics.fill(x, y, x + 20, y + 20, 0xFF050505);
        graphics.fill(x + 1, y + 1, x + 19, y + 19, 0xFF26313A);
        graphics.fill(x + 2, y + 2, x + 18, y + 18, 0xFF101419);
    }

    /**
     * The next-upgrade preview box and station bonus layout apply only to plain and tier upgrades
     * of an upgradeable tool, not to socket or extractor work.
     */
    private boolean showUpgradeBonusPreview() {
        if (minecraft == null || minecraft.player == null) return false;
        ItemStack tool = menu.getTarget();
        return !tool.isEmpty()
            && UpgradeHelper.isUpgradeableTool(tool)
            && !isSocketMode(tool)
            && !isExtractorMode();
    }

    /**
     * The preview box sits 34 px in from the right edge at top+70; getUpgradeBonusPreviewTooltip
     * tests the same 20×20 area.
     */
    private void drawUpgradeBonusPreviewBox(GuiGraphics graphics, int left, int top, ItemStack tool) {
        if (!showUpgradeBonusPreview()) return;
        ItemStack preview = UpgradeHelper.previewNextUpgrade(tool);
        int x = left + imageWidth - 34;
        int y = top + 70;
        graphics.fill(x - 1, y - 1, x + 19, y + 19, 0xFF55FF55);
        drawSmallSlot(graphics, x, y);
        if (!preview.isEmpty()) {
            graphics.renderItem(preview, x + 1, y + 1);
        } else {
            // With no next upgrade, a letter is drawn in place of an item.
            graphics.drawString(font, "M", x + 6, y + 5, 0xFFC978FF, false);
        }
    }

    /**
     * Header, preview name and level step come first, then one line for each stat that is non-zero
     * either now or after.
     */
    private List<Component> getUpgradeBonusPreviewTooltip(int mouseX, int mouseY) {
        if (minecraft == null || minecraft.player == null || !showUpgradeBonusPreview()) return List.of();
        // The hit box matches the border drawn by drawUpgradeBonusPreviewBox (x-1 to x+19),
        // shifted by one pixel.
        if (!isMouseOverBox(mouseX, mouseY, leftPos + imageWidth - 34, topPos + 70, 20, 20)) return List.of();

        ItemStack tool = menu.getTarget();
        ItemStack preview = UpgradeHelper.previewNextUpgrade(tool);
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(ui("next_upgrade")).withStyle(ChatFormatting.GOLD));
        if (preview.isEmpty()) {
            tooltip.add(Component.literal(ui("max_upgrade")).withStyle(ChatFormatting.LIGHT_PURPLE));
            return tooltip;
        }
        tooltip.add(preview.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        tooltip.add(Component.literal("+" + UpgradeHelper.getLevel(tool) + " -> +" + UpgradeHelper.getLevel(preview)).withStyle(ChatFormatting.GREEN));

        double attackNow = TierBonusHandler.getUpgradeAttackDamageBonus(tool);
        double attackNext = TierBonusHandler.getUpgradeAttackDamageBonus(preview);
        if (attackNext > 0D || attackNow > 0D) tooltip.add(Component.literal(ui("damage_prefix") + trim((float)attackNow) + " -> +" + trim((float)attackNext)).withStyle(ChatFormatting.GRAY));

        double speedNow = TierBonusHandler.getUpgradeToolSpeedBonus(tool);
        double speedNext = TierBonusHandler.getUpgradeToolSpeedBonus(preview);
        if (speedNext > 0D || speedNow > 0D) tooltip.add(Component.literal(ui("mining_prefix") + percent(speedNow) + " -> +" + percent(speedNext)).withStyle(ChatFormatting.GRAY));

        double armorNow = TierBonusHandler.getUpgradeArmorBonus(tool);
        double armorNext = TierBonusHandler.getUpgradeArmorBonus(preview);
        if (armorNext > 0D || armorNow > 0D) tooltip.add(Component.literal(ui("armor_prefix") + trim((float)armorNow) + " -> +" + trim((float)armorNext)).withStyle(ChatFormatting.GRAY));

        double toughnessNow = TierBonusHandler.getUpgradeArmorToughnessBonus(tool);
        double toughnessNext = TierBonusHandler.getUpgradeArmorToughnessBonus(preview);
        if (toughnessNext > 0D || toughnessNow > 0D) tooltip.add(Component.literal(ui("toughness_prefix") + trim((float)toughnessNow) + " -> +" + trim((float)toughnessNext)).withStyle(ChatFormatting.GRAY));

        // Three lines means only the header, name and level step were added, so no stat changed.
        if (tooltip.size() <= 3) tooltip.add(Component.literal(ui("no_stat_change")).withStyle(ChatFormatting.GRAY));
        return tooltip;
    }

    /**
     * Keeps alpha and divides each colour channel by 4. Example: 0xFF8040C0 becomes 0xFF201030.
     */
    private int darken(int color) {
        int alpha = color & 0xFF000000;
        int red = ((color >> 16) & 0xFF) / 4;
        int green = ((color >> 8) & 0xFF) / 4;
        int blue = (color & 0xFF) / 4;
        return alpha | (red << 16) | (green << 8) | blue;
    }

    /**
     * Turns a fraction into a percent string: 0.5 gives "50%" and 0.045 gives "4.50%". Locale.ROOT
     * keeps the decimal point a dot in every locale.
     */
    private String percent(double value) {
        double percent = value * 100D;
        if (percent == Math.floor(percent)) return Integer.toString((int)percent) + "%";
        return String.format(Locale.ROOT, "%.2f%%", percent);
    }

    /**
     * Whole values drop the decimal: 2.0 gives "2" and 1.2 gives "1.2". Locale.ROOT fixes the
     * decimal separator.
     */
    private String trim(float value) {
        if (value == Math.floor(value)) return Integer.toString((int)value);
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Returns an empty list when there is no player, the target is not an upgradeable tool, or
     * socket/extractor mode is active. Otherwise it returns the materials UpgradeCosts lists for
     * the current level. recalculateGuiSize depends on this to size the panel.
     */
    private List<UpgradeCosts.CostEntry> getRequiredItems() {
        List<UpgradeCosts.CostEntry> requiredItems = new ArrayList<>();
        if (minecraft == null || minecraft.player == null) return requiredItems;

        ItemStack tool = menu.getTarget();
        if (tool.isEmpty() || !UpgradeHelper.isUpgradeableTool(tool)) return requiredItems;
        // Socket and extractor work draws no materials section, so reporting no rows here keeps
        // the height and tooltips in step.
        if (isSocketMode(tool) || isExtractorMode()) return requiredItems;

        int level = UpgradeHelper.getLevel(tool);
        return UpgradeCosts.getRequiredItems(tool, level);
    }

    /**
     * Stations show the truncated item name and right-align the count against the panel edge;
     * compact mode shows only the count beside the icon.
     */
    private void drawRequirement(GuiGraphics graphics, int x, int y, ItemStack requiredItem, int ownedAmount, int requiredAmount, int itemColor) {
        drawSmallSlot(graphics, x, y);
        graphics.renderItem(requiredItem, x + 1, y + 1);
        String amount = ownedAmount + " / " + requiredAmount;
        if (menu.isStation()) {
            String name = font.plainSubstrByWidth(requiredItem.getHoverName().getString(), imageWidth - 112);
            graphics.drawString(font, name, x + 24, y + 5, 0xFFE8E3D9, false);
            graphics.drawString(font, amount, leftPos + imageWidth - 16 - font.width(amount), y + 5, itemColor, false);
        } else {
            graphics.drawString(font, amount, x + 24, y + 5, itemColor, false);
        }
    }

    /**
     * 20-px slot for the main item; drawSmallSlot is the 18-px version used for materials and the
     * preview box.
     */
    private void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 20, y + 20, 0xFF050505);
        graphics.fill(x + 1, y + 1, x + 19, y + 19, 0xFF333333);
        graphics.fill(x + 2, y + 2, x + 18, y + 18, 0xFF151515);
    }

    private void drawSmallSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, 0xFF050505);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF333333);
        graphics.fill(x + 2, y + 2, x + 16, y + 16, 0xFF151515);
    }

    /**
     * Only stone infusion, socket insertion and extraction draw the flow row, so only those modes
     * get tooltips here. Each 24-px box starts at the slot's x, and the right box's content
     * depends on the mode.
     */
    private List<Component> getSocketFlowTooltip(int mouseX, int mouseY) {
        if (minecraft == null || minecraft.player == null) return List.of();
        ItemStack tool = menu.getTarget();
        if (tool.isEmpty()) return List.of();

        boolean stoneUpgradeMode = SocketHelper.isSocketStone(tool);
        boolean upgradeableTarget = UpgradeHelper.isUpgradeableTool(tool);
        boolean socketMode = upgradeableTarget && isSocketMode(tool);
        boolean extractorMode = upgradeableTarget && isExtractorMode();
        // An upgradeable tool with a plain catalyst has no flow row, so no tooltip.
        if (!stoneUpgradeMode && !socketMode && !extractorMode) return List.of();

        int y = topPos + 70;
        // The left box describes the target as it is now.
        if (isMouseOverBox(mouseX, mouseY, leftPos + 18, y + 7, 24, 24)) {
            return makeCompactItemTooltip(tool, ui("current_item"));
        }
        if (isMouseOverBox(mouseX, mouseY, leftPos + 72, y + 7, 24, 24)) {
            ItemStack material = menu.getCatalyst();
            return material.isEmpty() ? List.of() : makeCompactItemTooltip(material, ui("material"));
        }
        if (isMouseOverBox(mouseX, mouseY, leftPos + 126, y + 7, 24, 24)) {
            if (stoneUpgradeMode) return makeCompactItemTooltip(SocketHelper.previewUpgradedSocketStone(tool), ui("result_preview"));
            if (extractorMode) return makeCompactItemTooltip(getSelectedExtractorStoneStack(tool), ui("extracted_stone"));
            if (socketMode) return makeSocketResultTooltip(tool, menu.getCatalyst());
        }
        return List.of();
    }

    /**
     * Builds a tooltip with a title, the item name, and extra lines by kind. Tools get their level
     * and, when they can hold sockets, used/max sockets. Socket stones get their tier and per-tier
     * values. Empty stacks get no tooltip.
     */
    private List<Component> makeCompactItemTooltip(ItemStack stack, String title) {
        if (stack.isEmpty()) return List.of();
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(title).withStyle(ChatFormatting.GOLD));
        tooltip.add(stack.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        // A stack can match both this check and the socket stone check below; each adds its own
        // lines.
        if (UpgradeHelper.isUpgradeableTool(stack)) {
            tooltip.add(Component.literal(ui("upgrade_level_prefix") + UpgradeHelper.getLevel(stack)).withStyle(ChatFormatting.GREEN));
            int maxSockets = SocketHelper.getMaxSockets(stack);
            if (maxSockets > 0) {
                tooltip.add(Component.literal(ui("sockets_prefix") + SocketHelper.getSocketEntries(stack).size() + " / " + maxSockets).withStyle(ChatFormatting.AQUA));
            }
        }
        if (SocketHelper.isSocketStone(stack)) {
            int tier = SocketHelper.getSocketStoneLevel(stack);
            String stoneId = SocketHelper.getStoneId(stack);
            tooltip.add(Component.literal(ui("tier_prefix") + SocketHelper.getStoneTierLabel(tier)).withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(tier))));
            addStoneValueLines(tooltip, stoneId, tier, ChatFormatting.GRAY);
        }
        return tooltip;
    }

    /**
     * Starts from the compact tooltip of the socketed preview. It then adds either an "already has
     * this stone" line or the stone's label, tier and values.
     */
    private List<Component> makeSocketResultTooltip(ItemStack target, ItemStack stone) {
        List<Component> tooltip = makeCompactItemTooltip(SocketHelper.previewSocketedItem(target, stone), ui("result_preview"));
        String stoneId = SocketHelper.getStoneId(stone);
        int tier = SocketHelper.getSocketStoneLevel(stone);
        // A duplicate stone stops here, so its value lines are not listed as if they would be
        // added.
        if (SocketHelper.hasSocketStone(target, stoneId)) {
            tooltip.add(Component.literal(ui("already_prefix") + SocketHelper.getStoneLabel(stoneId)).withStyle(ChatFormatting.GOLD));
            return tooltip;
        }
        tooltip.add(Component.literal(ui("adds_prefix") + SocketHelper.getStoneLabel(stoneId) + " " + SocketHelper.getStoneTierLabel(tier))
            .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(tier))));
        addStoneValueLines(tooltip, stoneId, tier, ChatFormatting.GRAY);
        return tooltip;
    }

    private void addStoneValueLines(List<Component> lines, String stoneId, int tier, ChatFormatting style) {
        for (String line : getStoneValueLines(stoneId, tier)) {
            lines.add(Component.literal(line).withStyle(style));
        }
    }

    /**
     * Per-tier effect text for each stone id; unknown ids get no lines. Example: experience at
     * tier 5 gives "+50% Tier Enchant Progress", and vitality at tier 3 gives "+1.2 Max Health".
     */
    private List<String> getStoneValueLines(String stoneId, int tier) {
        return switch (stoneId) {
            case "attack" -> List.of("+" + percent(tier * 0.020D) + " Attack Damage");
            case "critical" -> List.of("+" + percent(tier * 0.015D) + " Crit Chance", "+" + percent(tier * 0.030D) + " Crit Damage");
            case "lifesteal" -> List.of("+" + percent(tier * 0.004D) + " Lifesteal", "Cooldown: " + cooldownSeconds(SocketHelper.getLifestealCooldownTicks(tier)) + "s");
            case "bleeding" -> List.of(percent(SocketHelper.getBleedChance(tier)) + " Bleed Chance", "Bleed: " + trim(SocketHelper.getBleedDamagePerSecond(tier)) + " damage/sec");
            case "frost" -> List.of("Slows enemy on hit", "Cooldown: " + cooldownSeconds(SocketHelper.getFrostCooldownTicks(tier)) + "s");
            case "area_mining" -> List.of("Mines a 3x3 area");
            case "experience" -> List.of("+" + percent(tier * 0.10D) + " Tier Enchant Progress");
            case "defense" -> List.of("+" + percent(tier * 0.006D) + " Damage Reduction");
            case "vitality" -> List.of("+" + trim(tier * 0.4F) + " Max Health");
            case "reflection" -> List.of("+" + percent(tier * 0.003D) + " Damage Reflect");
            case "frostguard" -> List.of("Frost slow immunity");
            default -> List.of();
        };
    }

    /**
     * Cooldown in ticks by tier: 80 at tier 1 or below, 60 at 2, 50 at 3, 40 from 4 up.
     */
    private int getLifestealCooldownTicks(int tier) {
        return tier >= 4 ? 40 : tier == 3 ? 50 : tier == 2 ? 60 : 80;
    }

    /**
     * Cooldown in ticks by tier: 100 at tier 1 or below, 80 at 2, 70 at 3, 60 from 4 up.
     */
    private int getFrostCooldownTicks(int tier) {
        return tier >= 4 ? 60 : tier == 3 ? 70 : tier == 2 ? 80 : 100;
    }

    /**
     * Twenty ticks per second: 50 ticks gives "2.5" and 80 gives "4".
     */
    private String cooldownSeconds(int ticks) {
        return trim(ticks / 20F);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     */
    private boolean isMouseOverBox(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Maps each tool and armor piece to the next material up. Tools go wood → stone → iron →
     * diamond → netherite. Armor goes leather → chainmail → iron → golden → diamond → netherite.
     */
    private Item getNextTierPreview(ItemStack oldTool) {
        Item item = oldTool.getItem();

        if (item == Items.WOODEN_PICKAXE) return Items.STONE_PICKAXE;
        if (item == Items.WOODEN_AXE) return Items.STONE_AXE;
        if (item == Items.WOODEN_SHOVEL) return Items.STONE_SHOVEL;
        if (item == Items.WOODEN_HOE) return Items.STONE_HOE;
        if (item == Items.WOODEN_SWORD) return Items.STONE_SWORD;

        if (item == Items.STONE_PICKAXE) return Items.IRON_PICKAXE;
        if (item == Items.STONE_AXE) return Items.IRON_AXE;
        if (item == Items.STONE_SHOVEL) return Items.IRON_SHOVEL;
        if (item == Items.STONE_HOE) return Items.IRON_HOE;
        if (item == Items.STONE_SWORD) return Items.IRON_SWORD;

        if (item == Items.IRON_PICKAXE) return Items.DIAMOND_PICKAXE;
        if (item == Items.IRON_AXE) return Items.DIAMOND_AXE;
        if (item == Items.IRON_SHOVEL) return Items.DIAMOND_SHOVEL;
        if (item == Items.IRON_HOE) return Items.DIAMOND_HOE;
        if (item == Items.IRON_SWORD) return Items.DIAMOND_SWORD;

        if (item == Items.DIAMOND_PICKAXE) return Items.NETHERITE_PICKAXE;
        if (item == Items.DIAMOND_AXE) return Items.NETHERITE_AXE;
        if (item == Items.DIAMOND_SHOVEL) return Items.NETHERITE_SHOVEL;
        if (item == Items.DIAMOND_HOE) return Items.NETHERITE_HOE;
        if (item == Items.DIAMOND_SWORD) return Items.NETHERITE_SWORD;

        if (item == Items.LEATHER_HELMET) return Items.CHAINMAIL_HELMET;
        if (item == Items.LEATHER_CHESTPLATE) return Items.CHAINMAIL_CHESTPLATE;
        if (item == Items.LEATHER_LEGGINGS) return Items.CHAINMAIL_LEGGINGS;
        if (item == Items.LEATHER_BOOTS) return Items.CHAINMAIL_BOOTS;

        if (item == Items.CHAINMAIL_HELMET) return Items.IRON_HELMET;
        if (item == Items.CHAINMAIL_CHESTPLATE) return Items.IRON_CHESTPLATE;
        if (item == Items.CHAINMAIL_LEGGINGS) return Items.IRON_LEGGINGS;
        if (item == Items.CHAINMAIL_BOOTS) return Items.IRON_BOOTS;

        if (item == Items.IRON_HELMET) return Items.GOLDEN_HELMET;
        if (item == Items.IRON_CHESTPLATE) return Items.GOLDEN_CHESTPLATE;
        if (item == Items.IRON_LEGGINGS) return Items.GOLDEN_LEGGINGS;
        if (item == Items.IRON_BOOTS) return Items.GOLDEN_BOOTS;

        if (item == Items.GOLDEN_HELMET) return Items.DIAMOND_HELMET;
        if (item == Items.GOLDEN_CHESTPLATE) return Items.DIAMOND_CHESTPLATE;
        if (item == Items.GOLDEN_LEGGINGS) return Items.DIAMOND_LEGGINGS;
        if (item == Items.GOLDEN_BOOTS) return Items.DIAMOND_BOOTS;

        if (item == Items.DIAMOND_HELMET) return Items.NETHERITE_HELMET;
        if (item == Items.DIAMOND_CHESTPLATE) return Items.NETHERITE_CHESTPLATE;
        if (item == Items.DIAMOND_LEGGINGS) return Items.NETHERITE_LEGGINGS;
        if (item == Items.DIAMOND_BOOTS) return Items.NETHERITE_BOOTS;

        // Netherite pieces and every other item get AIR. containerTick reads that as "no tier
        // upgrade at +9", and showEnchantChoice hides the enchant list.
        return Items.AIR;
    }

    /**
     * Everything, including the base class's slots and widgets, is drawn under one scaled pose.
     * Mouse coordinates are divided by the same scale, so hover tests match what is seen. The pose
     * is popped at the end so the scale does not leak.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.pose().pushPose();
        graphics.pose().scale(uiScale, uiScale, 1F);
        if (menu.isStation()) {
            // Stations slide in from 24 px to the right over 400 ms, easing as (1-entry)²; this
            // matches the 400 ms click guard in mouseClicked.
            float entry = Math.min(1F, (Util.getMillis() - openedAt) / 400F);
            graphics.pose().translate((1F - entry) * (1F - entry) * 24F, 0F, 0F);
        }
        // Converted before super.render so slot hover and item tooltips use virtual coordinates.
        mouseX = (int)(mouseX / uiScale);
        mouseY = (int)(mouseY / uiScale);
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the highlight sits on top of the selected button.
        renderSelectedOptionHighlights(graphics);
        this.renderTooltip(graphics, mouseX, mouseY);

        // The three custom tooltips are independent, so each draws whenever its own area is
        // hovered, after the base item tooltip.
        List<Component> materialTooltip = getMaterialTooltip(mouseX, mouseY);
        if (!materialTooltip.isEmpty()) {
            graphics.renderComponentTooltip(this.font, materialTooltip, mouseX, mouseY);
        }

        List<Component> socketFlowTooltip = getSocketFlowTooltip(mouseX, mouseY);
        if (!socketFlowTooltip.isEmpty()) {
            graphics.renderComponentTooltip(this.font, socketFlowTooltip, mouseX, mouseY);
        }

        List<Component> bonusTooltip = getUpgradeBonusPreviewTooltip(mouseX, mouseY);
        if (!bonusTooltip.isEmpty()) {
            graphics.renderComponentTooltip(this.font, bonusTooltip, mouseX, mouseY);
        }
        graphics.pose().popPose();
    }

    /**
     * Finds the button whose index matches the selected id in the list updateOptionButtons used
     * (sockets in extractor mode, enchant choices otherwise). Only the first match is highlighted.
     */
    private void renderSelectedOptionHighlights(GuiGraphics graphics) {
        if (minecraft == null || minecraft.player == null) return;

        if (isExtractorMode()) {
            var sockets = SocketHelper.getSocketEntries(menu.getTarget());
            // Bounded by both sizes, since only ten buttons exist for a list that may be longer.
            for (int i = 0; i < sockets.size() && i < enchantButtons.size(); i++) {
                if (sockets.get(i).id().equals(selectedExtractorStone)) {
                    renderSelectedButtonHighlight(graphics, enchantButtons.get(i));
                    break;
                }
            }
            return;
        }

        // In upgrade mode, buttons are only visible while choices are shown, so without that there
        // is nothing to highlight.
        if (!showEnchantChoice()) return;
        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();
        for (int i = 0; i < choices.size() && i < enchantButtons.size(); i++) {
            if (choices.get(i).id().equals(selectedEnchant)) {
                renderSelectedButtonHighlight(graphics, enchantButtons.get(i));
                break;
            }
        }
    }

    /**
     * Hidden buttons are skipped. A visible one gets a translucent fill, a light top and left
     * edge, a darker bottom and right edge, and a small bar inside the left edge.
     */
    private void renderSelectedButtonHighlight(GuiGraphics graphics, Button button) {
        if (!button.visible) return;

        int x = button.getX();
        int y = button.getY();
        int width = button.getWidth();
        int height = button.getHeight();

        int goldText = 0xFFFFCE84;
        int borderColor = 0xFF9B713B;
        int glowColor = 0x335A3C19;

        // The fill stays 1 px inside the edges so the lines drawn next are not covered.
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, glowColor);

        graphics.hLine(x, x + width - 1, y, goldText);
        graphics.hLine(x, x + width - 1, y + height - 1, borderColor);

        graphics.vLine(x, y, y + height - 1, goldText);
        graphics.vLine(x + width - 1, y, y + height - 1, borderColor);

        // A 3-px bar inset 3 px from the left and 4 px from top and bottom marks the choice.
        graphics.fill(x + 3, y + 4, x + 6, y + height - 4, goldText);
    }
}
