// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event adding key mappings to the client's options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /**
     * Throws on a repeated name; NeoForge's register just appends the key.
     */
    public void register(KeyMapping key) {
        if (options.keyMappings.stream().anyMatch(k -> k.getName().equals(key.getName())))
            throw new IllegalStateException("Duplicate key mapping " + key.getName());
        options.keyMappings.add(key);
    }
}
