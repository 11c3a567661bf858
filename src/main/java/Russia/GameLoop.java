package Russia;

// this class keeps the game running, repaints and adds slight delays
// based on difficulty levels.  Also maintains the tick and animation counters

public class GameLoop
  extends Thread {

  GameCanvas game;

  int frameCounter = 0;
  int dropCounter = 0;
  int lockCounter = 0;
  int moveCounter = 0;
  int rotateCounter = 0;
  int sleepCounter = 0;
  int pauseCounter = 0;

  public GameLoop(GameCanvas game) {

    this.game = game;
  }

  /**
   * Never exits. Each pass advances animation, maybe moves the block, paints, and then sleeps.
   */
  public void run() {

    long sleepTime;

    while(true) {

      if(game.resetFlag > 0)
        game.resetFlag = 0;


      if(game.running && !game.paused) {
        game.animFrame++;
        // animFrame cycles through 0 to 79.
        if(game.animFrame == 80) {
          game.animFrame = 0;
        }

        if(game.animMode == 1) {
          game.animTicks++;

          if(game.animTicks > 1) {
            game.playAnimA();
          }
        } else if(game.animMode == 2) {
          game.animTicks++;
          if(game.animTicks > 1)
            game.playAnimB();
        }
      }

      if((game.dropLock == 0) && (!game.paused) && (game.running) ) {

        game.tickCounter++;

        // The block falls every ticksPerDrop ticks: every 3rd tick at levels 1 to 4, every 2nd at 5
        // to 8, and every tick at 9 and 10. fastDrop moves it every tick.
        int ticksPerDrop = 3;

        if(game.level <= 4) {
          ticksPerDrop = 3;
        } else if((game.level > 4) && (game.level < 9)) {
          ticksPerDrop = 2;
        } else if(game.level >= 9 && game.level <= 10) {
          ticksPerDrop = 1;
        }

        if(((game.tickCounter % ticksPerDrop) == 0) && (!game.fastDrop))
          game.moveBlock();
        else if(game.fastDrop)
          game.moveBlock();

        // The reset happens after tick 99 has been processed, which keeps the counter small.
        if( (game.tickCounter == 99) ) {
          game.tickCounter = 0;
        }
      }

      // serviceRepaints waits for the paint to finish, so the frame is drawn before the thread
      // sleeps.
      game.repaint();
      game.serviceRepaints();

      try {

        // speedTable is indexed by level - 1, so level must be at least 1. slowTick overrides it
        // with 100 ms.
        if(game.running && (!game.paused) ) {

          if(!game.slowTick)
            sleepTime = GameCanvas.speedTable[game.level - 1];
          else
            sleepTime = 100;

          sleep(sleepTime);
        } else {
          sleepTime = 150; // sleep 150 msec when paused or stopped
          sleep(sleepTime);
        }
      }
      catch(Exception e) {}
    }
  }

  /**
   * sleep is static and pauses the calling thread.
   */
  protected void sleepQuietly(long msec) {
    try {
      sleep(msec);
    }
    catch(Exception e) {}
  }
}
