/*
 * One slot on the wagon track or the ground track: a scene node at z = num * tokenAbstand that may
 * hold one Container. ContainerController moves containers between slots and crane grippers
 * through takeContainer and putContainer, checking hasContainer first.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class BahnToken extends Node {

    private Container container;
    private final int ID;
    private final boolean hasWagen;

    public BahnToken(int num, int containerNum, boolean hasContainer, Spatial conSpatial, Spatial wagen, boolean hasWagen, float tokenAbstand, Node parentNode) {

        // The first container is cloned from the template and attached beside it, not under this
        // node; only putContainer attaches a container to the token itself. Example: num 3 with
        // tokenAbstand 10 puts it at z 30.
        if (hasContainer) {
            System.out.println("add container");
            container = new Container(conSpatial.clone(), containerNum);
            container.move(Main.ABSTAND_ZUR_MITTE, 0, num * tokenAbstand);
            conSpatial.getParent().attachChild(container);
            this.move(Main.ABSTAND_ZUR_MITTE, 0, num * tokenAbstand);
        }
        if (hasWagen) {
            Spatial wagenClone = wagen.clone();
            Node rootNode = wagen.getParent();
            rootNode.attachChild(wagenClone);
            wagenClone.move(0, 0, num * tokenAbstand);
            this.move(-Main.ABSTAND_ZUR_MITTE, 0, num * tokenAbstand);
        }
        this.hasWagen = hasWagen;
        parentNode.attachChild(this);
        this.ID = num;
    }

    /**
     * Only the field is cleared; the node stays in the scene until a gripper attaches it to
     * itself.
     */
    public Container takeContainer() {
        System.out.println("take container");
        Container con = container;
        container = null;
        return con;
    }

    public void putContainer(Container container) {
        this.container = container;
        this.attachChild(container);
        // A container sits higher on a wagon slot than on a ground slot.
        if (hasWagen) {
            container.setLocalTranslation(0, 1.4586337f, 0);
        } else {
            container.setLocalTranslation(0, Main.CONTAINER_OVER_BODEN, 0);
        }

    }

    public int getNum() {
        return ID;
    }

    public boolean hasContainer() {
        System.out.println("has container?");
        if (container != null) {
            System.out.println("JA");
        } else {
            System.out.println("NEIN");
        }
        return container != null;
    }

}
