/*
 * Supplies the shared height for the station's display item and flying stone: 1.6 blocks, bobbing
 * ±0.025 with a period of about 3.1 s.
 */
package com.selvitor.metinupgrade.client;

import net.minecraft.Util;

public final class ForgeSceneLayout {
    private ForgeSceneLayout() {}

    public static double itemHeight() {
        double seconds = Util.getMillis() / 1000.0D;
        return 1.6D + Math.sin(seconds * 2.0D) * 0.025D;
    }
}
