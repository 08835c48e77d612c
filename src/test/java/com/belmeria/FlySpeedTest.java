/*
 * Plays the mod end to end through standin.Game under each of the three loaders, feeding input
 * lines and comparing the printed transcript. run supplies the lines as standard input and
 * captures the output. play drops the key listing from that output, and speeds pulls the
 * multiplier out of each action bar line. The expected flying speeds scale from 0.05 at 1x, so 2x
 * gives 0.1 and 3x gives 0.15.
 */
package com.belmeria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.Game;

/** Plays the mod through the stand-in game, loaded as each loader loads it; each game has a new player. */
class FlySpeedTest {
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void showsTheCurrentSpeed(String loader) throws Exception {
        // A new player starts at 1x, which the client holds as a flying speed of 0.05.
        assertEquals("Action bar: ✦ Current Creative Speed → 1x\nFlying speed: 0.05\n", play(loader, "/fly speed"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void setsTheSpeedAndSendsItToTheClient(String loader) throws Exception {
        // 2.5 times the base 0.05 gives 0.125 on the client, so the change made on the server
        // reached the client's copy.
        assertEquals("Action bar: ✦ Set Creative Speed → 2.5x\nFlying speed: 0.125\n", play(loader, "/fly speed 2.5"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void refusesValuesOutOfRangeAndNonNumbers(String loader) throws Exception {
        // Only 2 is accepted: 11 and 0.05 fall outside the range and abc is not a number, which
        // gives three errors, and the bare query reports the 2x just set.
        String seen = play(loader, "/fly speed 2", "/fly speed 11", "/fly speed 0.05", "/fly speed abc", "/fly speed");
        assertEquals(3, seen.lines().filter(line -> line.startsWith("Error: ")).count());
        assertEquals(List.of("2x", "2x"), speeds(seen));
        // The client stays at 0.1 through every refused value, so the default 0.05 never appears.
        assertFalse(seen.contains("Flying speed: 0.05"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void resetsToOne(String loader) throws Exception {
        // Index 2 skips the action bar and flying speed lines printed for the set to 5x.
        assertEquals("Action bar: ✦ Reset Creative Speed → 1x\nFlying speed: 0.05\n",
                play(loader, "/fly speed 5", "/fly speed reset").split("\n", 3)[2]);
    }

    /** Steps of 0.1 below 1x and of 1 from 1x up, rounded to tenths, clamped to 0.1x and 10x. */
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void stepsRoundAndClamp(String loader) throws Exception {
        // Traced: 0.7 rises by tenths to 1, then 1 jumps to 2; 2 falls to 1 and 1 falls to 0.9;
        // 0.1 cannot fall further and 10 cannot rise further.
        assertEquals(List.of("0.7x", "0.8x", "0.9x", "1x", "2x", "1x", "0.9x", "0.1x", "0.1x", "10x", "10x"), speeds(play(loader,
                "/fly speed 0.7", "/fly speed increase", "/fly speed increase", "/fly speed increase", "/fly speed increase",
                "/fly speed decrease", "/fly speed decrease",
                "/fly speed 0.1", "/fly speed decrease", "/fly speed 10", "/fly speed increase")));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void keepsASpeedPerGameModeAndAppliesItOnASwitch(String loader) throws Exception {
        // Switching to survival prints no action bar but puts survival's own 1x (0.05) on the
        // client, and switching back restores creative's 3x (0.15).
        assertEquals("""
                Action bar: ✦ Set Creative Speed → 3x
                Flying speed: 0.15
                Flying speed: 0.05
                Action bar: ✦ Current Survival Speed → 1x
                Flying speed: 0.05
                Flying speed: 0.15
                """, play(loader, "/fly speed 3", "/gamemode survival", "/fly speed", "/gamemode creative"));
    }

    /** Refused for a player who is no longer op, by command or by key, and for the console. */
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void onlyGamemastersWhoArePlayers(String loader) throws Exception {
        // The errors come from the command and the key while deopped and from the console; only
        // the last query, after op, reports 1x.
        String seen = play(loader, "deop", "/fly speed", "press ]", "op", "console fly speed", "/fly speed");
        assertEquals(3, seen.lines().filter(line -> line.startsWith("Error: ")).count());
        assertEquals(List.of("1x"), speeds(seen));
    }

    /** The keys are listed by name, send their commands, and are dropped once the client has left. */
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void keysSendTheCommands(String loader) throws Exception {
        // After leave, the last press prints nothing, since there is no client player left to
        // report a flying speed for.
        assertEquals("""
                Controls: Fly Speed: Decrease Fly Speed = [
                Controls: Fly Speed: Increase Fly Speed = ]
                Controls: Fly Speed: Reset Fly Speed = \\
                Action bar: ✦ Set Creative Speed → 2x
                Flying speed: 0.1
                Action bar: ✦ Set Creative Speed → 1x
                Flying speed: 0.05
                Action bar: ✦ Reset Creative Speed → 1x
                Flying speed: 0.05
                """, run(loader, "press ]", "press [", "press \\", "leave", "press ]"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void dedicatedServerHasNoKeysButTheCommand(String loader) throws Exception {
        // The key line only prints the flying speed again, because a dedicated server lists no
        // keys and clicks none.
        assertEquals("Action bar: ✦ Set Creative Speed → 2x\nFlying speed: 0.1\nFlying speed: 0.1\n",
                run(loader + " server", "/fly speed 2", "press ]"));
    }

    private static String run(String args, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Splitting the arguments on spaces turns "fabric server" into the loader and the server
        // flag. The last input line has no newline, and readLine still returns it.
        Game.run(args.split(" "), new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** What the player saw after joining, without the list of keys. */
    private static String play(String loader, String... lines) throws Exception {
        // The dot does not match a newline, so the regex removes each listing line on its own.
        return run(loader, lines).replaceAll("Controls: .*\n", "");
    }

    /** The multiplier of each action bar message, in order. */
    private static List<String> speeds(String seen) {
        // The last space-separated word is the multiplier, for example "2.5x" from "Action bar: ✦
        // Set Creative Speed → 2.5x".
        return seen.lines().filter(line -> line.startsWith("Action bar: ")).map(line -> line.substring(line.lastIndexOf(' ') + 1)).toList();
    }
}
