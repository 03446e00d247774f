/*
 * Starts the whole application headless, once per test, and stops it in finally even when an
 * assertion fails. One test reads the yard that start builds: the crane, ten labelled containers
 * and the Wagen spatials. The other captures standard output to see the Nifty screen start.
 */
package de.belnenix.tim.bwinf.container.mci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startBuildsTheYard() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            assertEquals(0, game.call(() -> game.kran().getWorldTranslation().z), 1e-4);
            Map<Integer, Vector3f> containers = game.call(() -> {
                Map<Integer, Vector3f> byLabel = new TreeMap<>();
                for (int label = 1; label <= 10; label++) {
                    // The world translation is cloned inside the task, so later updates on the
                    // game thread cannot change the copy the test reads.
                    byLabel.put(label, game.container(label + "").getWorldTranslation().clone());
                }
                return byLabel;
            });
            assertEquals(10, game.call(() -> game.containers().size()));
            for (int label = 1; label <= 10; label++) {
                // Label n stands at z (n - 1) * 10; label 4, for example, is at z 30, on the
                // container side with y 0.
                assertEquals(new Vector3f(Main.ABSTAND_ZUR_MITTE, 0, (label - 1) * 10), containers.get(label));
            }
            List<Vector3f> wagen = game.call(() -> {
                List<Vector3f> places = new ArrayList<>();
                for (Spatial spatial : game.app.getRootNode().descendantMatches("Wagen")) {
                    places.add(spatial.getWorldTranslation().clone());
                }
                return places;
            });
            TreeSet<Integer> places = new TreeSet<>();
            for (Vector3f place : wagen) {
                assertEquals(-Main.ABSTAND_ZUR_MITTE, place.x, 1e-4);
                // Each wagen z is divided by the step of 10 and rounded, so 30.0 gives 3. The set
                // must hold exactly 0 to 9, so each index needs at least one wagen.
                places.add(Math.round(place.z / 10));
            }
            assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)), places);
        } finally {
            game.stop();
        }
    }

    @Test
    void startBindsAndStartsTheNiftyScreen() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes printed text visible to the polling at once.
        System.setOut(new PrintStream(printed, true));
        HeadlessGame game = new HeadlessGame();
        try {
            // The check runs on the game thread and repeats until the text appears or 10 s pass.
            game.waitUntil(() -> printed.toString().contains("Screen started..."));
            assertTrue(printed.toString().contains("Alter halts maul"));
        } finally {
            // Standard output is restored before the game stops.
            System.setOut(out);
            game.stop();
        }
    }
}
