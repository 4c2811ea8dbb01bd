/*
 * Runs yes/no and multiple-choice polls. onInitialize registers the createvote and
 * createvotechoices commands. Their handlers store a new poll under a random UUID, broadcast a
 * message whose option styles carry a vote command naming that UUID, and start a daemon Timer for
 * the chosen number of seconds. When the timer fires, it passes endVote or endMultiChoiceVote to
 * the execute method of the object returned by source.method_9211(); that method removes the poll
 * and its timer, tallies the ballots and broadcasts the results. Ballots come in through the
 * static register methods, which look the poll up by UUID and return false once the poll has been
 * removed.
 */
package com.jalmemex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalmeMex implements ModInitializer {
    /**
     * Used only as the logger name, so log lines are tagged "Voting Mod" rather than with the
     * package name.
     */
    public static final String MOD_ID = "Voting Mod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Storage for active votes
    private static final Map<UUID, ActiveVote> activeVotes = new ConcurrentHashMap<>();
    /**
     * Holds polls from creation until endMultiChoiceVote removes them, so a poll's presence here
     * is what makes registerMultiChoiceVote accept ballots.
     */
    private static final Map<UUID, ActiveMultiChoiceVote> activeMultiChoiceVotes = new ConcurrentHashMap<>();
    /**
     * One map serves both poll kinds, which works because each poll id is a fresh random UUID and
     * so cannot collide across the two poll maps.
     */
    private static final Map<UUID, Timer> voteTimers = new ConcurrentHashMap<>();

    /**
     * onInitialize logs exactly one entry, chosen uniformly at random with nextInt over the array
     * length.
     */
    private static final String[] INIT_MESSAGES = {
            "Your vote matters... now literally! ",
            "Polls are open! May the best option win!",
            "Ready to settle some debates! ",
            "Because arguing is so last season! ",
            "Time to make some tough decisions... together! ",
            "Voting Mod initialized! Let chaos... I mean consensus... reign! ",
            "Your friendly neighborhood voting system is here! ",
            "Loading democracy... [████████] 100%",
            "Turning opinions into data since today! ",
            "Scouring the universe for your vote!",
            "Is breathing necessary?",
            "Do I have to initialise, ugh fine.",
            "How about a cup of votes?",
            "Beep boop, beep boop, wait, what am I doing?",
            "Press the red button!",
            "Press the green button!",
            "One, two, three, and...",
            "To infinity and below?",
            "How many holes does a straw have?",
            "Vote Yes!",
            "Vote No!",
            "0101000001110011, oh wait, you can't read binary.",
            "0xFF02AD, oh wait, you can't read hexadecimal,",
            "To the initialising room, I go.",
            "The end is never the end is never the end.",
            "The end of the world muahahah, I mean... what?",
            "It's just sarcasm.",
            "Sparks of shimmery light!",
            "Ok, fine, you asked for it.",
            "Applecina is orange in Finnish, the more you know.",
            "Rosa is pink in Spanish.",
            "Delivering a package... of votes?",
            "#LGBTQ+ approved! (not actually)"
    };

    @Override
    public void onInitialize() {
        // Pick a random message for initialization
        Random random = new Random();
        // nextInt(length) yields 0 to length - 1, so the index is always in range however many
        // messages the array holds.
        String randomMessage = INIT_MESSAGES[random.nextInt(INIT_MESSAGES.length)];
        LOGGER.info(randomMessage);

        // Register main vote command
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The duration must be an integer from 10 to 600 seconds; Brigadier rejects anything
            // else before createVote runs. The question is a greedy string, so it takes the rest
            // of the input and has to stay the last argument. Permissions.require allows players
            // with the jalmemex.vote node and falls back to permission level 2 when no node is
            // set.
            dispatcher.register(
                    class_2170.method_9247("createvote")
                            .requires(Permissions.require("jalmemex.vote", 2))
                            .then(class_2170.method_9244("duration", IntegerArgumentType.integer(10, 600))
                                    .then(class_2170.method_9244("question", StringArgumentType.greedyString())
                                            .executes(this::createVote)
                                    )
                            )
            );

            // The long argument name is also the key that createMultiChoiceVote passes to
            // getString, so the two strings have to match character for character or the lookup
            // fails at run time.
            dispatcher.register(
                    class_2170.method_9247("createvotechoices")
                            .requires(Permissions.require("jalmemex.votechoice", 2))
                            .then(class_2170.method_9244("duration", IntegerArgumentType.integer(10, 600))
                                    .then(class_2170.method_9244("separate question and choices by commas and your choices with them too", StringArgumentType.greedyString())
                                            .executes(this::createMultiChoiceVote)
                                    )
                            )
            );
        });

        // Register vote response commands (/voteyes, /voteno, /votechoose)
        VoteCommands.register();

        // This is logged right after registration; the command callbacks themselves run later,
        // when the dispatcher is built.
        LOGGER.info("Voting Mod initialized successfully!");
    }

    /**
     * The poll goes into activeVotes before the message is broadcast, so a ballot for the new id
     * can already be registered by the time a player sees it. The method returns 1, Brigadier's
     * count of successful results.
     */
    private int createVote(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        int duration = IntegerArgumentType.getInteger(context, "duration");
        String question = StringArgumentType.getString(context, "question");

        // This id appears inside both button command strings and is the key that registerYesVote
        // and registerNoVote look up.
        UUID voteId = UUID.randomUUID();
        ActiveVote vote = new ActiveVote(question);
        activeVotes.put(voteId, vote);

        // Create the vote message with clickable buttons
        class_2561 yesButton = class_2561.method_43470("[✓ YES]")
                .method_27694(style -> style
                        .method_10977(class_124.field_1060)
                        .method_10982(true)
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/voteyes " + voteId))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Click to vote YES"))));

        class_2561 noButton = class_2561.method_43470("[✗ NO]")
                .method_27694(style -> style
                        .method_10977(class_124.field_1061)
                        .method_10982(true)
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/voteno " + voteId))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Click to vote NO"))));

        class_2561 header = class_2561.method_43470("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 questionText = class_2561.method_43470("📊 VOTE: ")
                .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true))
                .method_10852(class_2561.method_43470(question)
                        .method_27694(style -> style.method_10977(class_124.field_1068).method_10982(false)));

        class_2561 buttons = class_2561.method_43470("\n")
                .method_10852(yesButton)
                .method_10852(class_2561.method_43470("  "))
                .method_10852(noButton);

        // The duration is written once at creation time, and nothing updates this line as time
        // passes.
        class_2561 footer = class_2561.method_43470("\n⏱ Time remaining: " + duration + " seconds")
                .method_27694(style -> style.method_10977(class_124.field_1080).method_10978(false))
                .method_10852(class_2561.method_43470("\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                        .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true)));

        class_2561 fullMessage = header.method_27661()
                .method_10852(questionText)
                .method_10852(buttons)
                .method_10852(footer);

        // Broadcast to all players
        source.method_9211().method_3760().method_43514(fullMessage, false);

        // Schedule vote end
        Timer timer = new Timer(true);
        // The timer is stored under the poll id so that endVote can find and cancel it. Passing
        // true to the Timer makes its thread a daemon, so a pending poll does not keep the JVM
        // alive.
        voteTimers.put(voteId, timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the results are handed to the server thread; the
                // source captured at creation decides which server receives them.
                source.method_9211().execute(() -> endVote(voteId, source));
            }
        }, duration * 1000L);

        // Success count for Brigadier. The poll stays open after this return until the timer ends
        // it.
        return 1;
    }

    /**
     * Parses "question, choice1, choice2, ..." from one greedy string. For example, "What's your
     * favorite color?, Red, Blue, Green" splits into four parts, which gives the question and
     * three trimmed choices. Because the split is on every comma, a question or a choice cannot
     * itself contain a comma.
     */
    private int createMultiChoiceVote(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        int duration = IntegerArgumentType.getInteger(context, "duration");
        String choicesRaw = StringArgumentType.getString(context, "separate question and choices by commas and your choices with them too");

        // Split the input by commas
        String[] parts = choicesRaw.split(",");
        // String.split drops trailing empty strings, so "Q, A," yields only two parts and ends up
        // here. Fewer than three parts means fewer than two choices, so usage help is shown and 0
        // is returned to signal failure.
        if (parts.length < 3) {
            source.method_9213(class_2561.method_43470("Usage: /createvotechoices <duration> <question>, <choice1>, <choice2>, ..."));
            source.method_9213(class_2561.method_43470("Example: /createvotechoices 60 What's your favorite color?, Red, Blue, Green"));
            return 0;
        }

        String question = parts[0].trim();
        // Only the upper bound can trip after the check above. Up to 11 parts (10 choices) pass,
        // and 12 parts or more are rejected.
        if (parts.length - 1 < 2 || parts.length - 1 > 10) {
            source.method_9213(class_2561.method_43470("You must provide between 2 and 10 choices"));
            return 0;
        }

        // Choices are only trimmed, so input such as "Q, , B" produces an empty string as a valid
        // choice. The list keeps input order, and that order fixes each choice's 0-based index.
        List<String> choiceList = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            choiceList.add(parts[i].trim());
        }

        UUID voteId = UUID.randomUUID();
        ActiveMultiChoiceVote vote = new ActiveMultiChoiceVote(question, choiceList);
        activeMultiChoiceVotes.put(voteId, vote);

        // Create header
        class_2561 header = class_2561.method_43470("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 questionText = class_2561.method_43470("📊 MULTIPLE CHOICE VOTE: ")
                .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true))
                .method_10852(class_2561.method_43470(question)
                        .method_27694(style -> style.method_10977(class_124.field_1068).method_10982(false)));

        // Create choice buttons
        class_2561 choicesText = class_2561.method_43470("\n");
        // There are ten colours for at most ten choices. endMultiChoiceVote indexes an identical
        // array by choice index, so the two arrays must stay in the same order for a choice to
        // keep its colour in the results.
        class_124[] colors = {class_124.field_1075, class_124.field_1076, class_124.field_1060,
                class_124.field_1054, class_124.field_1061, class_124.field_1078,
                class_124.field_1077, class_124.field_1064, class_124.field_1065, class_124.field_1062};

        for (int i = 0; i < choiceList.size(); i++) {
            int choiceNum = i + 1;
            // The modulo keeps the index inside the array even if the choice limit is ever raised
            // above ten.
            class_124 color = colors[i % colors.length];
            // The style lambda can only capture effectively final locals, so it gets a
            // per-iteration copy of i instead of the loop counter.
            int finalI = i;

            // The command carries the 1-based choiceNum, but addVote accepts 0-based indices. A
            // number passed through unchanged would shift every ballot one choice up and reject
            // the last choice.
            class_2561 choiceButton = class_2561.method_43470("\n[" + choiceNum + "] " + choiceList.get(i))
                    .method_27694(style -> style
                            .method_10977(color)
                            .method_10982(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_11750,
                                    "/votechoose " + voteId + " " + choiceNum))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                    class_2561.method_43470("Click to vote for: " + choiceList.get(finalI)))));

            // The accumulated component is rebuilt on each pass, and each choice line begins with
            // its own newline, so the choices stack one per line.
            choicesText = choicesText.method_27661().method_10852(choiceButton);
        }

        class_2561 footer = class_2561.method_43470("\n\n⏱ Time remaining: " + duration + " seconds")
                .method_27694(style -> style.method_10977(class_124.field_1080).method_10978(false))
                .method_10852(class_2561.method_43470("\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                        .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true)));

        class_2561 fullMessage = header.method_27661()
                .method_10852(questionText)
                .method_10852(choicesText)
                .method_10852(footer);

        // Broadcast to all players
        source.method_9211().method_3760().method_43514(fullMessage, false);

        // Schedule vote end
        Timer timer = new Timer(true);
        // This uses the same map as yes/no timers, and endMultiChoiceVote removes the entry by the
        // same id.
        voteTimers.put(voteId, timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Like the yes/no timer, this runs on the Timer thread and hands the ending to the
                // captured source's executor.
                source.method_9211().execute(() -> endMultiChoiceVote(voteId, source));
            }
        }, duration * 1000L);

        return 1;
    }

    /**
     * Removing the vote first makes a second call a no-op. Cancelling the timer stops its thread,
     * which would otherwise stay alive.
     */
    private void endVote(UUID voteId, class_2168 source) {
        // Each map is removed from before any work, so a second call for the same id finds
        // nothing, and any ballot registered after this point gets false.
        ActiveVote vote = activeVotes.remove(voteId);
        Timer timer = voteTimers.remove(voteId);
        if (timer != null) {
            timer.cancel();
        }

        if (vote == null) return;

        int yesVotes = vote.getYesVotes();
        int noVotes = vote.getNoVotes();
        // Each add method first removes the player from the opposite set, so a player who switched
        // sides is counted once. For example, 3 yes and 1 no give a total of 4.
        int totalVotes = yesVotes + noVotes;

        class_2561 resultsHeader = class_2561.method_43470("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 resultsTitle = class_2561.method_43470("📊 VOTE RESULTS: ")
                .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true))
                .method_10852(class_2561.method_43470(vote.getQuestion())
                        .method_27694(style -> style.method_10977(class_124.field_1068).method_10982(false)));

        class_2561 yesResult = class_2561.method_43470("\n✓ YES: " + yesVotes + " votes")
                .method_27694(style -> style.method_10977(class_124.field_1060));

        class_2561 noResult = class_2561.method_43470("\n✗ NO: " + noVotes + " votes")
                .method_27694(style -> style.method_10977(class_124.field_1061));

        class_2561 totalResult = class_2561.method_43470("\n📈 Total votes: " + totalVotes)
                .method_27694(style -> style.method_10977(class_124.field_1080));

        String winner;
        class_124 winnerColor;
        // Equal counts, including 0 to 0 when nobody voted, fall through to the tie branch.
        if (yesVotes > noVotes) {
            winner = "YES wins!";
            winnerColor = class_124.field_1060;
        } else if (noVotes > yesVotes) {
            winner = "NO wins!";
            winnerColor = class_124.field_1061;
        } else {
            winner = "It's a tie!";
            winnerColor = class_124.field_1054;
        }

        class_2561 winnerText = class_2561.method_43470("\n🏆 " + winner)
                .method_27694(style -> style.method_10977(winnerColor).method_10982(true));

        class_2561 resultsFooter = class_2561.method_43470("\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 fullResults = resultsHeader.method_27661()
                .method_10852(resultsTitle)
                .method_10852(yesResult)
                .method_10852(noResult)
                .method_10852(totalResult)
                .method_10852(winnerText)
                .method_10852(resultsFooter);

        source.method_9211().method_3760().method_43514(fullResults, false);
    }

    private void endMultiChoiceVote(UUID voteId, class_2168 source) {
        ActiveMultiChoiceVote vote = activeMultiChoiceVotes.remove(voteId);
        Timer timer = voteTimers.remove(voteId);
        if (timer != null) {
            timer.cancel();
        }

        if (vote == null) return;

        // getResults has an entry for every choice index, including those with zero votes, so
        // every choice shows up in the listing below.
        Map<Integer, Integer> results = vote.getResults();
        List<String> choices = vote.getChoices();
        int totalVotes = results.values().stream().mapToInt(Integer::intValue).sum();

        // Find winner(s)
        int maxVotes = 0;
        // maxVotes starts at 0, and the maxVotes > 0 guard keeps zero-vote choices out of winners.
        // When nobody voted, winners stays empty, and the totalVotes == 0 branch handles that
        // case. For example, {0:2, 1:5, 2:5} gives [0], then [1] with max 5, then [1, 2].
        List<Integer> winners = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : results.entrySet()) {
            if (entry.getValue() > maxVotes) {
                maxVotes = entry.getValue();
                winners.clear();
                winners.add(entry.getKey());
            } else if (entry.getValue() == maxVotes && maxVotes > 0) {
                winners.add(entry.getKey());
            }
        }

        class_2561 resultsHeader = class_2561.method_43470("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 resultsTitle = class_2561.method_43470("📊 VOTE RESULTS: ")
                .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true))
                .method_10852(class_2561.method_43470(vote.getQuestion())
                        .method_27694(style -> style.method_10977(class_124.field_1068).method_10982(false)));

        class_2561 resultsBody = class_2561.method_43470("\n");

        // Sort results by vote count (descending)
        List<Map.Entry<Integer, Integer>> sortedResults = new ArrayList<>(results.entrySet());
        // The list is sorted by count in descending order. The sort is stable, so choices with
        // equal counts keep the order in which the HashMap listed them.
        sortedResults.sort((a, b) -> b.getValue().compareTo(a.getValue()));

        class_124[] colors = {class_124.field_1075, class_124.field_1076, class_124.field_1060,
                class_124.field_1054, class_124.field_1061, class_124.field_1078,
                class_124.field_1077, class_124.field_1064, class_124.field_1065, class_124.field_1062};

        for (Map.Entry<Integer, Integer> entry : sortedResults) {
            int choiceIdx = entry.getKey();
            int votes = entry.getValue();
            String choice = choices.get(choiceIdx);
            // Colour is picked by choice index rather than rank, so each choice keeps the colour
            // its button had when the poll was created.
            class_124 color = colors[choiceIdx % colors.length];

            // Guards against division by zero when nobody voted. For example, 5 of 12 votes is
            // 41.666..., printed as 41.7; String.format uses the default locale, so the decimal
            // separator can be a comma.
            double percentage = totalVotes > 0 ? (votes * 100.0 / totalVotes) : 0;

            // Adding 1 to the 0-based index prints the same number the choice's button showed.
            class_2561 choiceResult = class_2561.method_43470("\n[" + (choiceIdx + 1) + "] " + choice + ": " + votes + " votes (" + String.format("%.1f", percentage) + "%)")
                    .method_27694(style -> style.method_10977(color));

            resultsBody = resultsBody.method_27661().method_10852(choiceResult);
        }

        class_2561 totalResult = class_2561.method_43470("\n\n📈 Total votes: " + totalVotes)
                .method_27694(style -> style.method_10977(class_124.field_1080));

        class_2561 winnerText;
        // This branch is checked first because winners is empty when no votes were cast, and
        // winners.get(0) below would then throw.
        if (totalVotes == 0) {
            winnerText = class_2561.method_43470("\n🏆 No votes were cast!")
                    .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true));
        } else if (winners.size() == 1) {
            int winnerIdx = winners.get(0);
            String winnerChoice = choices.get(winnerIdx);
            class_124 winnerColor = colors[winnerIdx % colors.length];
            winnerText = class_2561.method_43470("\n🏆 Winner: [" + (winnerIdx + 1) + "] " + winnerChoice + " with " + maxVotes + " votes!")
                    .method_27694(style -> style.method_10977(winnerColor).method_10982(true));
        } else {
            // Tied choices appear in the order they were added to winners, joined with ", ".
            StringBuilder tiedChoices = new StringBuilder();
            for (int i = 0; i < winners.size(); i++) {
                if (i > 0) tiedChoices.append(", ");
                int idx = winners.get(i);
                tiedChoices.append("[").append(idx + 1).append("] ").append(choices.get(idx));
            }
            winnerText = class_2561.method_43470("\n🏆 Tie between: " + tiedChoices.toString() + " with " + maxVotes + " votes each!")
                    .method_27694(style -> style.method_10977(class_124.field_1054).method_10982(true));
        }

        class_2561 resultsFooter = class_2561.method_43470("\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                .method_27694(style -> style.method_10977(class_124.field_1065).method_10982(true));

        class_2561 fullResults = resultsHeader.method_27661()
                .method_10852(resultsTitle)
                .method_10852(resultsBody)
                .method_10852(totalResult)
                .method_10852(winnerText)
                .method_10852(resultsFooter);

        source.method_9211().method_3760().method_43514(fullResults, false);
    }

    /**
     * Returns false if the poll is unknown or has already ended, or if the player was already in
     * the yes set, since Set.add reports a duplicate as false. Switching from no to yes returns
     * true.
     */
    public static boolean registerYesVote(UUID voteId, UUID playerId) {
        ActiveVote vote = activeVotes.get(voteId);
        if (vote != null) {
            return vote.addYesVote(playerId);
        }
        return false;
    }

    public static boolean registerNoVote(UUID voteId, UUID playerId) {
        ActiveVote vote = activeVotes.get(voteId);
        if (vote != null) {
            return vote.addNoVote(playerId);
        }
        return false;
    }

    /**
     * Returns false for an unknown or ended poll and for an index outside 0 to size - 1. A repeat
     * ballot replaces the player's earlier choice and still returns true.
     */
    public static boolean registerMultiChoiceVote(UUID voteId, UUID playerId, int choice) {
        ActiveMultiChoiceVote vote = activeMultiChoiceVotes.get(voteId);
        if (vote != null) {
            return vote.addVote(playerId, choice);
        }
        return false;
    }

    /**
     * Tracks voters as two concurrent sets of player UUIDs, so each count is simply a set size and
     * a player cannot be counted twice on the same side.
     */
    private static class ActiveVote {
        private final String question;
        private final Set<UUID> yesVoters = ConcurrentHashMap.newKeySet();
        private final Set<UUID> noVoters = ConcurrentHashMap.newKeySet();

        public ActiveVote(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }

        public boolean addYesVote(UUID playerId) {
            // The removal happens before the add, so a player who switches ends up only in the yes
            // set. The return value reflects only the add.
            noVoters.remove(playerId); // Remove from no if they change their vote
            return yesVoters.add(playerId);
        }

        public boolean addNoVote(UUID playerId) {
            yesVoters.remove(playerId); // Remove from yes if they change their vote
            return noVoters.add(playerId);
        }

        public int getYesVotes() {
            return yesVoters.size();
        }

        public int getNoVotes() {
            return noVoters.size();
        }
    }

    /**
     * Maps each player UUID to a single 0-based choice index, so only a player's latest ballot
     * counts.
     */
    private static class ActiveMultiChoiceVote {
        private final String question;
        private final List<String> choices;
        private final Map<UUID, Integer> votes = new ConcurrentHashMap<>();

        public ActiveMultiChoiceVote(String question, List<String> choices) {
            this.question = question;
            // The list is kept as passed in and returned as is by getChoices. Its order is what
            // the stored indices refer to.
            this.choices = choices;
        }

        public String getQuestion() {
            return question;
        }

        public List<String> getChoices() {
            return choices;
        }

        public boolean addVote(UUID playerId, int choice) {
            // Out-of-range indices are rejected here, so every stored value is a valid key in
            // getResults.
            if (choice >= 0 && choice < choices.size()) {
                votes.put(playerId, choice);
                return true;
            }
            return false;
        }

        /**
         * Builds a fresh tally on each call. Every index is first set to 0, so results.get(choice)
         * never returns null. For example, with three choices and ballots 1, 1 and 0, the result
         * is {0:1, 1:2, 2:0}.
         */
        public Map<Integer, Integer> getResults() {
            Map<Integer, Integer> results = new HashMap<>();
            for (int i = 0; i < choices.size(); i++) {
                results.put(i, 0);
            }
            for (int choice : votes.values()) {
                results.put(choice, results.get(choice) + 1);
            }
            return results;
        }
    }
}
