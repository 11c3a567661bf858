/*
 * Entry point of the application. Each call to startApp builds a fresh GameCanvas and starts it.
 * destroyApp drops that canvas, clears the display and reports the application as destroyed. The
 * other lifecycle method and commandAction do nothing.
 */
package Russia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// main midlet class
public class Russia_2 extends MIDlet implements CommandListener {
    private GameCanvas game;
    private Display display = Display.getDisplay(this);

    public Russia_2() {
    }

    public void resetState() throws MIDletStateChangeException {
    }

    public void startApp() throws MIDletStateChangeException {
        game = new GameCanvas(this, display);
        game.startGame();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        game = null;
        display.setCurrent(null);
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
    }
}
