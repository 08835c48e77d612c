// Stand-in for NeoForge's FMLEnvironment: the side the game was started as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static Dist dist;

    public static Dist getDist() {
        return dist;
    }

    public static void setDist(Dist started) {
        dist = started;
    }
}
