/*
 * Screen controller for the empty start screen; its callbacks only print to standard output.
 */
package de.belnenix.tim.bwinf.container.mci;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.screen.ScreenController;

public class NiftyController implements ScreenController{
    
    @Override
    public void bind(Nifty nifty, Screen screen) {
        System.out.println("Alter halts maul");
    }

    @Override
    public void onStartScreen() {
        System.out.println("Screen started...");
    }

    @Override
    public void onEndScreen() {
        System.out.println("Alter halts maul");
    }
    
}
