// Stand-in for Minecraft's AttributeMap: the attribute instances an entity has, keyed by attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** Host: gives the entity this attribute with a base value. */
    public AttributeMap add(Holder<Attribute> attribute, double base) {
        instances.put(attribute.value(), new AttributeInstance(attribute, base));
        return this;
    }

    public AttributeMap add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute.value()); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute.value()); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Entity has no attribute " + attribute.value().getDescriptionId());
        return instance.getValue();
    }
}
