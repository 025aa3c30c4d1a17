package com.torreren.android.currencyconverter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torreren.android.currencyconverter.data.DataManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import ratesserver.RatesServer;

/**
 * Runs the rates stand-in of stubs/ on 127.0.0.1 with data the tests write, and points the app at
 * it through the rates.server property.
 */
final class TestSupport {
    private static Path dataFile;

    static {
        // Retrofit delivers callbacks on the main thread only where the VM says it is Android;
        // under Robolectric it would call back on its own threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestSupport() {
    }

    /**
     * Serves these days of rates (see day) with the currency names of en.json, and clears what
     * the app keeps in static fields between screens.
     */
    static void serve(String... days) throws IOException {
        if (dataFile == null) {
            dataFile = Files.createTempFile("rates", ".json");
            dataFile.toFile().deleteOnExit();
            System.setProperty("rates.server", new RatesServer(dataFile, 0).origin());
        }
        String names = new String(Files.readAllBytes(Paths.get("src/main/assets/en.json")), StandardCharsets.UTF_8);
        Files.write(dataFile, ("{\"currencies\":" + names.substring(names.indexOf('{', 1), names.lastIndexOf('}'))
                + ",\"rates\":{" + String.join(",", days) + "}}").getBytes(StandardCharsets.UTF_8));
        DataManager.managerObj = null;
        ActivityAddExpense.selectedTag = null;
    }

    /**
     * One day of rates per US dollar, daysAgo before today, e.g. day(0, "'usd':1,'eur':0.9").
     */
    static String day(int daysAgo, String rates) {
        return "\"" + LocalDate.now().minusDays(daysAgo) + "\":{" + rates.replace('\'', '"') + "}";
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, while answers come
     * from the network.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
