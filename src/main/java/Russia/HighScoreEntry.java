/*
 * Asks for a player's name and records it with a score. The form holds one text field of up to 4
 * characters. OK writes the score and the entered text through a new ScoreStore, while Cancel
 * stores nothing. Both commands then return to the main menu that was passed in.
 */
package Russia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class HighScoreEntry extends Form
  implements CommandListener {

  private Display display = null;
  private MainMenu mainMenu = null;
  private Command okCommand = null;
  private Command cancelCommand = null;
  private TextField nameField = null;

  private int score = 0;
  private ScoreStore scoreStore = null;

  public HighScoreEntry(Display display, MainMenu mainMenu, int score) {
    super("英雄榜");
    // The record store is opened when the form is built, before any command is chosen.
    scoreStore = new ScoreStore();
    this.display = display;
    this.score = score;
    this.mainMenu = mainMenu;
    cancelCommand = new Command("取消", Command.CANCEL, 1);
    okCommand = new Command("确定", Command.OK, 1);
    nameField = new TextField("恭喜您闯入排行榜，请输入您的姓名", "", 4, TextField.ANY);
    addCommand(cancelCommand);
    addCommand(okCommand);

    setCommandListener(this);
    append(nameField);
  }

  public void show() {
    display.setCurrent(this);
  }

  public void commandAction(Command c, Displayable d) {
    if(c == cancelCommand)
      display.setCurrent(mainMenu);
    if(c == okCommand) {
      // An empty name is stored as it is; the score list shows such entries under a placeholder
      // name.
      String name = nameField.getString();
      scoreStore.addScore(score, name);
      display.setCurrent(mainMenu);
    }
  }

}
