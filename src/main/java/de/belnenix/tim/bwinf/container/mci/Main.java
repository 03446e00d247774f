/*
 * Starts the jME application, builds the 3D scene and wires keys to the container controller.
 * simpleInitApp loads the label font, builds the scene, maps J, L, I, K, M, U, O, Z and P to
 * command names and opens an empty Nifty screen. Each key press goes through onAction to
 * ContainerController.doByCommand, and simpleUpdate passes every frame's tpf to the controller,
 * which drives all crane motion.
 */
package de.belnenix.tim.bwinf.container.mci;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Plane;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.util.SkyFactory;
import com.jme3.water.SimpleWaterProcessor;
import de.lessvoid.nifty.builder.ScreenBuilder;

public class Main extends SimpleApplication implements ActionListener {

    /**
     * The crane's travel step along z, also passed in as the spacing of the track slots.
     */
    public static final int SCHRITT = 10;
    /**
     * The x offset of both tracks from the centre line: containers at plus, wagons at minus.
     */
    public static final float ABSTAND_ZUR_MITTE = 9.067325f;
    public static final float CONTAINER_OVER_BODEN = 0.14586337f;
    public static final float CONTAINER_OVER_WAGEN = 0.2f;

    /**
     * font for the container labels
     */
    public static BitmapFont containerFnt;

    public static void main(String[] args) {
        Main app = new Main();
        app.start();
    }

    private Node mainScene; //everything to render
    private Node noRefScene; //everything thats no reference

    private final int count = 10;
    private ContainerController conControl;
    private Spatial kranNode;

    @Override
    public void simpleInitApp() {
        // This must come before initScene, because the containers built there read this font.
        containerFnt = assetManager.loadFont("Interface/Fonts/Default.fnt");

        initScene();

        inputManager.addMapping("left", new KeyTrigger(KeyInput.KEY_J));
        inputManager.addMapping("right", new KeyTrigger(KeyInput.KEY_L));
        inputManager.addMapping("up", new KeyTrigger(KeyInput.KEY_I));
        inputManager.addMapping("heberRight", new KeyTrigger(KeyInput.KEY_K));
        inputManager.addMapping("heberLeft", new KeyTrigger(KeyInput.KEY_M));
        inputManager.addMapping("takeContainerLeft", new KeyTrigger(KeyInput.KEY_U));
        inputManager.addMapping("takeContainerRight", new KeyTrigger(KeyInput.KEY_O));
        inputManager.addMapping("putContainerLeft", new KeyTrigger(KeyInput.KEY_Z));
        inputManager.addMapping("putContainerRight", new KeyTrigger(KeyInput.KEY_P));

        // Only the listed names reach onAction; "up" triggers the crane's half turn.
        this.inputManager.addListener(this, "left", "right", "up", "heberLeft", "heberRight",
                "takeContainerLeft", "takeContainerRight", "putContainerLeft", "putContainerRight");

        NiftyJmeDisplay niftyDisplay = NiftyJmeDisplay.newNiftyJmeDisplay(assetManager, inputManager, audioRenderer, guiViewPort);
        new ScreenBuilder("start", new NiftyController()).build(niftyDisplay.getNifty());
        niftyDisplay.getNifty().gotoScreen("start");
        guiViewPort.addProcessor(niftyDisplay);
    }

