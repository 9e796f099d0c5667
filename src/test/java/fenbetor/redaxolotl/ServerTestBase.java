package fenbetor.redaxolotl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_2784;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/** Starts the stand-in server with Alice and Bob on a fresh config/ and records what it prints. */
abstract class ServerTestBase {
    protected static final Path CONFIG = Path.of("config", "fenbetor");
    protected StandInServer host;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeEach
    void freshServer() throws Exception {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> files = Files.walk(CONFIG)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Fenbetor.moveTask = null;
        Fenbetor.battleRoyaleTask = null;
        Fenbetor.floorIsLavaTask = null;
        Fenbetor.juggernautTask = null;
        console = System.out;
        System.setOut(new PrintStream(printed, true));
        start("Alice", "Bob");
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    /** Starts (again) on the config/ as it is, the way the host starts. */
    protected void start(String... players) throws Exception {
        host = new StandInServer(players);
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        printed.reset();
        for (String line : lines) host.run(line);
        return printed.toString();
    }

    /** Ticks the server and returns what it printed. */
    protected String tick(int ticks) {
        printed.reset();
        for (int i = 0; i < ticks; i++) host.server.tick();
        return printed.toString();
    }

    protected class_2784 overworldBorder() {
        return host.server.method_30002().method_8621();
    }

    protected static void write(Path file, String text) throws IOException {
        Files.writeString(file, text);
    }
}
