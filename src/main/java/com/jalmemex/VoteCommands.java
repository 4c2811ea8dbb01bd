/*
 * Registers three chat commands through Fabric's command registration callback and turns each use
 * into a vote recorded by JalmeMex. /voteyes and /voteno share processVote, which takes a yes/no
 * flag; /votechoose has its own handler that follows the same steps. Each handler rejects sources
 * that are not a class_3222, parses the voteId argument as a UUID, and passes it to JalmeMex with
 * the player's method_5667 value. It then sends the player a colored reply. register only adds a
 * listener, so the commands appear only when the callback event fires.
 */
package com.jalmemex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class VoteCommands {
    
    /**
     * Each call adds another listener, so calling this twice would register the same command names
     * twice.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /voteyes <voteId> - Vote YES
            dispatcher.register(class_2170.method_9247("voteyes")
                .then(class_2170.method_9244("voteId", StringArgumentType.string())
                    .executes(VoteCommands::voteYes)));
            
            // /voteno <voteId> - Vote NO
            dispatcher.register(class_2170.method_9247("voteno")
                .then(class_2170.method_9244("voteId", StringArgumentType.string())
                    .executes(VoteCommands::voteNo)));
            
            // /votechoose <voteId> <choice> - Vote for a choice in multi-choice vote
            dispatcher.register(class_2170.method_9247("votechoose")
                .then(class_2170.method_9244("voteId", StringArgumentType.string())
                    .then(class_2170.method_9244("choice", IntegerArgumentType.integer(1))
                        .executes(VoteCommands::voteChoice))));
            
            // This runs each time the callback fires, not when register is called.
            JalmeMex.LOGGER.info("Registered /voteyes, /voteno, and /votechoose commands");
        });
    }
    
    private static int voteYes(CommandContext<class_2168> context) {
        return processVote(context, true);
    }
    
    private static int voteNo(CommandContext<class_2168> context) {
        return processVote(context, false);
    }
    
    /**
     * Shared by /voteyes and /voteno. A false result from JalmeMex covers both an ended and an
     * unknown vote, so one message serves both cases.
     */
    private static int processVote(CommandContext<class_2168> context, boolean isYes) {
        class_2168 source = context.getSource();
        
        // A source that is not a class_3222 gets a failure message and a result of 0, and nothing
        // is passed to JalmeMex.
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Only players can vote!"));
            return 0;
        }
        
        // The argument was declared with StringArgumentType.string(), so the player may type it
        // quoted or as a single unquoted word; a UUID's hyphens fit the unquoted form.
        String voteIdString = StringArgumentType.getString(context, "voteId");
        UUID voteId;
        
        try {
            // A malformed ID is reported to the player here, before JalmeMex is ever asked about
            // it.
            voteId = UUID.fromString(voteIdString);
        } catch (IllegalArgumentException e) {
            player.method_7353(class_2561.method_43470("Invalid vote ID!")
                .method_27694(style -> style.method_10977(class_124.field_1061)), false);
            return 0;
        }
        
        // Only the flag decides which JalmeMex method is called; both receive the same UUID and
        // player value.
        boolean success;
        if (isYes) {
            success = JalmeMex.registerYesVote(voteId, player.method_5667());
        } else {
            success = JalmeMex.registerNoVote(voteId, player.method_5667());
        }
        
        if (success) {
            String voteChoice = isYes ? "YES" : "NO";
            class_124 color = isYes ? class_124.field_1060 : class_124.field_1061;
            String symbol = isYes ? "✓" : "✗";
            
            class_2561 message = class_2561.method_43470(symbol + " You voted: ")
                .method_27694(style -> style.method_10977(class_124.field_1080))
                .method_10852(class_2561.method_43470(voteChoice)
                    .method_27694(style -> style.method_10977(color).method_10982(true)));
            player.method_7353(message, false);
        } else {
            player.method_7353(class_2561.method_43470("This vote has ended or doesn't exist!")
                .method_27694(style -> style.method_10977(class_124.field_1061)), false);
        }
        
        // The result is 1 even when JalmeMex rejects the vote, so only a non-player source or a
        // malformed ID yields 0.
        return 1;
    }
    
    /**
     * IntegerArgumentType.integer(1) rejects choices below 1 before this runs, so the index
     * computed below is never negative.
     */
    private static int voteChoice(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Only players can vote!"));
            return 0;
        }
        
        String voteIdString = StringArgumentType.getString(context, "voteId");
        int choice = IntegerArgumentType.getInteger(context, "choice") - 1; // Convert to 0-based index
        UUID voteId;
        
        try {
            voteId = UUID.fromString(voteIdString);
        } catch (IllegalArgumentException e) {
            player.method_7353(class_2561.method_43470("Invalid vote ID!")
                .method_27694(style -> style.method_10977(class_124.field_1061)), false);
            return 0;
        }
        
        // The upper bound of the choice is not checked here; a false result covers an ended vote,
        // an unknown vote or an out-of-range option alike.
        boolean success = JalmeMex.registerMultiChoiceVote(voteId, player.method_5667(), choice);
        
        if (success) {
            class_124[] colors = {
                class_124.field_1075, class_124.field_1076, class_124.field_1060, 
                class_124.field_1054, class_124.field_1061, class_124.field_1078, 
                class_124.field_1077, class_124.field_1064, class_124.field_1065, class_124.field_1062
            };
            // The modulo cycles through the ten colors. For example, option 12 becomes index 11,
            // and 11 % 10 = 1, so it gets the same color as option 2.
            class_124 color = colors[choice % colors.length];
            
            class_2561 message = class_2561.method_43470("✓ You voted for option: ")
                .method_27694(style -> style.method_10977(class_124.field_1080))
                .method_10852(class_2561.method_43470("[" + (choice + 1) + "]")
                    .method_27694(style -> style.method_10977(color).method_10982(true)));
            player.method_7353(message, false);
        } else {
            player.method_7353(class_2561.method_43470("This vote has ended, doesn't exist, or the choice is invalid!")
                .method_27694(style -> style.method_10977(class_124.field_1061)), false);
        }
        
        // As in processVote, a rejected vote still returns 1; the failure is reported only through
        // the chat message.
        return 1;
    }
}
