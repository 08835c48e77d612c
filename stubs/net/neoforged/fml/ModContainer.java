// Stand-in for NeoForge's ModContainer: the loader's record of a loaded mod, of which the mod reads nothing.
package net.neoforged.fml;

public class ModContainer {
}
