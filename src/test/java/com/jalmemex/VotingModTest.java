/*
 * Tests the mod end to end by typing lines into one shared StandInServer and matching what it
 * prints. type returns only the text one line printed, because run waits for the command on the
 * server thread. id takes a vote's UUID from the broadcast's first button. results polls the whole
 * accumulated output, because vote timers print their results later. All tests share the server,
 * its joined players and the buffer, and results finds a block by its question, so every question
 * in the class is distinct.
 */
package com.jalmemex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the mod as the stand-in server loads it, typing commands as the console, the operator "op" and the level-0
 * players "ann" and "ben". Votes last the shortest duration, 10 seconds, and those of one test share one wait.
 */
class VotingModTest {
    /**
     * One buffer for the whole class: type slices it from an offset, while results scans all of
     * it.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        // Only "op" gets operator level 2; "ann" and "ben" join at level 0 on their first line,
        // and the console has level 4.
        server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), Set.of("op"));
    }

    /** Types a line and returns what it printed. */
    private static String type(String line) {
        // Taken before run, so the bytes past this offset are what the line printed.
        int start = output.size();
        server.run(line);
        byte[] printed = output.toByteArray();
        return new String(Arrays.copyOfRange(printed, start, printed.length), StandardCharsets.UTF_8);
    }

    /** The vote id in the first button of a broadcast. */
    private static String id(String broadcast) {
        // Matches only /voteyes or /votechoose, so a yes/no broadcast gives the id from its YES
        // button.
        Matcher button = Pattern.compile("/vote(?:yes|choose) ([0-9a-f-]+)").matcher(broadcast);
        assertTrue(button.find(), broadcast);
        return button.group(1);
    }

    /** Waits for the results of the vote on this question, which its timer prints, and returns them. */
    private static String results(String question) throws InterruptedException {
        String title = "VOTE RESULTS: " + question + "\n";
        // Checks every 100 ms, up to 300 times, so about 30 seconds, which covers the 10-second
        // vote timer.
        for (int i = 0; i < 300 && !output.toString(StandardCharsets.UTF_8).contains(title); i++) {
            Thread.sleep(100);
        }
        String all = output.toString(StandardCharsets.UTF_8);
        assertTrue(all.contains(title), "no results for " + question);
        // Cuts from the title up to the first "═" after it; if none follows, indexOf gives -1 and
        // substring throws.
        return all.substring(all.indexOf(title), all.indexOf("═", all.indexOf(title)));
    }

