// Stand-in for Forge's RegisterKeyMappingsEvent: adds a mod's key mappings to the client's.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;

public record RegisterKeyMappingsEvent(List<KeyMapping> keyMappings) {
    public void register(KeyMapping keyMapping) {
        keyMappings.add(keyMapping);
    }
}
