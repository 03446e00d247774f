/*
 * A numbered container: a node holding a cloned model and a text label that shows the number plus
 * one. put, take and isEmpty track the model in a field, and take leaves the model attached to
 * this node.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.Rectangle;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class Container extends Node {

    private final int ID;
    private Spatial container;
    private final Vector3f fontPos = new Vector3f(-1, 1.2f, -2);

    public Container(Spatial container, int ID) {
        super("container");
        // Main.containerFnt must already be loaded when any Container is built.
        BitmapFont fnt = Main.containerFnt;
        BitmapText txt = new BitmapText(fnt, false);
        txt.setBox(new Rectangle(0, 0, 6, 3));
        txt.setQueueBucket(RenderQueue.Bucket.Transparent);
        txt.setText((ID + 1) + "");
        // IDs from 9 upward give labels of two or more digits, which get half the text size.
        if (ID >= 9) {
            txt.setSize(1.5f);
        } else {
            txt.setSize(3);
        }

        txt.setLocalTranslation(fontPos);

        txt.rotate(4.712389f, 0, 0);
        this.attachChild(txt);
        this.ID = ID;
        this.put(container.clone());
    }

    public void put(Spatial container) {
        this.container = container;
        container.center();
        this.attachChild(container);
    }

    public Spatial take() {
        Spatial res = container;
        container = null;
        return res;
    }

    public boolean isEmpty() {
        return container == null;
    }

    public int getNum() {
        return ID;
    }
}
