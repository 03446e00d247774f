/*
 * One crane gripper: a node wrapping the gripper model that moves between an upper and a lower
 * height and can carry one Container. bewegen picks the target height and the direction flag, and
 * update, called every frame by Kran, moves toward it.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class Greifer extends Node {

    private float desPos;

    private final float heberMoveSpeed;
    private final float heberUp;
    private final float heberDown;

    private boolean isUp = true;
    private boolean movingUp = false;
    private boolean movingDown = false;

    private Container child;

    public Greifer(Spatial greifer) {

        Vector3f startPos = greifer.getLocalTranslation();
        this.setLocalTranslation(startPos);

        this.attachChild(greifer);

        // The wrapper takes over the model's position, so its y is the starting height read just
        // below.
        greifer.setLocalTranslation(Vector3f.ZERO);

        // Every height derives from the start height. With y 7 the step is 0.007, the lower height
        // is 7 - 5.6 = 1.4, and update covers 7 units per second.
        heberUp = this.getLocalTranslation().getY();
        heberMoveSpeed = (heberUp / 1000);
        heberDown = heberUp - heberMoveSpeed * 800;
        desPos = heberUp;
        System.out.println(heberDown + "(heberDown)");
        System.out.println(heberUp + "(heberUp)");
    }

    public boolean isMoving() {
        return movingUp || movingDown;
    }

    public void bewegen() {
        if (isUp) {
            isUp = false;
            desPos = heberUp;

            movingUp = true;
            movingDown = false;
        } else {
            isUp = true;
            desPos = heberDown;

            movingDown = true;
            movingUp = false;
        }
    }

    /**
     * Bewegt den Greifer Richtung Zielposition, falls er sich bewegt
     *
     * @param tpf
     */
    public void update(float tpf) {
        float pos = this.getLocalTranslation().y;

        // Movement has no clamp, so the gripper may pass its target; the next update then finds it
        // on the far side with the other direction flag unset and clears both flags, ending the
        // move.
        if (pos < desPos) {
            if (movingUp) {
                this.move(0, heberMoveSpeed * 1000 * tpf, 0);
            } else {
                movingUp = false;
                movingDown = false;
            }
        } else if (pos > desPos) {
            if (movingDown) {
                this.move(0, -heberMoveSpeed * 1000 * tpf, 0);
            } else {
                movingUp = false;
                movingDown = false;
            }
        }
    }

    public void attachChild(Container child) {
        super.attachChild(child);
        child.setLocalTranslation(0, -Main.CONTAINER_OVER_BODEN, 0);
        child.move(0, -1, 0); //das greifer model ist 1 höher als der boden von container also wird es angepasst
        this.child = child;
    }

    public Container detachChild() {
        Container held = child;
        this.detachChild(held);
        child = null;
        System.out.println("greifer pos:" + this.getLocalTranslation());
        return held;
    }

    public boolean hasContainer() {
        return child != null;
    }
}
