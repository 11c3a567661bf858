/*
 * Shows the game's story and controls as one block of text, with a back command that returns to
 * the main menu passed in.
 */
package Russia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class RulesForm extends Form
  implements CommandListener {

  private Display display = null;
  private MainMenu mainMenu = null;
  private Command backCommand = null;

  private String rulesText = "  故事背景：五彩珠贝在幽蓝的深海里静静躺着，海面上阳光灿烂。谁都知道珍珠璀璨夺目，然而谁了解采贝女的艰辛呢？帮助采贝女将采到的珠贝打开，以收集其中的珍珠。  操作方式：用左右键或'4、6'移动珠贝，用向上键或'2'旋转珠贝，下键或'8'加速下落，'5'键直接落下。当珠贝连成一行时，珠贝即消失。";

  public RulesForm(Display display, MainMenu mainMenu) {
    super("游戏规则");
    this.display = display;
    this.mainMenu = mainMenu;
    backCommand = new Command("返回", Command.CANCEL, 1);

    addCommand(backCommand);
    setCommandListener(this);
    append(rulesText);
  }

  public void show() {
    display.setCurrent(this);
  }

  /**
   * Clears the text and command references before switching back. After that, further presses no
   * longer match backCommand, so they do nothing.
   */
  public void commandAction(Command c, Displayable d) {
    if(c == backCommand) {
      rulesText = null;
      backCommand = null;
      display.setCurrent(mainMenu);
    }
  }

}
