/*
 * Starts a fresh headless game before each test and stops it after, so no test sees the crane
 * state left by another. Key presses go in through HeadlessGame.press, and every read of the scene
 * graph runs as a task on the game thread through game.call or game.waitUntil. Motion checks go
 * through settles, which first waits for a value to come close and then checks again after a
 * pause.
 */
package de.belnenix.tim.bwinf.container.mci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jme3.input.KeyInput;
import com.jme3.math.Vector3f;
import java.util.concurrent.Callable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each crane command as a key press reaches Main, read off the scene graph. */
class KeysTest {

    private HeadlessGame game;

    @BeforeEach
    void start() {
        game = new HeadlessGame();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** Waits until the value comes within reach of to, and checks it is still there once the motion has stopped. */
    private void settles(Callable<Float> value, float to, float within) throws Exception {
        // The value is read inside the condition, so each poll reads the scene on the game thread.
        game.waitUntil(() -> Math.abs(value.call() - to) < within);
        // Only an animation that stops on target passes: one that overshoots or keeps going fails
        // the second read after 300 ms.
        Thread.sleep(300);
        assertEquals(to, game.call(value), within);
    }

    private void moveOneStep(int key, float to) throws Exception {
        game.press(key);
        // The crane node's local z is its position along the track; one J step takes it from 0 to
        // 10.
        settles(() -> game.kran().getLocalTranslation().z, to, 0.2f);
    }

    /** Turns the upper part until its x axis points along x, 1 or -1, and checks it stops there. */
    private void turn(float x) throws Exception {
        game.press(KeyInput.KEY_I);
        // The upper part's rotation is applied to the unit x vector. Its x is 1 before any turn
        // and -1 after a half turn, so the target tells the direction of the turn.
        settles(() -> game.upperPart().getLocalRotation().mult(Vector3f.UNIT_X).x, x, 1e-3f);
    }

    /** The container's place, and whether it hangs under a greifer or stands on a token. */
    private String where(String label) throws Exception {
        // The text compares the parent's class name, the world x to two decimals, the world z to
        // none and the local y to four. Rounding in the format is the only tolerance here.
        return game.call(() -> {
            Container container = game.container(label);
            Vector3f pos = container.getWorldTranslation();
            return String.format("%s x %.2f z %.0f y %.4f", container.getParent().getClass().getSimpleName(), pos.x, pos.z,
                    container.getLocalTranslation().y);
        });
    }

    @Test
    void jAndLMoveTheCraneOneStepEach() throws Exception {
        moveOneStep(KeyInput.KEY_J, 10);
        moveOneStep(KeyInput.KEY_L, 0);
    }

    @Test
    void iTurnsTheUpperPartAndSwapsTheGreifers() throws Exception {
        Greifer overContainers = game.call(() -> game.greiferOver(1));
        turn(-1);
        assertEquals(-Main.ABSTAND_ZUR_MITTE, game.call(() -> overContainers.getWorldTranslation().x), 0.01f);
        // The turn rotates only the upper part, so the crane node keeps a y rotation of 0.
        assertEquals(0, game.call(() -> game.kran().getLocalRotation().getY()), 1e-6);
    }

    @Test
    void mAndKLowerAndRaiseTheGreiferOverTheirTrack() throws Exception {
        Greifer overWagen = game.call(() -> game.greiferOver(-1));
        Greifer overContainers = game.call(() -> game.greiferOver(1));
        game.press(KeyInput.KEY_M);
        settles(() -> overWagen.getLocalTranslation().y, 1.4f, 0.15f);
        // M moves only the greifer over the wagen track; the other stays at its raised height of
        // 7.
        assertEquals(7, game.call(() -> overContainers.getLocalTranslation().y), 1e-6);
        game.press(KeyInput.KEY_M);
        settles(() -> overWagen.getLocalTranslation().y, 7, 0.15f);
        game.press(KeyInput.KEY_K);
        settles(() -> overContainers.getLocalTranslation().y, 1.4f, 0.15f);
    }

    @Test
    void uAndOTakeTheContainerUnderTheCrane() throws Exception {
        game.press(KeyInput.KEY_U);
        game.press(KeyInput.KEY_O);
        // z is filled with %d from int arguments, while where uses %.0f; both give the same text
        // for 0 and 10.
        String hooked = "Greifer x %.2f z %d y %.4f";
        assertEquals(String.format(hooked, Main.ABSTAND_ZUR_MITTE, 0, -Main.CONTAINER_OVER_BODEN - 1), where("1"));
        // After U and O, the wagen-side greifer holds no container, so container 1 went only to
        // the greifer over the containers.
        assertFalse(game.call(() -> game.greiferOver(-1).getChildren().stream().anyMatch(c -> c instanceof Container)));
        moveOneStep(KeyInput.KEY_J, 10);
        assertEquals(String.format(hooked, Main.ABSTAND_ZUR_MITTE, 10, -Main.CONTAINER_OVER_BODEN - 1), where("1"));
    }

    @Test
    void aContainerCarriedToAWagonAfterATurnComesBack() throws Exception {
        game.press(KeyInput.KEY_O);
        turn(-1);
        game.press(KeyInput.KEY_Z);
        assertEquals(String.format("BahnToken x %.2f z 0 y %.4f", -Main.ABSTAND_ZUR_MITTE, 1.4586337f), where("1"));
        game.press(KeyInput.KEY_U);
        turn(1);
        game.press(KeyInput.KEY_P);
        // After the turn back, P puts container 1 on the token on the container side at
        // Main.CONTAINER_OVER_BODEN.
        assertEquals(String.format("BahnToken x %.2f z 0 y %.4f", Main.ABSTAND_ZUR_MITTE, Main.CONTAINER_OVER_BODEN), where("1"));
    }
}
