// Stand-in host's start: boots the mod, starts a world with one operator player, runs stdin lines as its commands, prints what comes back.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public final class Console {
    /** What the integrated client (standin.client) offers the console; it sets {@link #client} when it starts. */
    public interface Client {
        /** Runs line (no leading '/') as a client command; false when no client command takes it. */
        boolean runCommand(String line);

        /** Lines to print since the last call: the client player's own new messages, and for each screen opened its class and drawn text. */
        List<String> report();
    }

    public static Client client;

    private Console() {}

    public static void main(String[] args) throws IOException {
        Host.newWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) line = line.substring(1);
            if (line.isEmpty()) continue;
            List<String> out = new ArrayList<>();
            int before = Host.player.receivedMessages.size();
            if (client == null || !client.runCommand(line)) Host.runCommand(Host.player, line);
            for (Component c : Host.player.receivedMessages.subList(before, Host.player.receivedMessages.size())) out.add(c.getString());
            if (client != null) out.addAll(client.report());
            out.forEach(System.out::println);
        }
    }
}
