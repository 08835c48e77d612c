// Stand-in for Minecraft's Player, the server's or the client's copy of one: here only its abilities.
package net.minecraft.world.entity.player;

public class Player {
    private final Abilities abilities = new Abilities();

    public Abilities getAbilities() {
        return abilities;
    }
}
