// Stand-in for Minecraft's Options: key mappings, hidden GUI, field of view and camera perspective.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /** The registered key mappings (RegisterKeyMappingsEvent adds to it). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() { return fov; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
