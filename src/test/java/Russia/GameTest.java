/*
 * Plays the game through its screens in MicroEmulator's headless host, one MIDlet start per test.
 * Each test waits for a screen with the polling helpers, fires screen commands by reading their
 * private Command fields through reflection, and sets GameCanvas fields directly to set up boards.
 * Where a test changes those fields it first holds the block with dropLock.
 */
package Russia;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator's headless host (a fresh in-memory record store each time)
// and plays it through its screens' commands and the game screen's keys.
public class GameTest {

  MainMenu menu;
  GameCanvas game;

  @Before
  public void start() throws Exception {
    // The MIDlet opens on its main menu, and the canvas is read from that menu's game field.
    Headless.main(new String[] {"--appclassloader", "system", "Russia.Russia_2"});
    menu = (MainMenu) shown(MainMenu.class);
    game = (GameCanvas) field(menu, "game");
  }

  @After
  public void stop() {
    // Only a MIDlet that is still running is quit, since some tests end it through its quit entry.
    if(MIDletBridge.getCurrentMIDlet() instanceof Russia_2) {
      game.paused = true;
      game.quitGame();
    }
  }

  static Displayable current() {
    return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
  }

  // the screen shown once the display has switched to one of this type
  static Displayable shown(Class<?> type) throws InterruptedException {
    waitUntil(() -> type.isInstance(current()));
    return current();
  }

