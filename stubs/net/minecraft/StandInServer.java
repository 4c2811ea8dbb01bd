// Stand-in for the Minecraft server that hosts the mod. It loads the mod from fabric.mod.json as Fabric does, fires
// the command registration, then runs the lines typed on standard input: "/command" at the console, or
// "name /command" by that player. It prints what is broadcast and what is sent to each player or the console, with
// the receiver's name. It is its own player list, which like Minecraft's belongs to the server thread: commands and the
// tasks handed to execute run there, and a use of the player list from another thread fails at once.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class StandInServer {
    private final PrintStream out;
    private final Set<String> operators;
    private final Map<String, class_3222> players = new ConcurrentHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private volatile Thread serverThread;
    private final ExecutorService tasks =
            Executors.newSingleThreadExecutor(task -> serverThread = new Thread(task, "Server thread"));

    /** Players named in operators have operator level 2, the others level 0; the console has level 4. */
    public StandInServer(PrintStream out, Set<String> operators) throws Exception {
        this.out = out;
        this.operators = operators;
        String modJson = new String(getClass().getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        Matcher entrypoint = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        if (!entrypoint.find()) throw new IllegalStateException("fabric.mod.json names no main entrypoint");
        ((ModInitializer) Class.forName(entrypoint.group(1)).getDeclaredConstructor().newInstance()).onInitialize();
        CommandRegistrationCallback.EVENT.fire(dispatcher);
    }

    /** Runs one typed line on the server thread and waits for it. */
    public void run(String line) {
        try {
            tasks.submit(() -> command(line)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A player joins on the first line typed under their name. */
    private void command(String line) {
        String command = line.strip();
        class_2168 source;
        if (command.startsWith("/")) {
            source = new class_2168(this, null, "console", 4);
        } else {
            String name = command.split(" ", 2)[0];
            command = command.substring(name.length()).strip();
            source = new class_2168(this, players.computeIfAbsent(name, n -> new class_3222(this, n)), name,
                    operators.contains(name) ? 2 : 0);
        }
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public StandInServer method_3760() {
        if (Thread.currentThread() != serverThread) {
            throw new IllegalStateException("player list used off the server thread");
        }
        return this;
    }

    /** Runs the task on the server thread, after what is queued there. */
    public void execute(Runnable task) {
        tasks.execute(task);
    }

    /** Broadcasts to every player and the console log: printed once. */
    public void method_43514(class_2561 message, boolean overlay) {
        out.println(message);
    }

    void tell(String receiver, class_2561 message) {
        out.println("[" + receiver + "] " + message);
    }

    /** The arguments name the operators. The end of the input stops the server; votes still open end unannounced. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new PrintStream(System.out, true, StandardCharsets.UTF_8),
                Set.copyOf(Arrays.asList(args)));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) server.run(line);
        }
        server.tasks.shutdown();
    }
}
