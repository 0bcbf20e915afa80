package com.selvitor.metinupgrade.client.screen;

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
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client screen for the offhand item. The mode comes from the two hands: a socket stone in the
 * offhand means stone infusion. With an upgradeable tool in the offhand, a socket extractor in the
 * main hand means extraction, and a socketable stone in the main hand means socket insertion.
 * Anything else is a plain level or tier upgrade. The screen never changes items itself; OK only
 * sends the current selection to the server.
 */
public class UpgradeScreen extends AbstractContainerScreen<UpgradeMenu> {

    /**
     * An empty id marks "nothing chosen yet". It differs from "none", which is the real choice of
     * upgrading without an enchant.
     */
    private static final String ENCHANT_UNSELECTED = "";

    private Button okButton;
    private Button cancelButton;
    private final List<Button> enchantButtons = new ArrayList<>();

    private String selectedEnchant = ENCHANT_UNSELECTED;
    private String selectedExtractorStone = "";
    private Item lastTargetItem = Items.AIR;
    private int lastTargetLevel = -1;

    public UpgradeScreen(UpgradeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        this.imageWidth = 166;
        this.imageHeight = 214;

        // Moves the vanilla title and inventory labels off-panel so they are not drawn; drawPanel
        // renders its own mode title.
        this.titleLabelX = 9999;
        this.inventoryLabelX = 9999;
    }

