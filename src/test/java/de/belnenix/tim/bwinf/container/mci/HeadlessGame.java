package de.belnenix.tim.bwinf.container.mci;

import static org.junit.jupiter.api.Assertions.fail;

import com.jme3.input.InputManager;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.scene.Node;
import com.jme3.system.JmeContext;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Main started headless. Key presses go through jME's input manager to Main.onAction, and the
 * scene graph is read on the game's own thread between frames: a task there must return a value
 * that is not null, and the test asserts on it afterwards.
 */
class HeadlessGame {

    final Main app = new Main();

    HeadlessGame() {
        app.start(JmeContext.Type.Headless, true);
    }

    <T> T call(Callable<T> task) throws Exception {
        return app.enqueue(task).get(10, TimeUnit.SECONDS);
    }

    void press(int key) throws Exception {
        call(() -> {
            InputManager input = app.getInputManager();
            input.onKeyEvent(new KeyInputEvent(key, ' ', true, false));
            input.onKeyEvent(new KeyInputEvent(key, ' ', false, false));
            return key;
        });
    }

    void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    Node kran() {
        return (Node) app.getRootNode().getChild("kran");
    }

    Node upperPart() {
        return app.getRootNode().getChild("krankopf").getParent();
    }

    /** The greifer whose world x lies on the side of x: the wagen track is at minus. */
    Greifer greiferOver(float x) {
        for (Greifer greifer : upperPart().descendantMatches(Greifer.class)) {
            if (greifer.getWorldTranslation().x * x > 0) {
                return greifer;
            }
        }
        return null;
    }

    List<Container> containers() {
        return app.getRootNode().descendantMatches(Container.class);
    }

    void stop() {
        app.stop(true);
    }
}
