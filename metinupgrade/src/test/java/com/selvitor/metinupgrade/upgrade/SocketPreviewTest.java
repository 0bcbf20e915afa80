/*
 * Checks the preview helpers: SocketHelper builds a socketed, stone-upgraded or stone-extracted
 * copy of an item, and SocketEffectPreview.compare turns a before and an after stack into one
 * Metric row per effect. A single seed-6 world serves all tests, since they only build and compare
 * stacks. The tests also check that a preview leaves the stack it was given unchanged.
 */
package com.selvitor.metinupgrade.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.SocketEffectPreview.Metric;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class SocketPreviewTest {
    @BeforeAll
    static void boot() {
        // Runs once for the whole class, so every test shares this world.
        Host.newWorld(6L);
    }

    private static Metric metric(List<Metric> metrics, String key) {
        // Fails with the key and the whole list when the row is absent.
        return metrics.stream().filter(m -> m.key().equals(key)).findFirst().orElseThrow(() -> new AssertionError(key + " in " + metrics));
    }

    @Test
    void firstStoneShowsEffectsGainedFromNothing() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        ItemStack after = SocketHelper.previewSocketedItem(sword, new ItemStack(ModItems.SOCKET_BLEEDING_STONE.get()));
        // The stone-less sword is the before side, so every before value is 0.
        List<Metric> metrics = SocketEffectPreview.compare(SocketHelper.BLEEDING, sword, after);

        // Keys come in this fixed order.
        assertEquals(List.of("bleed_chance", "bleed_damage", "duration"), metrics.stream().map(Metric::key).toList());
        for (Metric m : metrics) {
            assertEquals(0D, m.before(), m.key());
            assertTrue(m.after() > 0D && m.improves(), m.key());
        }
        // A level-1 bleeding stone gives a 0.15 chance and 0.45 damage.
        assertEquals(0.15D, metric(metrics, "bleed_chance").after(), 1e-6);
        assertEquals(0.45D, metric(metrics, "bleed_damage").after(), 1e-6);
        // previewSocketedItem left the given sword without stones.
        assertTrue(SocketHelper.getSocketStones(sword).isEmpty());
    }

    @Test
    void oneLevelUpImprovesEachEffectIncludingTheShorterCooldown() {
        ItemStack levelOne = new ItemStack(ModItems.SOCKET_LIFESTEAL_STONE.get());
        // Both sides start from a new sword, so the only difference is stone level 1 against level
        // 2.
        ItemStack before = SocketHelper.previewSocketedItem(new ItemStack(Items.DIAMOND_SWORD), levelOne);
        ItemStack after = SocketHelper.previewSocketedItem(new ItemStack(Items.DIAMOND_SWORD),
                SocketHelper.previewUpgradedSocketStone(levelOne));
        assertEquals(2, SocketHelper.getTotalStoneLevel(after, SocketHelper.LIFESTEAL));

        List<Metric> metrics = SocketEffectPreview.compare(SocketHelper.LIFESTEAL, before, after);
        // Each row must be above zero before and improve after.
        for (Metric m : metrics) assertTrue(m.before() > 0D && m.improves(), m::toString);
        // 4 s to 3 s, as the tooltips give it; lower is better.
        Metric cooldown = metric(metrics, "cooldown");
        assertEquals(List.of(4D, 3D), List.of(cooldown.before(), cooldown.after()));
        assertTrue(cooldown.lowerIsBetter());
    }

    @Test
    void extractionPreviewDropsOnlyTheNamedStoneFromACopy() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        assertTrue(SocketHelper.addSocketStone(sword, new ItemStack(ModItems.SOCKET_ATTACK_STONE.get())));
        assertTrue(SocketHelper.addSocketStone(sword,
                SocketHelper.previewUpgradedSocketStone(new ItemStack(ModItems.SOCKET_CRITICAL_STONE.get()))));
        List<SocketHelper.SocketEntry> stones = SocketHelper.getSocketEntries(sword);

        ItemStack preview = SocketHelper.previewExtractedItem(sword, SocketHelper.ATTACK);
        // The source sword's entries are untouched by the preview.
        assertEquals(stones, SocketHelper.getSocketEntries(sword));
        assertEquals(List.of(new SocketHelper.SocketEntry(SocketHelper.CRITICAL, 2)), SocketHelper.getSocketEntries(preview));
        assertTrue(preview.is(Items.DIAMOND_SWORD));
        // The extracted stone's socket is free again on the copy.
        assertEquals(1, SocketHelper.getFreeSlots(preview));
    }
}
