package com.application.yongbao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs stubs/StubServer.java in its own JVM for the tests and the start, and idles the app. */
public class Stub {
    private static Process process;
    private static String running;

    /** Starts the stand-in on that data file unless it runs on it; it stops with the JVM. */
    public static void start(String dataFile) throws Exception {
        // The same file reuses the running server; another file replaces it after the old one
        // exits, freeing port 443.
        if (dataFile.equals(running)) return;
        // Added once, on the first start; it reads process when run, so it stops the latest
        // server.
        if (process == null) Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        else process.destroyForcibly().waitFor();
        process = new ProcessBuilder("java", "stubs/StubServer.java", dataFile)
                .inheritIO().start();
        running = dataFile;
        // Polls every 50 ms until port 443 accepts; a server that dies ends the wait.
        while (process.isAlive()) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    /** Runs the main looper until the condition holds or millis pass. */
    public static void idleUntil(BooleanSupplier condition, int millis) throws InterruptedException {
        // 1000 ms gives 20 rounds; the condition is checked before each idle, so a true one
        // returns at once.
        for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Opens MainActivity with that intent and runs it until a page loads. */
    public static MainActivity open(Intent intent) throws Exception {
        start("stubs/data.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        idleUntil(() -> webView.getUrl() != null, 10000);
        return activity;
    }
}
