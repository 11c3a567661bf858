/*
 * Serves as the game's menu list and handles every menu choice. buildMenu fills the list and shows
 * it. commandAction then maps the selected index to starting a game, showing the rules, the level
 * form or the score form, resuming, or quitting. It writes game.level, game.paused and
 * game.running on the shared GameCanvas. The level form uses this same listener, and
 * levelSelecting tells its commands apart from menu selections.
 */
package Russia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

// main menu frame, used for both start of game
// and in game, these are the "brains" of the commands
public class MainMenu extends List
  implements CommandListener {

  protected List menu = null;
  private Display display;
  private GameCanvas game = null;

  private Command backCommand = null;
  private Command confirmCommand = null;
  private Command selectCommand = null;

  /**
   * Mode 0 builds a five-entry menu. Mode 1 adds the return-to-game entry, which moves the exit
   * entry from index 4 to index 5.
   */
  private int mode = 0;
  boolean levelSelecting = false;

  Image[] icons = new Image[6];

  Form levelForm;

  public MainMenu(Display display, GameCanvas game) {
    super("采贝女", List.IMPLICIT);
    this.display = display;
    this.game = game;
    backCommand = new Command("返回", Command.CANCEL, 1);
    // Either 确定 on the level form applies the gauge value.
    confirmCommand = new Command("确定", Command.CANCEL, 1);
    selectCommand = new Command("确定", Command.OK, 1);
    mode = 0;
    loadIcons();
  }

  /**
   * Always sets mode to 1, whatever value is passed.
   */
  public MainMenu(Display display, GameCanvas game, int mode) {
    super("采贝女", List.IMPLICIT);
    this.display = display;
    this.game = game;
    backCommand = new Command("返回", Command.CANCEL, 1);
    confirmCommand = new Command("确定", Command.CANCEL, 1);
    selectCommand = new Command("确定", Command.OK, 1);
    this.mode = 1;
    loadIcons();
  }

  /**
   * Must run before the menu can be used, because the select command and the listener are attached
   * only here.
   */
  public void buildMenu() {
    append("开始新游戏", icons[0]);
    append("游戏规则", icons[1]);
    append("选择关卡", icons[2]);
    append("英雄榜", icons[3]);
    if(mode == 1)
      append("返回游戏", icons[4]);
    append("退出游戏", icons[5]);
    addCommand(selectCommand);
    setCommandListener(this);
    display.setCurrent(this);
  }

  public void commandAction(Command c, Displayable d) {
    // levelSelecting makes the level form's commands act only while it is showing, and it is
    // cleared before leaving.
    if( ( (c == confirmCommand) || (d == levelForm) ) && levelSelecting ) {
      levelSelecting = false;
      levelForm = (Form)d;
      Gauge g = (Gauge) (levelForm.get(0));
      // The gauge runs from 0 to 10, so 0 is mapped to level 1; for example, a gauge at 7 sets
      // level 7.
      if(g.getValue() == 0)
        game.level = 1;
      else
        game.level = g.getValue();



      display.setCurrent(this);
      return;
    }

    if(c == selectCommand) {
      // The indexes follow buildMenu's order, which depends on mode.
      switch(getSelectedIndex()) {
        case 0:
          game.paused = false;
          game.newGame();
          display.setCurrent(game);
          break;

        case 1:
          RulesForm rulesForm = new RulesForm(display, this);
          display.setCurrent(rulesForm);
          break;

        case 2:
          levelSelecting = true;
          // An interactive gauge with a maximum of 10, starting at the current level.
          Gauge gauge = new Gauge("关卡", true, 10, game.getLevel());
          Item[] items = {gauge};
          levelForm = new Form("选择关卡", items);
          levelForm.setCommandListener(this);
          levelForm.addCommand(selectCommand);
          levelForm.addCommand(confirmCommand);
          display.setCurrent(levelForm);
          break;

        case 3:
          ScoreForm scoreForm = new ScoreForm(display, this);
          display.setCurrent(scoreForm);
          break;

        // In mode 0, index 4 is the exit entry. In mode 1 it is return-to-game, which resumes only
        // while the game is not over; otherwise the menu stays showing.
        case 4:
          if(mode == 0) {
            game.quitGame();
            break;
          } else if( (mode == 1) && (game.gameOver == false) ) {
            game.paused = false;
            game.running = true;
            display.setCurrent(game);
            break;
          }
          break;

        // Index 5 exists only in mode 1, where it is the exit entry.
        case 5:
          if(mode == 1) {
            game.quitGame();
            break;
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Each slot first gets a blank 12 by 12 image. If loading a resource then throws, that slot and
   * the ones after it keep a blank image instead of null when they are passed to append.
   */
  public void loadIcons() {

    try {

      //load images from resources.
      icons[0] = Image.createImage(12, 12);
      icons[1] = Image.createImage(12, 12);
      icons[2] = Image.createImage(12, 12);
      icons[3] = Image.createImage(12, 12);
      icons[4] = Image.createImage(12, 12);
      icons[5] = Image.createImage(12, 12);

      icons[0] = Image.createImage("/icon/ico/new.png");
      icons[1] = Image.createImage("/icon/ico/intr.png");
      icons[2] = Image.createImage("/icon/ico/level.png");
      icons[3] = Image.createImage("/icon/ico/top.png");
      icons[4] = Image.createImage("/icon/ico/back.png");
      icons[5] = Image.createImage("/icon/ico/exit.png");

    } catch(Exception e) {}
  }

}
