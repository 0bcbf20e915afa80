// Stand-in for FML's ModList: the ids of the loaded mods; the host (and tests) add or remove them.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: marks a mod as present or absent (e.g. "curios"). */
    public void setLoaded(String modId, boolean present) {
        if (present) loaded.add(modId); else loaded.remove(modId);
    }
}
