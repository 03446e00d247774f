/*
 * The crane travels along z in steps of Main.SCHRITT, turns its upper part by half turns and
 * drives two grippers mounted on that part. ContainerController calls the public actions, and
 * update, once per frame, carries out travel, turning and gripper motion in that order. Because
 * the grippers turn with the head, isLeft decides which gripper serves which track side.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class Kran {

    private final Node kran;
    private final Spatial kranKopf;
    private final Node kranOberTeil = new Node();

    private int position;
    private Vector3f destinationPos;

    private int rotatePos;
    private boolean rotate = false;

    private final Greifer greiferLinks; //Greifer links zum Kopf und rechts...
    private final Greifer greiferRechts;

    private final int schritt = 10;
    private final float moveSpeed = 0.005f;
    private final int movesPerRotate = 100;

    private final Vector3f rotateVector = Vector3f.UNIT_Y.clone();
    private final Quaternion rotateSpeed = new Quaternion();

    public Kran(Node kran, Spatial greifer) {
        this.kran = kran;
        // The head is moved from the crane node into kranOberTeil so it turns together with the
        // grippers while the lower part stays put.
        kranKopf = kran.getChild("krankopf");
        kranOberTeil.attachChild(kranKopf);
        kran.attachChild(kranOberTeil);
        
        destinationPos = new Vector3f();
        Vector3f heberStartPos = greifer.getLocalTranslation();
        Spatial greiferRechtsSpatial = greifer.clone();
        // The right gripper is a copy mirrored across x, so both hang at equal distance from the
        // centre.
        greiferRechtsSpatial.setLocalTranslation(heberStartPos.mult(new Vector3f(-1, 1, 1)));
        greiferLinks = new Greifer(greifer);
        greiferRechts = new Greifer(greiferRechtsSpatial);
        kranOberTeil.attachChild(greiferLinks);
        kranOberTeil.attachChild(greiferRechts);
    }

    public int getPosition() {
        return position;
    }

    private boolean movingLeft = false;
    private boolean movingRight = false;

    /**
     * The index and the target z change at once; the crane node only catches up in update.
     * Example: three moveLeft calls from the start give index 3 and target z 30.
     */
    public void moveLeft() {
        this.movingLeft = true;
        this.position++;
        this.destinationPos.z += Main.SCHRITT;
    }

    public void moveRight() {
        this.movingRight = true;
        this.position--;
        this.destinationPos.z -= Main.SCHRITT;
    }

    /**
     * isLeft flips at once; the turn itself runs over the next movesPerRotate updates, and a press
     * during a turn adds another half turn.
     */
    public void rotate() {
        isLeft = !isLeft;
        if (rotate) {
            rotatePos -= movesPerRotate;
        }
        rotate = true;
    }
    
    /**
     * True for left
     */
    private boolean isLeft = true;
    
    public void takeContainer(Container container, boolean left){
        // With isLeft true the left side is served by greiferRechts and the right side by
        // greiferLinks; after a half turn the pairing swaps. putContainer, hasContainer and
        // greiferBewegen use the same pairing.
        if(isLeft){
            if(left){
                greiferRechts.attachChild(container);
            } else {
                greiferLinks.attachChild(container);
            }
        } else {
            if(left){
                greiferLinks.attachChild(container);
            } else {
                greiferRechts.attachChild(container);
            }
        }
    }
    
    public Container putContainer(boolean left){
        Container returnValue;
        if(isLeft){
            if(left){
                returnValue = greiferRechts.detachChild();
            } else {
                returnValue = greiferLinks.detachChild();
            }
        } else {
            if(left){
                returnValue = greiferLinks.detachChild();
            } else {
                returnValue = greiferRechts.detachChild();
            }
        }
        return returnValue;
    }
    
    public boolean hasContainer(boolean left) {
        return (isLeft == left ? greiferRechts : greiferLinks).hasContainer();
    }

    public void greiferBewegen(boolean left){
        if(isLeft){
            if(left){
                greiferRechts.bewegen();
            } else {
                greiferLinks.bewegen();
            }
        } else {
            if(left){
                greiferLinks.bewegen();
            } else {
                greiferRechts.bewegen();
            }
        }
    }
    
    public enum Ins {
        moveLeft,
        moveRight,
        greiferLinks,
        greiferRechts,
        rotate,
        takeLinks,
        takeRechts,
        putLinks,
        putRechts
    }

    public void update(float tpf) {
        Vector3f kranPos = kran.getLocalTranslation();
        // Travel runs at 5 units per second with no clamp, so the crane may stop slightly past the
        // target z.
        if (movingLeft) {
            if (destinationPos.z > kranPos.z) {
                kran.move(0, 0, 5 * tpf);
            } else {
                movingLeft = false;
            }
        } else if (movingRight) {
            if (destinationPos.z < kranPos.z) {
                kran.move(0, 0, -5 * tpf);
            } else {
                movingRight = false;
            }
        }

        updateKranOberTeil(tpf);
    }

    private void updateKranOberTeil(float tpf) {
        if (rotate) {
            // Each update turns by PI / 100, counted per frame rather than per second, so 100
            // updates make a half turn; the update after the last step only resets the counter.
            if (rotatePos < movesPerRotate) {
                rotatePos++;
                rotateSpeed.fromAngleAxis(FastMath.PI / movesPerRotate, rotateVector);
                kranOberTeil.rotate(rotateSpeed);
            } else {
                rotatePos = 0;
                rotate = false;
            }
        }
        updateKranHeber(tpf);
    }

    private void updateKranHeber(float tpf) {
        greiferLinks.update(tpf);
        greiferRechts.update(tpf);
    }

}
