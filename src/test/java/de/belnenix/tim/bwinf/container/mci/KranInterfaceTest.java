/*
 * Builds a small yard from the project's models without starting the game, and hands it to a
 * ContainerController used through KranInterface. No frame loop runs, so each test advances time
 * itself by calling update on the controller. Take and put act at once, while move, rotate and
 * greiferBewegen need frames before their effect shows.
 */
package de.belnenix.tim.bwinf.container.mci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jme3.asset.AssetManager;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.system.JmeSystem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A caller drives the crane through KranInterface, on the project's own models. */
class KranInterfaceTest {

    private final Node scene = new Node();
    private final Node kranNode = new Node("kran");
    private ContainerController controller;
    private KranInterface kran;

    /**
     * Each frame is 0.02 s of game time, so 150 frames are 3 s.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            controller.update(0.02f);
        }
    }

    @BeforeEach
    void buildYard() {
        AssetManager assets = JmeSystem.newAssetManager(JmeSystem.getPlatformAssetConfigURL());
        // The font is a static field on Main. It is assigned before the controller is built and
        // stays set for later tests.
        Main.containerFnt = assets.loadFont("Interface/Fonts/Default.fnt");
        scene.attachChild(kranNode);
        Spatial kopf = assets.loadModel("Models/KranKopf/krankopf.mesh.j3o");
        kopf.setName("krankopf");
        kranNode.attachChild(kopf);
        Spatial greifer = assets.loadModel("Models/Heber/Greifer.mesh.j3o");
        greifer.setLocalTranslation(Main.ABSTAND_ZUR_MITTE, 7, 0);
        kranNode.attachChild(greifer);
        Spatial container = assets.loadModel("Models/Container/Container.mesh.j3o");
        scene.attachChild(container);
        Spatial wagen = assets.loadModel("Models/Wagen/Wagen.mesh.j3o");
        scene.attachChild(wagen);
        controller = new ContainerController(kranNode, 10, container, wagen, greifer, Main.SCHRITT, scene);
        // The same object is used through the interface, while controller stays available for
        // update and doByCommand.
        kran = controller;
    }

    @Test
    void callsMoveTurnLowerTakeAndPut() {
        kran.move(true);
        frames(150);
        assertEquals(10, kranNode.getLocalTranslation().z, 0.1f);

        // After one step the crane stands at z 10, and the second match in the scene is the
        // container taken there.
        Container second = scene.descendantMatches(Container.class).get(1);
        kran.takeContainer(false);
        Node greiferOverContainers = second.getParent();
        assertSame(Greifer.class, greiferOverContainers.getClass());

        kran.rotate();
        frames(101);
        assertEquals(-Main.ABSTAND_ZUR_MITTE, second.getWorldTranslation().x, 1e-3f);

        kran.greiferBewegen(true);
        frames(100);
        assertEquals(1.4f, greiferOverContainers.getLocalTranslation().y, 0.15f);

        kran.putContainer(true);
        // Vector3f.equals compares exactly, so the landing spot must match to the last bit.
        assertEquals(new Vector3f(-Main.ABSTAND_ZUR_MITTE, 1.4586337f, 10), second.getWorldTranslation());
    }

    @Test
    void aGreiferHoldsOneContainerAndATokenOne() {
        Container first = scene.descendantMatches(Container.class).get(0);
        Container second = scene.descendantMatches(Container.class).get(1);
        kran.putContainer(false);
        kran.takeContainer(false);
        kran.move(true);
        // While the greifer holds first, a second take leaves second where it was.
        kran.takeContainer(false);
        assertFalse(second.getParent() instanceof Greifer);
        // The put at z 10 leaves first in the greifer.
        kran.putContainer(false);
        assertSame(Greifer.class, first.getParent().getClass());

        kran.rotate();
        frames(101);
        kran.putContainer(true);
        kran.move(true);
        kran.putContainer(true);
        // first ends on the wagen side at z 10, not at z 20 after the last move and put.
        assertEquals(new Vector3f(-Main.ABSTAND_ZUR_MITTE, 1.4586337f, 10), first.getWorldTranslation());
    }

    @Test
    void aSecondTurnBeforeTheFirstEndsTurnsOnceMore() {
        kran.rotate();
        frames(10);
        kran.rotate();
        frames(300);
        kran.takeContainer(false);
        // The later take picks a container at +ABSTAND_ZUR_MITTE, so the upper part ended up
        // turned twice and back in its first position.
        assertEquals(Main.ABSTAND_ZUR_MITTE, scene.descendantMatches(Container.class).get(0).getWorldTranslation().x, 1e-3f);
    }

    @Test
    void theCraneStopsOverTheFirstAndTheLastToken() {
        // At z 0 the crane is over the first token, so "right" leaves it there.
        controller.doByCommand("right");
        frames(50);
        assertEquals(0, kranNode.getLocalTranslation().z, 0.1f);
        // Ten steps from 0 would reach 100, but the crane stops at 90.
        for (int i = 0; i < 10; i++) {
            kran.move(true);
        }
        frames(1000);
        assertEquals(90, kranNode.getLocalTranslation().z, 0.1f);
    }
}
