/*
 * Keeps high scores in a record store, where each record is an int score followed by a UTF name.
 * addScore writes records and removes the lowest one once the store is full. The list builders
 * read records through an enumeration sorted by compare, optionally filtered by matches, and
 * format them as text with the highest score first. findRecordId and findBestScore scan a
 * long-lived enumeration opened by the constructor. Errors are printed and swallowed, so callers
 * get empty strings or default values instead of exceptions.
 */
package Russia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScoreStore
  implements RecordFilter, RecordComparator
{

  /**
   * Capacity used by addScore: once 8 or more records exist, one is removed before each add.
   */
  int maxRecords = 8;
  private RecordStore store = null;
  /**
   * Unfiltered, unsorted and kept updated, so it follows adds and deletes; findRecordId and
   * findBestScore reset it before every scan.
   */
  protected RecordEnumeration enumeration = null;

  /**
   * Static and shared by every instance. matches compares against this field, and getScoresFor
   * sets it from its argument.
   */
  public static String playerName = null;

  /**
   * Accepts a record when its name equals the static playerName. If the name cannot be read, name
   * stays null, and equals then gives false, so the record is left out.
   */
  public boolean matches(byte[] record) throws IllegalArgumentException {
    String name;

    if(playerName == null)
      return false;

    ByteArrayInputStream bais = new ByteArrayInputStream(record);
    DataInputStream dis = new DataInputStream(bais);

    name = null;

    try {
      dis.readInt();
      name = dis.readUTF();
    }
    catch(EOFException ee) {
      System.out.println(ee);
      ee.printStackTrace();
    }
    catch(IOException ioe) {
      System.out.println(ioe);
      ioe.printStackTrace();
    }
    return playerName.equals(name);
  }

  /**
   * Orders records by ascending score; for example, 50 against 200 gives PRECEDES, so a sorted
   * enumeration runs from lowest to highest. If reading throws, any score not yet read stays 0.
   */
  public int compare(byte[] rec1, byte[] rec2) {
    ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
    DataInputStream dis1 = new DataInputStream(bais1);
    ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
    DataInputStream dis2 = new DataInputStream(bais2);
    int s1, s2;

    s1 = s2 = 0;

    try {
      s1 = dis1.readInt();
      s2 = dis2.readInt();
    }
    catch(EOFException ee) {
      System.out.println(ee);
      ee.printStackTrace();
    }
    catch(IOException ioe) {
      System.out.println(ioe);
      ioe.printStackTrace();
    }
    if(s1 < s2)
      return RecordComparator.PRECEDES;
    if(s1 > s2)
      return RecordComparator.FOLLOWS;
    return RecordComparator.EQUIVALENT;
  }

  /**
   * Opens the store, creating it if it is absent. If that fails, store and enumeration stay null.
   */
  public ScoreStore() {
    try {
      store = RecordStore.openRecordStore("sim_russiascores", true);
      enumeration = store.enumerateRecords(null, null, true);
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
  }

  /**
   * The record layout is writeInt then writeUTF, which is what the readers in this class expect.
   */
  public void addScore(int score, String user) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try {
      dos.writeInt(score);
      dos.writeUTF(user);
    }
    catch(IOException ioe) {
      System.out.println(ioe);
      ioe.printStackTrace();
    }

    byte[] b = baos.toByteArray();

    try {
      // With maxRecords at 8, a ninth add first deletes the record that findRecordId(1) picks as
      // the lowest, so the count stays at 8. The new score is added whether or not it beats the
      // one removed.
      if(store.getNumRecords() > (maxRecords - 1) )
        deleteRecord(findRecordId(1));

      store.addRecord(b, 0, b.length);
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
  }

  /**
   * Walks forward through the ascending order and puts each entry in front, so the highest score
   * comes first. (MicroEmulator's enumeration does not walk backward from its start.)
   */
  private String buildScoreList(RecordEnumeration results) {
    String b;
    b = "";

    try {
      while ( results.hasNextElement() ) {
        int recordId = results.nextRecordId();
        byte[] data = store.getRecord(recordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
          int points = dis.readInt();
          String username = dis.readUTF();

          String spoints = String.valueOf(points);
          int l = spoints.length();
          // Left-pads the score to 5 characters; for example, 120 becomes "  120". Longer numbers
          // are left unchanged.
          if(l < 5) {
            for(int i = 0; i < (5 - l); i++)
              spoints = " " + spoints;
          }
          // Pads with a pair of spaces per character short of 6, so that wide characters line up.
          // For example, "ab" gains four pairs.
          if(username.equals(""))
            username = "无名氏";
          else if( username.length() < 6 ) {
            for ( int i = username.length(); i < 6; i++ )
              username += "  ";
          }
          // Each entry is put in front of the text built so far, so an ascending enumeration of
          // 100 then 300 puts the 300 line above the 100 line.
          b = "\n" + username + "            " + spoints + b;
        }
        catch(EOFException ee) {
          // A truncated record replaces the whole text so far with "No Data", but later records
          // are still put in front of it.
          b = "No Data"; // did not read complete record
          System.out.println(ee);
          ee.printStackTrace();
        }
      }
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
    catch(IOException ioe) {
      System.out.println(ioe);
      ioe.printStackTrace();
    }
    return b;
  }

  /**
   * The same walk as buildScoreList, but with dash padding and NOName as the placeholder name.
   */
  private String buildNameList(RecordEnumeration results) {
    String b;
    b = "";

    try {
      while ( results.hasNextElement() ) {
        int recordId = results.nextRecordId();
        byte[] data = store.getRecord(recordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
          int points = dis.readInt();
          String username = dis.readUTF();

          if(username.equals(""))
            username = "NOName";

          // Pads with dashes to 6 characters. For example, "ab" becomes "ab----".
          if ( username.length() < 6 ) {
            for ( int i = username.length(); i < 6; i++ )
              username += "-";
          }

          // The score follows four dashes unpadded; for example, "ab----" plus "----" plus 42
          // gives "ab--------42".
          b = "\n" + username + "----" + points + b;
        }
        catch(EOFException ee) {
          b = "No Data"; // did not read complete record
          System.out.println(ee);
          ee.printStackTrace();
        }
      }
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    } catch(IOException ioe) {
      System.out.println(ioe);
      ioe.printStackTrace();
    }
    return b;
  }

  /**
   * Lists every record sorted by compare, using a temporary enumeration that is destroyed once the
   * text is built.
   */
  public String getScoreList() {
    RecordEnumeration results;
    String b;
    b = "";

    try {
      results = store.enumerateRecords(null, this, true);
      b = buildScoreList(results);
      results.destroy();
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
    return b;
  }

  public String getNameList() {
    RecordEnumeration results;
    String b;
    b = "";

    try {
      results = store.enumerateRecords(null, this, true);
      b = buildNameList(results);
      results.destroy();
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
    return b;
  }

  /**
   * Sets the static playerName before enumerating, because matches reads it during filtering. The
   * name stays set after return, so later matches calls on any instance use it.
   */
  public String getScoresFor(String player) {
    RecordEnumeration results;
    String b;
    b = "";

    try {
      playerName = player;
      results = store.enumerateRecords(this, this, true);
      b = buildScoreList(results);
      results.destroy();
    }
    catch(RecordStoreException rse) {
      System.out.println(rse);
      rse.printStackTrace();
    }
    return b;
  }

  /**
   * Errors are printed and not reported to the caller.
   */
  public void deleteRecord(int recordId) {
    try {
      store.deleteRecord(recordId);
    }
    catch(RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  /**
   * Mode 0 returns the id of the highest score and mode 1 the id of the lowest; any other mode
   * returns 0. An empty store also gives 0. On ties, mode 0 keeps the first highest seen, while
   * mode 1 keeps the last lowest because it compares with >=. For example, scores 300, 100, 100
   * under ids 1, 2, 3 give id 3 in mode 1. The order is that of the unsorted shared enumeration.
   */
  public int findRecordId(int mode) {
    int recordId, points;
    recordId = points = 0;
    int score = 0;
    if(mode == 0)
      points = 0;
    else
      points = 99999999;

    try {
      enumeration.reset();
      while( enumeration.hasNextElement() ) {
        int tempId = enumeration.nextRecordId();
        byte[] data = store.getRecord(tempId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
          score = dis.readInt();
          dis.readUTF();

          if(mode == 1) {
            if( points >= score ) {
              points = score;
              recordId = tempId;
            }
          } else if(mode == 0) {
            if( points < score ) {
              points = score;
              recordId = tempId;
            }
          }
        }
        catch(EOFException ee) {
          System.out.println(ee);
          ee.printStackTrace();
        }
      }
    }
    catch(RecordStoreException rse) {
      rse.printStackTrace();
    } catch(IOException ioe)
    {
      ioe.printStackTrace();
    }
    return recordId;
  }

  /**
   * Same scan as findRecordId, but returns the score, not an id. If no record replaces the start
   * value, the start value comes back: 0 for mode 0, 99999999 for mode 1.
   */
  public int findBestScore(int mode) {
    int points = 0;
    int score = 0;

    if(mode == 0)
      points = 0;
    else
      points = 99999999;

    try {
      enumeration.reset();
      while( enumeration.hasNextElement() ) {
        int tempId = enumeration.nextRecordId();
        byte[] data = store.getRecord(tempId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
          score = dis.readInt();
          dis.readUTF();

          // Ties do not change the result here, because only the score is kept.
          if(mode == 1) {
            if( points >= score ) {
              points = score;
            }
          } else if(mode == 0) {
            if( points < score ) {
              points = score;
            }
          }


        }
        catch(EOFException ee) {
          System.out.println(ee);
          ee.printStackTrace();
        }
      }
    }
    catch(RecordStoreException rse) {
      rse.printStackTrace();
    } catch(IOException ioe)
    {
      ioe.printStackTrace();
    }
    return points;
  }
}
