/*
 * Tests ScoreStore on the emulator's record store. It borrows GameTest's start and stop, so each
 * test runs inside a started MIDlet and begins with no records.
 */
package Russia;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// ScoreStore's public calls, on the emulator's in-memory record store (empty at each start)
public class ScoreStoreTest {

  GameTest midlet = new GameTest();
  ScoreStore store;

  @Before
  public void start() throws Exception {
    midlet.start();
    store = new ScoreStore();
  }

  @After
  public void stop() {
    midlet.stop();
  }

  @Test
  public void keepsEightDroppingTheLowest() {
    int[] scores = {50, 20, 80, 30, 70, 10, 60, 40};
    for(int i = 0; i < scores.length; i++)
      store.addScore(scores[i], "p" + i);
    assertEquals(80, store.findBestScore(0));
    assertEquals(10, store.findBestScore(1));
    int lowest = store.findRecordId(1);

    // Eight records are the limit, so 90 replaces the lowest, 10: the lowest is now 20, under a
    // new record id, and the list runs from the highest score down.
    store.addScore(90, "new");
    assertEquals(8, store.enumeration.numRecords());
    assertEquals(20, store.findBestScore(1));
    assertTrue(store.findRecordId(1) != lowest);
    assertTrue(store.getNameList().startsWith("\nnew-------90\np2--------80\n"));

    // findRecordId(0) is the record with the best score, 90, so 80 is best once it is gone.
    store.deleteRecord(store.findRecordId(0));
    assertEquals(80, store.findBestScore(0));
  }

  @Test
  public void scoresForOnePlayer() {
    store.addScore(30, "ab");
    store.addScore(40, "cd");
    store.addScore(50, "ab");
    String pad = "        " + "            ";
    assertEquals("\nab" + pad + "   50" + "\nab" + pad + "   30", store.getScoresFor("ab"));
    assertEquals("\ncd" + pad + "   40", store.getScoresFor("cd"));
  }
}
