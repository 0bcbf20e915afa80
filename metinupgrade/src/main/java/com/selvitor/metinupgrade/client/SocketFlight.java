/*
 * Maps a socket animation's progress to the flying stone's sideways offset, vertical offset and
 * scale. Extraction moves the stone away from the item, and insertion runs the same path back
 * toward it.
 */
package com.selvitor.metinupgrade.client;

public final class SocketFlight {
    private SocketFlight() {}

    public record Pose(double side, double height, float scale) {
    }

    public static Pose sample(float rawProgress, boolean extracting) {
        double progress = Math.max(0, Math.min(1, rawProgress));
        double smooth = progress * progress * (3.0 - 2.0 * progress);
        double away = extracting ? smooth : 1.0 - smooth;
        // At progress 0.5: smooth is 0.5 and away is 0.5, giving side 0.475, height -0.125 + 0.30
        // = 0.175, and scale 0.42. The scale is already capped because it reaches full size once
        // away is 0.2.
        return new Pose(
                away * 0.95,
                -away * 0.25 + Math.sin(progress * Math.PI) * 0.30,
                (float) (0.42 * Math.min(1.0, away * 5.0)));
    }
}