    @Override
    protected void init() {
        // The size must be known before super.init(), which centres the panel from
        // imageWidth/imageHeight into leftPos/topPos.
        recalculateGuiSize();

        super.init();

        int x = leftPos;
        int y = topPos;
        int buttonY = y + imageHeight - 32;

        okButton = addRenderableWidget(Button.builder(
                Component.literal("OK"),
                b -> {
                    // In extractor mode the packet carries a stone id; otherwise it carries the
                    // enchant id, which may still be empty below level 9.
                    PacketDistributor.sendToServer(new UpgradeToolPacket(getPacketSelection()));
                    onClose();
                }
        ).bounds(x + 22, buttonY, 52, 18).build());

        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                b -> onClose()
        ).bounds(x + 90, buttonY, 58, 18).build());

        // Ten buttons are pooled once, which is the most choices that can ever show. Extra socket
        // entries or enchant choices past ten get no button.
        for (int i = 0; i < 10; i++) {
            final int index = i;

            Button button = addRenderableWidget(Button.builder(
                    Component.literal("-"),
                    b -> selectOption(index)
            ).bounds(x + 16, y + 126, 62, 18).build());

            button.visible = false;
            enchantButtons.add(button);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();

        // The size is recalculated every tick because the hands can change while the screen is
        // open. Position-dependent widgets are then moved to match the new leftPos/topPos.
        recalculateGuiSize();

        if (minecraft == null || minecraft.player == null || okButton == null || cancelButton == null) {
            return;
        }

        int x = leftPos;
        int y = topPos;
        int buttonY = y + imageHeight - 32;

        okButton.setPosition(x + 22, buttonY);
        cancelButton.setPosition(x + 90, buttonY);

        positionEnchantButtons(x, y);

        ItemStack target = minecraft.player.getOffhandItem();
        // The result is discarded here. The same check is read for display in the draw methods.
        hasUpgradeBypass();

        if (!target.isEmpty() && SocketHelper.isSocketStone(target)) {
            // An offhand stone can only be infused while below its maximum tier.
            okButton.active = SocketHelper.getSocketStoneLevel(target) < SocketHelper.getMaxStoneLevel(target);
        } else if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target)) {
            int level = UpgradeHelper.getLevel(target);

            syncSelectedEnchant(target, level);
            syncSelectedExtractorStone(target);

            boolean socketMode = isSocketMode(target);
            boolean duplicateSocketMode = isDuplicateSocketMode(target);
            boolean extractorMode = isExtractorMode();
            // Below level 9, and in socket mode, no enchant choice is needed, so OK does not wait
            // for one.
            boolean needsEnchant = !socketMode && showEnchantChoice();
            boolean hasEnchantChoice = !needsEnchant || !ENCHANT_UNSELECTED.equals(selectedEnchant);
            // Up to +8 the next step is a level. At +9 the next step is the tier item from
            // getNextTierPreview, so items with no next tier end at +9.
            boolean hasNextTier = level < 9 || getNextTierPreview(target) != Items.AIR;
            // The checks are ranked extractor, then socket, then upgrade, matching the mode
            // ranking in the title and colour. Insertion needs a free slot and a stone id that is
            // not already socketed.
            okButton.active = extractorMode
                    ? !getSelectedExtractorStoneStack(target).isEmpty()
                    : socketMode
                    ? SocketHelper.getFreeSlots(target) > 0 && !duplicateSocketMode
                    : hasNextTier && hasEnchantChoice;
        } else {
            // With no valid target, all selection state is reset. Putting the same item back then
            // starts fresh rather than reusing a stale choice.
            selectedEnchant = ENCHANT_UNSELECTED;
            selectedExtractorStone = "";
            lastTargetItem = Items.AIR;
            lastTargetLevel = -1;
            okButton.active = false;
        }

        updateOptionButtons();
    }

    /**
     * Selections only last while the offhand item type and level stay the same. After a successful
     * upgrade the level changes, so the player has to choose again.
     */
    private void syncSelectedEnchant(ItemStack target, int level) {
        if (target.getItem() == lastTargetItem && level == lastTargetLevel) {
            return;
        }

        lastTargetItem = target.getItem();
        lastTargetLevel = level;
        selectedEnchant = ENCHANT_UNSELECTED;
        selectedExtractorStone = "";
    }

    /**
     * A selection is kept while that stone is still socketed. Otherwise it falls back to the first
     * entry, so extraction always has a target when stones exist.
     */
    private void syncSelectedExtractorStone(ItemStack target) {
        if (!isExtractorMode()) {
            selectedExtractorStone = "";
            return;
        }

        List<SocketHelper.SocketEntry> entries = SocketHelper.getSocketEntries(target);
        if (entries.isEmpty()) {
            selectedExtractorStone = "";
            return;
        }

        for (SocketHelper.SocketEntry entry : entries) {
            if (entry.id().equals(selectedExtractorStone)) {
                return;
            }
        }

        selectedExtractorStone = entries.getFirst().id();
    }

    private String getPacketSelection() {
        if (minecraft != null && minecraft.player != null && isExtractorMode()) {
            return selectedExtractorStone;
        }

        return selectedEnchant;
    }

    /**
     * The index maps to the same list order used when labelling the buttons. Indexes out of range,
     * such as from a list that shrank, are ignored.
     */
    private void selectOption(int index) {
        if (minecraft != null && minecraft.player != null && isExtractorMode()) {
            List<SocketHelper.SocketEntry> entries = SocketHelper.getSocketEntries(minecraft.player.getOffhandItem());

            if (index >= 0 && index < entries.size()) {
                selectedExtractorStone = entries.get(index).id();
                updateOptionButtons();
            }
            return;
        }

        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();

        if (index >= 0 && index < choices.size()) {
            selectedEnchant = choices.get(index).id();
            updateOptionButtons();
        }
    }

    private void updateOptionButtons() {
        if (minecraft != null && minecraft.player != null && isExtractorMode()) {
            List<SocketHelper.SocketEntry> entries = SocketHelper.getSocketEntries(minecraft.player.getOffhandItem());

            for (int i = 0; i < enchantButtons.size(); i++) {
                Button button = enchantButtons.get(i);
                // Buttons past the end of the list are hidden and disabled so stale labels cannot
                // be clicked.
                boolean visible = i < entries.size();

                button.visible = visible;
                button.active = visible;

                if (!visible) {
                    continue;
                }

                SocketHelper.SocketEntry entry = entries.get(i);
                button.setMessage(Component.literal(entry.id().equals(selectedExtractorStone)
                        ? "> " + shortStoneLabel(entry.id())
                        : shortStoneLabel(entry.id())));
            }

            return;
        }

        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();
        boolean show = showEnchantChoice();

        for (int i = 0; i < enchantButtons.size(); i++) {
            Button button = enchantButtons.get(i);
            boolean visible = show && i < choices.size();

            button.visible = visible;
            button.active = visible;

            if (!visible) {
                continue;
            }

            UpgradeHelper.EnchantChoice choice = choices.get(i);
            button.setMessage(Component.literal(choice.id().equals(selectedEnchant) ? "> " + choice.label() : choice.label()));
        }
    }

    private ItemStack getSelectedExtractorStoneStack(ItemStack target) {
        return SocketHelper.getSocketStoneStack(target, selectedExtractorStone);
    }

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

    private void positionEnchantButtons(int x, int y) {
        // Option buttons sit below the header rows. Extractor mode starts at +145 px, and the XP
        // requirement line pushes enchant options from +126 to +143 px.
        int startY = isExtractorMode()
                ? y + 145
                : showPlayerLevelRequirement() ? y + 143 : y + 126;

        for (int i = 0; i < enchantButtons.size(); i++) {
            // The layout is two columns 72 px apart and rows 22 px apart. Index 5 lands at column
            // 1, row 2: (x+88, startY+44).
            int col = i % 2;
            int row = i / 2;

            enchantButtons.get(i).setPosition(
                    x + 16 + col * 72,
                    startY + row * 22
            );
        }
    }

    private boolean showEnchantChoice() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        ItemStack target = minecraft.player.getOffhandItem();

        return !target.isEmpty()
                && UpgradeHelper.isUpgradeableTool(target)
                && !isSocketMode(target)
                && !isExtractorMode()
                && UpgradeHelper.getLevel(target) >= 9
                && getNextTierPreview(target) != Items.AIR;
    }

    private boolean isSocketMode(ItemStack target) {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        return SocketHelper.canSocketStone(target, minecraft.player.getMainHandItem());
    }

    private boolean isDuplicateSocketMode(ItemStack target) {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        String stoneId = SocketHelper.getStoneId(minecraft.player.getMainHandItem());
        return !stoneId.isEmpty() && SocketHelper.hasSocketStone(target, stoneId);
    }

    private boolean isExtractorMode() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        return SocketHelper.isSocketExtractor(minecraft.player.getMainHandItem());
    }

    private boolean hasUpgradeBypass() {
        return minecraft != null
                && minecraft.player != null
                && minecraft.player.getTags().contains("metinupgrade.upgrade_bypass");
    }

    private int getModeAccentColor() {
        if (minecraft == null || minecraft.player == null) {
            return 0xFF5A4630;
        }

        ItemStack target = minecraft.player.getOffhandItem();

        if (!target.isEmpty() && SocketHelper.isSocketStone(target)) {
            return 0xFFC978FF;
        }

        if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target) && isExtractorMode()) {
            return 0xFFFF5555;
        }

        if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target) && isSocketMode(target)) {
            return 0xFF33D6FF;
        }

        return 0xFF5A4630;
    }

    private String getModeTitle() {
        if (minecraft == null || minecraft.player == null) {
            return "Upgrade";
        }

        ItemStack target = minecraft.player.getOffhandItem();

        if (!target.isEmpty() && SocketHelper.isSocketStone(target)) {
            return "Stone Infusion";
        }

        if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target) && isExtractorMode()) {
            return "Socket Extractor";
        }

        if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target) && isSocketMode(target)) {
            return "Socket Forge";
        }

        return "Upgrade";
    }

    private boolean showPlayerLevelRequirement() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        ItemStack target = minecraft.player.getOffhandItem();

        return !target.isEmpty()
                && UpgradeHelper.isUpgradeableTool(target)
                && !isSocketMode(target)
                && !isExtractorMode()
                && UpgradeHelper.getLevel(target) >= 9;
    }

    private List<UpgradeHelper.EnchantChoice> getEnchantChoices() {
        if (minecraft == null || minecraft.player == null) {
            return List.of();
        }

        ItemStack target = minecraft.player.getOffhandItem();

        if (target.isEmpty() || !UpgradeHelper.isUpgradeableTool(target)) {
            return List.of();
        }

        List<UpgradeHelper.EnchantChoice> choices = new ArrayList<>();
        // "none" is always offered first, so index 0 upgrades the tier without an enchant.
        choices.add(new UpgradeHelper.EnchantChoice("none", "No enchant"));
        choices.addAll(UpgradeHelper.getAvailableTierEnchantments(target));
        return choices;
    }

    private int getEnchantChoiceRows() {
        int size = getEnchantChoices().size();
        // This is the two-column row count, rounding up. Five choices take three rows, and none
        // take zero.
        return size <= 0 ? 0 : (size + 1) / 2;
    }

    private int getExtractorChoiceRows() {
        if (minecraft == null || minecraft.player == null || !isExtractorMode()) {
            return 0;
        }

        int size = SocketHelper.getSocketEntries(minecraft.player.getOffhandItem()).size();
        return size <= 0 ? 0 : (size + 1) / 2;
    }

    private boolean showExtractorChoice() {
        if (minecraft == null || minecraft.player == null || !isExtractorMode()) {
            return false;
        }

        return !SocketHelper.getSocketEntries(minecraft.player.getOffhandItem()).isEmpty();
    }

    private void recalculateGuiSize() {
        int requiredRows = getRequiredItems().size();

        if (requiredRows <= 0) {
            requiredRows = 1;
        }

        imageWidth = 166;
        // The panel height follows the content: 170 px base, 22 px per required-item row (at least
        // one), 18 px header plus 22 px per two-column choice row, and 15 px for the XP line.
        // Example: 3 cost rows plus 5 enchant choices gives 170 + 66 + 18 + 3*22 + 15 = 335.
        imageHeight = 170
                + requiredRows * 22
                + (showEnchantChoice() ? 18 + getEnchantChoiceRows() * 22 : 0)
                + (showExtractorChoice() ? 18 + getExtractorChoiceRows() * 22 : 0)
                + (showPlayerLevelRequirement() ? 15 : 0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        drawPanel(g, x, y);

        if (minecraft == null || minecraft.player == null) {
            return;
        }

        ItemStack target = minecraft.player.getOffhandItem();

        if (!target.isEmpty() && SocketHelper.isSocketStone(target)) {
            drawSocketStoneUpgrade(g, x, y, target);
        } else if (!target.isEmpty() && UpgradeHelper.isUpgradeableTool(target)) {
            drawContent(g, x, y, target);
        } else {
            g.drawString(font, "Put tool/armor/stone in offhand", x + 16, y + 78, 0xFFFF5555, false);
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y) {
        int accent = getModeAccentColor();

        g.fill(x - 3, y - 3, x + imageWidth + 3, y + imageHeight + 3, 0xAA000000);
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF080808);
        g.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFF242424);

        g.fill(x + 4, y + 4, x + imageWidth - 4, y + 24, darken(accent));
        g.fill(x + 4, y + 24, x + imageWidth - 4, y + 26, accent);

        String title = getModeTitle();
        g.drawString(font, title, x + (imageWidth - font.width(title)) / 2, y + 10, 0xFFFFFFFF, false);

        int contentBottom = y + imageHeight - 42;
        g.fill(x + 8, y + 30, x + imageWidth - 8, contentBottom, 0xFF1B1B1B);

        g.fill(x + 12, y + 65, x + imageWidth - 12, y + 66, accent);
        g.fill(x + 12, y + 105, x + imageWidth - 12, y + 106, 0xFF3A3A3A);
    }

    private void drawContent(GuiGraphics g, int x, int y, ItemStack target) {
        int level = UpgradeHelper.getLevel(target);
        // At +9 the step is a tier change shown as a certain 100%. The chance table is only
        // consulted below that.
        int chance = level >= 9 ? 100 : UpgradeHelper.getUpgradeChance(level);

        boolean socketMode = isSocketMode(target);
        boolean duplicateSocketMode = isDuplicateSocketMode(target);
        boolean extractorMode = isExtractorMode();
        // The bypass tag, or being at +9, shows the materials as satisfied without counting the
        // inventory.
        boolean hasMaterials = hasUpgradeBypass()
                || level >= 9
                || (minecraft != null
                && minecraft.player != null
                && UpgradeCosts.hasMaterials(minecraft.player, target, level));

        int materialColor = hasMaterials ? 0xFF55FF55 : 0xFFFF5555;
        int chanceColor = chance >= 100 ? 0xFF55FF55 : 0xFFFFFF55;

        drawSlot(g, x + 16, y + 36);
        g.renderItem(target, x + 18, y + 38);

        String itemName = target.getHoverName().getString();
        g.drawString(font, itemName, x + 43, y + 41, 0xFFFFFFFF, false);

        g.drawString(font, "+" + level, x + 43, y + 53, 0xFF55FF55, false);

        String levelText = extractorMode
                ? "Extract Socket Stone"
                : socketMode
                ? "Insert Socket Stone"
                : level >= 9 ? "+9 -> Next Tier" : "+" + level + " -> +" + (level + 1);
        g.drawString(font, "Upgrade", x + 16, y + 73, 0xFFAAAAAA, false);
        g.drawString(font, levelText, x + 76, y + 73, 0xFFAAFFAA, false);
        drawUpgradeBonusPreviewBox(g, x, y, target);

        g.drawString(font, socketMode || extractorMode ? "Sockets" : "Chance", x + 16, y + 88, 0xFFAAAAAA, false);
        g.drawString(font,
                socketMode || extractorMode
                        ? SocketHelper.getSocketStones(target).size() + " / " + SocketHelper.getMaxSockets(target)
                        : level >= 9 ? "Tier" : chance + "%",
                x + 76, y + 88, socketMode || extractorMode ? 0xFFFFFF55 : chanceColor, false);

        if (extractorMode) {
            ItemStack catalyst = minecraft != null && minecraft.player != null
                    ? minecraft.player.getMainHandItem()
                    : ItemStack.EMPTY;
            ItemStack result = getSelectedExtractorStoneStack(target);
            drawSocketFlow(g, x, y, target, catalyst, result, 0xFFFF5555);

            g.drawString(font, "Choose stone", x + 16, y + 112, 0xFFFF8888, false);

            String status = SocketHelper.getSocketEntries(target).isEmpty()
                    ? "No stones"
                    : result.isEmpty()
                    ? "Select stone"
                    : SocketHelper.getStoneLabel(selectedExtractorStone);
            int statusColor = result.isEmpty()
                    ? 0xFFFF5555
                    : SocketHelper.getStoneTierColor(SocketHelper.getSocketStoneLevel(result));
            g.drawString(font, status, x + 76, y + 127, statusColor, false);
            return;
        }

        if (socketMode && minecraft != null && minecraft.player != null) {
            String stoneId = SocketHelper.getStoneId(minecraft.player.getMainHandItem());
            int stoneLevel = SocketHelper.getSocketStoneLevel(minecraft.player.getMainHandItem());
            ItemStack result = duplicateSocketMode
                    ? target
                    : SocketHelper.previewSocketedItem(target, minecraft.player.getMainHandItem());
            drawSocketFlow(g, x, y, target, minecraft.player.getMainHandItem(), result, duplicateSocketMode ? 0xFFFFAA00 : 0xFF33D6FF);
            g.drawString(font, SocketHelper.getStoneLabel(stoneId) + " " + SocketHelper.getStoneTierLabel(stoneLevel), x + 16, y + 112, SocketHelper.getStoneTierColor(stoneLevel), false);
            String status = duplicateSocketMode
                    ? "Already socketed"
                    : SocketHelper.getFreeSlots(target) > 0 ? "Ready" : "No free socket";
            int statusColor = duplicateSocketMode ? 0xFFFFAA00 : SocketHelper.getFreeSlots(target) > 0 ? 0xFF55FF55 : 0xFFFF5555;
            g.drawString(font, status, x + 76, y + 127, statusColor, false);
            return;
        }

        boolean showEnchantChoice = showEnchantChoice();
        // This repeats showPlayerLevelRequirement's level test. The socket and extractor branches
        // have already returned by this point.
        boolean showPlayerLevelRequirement = level >= 9;
        int requiredHeaderY = y + 114;

        if (showPlayerLevelRequirement) {
            requiredHeaderY += 15;
        }

        if (showPlayerLevelRequirement && minecraft != null && minecraft.player != null) {
            int requiredPlayerLevel = UpgradeHelper.getRequiredPlayerLevelForTierUpgrade(target);
            boolean hasPlayerLevel = UpgradeHelper.hasPlayerLevelForTierUpgrade(minecraft.player, target);
            int playerLevelColor = hasPlayerLevel ? 0xFF55FF55 : 0xFFFF5555;

            g.drawString(font, "XP Level", x + 16, y + 112, 0xFFAAAAAA, false);
            g.drawString(font, minecraft.player.experienceLevel + " / " + requiredPlayerLevel, x + 76, y + 112, playerLevelColor, false);
        }

        if (showEnchantChoice) {
            int enchantY = showPlayerLevelRequirement ? y + 127 : y + 112;
            int enchantColor = ENCHANT_UNSELECTED.equals(selectedEnchant) ? 0xFFFFFF55 : 0xFF55FF55;

            g.drawString(font, "Choose enchant", x + 16, enchantY, enchantColor, false);
            // The list header moves down by the same enchant block height that recalculateGuiSize
            // adds. The two must change together or the list will overflow the panel.
            requiredHeaderY += 18 + getEnchantChoiceRows() * 22;
        }

        g.drawString(font, "Required items", x + 16, requiredHeaderY, 0xFFFFB000, false);

        List<UpgradeCosts.CostEntry> requiredItems = getRequiredItems();
        int startY = requiredHeaderY + 16;

        for (int i = 0; i < requiredItems.size(); i++) {
            UpgradeCosts.CostEntry required = requiredItems.get(i);
            int owned = minecraft != null && minecraft.player != null
                    ? UpgradeCosts.getOwnedCount(minecraft.player, required)
                    : 0;

            int rowColor = owned >= required.amount() ? 0xFF55FF55 : 0xFFFF5555;
            drawRequirement(g, x + 16, startY + i * 22, required.displayStack(), owned, required.amount(), rowColor);
        }

        // The divider sits 10 px below the last cost row.
        int lineY = startY + requiredItems.size() * 22 + 10;
        g.fill(x + 12, lineY, x + imageWidth - 12, lineY + 1, 0xFF3A3A3A);
    }

    private void drawSocketStoneUpgrade(GuiGraphics g, int x, int y, ItemStack target) {
        ItemStack catalyst = minecraft != null && minecraft.player != null ? minecraft.player.getMainHandItem() : ItemStack.EMPTY;
        drawSocketFlow(g, x, y, target, catalyst, SocketHelper.previewUpgradedSocketStone(target), 0xFFC978FF);

        drawSlot(g, x + 16, y + 36);
        g.renderItem(target, x + 18, y + 38);

        int tier = SocketHelper.getSocketStoneLevel(target);
        g.drawString(font, target.getHoverName().getString(), x + 43, y + 41, 0xFFFFFFFF, false);
        g.drawString(font, "Tier " + SocketHelper.getStoneTierLabel(tier), x + 43, y + 53, SocketHelper.getStoneTierColor(tier), false);

        boolean hasMaterial = hasUpgradeBypass()
                || (minecraft != null
                && minecraft.player != null
                && SocketHelper.isSocketUpgradeMaterial(minecraft.player.getMainHandItem()));
        g.drawString(font, "Next", x + 16, y + 112, 0xFFAAAAAA, false);
        g.drawString(font,
                tier >= SocketHelper.getMaxStoneLevel(target)
                        ? "Max Tier"
                        : "Tier " + SocketHelper.getStoneTierLabel(tier + 1),
                x + 76, y + 112,
                tier >= SocketHelper.getMaxStoneLevel(target)
                        ? 0xFFC978FF
                        : SocketHelper.getStoneTierColor(tier + 1),
                false);
        g.drawString(font, "Required", x + 16, y + 127, 0xFFAAAAAA, false);
        g.drawString(font, "Rare Upgrade Stone", x + 76, y + 127, hasMaterial ? 0xFF55FF55 : 0xFFFF5555, false);
    }

    private void drawSocketFlow(GuiGraphics g, int x, int y, ItemStack target, ItemStack catalyst, ItemStack result, int accent) {
        int top = y + 70;
        g.fill(x + 12, top, x + imageWidth - 12, top + 34, 0xFF101820);
        g.fill(x + 12, top, x + imageWidth - 12, top + 1, accent);
        g.fill(x + 12, top + 33, x + imageWidth - 12, top + 34, darken(accent));

        drawSocketSlot(g, x + 18, top + 7, accent);
        g.renderItem(target, x + 20, top + 9);

        drawSocketSlot(g, x + 72, top + 7, accent);
        if (!catalyst.isEmpty()) {
            g.renderItem(catalyst, x + 74, top + 9);
        }

        drawSocketSlot(g, x + 126, top + 7, accent);
        if (!result.isEmpty()) {
            g.renderItem(result, x + 128, top + 9);
        }

        g.drawString(font, "+", x + 51, top + 13, accent, false);
        g.drawString(font, "=", x + 105, top + 13, accent, false);
    }

    private void drawSocketSlot(GuiGraphics g, int x, int y, int accent) {
        g.fill(x - 2, y - 2, x + 22, y + 22, accent);
        g.fill(x, y, x + 20, y + 20, 0xFF050505);
        g.fill(x + 1, y + 1, x + 19, y + 19, 0xFF26313A);
        g.fill(x + 2, y + 2, x + 18, y + 18, 0xFF101419);
    }

    private boolean showUpgradeBonusPreview() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        ItemStack target = minecraft.player.getOffhandItem();
        return !target.isEmpty()
                && UpgradeHelper.isUpgradeableTool(target)
                && !isSocketMode(target)
                && !isExtractorMode();
    }

    private void drawUpgradeBonusPreviewBox(GuiGraphics g, int x, int y, ItemStack target) {
        if (!showUpgradeBonusPreview()) {
            return;
        }

        ItemStack preview = UpgradeHelper.previewNextUpgrade(target);
        int boxX = x + 132;
        int boxY = y + 70;

        g.fill(boxX - 1, boxY - 1, boxX + 19, boxY + 19, 0xFF55FF55);
        drawSmallSlot(g, boxX, boxY);

        if (!preview.isEmpty()) {
            g.renderItem(preview, boxX + 1, boxY + 1);
        } else {
            g.drawString(font, "M", boxX + 6, boxY + 5, 0xFFC978FF, false);
        }
    }

    private List<Component> getUpgradeBonusPreviewTooltip(int mouseX, int mouseY) {
        if (minecraft == null || minecraft.player == null || !showUpgradeBonusPreview()) {
            return List.of();
        }

        // The hit box is 20x20, one pixel larger on each side than the 18 px slot, to match the
        // green frame drawn around it.
        if (!isMouseOverBox(mouseX, mouseY, leftPos + 132, topPos + 70, 20, 20)) {
            return List.of();
        }

        ItemStack target = minecraft.player.getOffhandItem();
        ItemStack preview = UpgradeHelper.previewNextUpgrade(target);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Next Upgrade").withStyle(ChatFormatting.GOLD));

        if (preview.isEmpty()) {
            lines.add(Component.literal("Max upgrade reached").withStyle(ChatFormatting.LIGHT_PURPLE));
            return lines;
        }

        lines.add(preview.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        lines.add(Component.literal("+" + UpgradeHelper.getLevel(target) + " -> +" + UpgradeHelper.getLevel(preview))
                .withStyle(ChatFormatting.GREEN));

        double currentAttack = TierBonusHandler.getUpgradeAttackDamageBonus(target);
        double nextAttack = TierBonusHandler.getUpgradeAttackDamageBonus(preview);

        if (nextAttack > 0.0D || currentAttack > 0.0D) {
            lines.add(Component.literal("Damage: +" + trim((float) currentAttack) + " -> +" + trim((float) nextAttack))
                    .withStyle(ChatFormatting.GRAY));
        }

        double currentSpeed = TierBonusHandler.getUpgradeToolSpeedBonus(target);
        double nextSpeed = TierBonusHandler.getUpgradeToolSpeedBonus(preview);

        if (nextSpeed > 0.0D || currentSpeed > 0.0D) {
            lines.add(Component.literal("Mining Speed: +" + percent(currentSpeed) + " -> +" + percent(nextSpeed))
                    .withStyle(ChatFormatting.GRAY));
        }

        double currentArmor = TierBonusHandler.getUpgradeArmorBonus(target);
        double nextArmor = TierBonusHandler.getUpgradeArmorBonus(preview);

        if (nextArmor > 0.0D || currentArmor > 0.0D) {
            lines.add(Component.literal("Armor: +" + trim((float) currentArmor) + " -> +" + trim((float) nextArmor))
                    .withStyle(ChatFormatting.GRAY));
        }

        double currentToughness = TierBonusHandler.getUpgradeArmorToughnessBonus(target);
        double nextToughness = TierBonusHandler.getUpgradeArmorToughnessBonus(preview);

        if (nextToughness > 0.0D || currentToughness > 0.0D) {
            lines.add(Component.literal("Toughness: +" + trim((float) currentToughness) + " -> +" + trim((float) nextToughness))
                    .withStyle(ChatFormatting.GRAY));
        }

        // Three lines means only the header, name and level line. When no stat line is added, the
        // tooltip says so.
        if (lines.size() <= 3) {
            lines.add(Component.literal("No stat change").withStyle(ChatFormatting.GRAY));
        }

        return lines;
    }

    /**
     * Keeps alpha and divides each RGB channel by 4 (integer division). For example 0xFF33D6FF
     * becomes 0xFF0C353F.
     */
    private int darken(int color) {
        int a = color & 0xFF000000;
        int r = ((color >> 16) & 0xFF) / 4;
        int g = ((color >> 8) & 0xFF) / 4;
        int b = (color & 0xFF) / 4;
        return a | r << 16 | g << 8 | b;
    }

    /**
     * Whole percentages show with no decimals, others with two. For example 0.015 gives "1.50%"
     * and 0.02 gives "2%". Locale.ROOT keeps the decimal point a dot.
     */
    private String percent(double value) {
        double percent = value * 100.0D;

        if (percent == Math.floor(percent)) {
            return Integer.toString((int) percent) + "%";
        }

        return String.format(Locale.ROOT, "%.2f%%", percent);
    }

    /**
     * Whole values show as integers, others with one decimal. For example 0.75 gives "0.8".
     * Half-up rounding here is a String.format property.
     */
    private String trim(float value) {
        if (value == Math.floor(value)) {
            return Integer.toString((int) value);
        }

        return String.format(Locale.ROOT, "%.1f", value);
    }

    private List<UpgradeCosts.CostEntry> getRequiredItems() {
        List<UpgradeCosts.CostEntry> items = new ArrayList<>();

        if (minecraft == null || minecraft.player == null) {
            return items;
        }

        ItemStack target = minecraft.player.getOffhandItem();

        if (target.isEmpty() || !UpgradeHelper.isUpgradeableTool(target)) {
            return items;
        }

        if (isSocketMode(target) || isExtractorMode()) {
            return items;
        }

        int level = UpgradeHelper.getLevel(target);
        return UpgradeCosts.getRequiredItems(target, level);
    }

    private void drawRequirement(GuiGraphics g, int x, int y, ItemStack stack, int owned, int needed, int color) {
        drawSmallSlot(g, x, y);
        g.renderItem(stack, x + 1, y + 1);

        String text = owned + " / " + needed;
        g.drawString(font, text, x + 24, y + 5, color, false);
    }

    private void drawSlot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 20, y + 20, 0xFF050505);
        g.fill(x + 1, y + 1, x + 19, y + 19, 0xFF333333);
        g.fill(x + 2, y + 2, x + 18, y + 18, 0xFF151515);
    }

    private void drawSmallSlot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, 0xFF050505);
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF333333);
        g.fill(x + 2, y + 2, x + 16, y + 16, 0xFF151515);
    }

    private List<Component> getSocketFlowTooltip(int mouseX, int mouseY) {
        if (minecraft == null || minecraft.player == null) {
            return List.of();
        }

        ItemStack target = minecraft.player.getOffhandItem();
        if (target.isEmpty()) {
            return List.of();
        }

        boolean socketStoneUpgrade = SocketHelper.isSocketStone(target);
        boolean upgradeableTarget = UpgradeHelper.isUpgradeableTool(target);
        boolean socketMode = upgradeableTarget && isSocketMode(target);
        boolean extractorMode = upgradeableTarget && isExtractorMode();

        if (!socketStoneUpgrade && !socketMode && !extractorMode) {
            return List.of();
        }

        int top = topPos + 70;

        if (isMouseOverBox(mouseX, mouseY, leftPos + 18, top + 7, 24, 24)) {
            return makeCompactItemTooltip(target, "Current Item");
        }

        if (isMouseOverBox(mouseX, mouseY, leftPos + 72, top + 7, 24, 24)) {
            ItemStack catalyst = minecraft.player.getMainHandItem();
            return catalyst.isEmpty() ? List.of() : makeCompactItemTooltip(catalyst, "Material");
        }

        if (isMouseOverBox(mouseX, mouseY, leftPos + 126, top + 7, 24, 24)) {
            if (socketStoneUpgrade) {
                return makeCompactItemTooltip(SocketHelper.previewUpgradedSocketStone(target), "Result Preview");
            }

            if (extractorMode) {
                return makeCompactItemTooltip(getSelectedExtractorStoneStack(target), "Extracted Stone");
            }

            if (socketMode) {
                return makeSocketResultTooltip(target, minecraft.player.getMainHandItem());
            }
        }

        return List.of();
    }

    private List<Component> makeCompactItemTooltip(ItemStack stack, String header) {
        if (stack.isEmpty()) {
            return List.of();
        }

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(header).withStyle(ChatFormatting.GOLD));
        lines.add(stack.getHoverName().copy().withStyle(ChatFormatting.WHITE));

        if (UpgradeHelper.isUpgradeableTool(stack)) {
            lines.add(Component.literal("Upgrade Level: +" + UpgradeHelper.getLevel(stack))
                    .withStyle(ChatFormatting.GREEN));

            int maxSockets = SocketHelper.getMaxSockets(stack);
            if (maxSockets > 0) {
                lines.add(Component.literal("Sockets: " + SocketHelper.getSocketEntries(stack).size() + " / " + maxSockets)
                        .withStyle(ChatFormatting.AQUA));
            }
        }

        if (SocketHelper.isSocketStone(stack)) {
            int stoneLevel = SocketHelper.getSocketStoneLevel(stack);
            String stoneId = SocketHelper.getStoneId(stack);

            lines.add(Component.literal("Tier " + SocketHelper.getStoneTierLabel(stoneLevel))
                    .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stoneLevel))));
            addStoneValueLines(lines, stoneId, stoneLevel, ChatFormatting.GRAY);
        }

        return lines;
    }

    private List<Component> makeSocketResultTooltip(ItemStack target, ItemStack stoneStack) {
        List<Component> lines = makeCompactItemTooltip(SocketHelper.previewSocketedItem(target, stoneStack), "Result Preview");
        String stoneId = SocketHelper.getStoneId(stoneStack);
        int stoneLevel = SocketHelper.getSocketStoneLevel(stoneStack);

        if (SocketHelper.hasSocketStone(target, stoneId)) {
            lines.add(Component.literal("Already socketed: " + SocketHelper.getStoneLabel(stoneId))
                    .withStyle(ChatFormatting.GOLD));
            return lines;
        }

        lines.add(Component.literal("Adds: " + SocketHelper.getStoneLabel(stoneId) + " " + SocketHelper.getStoneTierLabel(stoneLevel))
                .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stoneLevel))));
        addStoneValueLines(lines, stoneId, stoneLevel, ChatFormatting.GRAY);
        return lines;
    }

    private void addStoneValueLines(List<Component> lines, String stoneId, int level, ChatFormatting style) {
        for (String valueLine : getStoneValueLines(stoneId, level)) {
            lines.add(Component.literal(valueLine).withStyle(style));
        }
    }

    private List<String> getStoneValueLines(String stoneId, int level) {
        return switch (stoneId) {
            // These are display-only formulas that scale linearly with stone level. For example,
            // critical at level 2 shows +3% chance and +6% damage. They must agree with the
            // server-side effects.
            case "attack" -> List.of("+" + percent(level * 0.020D) + " Attack Damage");
            case "critical" -> List.of(
                    "+" + percent(level * 0.015D) + " Crit Chance",
                    "+" + percent(level * 0.030D) + " Crit Damage"
            );
            case "lifesteal" -> List.of(
                    "+" + percent(level * 0.004D) + " Lifesteal",
                    "Cooldown: " + cooldownSeconds(getLifestealCooldownTicks(level)) + "s"
            );
            case "bleeding" -> List.of(
                    percent(0.12D + level * 0.030D) + " Bleed Chance",
                    "Bleed: " + trim(0.35F + level * 0.10F) + " damage/sec"
            );
            case "frost" -> List.of(
                    "Slows enemy on hit",
                    "Cooldown: " + cooldownSeconds(getFrostCooldownTicks(level)) + "s"
            );
            case "area_mining" -> List.of("Mines a 3x3 area");
            case "experience" -> List.of("+" + percent(level * 0.10D) + " Tier Enchant Progress");
            case "defense" -> List.of("+" + percent(level * 0.006D) + " Damage Reduction");
            case "vitality" -> List.of("+" + trim(level * 0.4F) + " Max Health");
            case "reflection" -> List.of("+" + percent(level * 0.003D) + " Damage Reflect");
            case "frostguard" -> List.of("Frost slow immunity");
            default -> List.of();
        };
    }

    /**
     * Cooldown in ticks drops by level and stops falling from level 4. Level 1 or below gives 80
     * ticks, which is 4 s.
     */
    private int getLifestealCooldownTicks(int level) {
        if (level >= 4) {
            return 40;
        }

        if (level == 3) {
            return 50;
        }

        if (level == 2) {
            return 60;
        }

        return 80;
    }

    private int getFrostCooldownTicks(int level) {
        if (level >= 4) {
            return 60;
        }

        if (level == 3) {
            return 70;
        }

        if (level == 2) {
            return 80;
        }

        return 100;
    }

    /**
     * Converts at 20 ticks per second. For example 50 ticks gives "2.5".
     */
    private String cooldownSeconds(int ticks) {
        return trim(ticks / 20.0F);
    }

    /**
     * The left and top edges are inclusive and the right and bottom edges are exclusive.
     */
    private boolean isMouseOverBox(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }

    /**
     * This is a client-side map used to preview whether a tier step exists. The armour path goes
     * iron then golden then diamond. Any item not listed returns AIR, which ends upgrades at +9.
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

        return Items.AIR;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);
        // Highlights are drawn after super.render so they show on top of the buttons. The item
        // tooltip is drawn after them.
        renderSelectedOptionHighlights(g);
        renderTooltip(g, mouseX, mouseY);

        // Both custom tooltips are checked every frame. Their hit areas do not overlap, so at most
        // one shows.
        List<Component> socketFlowTooltip = getSocketFlowTooltip(mouseX, mouseY);
        if (!socketFlowTooltip.isEmpty()) {
            g.renderComponentTooltip(font, socketFlowTooltip, mouseX, mouseY);
        }

        List<Component> upgradeBonusTooltip = getUpgradeBonusPreviewTooltip(mouseX, mouseY);
        if (!upgradeBonusTooltip.isEmpty()) {
            g.renderComponentTooltip(font, upgradeBonusTooltip, mouseX, mouseY);
        }
    }

    private void renderSelectedOptionHighlights(GuiGraphics g) {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        if (isExtractorMode()) {
            List<SocketHelper.SocketEntry> entries = SocketHelper.getSocketEntries(minecraft.player.getOffhandItem());
            // The loop is limited to the button count, because entries beyond ten have no button
            // to highlight.
            for (int i = 0; i < entries.size() && i < enchantButtons.size(); i++) {
                if (entries.get(i).id().equals(selectedExtractorStone)) {
                    renderSelectedButtonHighlight(g, enchantButtons.get(i));
                    return;
                }
            }

            return;
        }

        if (!showEnchantChoice()) {
            return;
        }

        List<UpgradeHelper.EnchantChoice> choices = getEnchantChoices();
        for (int i = 0; i < choices.size() && i < enchantButtons.size(); i++) {
            if (choices.get(i).id().equals(selectedEnchant)) {
                renderSelectedButtonHighlight(g, enchantButtons.get(i));
                return;
            }
        }
    }

    private void renderSelectedButtonHighlight(GuiGraphics g, Button button) {
        if (!button.visible) {
            return;
        }

        int x = button.getX();
        int y = button.getY();
        int width = button.getWidth();
        int height = button.getHeight();
        int border = 0xFF55FF55;
        int darkBorder = 0xFF138A2E;
        int fill = 0x5532C850;

        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        g.hLine(x, x + width - 1, y, border);
        g.hLine(x, x + width - 1, y + height - 1, darkBorder);
        g.vLine(x, y, y + height - 1, border);
        g.vLine(x + width - 1, y, y + height - 1, darkBorder);
        g.fill(x + 3, y + 4, x + 6, y + height - 4, border);
    }

}
