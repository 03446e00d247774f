package de.belnenix.tim.bwinf.container.mci;

/**
 * Every method only starts an action, and the crane carries it out over later frame updates. Which
 * greifer left selects depends on the current rotation.
 */
public interface KranInterface {

    /**
     * Moves the kran along the rails by a distance of 10
     *
     * @param left the direction to move (true for left)
     */
    public void move(boolean left);

    /**
     * Rotates the whole top part of the kran by 180 degrees
     */
    public void rotate();

    /**
     * Moves the greifer-arms up or down, depending on their position
     *
     * @param left the greifer-arms to move (true for right)
     */
    public void greiferBewegen(boolean left);

    /**
     * Takes the Container from the railToken under the hooked greifer
     *
     * @param left which greifer
     */
    public void takeContainer(boolean left);

    /**
     * Puts off the currently hooked container onto the railToken under the greifer
     *
     * @param left which greifer
     */
    public void putContainer(boolean left);

}