  static void waitUntil(BooleanSupplier done) throws InterruptedException {
    // This polls every 50 ms for up to about 5 seconds, then asserts, so a screen that never comes
    // fails the test instead of hanging it.
    for(int i = 0; i < 100 && !done.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  static Object field(Object o, String name) throws Exception {
    // getDeclaredField finds only fields declared on the object's own class, not on its
    // superclasses.
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static void command(Displayable d, String name) throws Exception {
    ((CommandListener) d).commandAction((Command) field(d, name), d);
  }

  /**
   * Menu items by index: 0 new game, 1 rules, 2 level, 3 leaderboard, 4 quit.
   */
  static void select(MainMenu m, int index) throws Exception {
    m.setSelectedIndex(index, true);
    command(m, "selectCommand");
  }

  void setLevel(int value, String commandName) throws Exception {
    select(menu, 2);
    Form form = (Form) shown(Form.class);
    ((Gauge) form.get(0)).setValue(value);
    // The form's command goes to the menu's listener with the form as source; the test shows that
    // both the confirm and the select command apply the gauge.
    menu.commandAction((Command) field(menu, commandName), form);
    waitUntil(() -> current() == menu);
  }

  void play() throws Exception {
    select(menu, 0);
    shown(GameCanvas.class);
  }

  // a new game holding its first block (dropLock), the block set to the given shape
  void holdBlock(int shape) throws Exception {
    play();
    // Locked on the canvas so that GameLoop's synchronized moveBlock cannot run between these
    // writes.
    synchronized(game) {
      game.dropLock = 1;
      game.shape = shape;
      game.cells = (int[]) GameCanvas.SHAPES[shape].clone();
      game.blockY = 0;
    }
  }

  // fills the board until the next block has no room; animation B then ends the game
  void endGame(int score) throws Exception {
    holdBlock(2);
    game.score = score;
    // Row 3 is filled except column 0, so it never counts as full.
    for(int c = 1; c < GameCanvas.COLS; c++)
      game.board[3][c] = 1;
    // The T block at column 4 moves to row 1 on the first call and is fixed over rows 1 and 2 on
    // the second. The next block then has no room at the top, nextBlock sets gameOver, and
    // animation B takes over.
    for(int i = 0; i < 100 && !game.gameOver; i++)
      game.moveBlock();
    waitUntil(() -> !game.running);
    for(int c = 0; c < GameCanvas.COLS; c++)
      assertTrue(game.board[0][c] != 0);
  }

  @Test
  public void startShowsMenuAndQuitEndsMidlet() throws Exception {
    assertEquals("采贝女", menu.getTitle());
    String[] entries = {"开始新游戏", "游戏规则", "选择关卡", "英雄榜", "退出游戏"};
    assertEquals(entries.length, menu.size());
    for(int i = 0; i < entries.length; i++) {
      assertEquals(entries[i], menu.getString(i));
      assertNotNull(menu.getImage(i));
    }
    select(menu, 4);
    waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Russia_2));
  }

  @Test
  public void rulesAndLeaderboardGoBack() throws Exception {
    select(menu, 1);
    Form rules = (Form) shown(RulesForm.class);
    assertTrue(((StringItem) rules.get(0)).getText().indexOf("'5'键直接落下") > 0);
    command(rules, "backCommand");
    waitUntil(() -> current() == menu);

    new ScoreStore().addScore(30, "ab");
    new ScoreStore().addScore(120, "");
    select(menu, 3);
    Form scores = (Form) shown(ScoreForm.class);
    String list = ((StringItem) scores.get(1)).getText();
    assertEquals("\n无名氏" + "            " + "  120" + "\nab" + "        " + "            " + "   30", list);
    command(scores, "backCommand");
    waitUntil(() -> current() == menu);
  }

  @Test
  public void levelSetsFallingSpeed() throws Exception {
    setLevel(0, "confirmCommand");
    assertEquals(1, game.level);
    select(menu, 0);
    // The ranges allow for timing: after 1.5 s, 1 to 3 rows down at level 1, and at least 6 at
    // level 10.
    Thread.sleep(1500);
    int slow = game.blockY;
    assertTrue(slow >= 1 && slow <= 3);

    setLevel(10, "selectCommand");
    assertEquals(10, game.level);
    select(menu, 2);
    assertEquals(10, ((Gauge) ((Form) shown(Form.class)).get(0)).getValue());
    select(menu, 0);
    Thread.sleep(1500);
    assertTrue(game.blockY >= 6);
  }

  @Test
  public void keysMoveTurnAndDropWithinTheBoard() throws Exception {
    holdBlock(0);
    int x = game.blockX;
    // The flat block covers columns 3 to 6, so a cell in column 2 blocks a left move. Ten right
    // moves stop at blockX 7, where it covers columns 6 to 9.
    game.board[0][x - 2] = 1;
    game.keyPressed(Canvas.KEY_NUM4);
    assertEquals(x, game.blockX);
    for(int i = 0; i < 10; i++)
      game.keyPressed(Canvas.KEY_NUM6);
    assertEquals(GameCanvas.COLS - 3, game.blockX);

    // At row 0 the turn would put a cell in row -1 and fails; one row lower it fits.
    game.keyPressed(Canvas.KEY_NUM2);
    assertArrayEquals(GameCanvas.SHAPES[0], game.cells);
    game.moveBlock();
    game.keyPressed(Canvas.KEY_NUM2);
    assertArrayEquals(new int[] {0, 0, 0, -1, 0, 1, 0, 2}, game.cells);
    game.keyPressed(Canvas.KEY_NUM8);
    assertTrue(game.fastDrop);
    game.keyReleased(Canvas.KEY_NUM8);
    assertFalse(game.fastDrop);

    game.keyPressed(Canvas.KEY_NUM4);
    assertEquals(GameCanvas.COLS - 4, game.blockX);
    // The upright block at column 6 spans blockY - 1 to blockY + 2, so a filled cell in row 10
    // stops it at blockY 7.
    game.board[10][GameCanvas.COLS - 4] = 1;
    game.keyPressed(Canvas.KEY_NUM5);
    assertEquals(7, game.blockY);
  }

  @Test
  public void fullRowsVanishAndScore() throws Exception {
    holdBlock(0);
    int bottom = game.rows - 1;
    for(int c = 0; c < GameCanvas.COLS; c++) {
      // The bottom row is left open only in columns 3 to 6, which the dropped straight block
      // fills.
      if(c < 3 || c > 6)
        game.board[bottom][c] = 2;
    }
    game.board[bottom - 1][0] = 3;
    game.keyPressed(Canvas.KEY_NUM5);
    game.moveBlock();
    assertEquals(1, game.animMode);
    waitUntil(() -> game.animMode == 0);
    assertEquals(10, game.score);
    // After the full row goes, the row above, with its value 3 in column 0, has moved down into
    // the bottom row.
    assertEquals(3, game.board[bottom][0]);
    assertEquals(0, game.board[bottom][1]);
    assertNotNull(game.cells);
    assertEquals(0, game.dropLock);
  }

  @Test
  public void menuPausesAndResumesButNotAfterGameOver() throws Exception {
    play();
    command(game, "menuCommand");
    assertTrue(game.paused);
    MainMenu gameMenu = (MainMenu) shown(MainMenu.class);
    assertEquals(6, gameMenu.size());
    int y = game.blockY;
    Thread.sleep(1000);
    assertEquals(y, game.blockY);
    // Item 4 goes back to the game; once gameOver is set, the same item leaves the menu showing,
    // and item 5 quits.
    select(gameMenu, 4);
    shown(GameCanvas.class);
    assertFalse(game.paused);

    command(game, "menuCommand");
    waitUntil(() -> current() == gameMenu);
    assertEquals(6, gameMenu.size());
    game.gameOver = true;
    select(gameMenu, 4);
    Thread.sleep(200);
    assertSame(gameMenu, current());
    select(gameMenu, 5);
    waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Russia_2));
  }

  @Test
  public void gameOverAsksForNameWhenScoreMakesTheBoard() throws Exception {
    // Each endGame starts a new game from the menu. Here 50 enters the empty store as ab. 40 still
    // gets the entry screen because fewer records than the maximum exist, but cancelling stores
    // nothing.
    endGame(50);
    Form entry = (Form) shown(HighScoreEntry.class);
    ((TextField) entry.get(0)).setString("ab");
    command(entry, "okCommand");
    waitUntil(() -> current() == menu);

    endGame(40);
    command(shown(HighScoreEntry.class), "cancelCommand");
    waitUntil(() -> current() == menu);
    assertEquals("\nab--------50", new ScoreStore().getNameList());

    endGame(0);
    waitUntil(() -> current() == menu);
    for(int i = 0; i < 7; i++)
      new ScoreStore().addScore(100, "cd");
    // Seven more records make eight, so 40 falls below the lowest, 50, and gets no entry, while 60
    // does.
    endGame(40);
    waitUntil(() -> current() == menu);
    endGame(60);
    shown(HighScoreEntry.class);
  }

  @Test
  public void volumeKeysStayWithinRange() throws Exception {
    play();
    game.keyPressed(Canvas.KEY_POUND);
    assertEquals(4, SoundPlayer.getVolume());
    for(int i = 0; i < 5; i++)
      game.keyPressed(Canvas.KEY_STAR);
    assertEquals(0, SoundPlayer.getVolume());
    SoundPlayer.playIntro();
    // At volume 0 the intro tune does not start; raising the volume to 1 starts it.
    assertNotEquals(com.nokia.mid.sound.Sound.SOUND_PLAYING, SoundPlayer.player.getState());
    game.keyPressed(Canvas.KEY_POUND);
    assertEquals(1, SoundPlayer.getVolume());
    assertEquals(com.nokia.mid.sound.Sound.SOUND_PLAYING, SoundPlayer.player.getState());
    // The volume is set back to 4 because the next test's first assertion expects 4.
    SoundPlayer.setVolume(4);
  }
}