    /**
     * noRefScene: was von conControl referenziert wird, bleibt hier
     */
    private void initScene() {
        flyCam.setMoveSpeed(25);
        cam.setLocation(new Vector3f(30, 30, -30));
        cam.lookAt(Vector3f.ZERO, Vector3f.UNIT_Y);

        // mainScene later becomes the water's reflection scene, so only what it holds is mirrored;
        // the crane, tracks and containers live in noRefScene.
        mainScene = new Node("welt");
        noRefScene = new Node("no ref");
        Node kran = new Node("kran");
        kranNode = kran;
        noRefScene.attachChild(kran);
        rootNode.attachChild(noRefScene);

        Spatial krankopf = assetManager.loadModel("Models/KranKopf/krankopf.mesh.j3o");
        // Kran later finds this head by the name set here, so the name must stay "krankopf".
        krankopf.setName("krankopf");
        Spatial kranunten = assetManager.loadModel("Models/KranUnterteil/KranUnterteil.mesh.j3o");
        krankopf.setLocalTranslation(new Vector3f(0, 7.365705f, 0));

        Spatial greifer = assetManager.loadModel("Models/Heber/Greifer.mesh.j3o");
        greifer.setName("kranheber");
        float kranheberscale = 0.387f;
        greifer.setLocalScale(kranheberscale, kranheberscale, kranheberscale);
        // This height of 7 becomes the gripper's upper height, and Greifer derives its speed and
        // lower height from it.
        greifer.setLocalTranslation(ABSTAND_ZUR_MITTE, 7, 0);

        Spatial container = assetManager.loadModel("Models/Container/Container.mesh.j3o");
        container.scale(2.35f);
        container.rotate(0, FastMath.HALF_PI, 0);
        container.move(ABSTAND_ZUR_MITTE, CONTAINER_OVER_BODEN, 0.34849468f);
        // The template needs a parent before the controller runs: each slot attaches its clone to
        // this parent, and the controller detaches the template afterwards.
        noRefScene.attachChild(container);

        Spatial wagen = assetManager.loadModel("Models/Wagen/Wagen.mesh.j3o");
        wagen.setLocalScale(4.35f, 2.35f, 1.55f);
        wagen.rotate(0, FastMath.HALF_PI, 0);
        wagen.move(-ABSTAND_ZUR_MITTE, CONTAINER_OVER_BODEN + 0.8f, 0.34849468f);
        // Wagon clones are attached to the same parent as this template and offset from its
        // position along z only.
        noRefScene.attachChild(wagen);

        kran.attachChild(greifer);
        kran.attachChild(krankopf);
        kran.attachChild(kranunten);

        DirectionalLight sun = new DirectionalLight();
        sun.setDirection(new Vector3f(-0.48121837f, -0.10138847f, 0.87071764f).normalizeLocal());
        sun.setColor(ColorRGBA.White);
        rootNode.addLight(sun);

        initWater();
        initPlatform();

        // This runs last in initScene, so the crane parts and templates are already in place;
        // SCHRITT doubles as the slot spacing, matching the crane's travel step.
        conControl = new ContainerController(kran, count, container, wagen, greifer, SCHRITT, noRefScene);
        noRefScene.setShadowMode(RenderQueue.ShadowMode.Cast);
        rootNode.attachChild(mainScene);
    }

    private void initPlatform() {
        Box box = new Box(25, 1, 50);
        Geometry platform = new Geometry("platform", box);

        Material platMat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        TextureKey platTexKey = new TextureKey("Textures/Steinboden.jpg");
        platTexKey.setGenerateMips(true);
        Texture platTex = assetManager.loadTexture(platTexKey);
        platMat.setTexture("ColorMap", platTex);
        platform.setMaterial(platMat);
        // Half extents 25, 1, 50 centred at z 45 make the ground run from z -5 to 95, with its top
        // at y -1.
        platform.setLocalTranslation(0, -2, 45);
        platform.setShadowMode(RenderQueue.ShadowMode.Receive);
        initGleis();
        mainScene.attachChild(platform);
    }

    private void initGleis() {
        Spatial schiene = assetManager.loadModel("Models/KranUnterteil/Schiene.mesh.j3o");
        schiene.setLocalScale(1, 1, 10);
        schiene.move(0, 0, 60);
        noRefScene.attachChild(schiene);
    }

    private void initWater() {
        SimpleWaterProcessor waterProcessor = new SimpleWaterProcessor(assetManager);
        waterProcessor.setReflectionScene(mainScene);
        waterProcessor.setDebug(false);
        waterProcessor.setLightPosition(new Vector3f(0, 10, 0));
        Vector3f waterLocation = new Vector3f(0, -2, 0);
        // The water plane lies at height -2, the same height as the water quad below.
        waterProcessor.setPlane(new Plane(Vector3f.UNIT_Y, waterLocation.dot(Vector3f.UNIT_Y)));
        waterProcessor.setWaterColor(ColorRGBA.Blue);
        Quad quad = new Quad(1000, 1000);
        quad.scaleTextureCoordinates(new Vector2f(600, 600));
        Geometry water = new Geometry("water", quad);
        water.setShadowMode(RenderQueue.ShadowMode.Off);
        // The quarter turn about x lays the quad, which is built in the xy plane, flat in xz.
        water.setLocalRotation(new Quaternion().fromAngleAxis(-FastMath.HALF_PI, Vector3f.UNIT_X));
        water.setMaterial(waterProcessor.getMaterial());
        water.setLocalTranslation(-500, -2, 500);
        water.scale(100);
        // The sky is added to mainScene, so the water reflects it.
        Spatial sky = SkyFactory.createSky(assetManager, "Scenes/SonnenAufgang.dds", false);
        sky.scale(100);
        mainScene.attachChild(sky);

        rootNode.attachChild(water);
        viewPort.addProcessor(waterProcessor);
    }

    @Override
    public void simpleUpdate(float tpf) {
        // This is the only per-frame hook; all crane animation advances from here.
        conControl.update(tpf);
    }

    @Override
    public void simpleRender(RenderManager rm) {
    }

    @Override
    public void onAction(String name, boolean isPressed, float tpf) {
        // Releases are ignored, so each key press runs one command.
        if (isPressed) {
            conControl.doByCommand(name);
        }
    }

}
