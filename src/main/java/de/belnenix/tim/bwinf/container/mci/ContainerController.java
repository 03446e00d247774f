/*
 * Builds both tracks and the crane, then turns key commands into crane actions. The slot lists
 * wagenBahn and containerBahn have the same length and are indexed by the crane's position, so
 * move keeps that position within 0..count-1. Take and put look up the slot on the requested side;
 * take needs a full slot and an empty gripper, put the reverse, and otherwise nothing changes.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.List;

public class ContainerController implements KranInterface {

    private final Kran kran;
    private final List<BahnToken> wagenBahn;
    private final List<BahnToken> containerBahn;

    public ContainerController(Node kranNode, int count, Spatial container, Spatial wagen, Spatial greifer, float tokenAbstand, Node parentNode) {
        kran = new Kran(kranNode, greifer);
        wagenBahn = new ArrayList<>();
        containerBahn = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            wagenBahn.add(new BahnToken(i, i, false, container, wagen, true, tokenAbstand, parentNode));
            containerBahn.add(new BahnToken(i, i, true, container, wagen, false, tokenAbstand, parentNode));
        }
        // The template container is removed once every clone exists; the wagon template stays in
        // the scene.
        container.getParent().detachChild(container);
        // Each gripper starts marked up, and its first bewegen only sets the target to its current
        // height, so these two calls leave both ready to go down on the next press.
        greiferBewegen(true); //true for left
        greiferBewegen(false);
    }

    @Override
    public void takeContainer(boolean left) { //true for left

        BahnToken curToken = getCurToken(left);
        if (curToken.hasContainer() && !kran.hasContainer(left)) {
            kran.takeContainer(curToken.takeContainer(), left);
        }
    }

    @Override
    public void putContainer(boolean left) { //true for left
        BahnToken curToken = getCurToken(left);
        if (!curToken.hasContainer() && kran.hasContainer(left)) {
            curToken.putContainer(kran.putContainer(left));
        }
    }

    @Override
    public void greiferBewegen(boolean left) {
        kran.greiferBewegen(left);
    }

    @Override
    public void move(boolean left) {
        if (left) {
            //Links
            if (kran.getPosition() < wagenBahn.size() - 1) {
                kran.moveLeft();
            }
        } else {
            //Rechts
            if (kran.getPosition() > 0) {
                kran.moveRight();
            }
        }
    }

    @Override
    public void rotate() {
        kran.rotate();
    }

    /**
     * Left selects the wagon track, right the ground container track.
     */
    private BahnToken getCurToken(boolean left) {
        BahnToken curToken;
        if (left) {
            curToken = wagenBahn.get(kran.getPosition());
        } else {
            curToken = containerBahn.get(kran.getPosition());
        }
        return curToken;
    }

    public void update(float tpf) {
        kran.update(tpf);
    }

    /**
     * The names match the input mappings in Main; any other string does nothing.
     */
    public void doByCommand(String command) {
        if (command.equals("right")) {
            move(false);
        } else if (command.equals("left")) {
            move(true);
        } else if (command.equals("up")) {
            kran.rotate();
        } else if (command.equals("heberLeft")) {
            greiferBewegen(true);
        } else if (command.equals("heberRight")) {
            greiferBewegen(false);
        } else if (command.equals("takeContainerLeft")) {
            takeContainer(true);
        } else if (command.equals("takeContainerRight")) {
            takeContainer(false);
        } else if (command.equals("putContainerLeft")) {
            putContainer(true);
        } else if (command.equals("putContainerRight")) {
            putContainer(false);
        }
    }
}
