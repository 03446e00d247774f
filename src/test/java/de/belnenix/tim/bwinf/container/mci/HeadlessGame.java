package de.belnenix.tim.bwinf.container.mci;

import static org.junit.jupiter.api.Assertions.fail;

import com.jme3.font.BitmapText;
import com.jme3.input.KeyInput;
import com.jme3.input.RawInputListener;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.jme3.system.NullContext;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Main started headless. Key presses go through jME's input manager to Main.onAction, and the
 * scene graph is read on the game's own thread between frames: a task there must return a value
 * that is not null, and the test asserts on it afterwards.
 */
class HeadlessGame {

    /** A headless context whose keyboard hands its events to the input manager in its update. */
    public static class KeyboardContext extends NullContext {

        final Queue<KeyInputEvent> keys = new ConcurrentLinkedQueue<>();
        private final KeyInput keyboard = new DummyKeyInput() {
            private RawInputListener listener;

            @Override
            public void setInputListener(RawInputListener listener) {
                this.listener = listener;
            }

            @Override
            public void update() {
                for (KeyInputEvent key = keys.poll(); key != null; key = keys.poll()) {
                    listener.onKeyEvent(key);
                }
            }
        };

        @Override
        public KeyInput getKeyInput() {
            return keyboard;
        }
    }

    final Main app = new Main();

    HeadlessGame() {
        AppSettings settings = new AppSettings(true);
        // jME builds a custom context only for a display start; this one is still of type Headless.
        settings.setCustomRenderer(KeyboardContext.class);
        app.setSettings(settings);
        app.start(JmeContext.Type.Display, true);
    }

    <T> T call(Callable<T> task) throws Exception {
        return app.enqueue(task).get(10, TimeUnit.SECONDS);
    }

    void press(int key) throws Exception {
        Queue<KeyInputEvent> keys = ((KeyboardContext) app.getContext()).keys;
        keys.add(new KeyInputEvent(key, ' ', true, false));
        keys.add(new KeyInputEvent(key, ' ', false, false));
        // The input manager handles them in the update that takes them.
        waitUntil(keys::isEmpty);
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

    Container container(String label) {
        for (Container container : containers()) {
            if (((BitmapText) container.getChild(0)).getText().equals(label)) {
                return container;
            }
        }
        return null;
    }

    void stop() {
        app.stop();
    }
}
