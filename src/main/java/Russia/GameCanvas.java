/*
 * Runs a falling-block game on a MIDP canvas. newGame sizes the board from the screen height and
 * places the first block. From then on GameLoop calls moveBlock and keyPressed moves the same
 * block; both are synchronized on the canvas, so the board, cells and position change one call at
 * a time. A landed block that fills rows hands over to playAnimA through animMode 1, and a block
 * with no room at the top hands over to playAnimB through animMode 2; both treat animTicks as the
 * passes so far. paint draws whatever state these leave, and only clears the screen until newGame
 * has made a board.
 */
package Russia;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// the game screen: board, falling block, keys, score and level.  GameLoop
// drives it; animation A blinks and clears full rows, animation B fills the
// board at game over.  Its menu command pauses and shows the in-game menu.
public class GameCanvas extends Canvas
  implements CommandListener {

  // milliseconds one GameLoop pass sleeps at levels 1 to 10
  static int[] speedTable = { 200, 170, 140, 120, 160, 140, 120, 100, 160, 120 };

  /**
   * The board is COLS cells wide and each cell is CELL pixels square, so the board with its border
   * is 81 pixels wide and the score text starts at x 88.
   */
  static final int COLS = 10;
  static final int CELL = 8;
  // passes that full rows blink before they go
  static final int BLINK_TICKS = 8;

  // the seven blocks: four cells each as x, y pairs around the cell they turn on
  static final int[][] SHAPES = {
    { 0, 0, -1, 0, 1, 0, 2, 0 },
    { 0, 0, 1, 0, 0, 1, 1, 1 },
    { 0, 0, -1, 0, 1, 0, 0, 1 },
    { 0, 0, -1, 0, 1, 0, -1, 1 },
    { 0, 0, -1, 0, 1, 0, 1, 1 },
    { 0, 0, 1, 0, -1, 1, 0, 1 },
    { 0, 0, -1, 0, 0, 1, 1, 1 } };
  // one colour a block, and last the grey that animation B fills with
  static final int[] COLORS =
    { 0x66FFFF, 0xFFFF66, 0xFF99FF, 0xFF9933, 0x6699FF, 0x66FF66, 0xFF6666, 0x999999 };

  private Russia_2 midlet;
  private Display display;
  private MainMenu mainMenu = null;
  private MainMenu gameMenu = null;
  private Command menuCommand = new Command("菜单", Command.SCREEN, 1);
  private Random random = new Random();

  int resetFlag = 0;
  boolean running = false;
  boolean paused = false;
  boolean gameOver = false;
  /**
   * Set while down or 8 is held and cleared on release; nothing else in this class reads it.
   */
  boolean fastDrop = false;
  boolean slowTick = false;
  int animFrame = 0;
  int animMode = 0;
  int animTicks = 0;
  /**
   * Set to 1 for as long as an animation runs or the game is over, and back to 0 when animation A
   * ends.
   */
  int dropLock = 0;
  int tickCounter = 0;
  int level = 1;
  int score = 0;

  /**
   * As many rows as fit below and above a 1-pixel border: a 180-pixel-high canvas gives (180 - 2)
   * / 8 = 22.
   */
  int rows = 0;
  /**
   * Each value is 0 for empty, shape + 1 (1 to 7) for a fixed block, or COLORS.length (8) from
   * animation B; paint shows value v in COLORS[v - 1].
   */
  int[][] board = null;
  /**
   * One flag a row, written by moveBlock's scan and cleared row by row in playAnimA.
   */
  boolean[] full = null;
  int shape = 0;
  // the falling block's cells, null while there is none
  int[] cells = null;
  /**
   * The grid position of the block's (0, 0) cell, which every entry of cells is offset from.
   */
  int blockX = 0;
  int blockY = 0;

  public GameCanvas(Russia_2 midlet, Display display) {
    this.midlet = midlet;
    this.display = display;
    addCommand(menuCommand);
    setCommandListener(this);
  }

  public void startGame() {
    mainMenu = new MainMenu(display, this);
    mainMenu.buildMenu();
    new GameLoop(this).start();
    SoundPlayer.playIntro();
  }

  public synchronized void newGame() {
    // The 2 pixels are the border lines, since drawRect spans rows * CELL + 1 and cells start 1
    // pixel in.
    rows = (getHeight() - 2) / CELL;
    board = new int[rows][COLS];
    full = new boolean[rows];
    score = 0;
    gameOver = false;
    running = true;
    animMode = 0;
    animTicks = 0;
    dropLock = 0;
    fastDrop = false;
    slowTick = false;
    tickCounter = 0;
    resetFlag = 1;
    // This must come after board and rows are set, because fits reads both.
    nextBlock();
    SoundPlayer.playBgm();
  }

  public int getLevel() {
    return level;
  }

  public void quitGame() {
    running = false;
    midlet.destroyApp(true);
  }

  /**
   * The menu command, the only one, pauses and shows the in-game menu, built once.
   */
  public void commandAction(Command c, Displayable d) {
    paused = true;
    SoundPlayer.stopTune();
    if(gameMenu == null) {
      gameMenu = new MainMenu(display, this, 1);
      gameMenu.buildMenu();
    } else {
      display.setCurrent(gameMenu);
    }
  }

  /**
   * A new block at the top middle. When it has no room the game is over and animation B starts.
   */
  void nextBlock() {
    shape = random.nextInt(SHAPES.length);
    cells = new int[8];
    // A copy, so that no later change to cells can reach the row of SHAPES it came from.
    System.arraycopy(SHAPES[shape], 0, cells, 0, 8);
    // With 10 columns this is column 4; the straight block then covers columns 3 to 6.
    blockX = COLS / 2 - 1;
    blockY = 0;
    if(!fits(blockX, blockY, cells)) {
      // cells becomes null, so paint draws no falling block; keyPressed ignores keys because
      // animMode is 2.
      cells = null;
      gameOver = true;
      dropLock = 1;
      slowTick = true;
      animMode = 2;
      animTicks = 0;
      SoundPlayer.playGameOver();
    }
  }

  boolean fits(int x, int y, int[] c) {
    for(int i = 0; i < 8; i += 2) {
      int cx = x + c[i];
      int cy = y + c[i + 1];
      // Any cell outside the board, including above row 0, counts as no room. A turn that would
      // lift a cell to row -1 therefore fails while the block is still in row 0.
      if((cx < 0) || (cx >= COLS) || (cy < 0) || (cy >= rows) || (board[cy][cx] != 0))
        return false;
    }
    return true;
  }

  /**
   * The position and cells change together and only on success; a failed move leaves all three as
   * they were.
   */
  boolean tryMove(int x, int y, int[] c) {
    if(!fits(x, y, c))
      return false;
    blockX = x;
    blockY = y;
    cells = c;
    return true;
  }

  /**
   * The block one row down. When it cannot go, it is fixed; full rows start animation A, else the
   * next block comes.
   */
  public synchronized void moveBlock() {
    if(tryMove(blockX, blockY + 1, cells))
      return;

    // The block fitted where it stands, so every index here is inside the board; shape + 1 keeps 0
    // meaning empty.
    for(int i = 0; i < 8; i += 2)
      board[blockY + cells[i + 1]][blockX + cells[i]] = shape + 1;
    cells = null;
    SoundPlayer.playLandTune();

    int count = 0;
    // Every row's flag is rewritten, so none is left over from an earlier landing.
    for(int r = 0; r < rows; r++) {
      full[r] = true;
      for(int c = 0; c < COLS; c++) {
        if(board[r][c] == 0)
          full[r] = false;
      }
      if(full[r])
        count++;
    }

    if(count == 0) {
      nextBlock();
      return;
    }
    // The next block waits for playAnimA, and cells stays null while the rows blink.
    animMode = 1;
    animTicks = 0;
    dropLock = 1;
    slowTick = true;
    if(count == 1)
      SoundPlayer.playLineTune();
    else
      SoundPlayer.playClear();
  }

  /**
   * Full rows blink (paint) for BLINK_TICKS passes, then go: the rows above move down, the score
   * rises by 10 a row and the next block comes.
   */
  public synchronized void playAnimA() {
    // Nothing happens until the 8th pass, while paint blinks the rows.
    if(animTicks < BLINK_TICKS)
      return;

    // Rows are taken top to bottom, and shifting only rows 0 to r leaves the rows below r, and
    // their flags, where they were. With rows 20 and 21 of 22 full, row 20 goes first, row 21 has
    // not moved, it goes next, and the score rises by 20.
    for(int r = 0; r < rows; r++) {
      if(full[r]) {
        for(int y = r; y > 0; y--)
          board[y] = board[y - 1];
        // Row 0 needs a fresh array, because after the shift rows 0 and 1 would otherwise be the
        // same array.
        board[0] = new int[COLS];
        full[r] = false;
        score += 10;
      }
    }
    animMode = 0;
    animTicks = 0;
    dropLock = 0;
    slowTick = false;
    nextBlock();
  }

  /**
   * Fills the board one row a pass from the bottom. When it is full the game stops, and a score
   * that makes the board opens the high-score entry, else the main menu comes back.
   */
  public void playAnimB() {
    // Each pass fills one row higher. r drops to -1, and the fill ends, when animTicks reaches
    // rows + 2.
    int r = rows + 1 - animTicks;
    if(r >= 0) {
      for(int c = 0; c < COLS; c++)
        board[r][c] = COLORS.length;
      return;
    }

    running = false;
    animMode = 0;
    slowTick = false;
    ScoreStore scores = new ScoreStore();
    // A score of 0 never qualifies. Any other score qualifies while the store holds fewer than
    // maxRecords, or if it beats findBestScore(1), which ScoreStoreTest shows to be the lowest
    // stored score.
    if( (score > 0) && ( (scores.enumeration.numRecords() < scores.maxRecords)
        || (score > scores.findBestScore(1)) ) )
      new HighScoreEntry(display, mainMenu, score).show();
    else
      display.setCurrent(mainMenu);
  }

  /**
   * '#' and '*' set the volume. The other keys act only while a block falls: left or 4 and right
   * or 6 move, up or 2 turns, down or 8 falls faster while held, 5 drops the block to where it
   * lands.
   */
  protected synchronized void keyPressed(int keyCode) {
    int volume = SoundPlayer.getVolume();
    // The volume stays in 0 to 4 and can change even while paused, before the check below.
    if( (keyCode == KEY_POUND) && (volume < 4) )
      SoundPlayer.setVolume(volume + 1);
    if( (keyCode == KEY_STAR) && (volume > 0) )
      SoundPlayer.setVolume(volume - 1);

    // Movement keys are dropped unless a block is falling: not while paused, while an animation
    // runs or after the game has stopped.
    if(!running || paused || (animMode != 0))
      return;

    int action = getGameAction(keyCode);
    if( (keyCode == KEY_NUM4) || (action == LEFT) ) {
      if(tryMove(blockX - 1, blockY, cells))
        SoundPlayer.playMoveTune();
    } else if( (keyCode == KEY_NUM6) || (action == RIGHT) ) {
      if(tryMove(blockX + 1, blockY, cells))
        SoundPlayer.playMoveTune();
    } else if( (keyCode == KEY_NUM2) || (action == UP) ) {
      // the square block (shape 1) keeps its cells
      int[] turned = cells;
      if(shape != 1) {
        turned = new int[8];
        for(int i = 0; i < 8; i += 2) {
          // (x, y) becomes (-y, x), a quarter turn about the pivot: the flat straight block's (-1,
          // 0), (1, 0), (2, 0) become (0, -1), (0, 1), (0, 2).
          turned[i] = -cells[i + 1];
          turned[i + 1] = cells[i];
        }
      }
      if(tryMove(blockX, blockY, turned))
        SoundPlayer.playRotate();
    } else if( (keyCode == KEY_NUM8) || (action == DOWN) ) {
      fastDrop = true;
    } else if(keyCode == KEY_NUM5) {
      // The block goes down to the lowest row where it fits but is not fixed there; the next
      // moveBlock fixes it.
      while(fits(blockX, blockY + 1, cells))
        blockY++;
      SoundPlayer.playDropTune();
    }
    repaint();
  }

  protected void keyReleased(int keyCode) {
    if( (keyCode == KEY_NUM8) || (getGameAction(keyCode) == DOWN) )
      fastDrop = false;
  }

  protected void paint(Graphics g) {
    g.setColor(0x000033);
    g.fillRect(0, 0, getWidth(), getHeight());
    if(board == null)
      return;

    g.setColor(0x6699CC);
    g.drawRect(0, 0, COLS * CELL + 1, rows * CELL + 1);
    for(int r = 0; r < rows; r++) {
      for(int c = 0; c < COLS; c++) {
        // during animation A the full rows show white on every other pass
        if( (animMode == 1) && full[r] && ((animTicks % 2) == 0) )
          drawCell(g, c, r, 0xFFFFFF);
        else if(board[r][c] != 0)
          drawCell(g, c, r, COLORS[board[r][c] - 1]);
      }
    }
    // Read once into a local, because moveBlock, called from GameLoop, can set cells to null while
    // paint runs.
    int[] block = cells;
    if(block != null) {
      for(int i = 0; i < 8; i += 2)
        drawCell(g, blockX + block[i], blockY + block[i + 1], COLORS[shape]);
    }

    int x = COLS * CELL + 8;
    int h = g.getFont().getHeight();
    g.setColor(0xFFFFFF);
    g.drawString("分数", x, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString(String.valueOf(score), x, 2 + h, Graphics.TOP | Graphics.LEFT);
    g.drawString("关卡", x, 2 + 3 * h, Graphics.TOP | Graphics.LEFT);
    g.drawString(String.valueOf(level), x, 2 + 4 * h, Graphics.TOP | Graphics.LEFT);
  }

  private void drawCell(Graphics g, int x, int y, int color) {
    g.setColor(color);
    // The cell is drawn 1 pixel in and 7 pixels wide, which leaves a 1-pixel gap between
    // neighbours.
    g.fillRoundRect(x * CELL + 1, y * CELL + 1, CELL - 1, CELL - 1, 4, 4);
  }
}