    private static void assertShows(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), () -> "expected \"" + part + "\" in:\n" + text);
        }
    }

    @Test
    void loadingTheModRegistersTheFiveCommands() {
        // Each bare command ends on a literal node with no command of its own, so the console is
        // told the command is incomplete.
        for (String command : List.of("createvote", "createvotechoices", "voteyes", "voteno", "votechoose")) {
            assertShows(type("/" + command), "[console] Incomplete command");
        }
    }

    @Test
    void yesNoVoteIsBroadcastAndCounted() throws InterruptedException {
        String shown = type("op /createvote 10 Pizza tonight?");
        String id = id(shown);
        assertShows(shown, "VOTE: Pizza tonight?", "[✓ YES] (/voteyes " + id + ")", "[✗ NO] (/voteno " + id + ")",
                "Time remaining: 10 seconds");
        type("op /voteyes " + id);
        type("ann /voteyes " + id);
        type("ben /voteno " + id);
        // At level 0, ben fails the requirement on createvote, so the root finds no child for him.
        assertShows(type("ben /createvote 10 Not allowed"), "[ben] Unknown command");
        // 9 is below the minimum of 10, so the range error goes to op.
        assertShows(type("op /createvote 9 Too short"), "[op] 9 is out of range");
        // op and ann voted yes and ben no, which gives 2 to 1.
        assertShows(results("Pizza tonight?"), "YES: 2 votes", "NO: 1 votes", "Total votes: 3", "YES wins!");
    }

    @Test
    void multipleChoiceVoteIsBroadcastAndCounted() throws InterruptedException {
        String shown = type("op /createvotechoices 10 Colour?, Red, Blue, Green");
        String id = id(shown);
        assertShows(shown, "MULTIPLE CHOICE VOTE: Colour?", "[1] Red (/votechoose " + id + " 1)",
                "[2] Blue (/votechoose " + id + " 2)", "[3] Green (/votechoose " + id + " 3)");
        type("ann /votechoose " + id + " 2");
        type("ben /votechoose " + id + " 2");
        type("op /votechoose " + id + " 3");
        assertShows(type("/createvotechoices 10 Colour?, Red"), "[console] Usage: /createvotechoices");
        assertShows(type("/createvotechoices 10 Q, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11"),
                "[console] You must provide between 2 and 10 choices");
        String results = results("Colour?");
        // The mod formats the percentage in the default locale, and so does this expectation.
        String blue = "[2] Blue: 2 votes (" + String.format("%.1f", 200.0 / 3) + "%)";
        assertShows(results, blue, "[3] Green: 1 votes", "[1] Red: 0 votes", "Total votes: 3",
                "Winner: [2] Blue with 2 votes!");
        // Results are listed by vote count, highest first: Blue 2, Green 1, Red 0.
        assertTrue(results.indexOf(blue) < results.indexOf("[3] Green") && results.indexOf("[3] Green") < results.indexOf("[1] Red"),
                results);
    }

    @Test
    void voteYesAndNoConfirmSwitchAndRefuse() throws InterruptedException {
        String id = id(type("/createvote 10 Tea?"));
        assertShows(type("ann /voteyes " + id), "[ann] ✓ You voted: YES");
        // A later vote replaces the player's earlier one. Ann ends on NO, ben on YES and op on NO,
        // so YES has 1 and NO has 2.
        assertShows(type("ann /voteno " + id), "[ann] ✗ You voted: NO");
        type("ben /voteno " + id);
        type("ben /voteyes " + id);
        type("op /voteno " + id);
        // The console source has no player, so it cannot vote.
        assertShows(type("/voteyes " + id), "[console] Only players can vote!");
        assertShows(type("ann /voteno not-an-id"), "[ann] Invalid vote ID!");
        assertShows(results("Tea?"), "YES: 1 votes", "NO: 2 votes", "NO wins!");
        // Once its results are printed, the id no longer matches an open vote.
        assertShows(type("ann /voteyes " + id), "[ann] This vote has ended or doesn't exist!");
    }

    @Test
    void voteChooseConfirmsAndRefusesAChoicePastTheLast() {
        String id = id(type("/createvotechoices 10 Lunch?, Soup, Salad"));
        // Options are numbered from 1, so with two options 2 is accepted and 3 is past the last.
        assertShows(type("ann /votechoose " + id + " 2"), "[ann] ✓ You voted for option: [2]");
        assertShows(type("ann /votechoose " + id + " 3"),
                "[ann] This vote has ended, doesn't exist, or the choice is invalid!");
    }

    @Test
    void publicCallsCountOnlyVotesOfTheirKind() {
        // The ids are parsed so that the mod's public static methods can be called directly, with
        // no command source involved.
        UUID yesNo = UUID.fromString(id(type("/createvote 10 Asked by another mod?")));
        UUID choices = UUID.fromString(id(type("/createvotechoices 10 Chosen by another mod?, A, B")));
        UUID player = UUID.randomUUID();
        // The random UUID is not a joined player. Its NO vote after YES is still accepted.
        assertTrue(JalmeMex.registerYesVote(yesNo, player));
        assertTrue(JalmeMex.registerNoVote(yesNo, player));
        // On this two-choice vote, the public call accepts 1 and refuses 2, unlike /votechoose,
        // which accepts 2.
        assertTrue(JalmeMex.registerMultiChoiceVote(choices, player, 1));
        assertFalse(JalmeMex.registerMultiChoiceVote(choices, player, 2));
        assertFalse(JalmeMex.registerYesVote(choices, player));
    }

    @Test
    void tiesAndNoVotes() throws InterruptedException {
        // All three votes start together and share one 10-second wait.
        String yesNo = id(type("/createvote 10 Tie?"));
        String choices = id(type("/createvotechoices 10 Tied choices?, A, B, C"));
        type("/createvotechoices 10 Nobody?, A, B");
        type("ann /voteyes " + yesNo);
        type("ben /voteno " + yesNo);
        type("ann /votechoose " + choices + " 1");
        type("ben /votechoose " + choices + " 3");
        assertShows(results("Tie?"), "Total votes: 2", "It's a tie!");
        // A and C got one vote each and B none, so both leaders are named.
        assertShows(results("Tied choices?"), "Tie between: [1] A, [3] C with 1 votes each!");
        assertShows(results("Nobody?"), "Total votes: 0", "No votes were cast!");
    }
}
