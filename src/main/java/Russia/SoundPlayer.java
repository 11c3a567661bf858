/*
 * Plays short tunes and a background loop through one shared Sound object. Every play method stops
 * whatever is sounding, loads a byte array with init, sets the gain from volume and starts it. So
 * only one tune sounds at a time, and a new one cuts off the last. With volume 0, every play call
 * does nothing, and errors from the sound API are ignored.
 */
package Russia;

import com.nokia.mid.sound.Sound;

class SoundPlayer {

  /**
   * Shared by all callers; its first tone is replaced on the first init.
   */
  static Sound player = new Sound(440, 1);
  static int state = 0;
  /**
   * Volume level; the gain is volume times 25, so the default of 4 gives 100 and 3 gives 75.
   */
  static int volume = 4;

  /**
   * Tune data, passed unchanged to Sound.init.
   */
  static byte bgmLoop[] =
    { 2,74,58,
      (byte)97,(byte)-43,(byte)-71,(byte)-47,(byte)-91,(byte)-47,(byte)-79,
      (byte)-107,(byte)-112,4,
      0,0x2B,
      0x18,
      (byte)-60,
      (byte)-108,(byte)-119,0x48, 0x14, (byte)-127, (byte)-74, 0x1B, 0x61, (byte)-106,
      0x1B, 0x61, (byte)-58, 0x1B, 0x61, 0x48, (byte)-108, (byte)-127, 0x48, 0x1B, 0x61, (byte)-74,
      0x19, 0x61, (byte)-74, 0x1C, 0x61, (byte)-74, 0, 0, 0 };

  static byte introTune[] =
    { 2,74,58,  64, 4,0,11, 28,
      -61, 16,81,22, 0,0 };

  static byte clearTune[] =
    { 2,74,58,  64, 4,0,15, 28,
      -59, 24,-95,-54,36,-116, 0,0 };

  static byte rotateTune[] =
    { 2,74,58,  64, 4,0,25, 28,
      -62,20,81,26,36,-115,13,10,
      -48,-75,12,81,68,104,  0 };

  static byte gameOverTune[] =
    { 2,74,58,  77,29,(byte)-107,(byte)-71,(byte)-107,
      (byte)-55,(byte)-123,(byte)-80,(byte)-127,
      53,37,17,36,
      8,16,
      93,93,26,27,(byte)-36,(byte)-128,64,2,17,(byte)-116,65,(byte)-86,
      25,(byte)-95,8,(byte)-95,122,22,(byte)-95,90,20,(byte)-95,58,18,(byte)-95,26,
      44,(byte)-27,13,10,(byte)-48,0,0 };

  static byte moveTune[] =
    { 2,74,58,  97, (byte)-43, (byte)-71, (byte)-47, (byte)-91, (byte)-47,
      (byte)-79, (byte)-107, (byte)-112, 4, 0, 0x11, 14,
      (byte)-60, 18, (byte)-119, 40, (byte)-110, (byte)-119, 40, (byte)-110,
      (byte)-120, 0, 0 };

  static byte dropTune[] =
    { 2,74,58, 97,-43,-71,-47,-91,-47,-79,-107, -112, 4,0,29, 24,
      -59,-102,-95,-86, 25,-95,-118, 23, -95, 106, 21, -95, 74, 19,
      -95, 42, 17, -88, 0, 0 };

  static byte landTune[] =
    { 2,74,58, 101, 57, -107, -36, -127, 81, -55, -123, -115,
      -84, 4, 0, 47, 28, -59, 20, -95,
      90, 23, -95, -54, 44, -107, 9, -48,
      -91, 11, 80, -67, 12, 80, -43, 13,
      -48, -27, 16, 78, -123, 40, 86, -123,
      -88, 93, -128, 0, 0 };

  static byte lineTune[] =
    { 2,74,58, 97,-43,-71,-47,-91,-47,-79,-107, -112, 4,0,11,24,
      -59,-104,-127,-54,0,0,0};


  /**
   * Stops a tune that is still playing before init loads new data into the same player, then plays
   * the data with play(1).
   */
  public static void playTune(byte[] t) {
    if ( volume > 0 ) {
    try
    {
      if ( player.getState() == Sound.SOUND_PLAYING ) {
        player.stop();
      }

      player.init(t, 1);
      player.setGain(volume * 25);
      player.play(1);
    }
    catch (Exception ex) {}
    }
  }

  public static void stopTune() {
    try
    {
      if ( player.getState() == Sound.SOUND_PLAYING ) {
        player.stop();
      }
    } catch ( Exception e ) {}
  }

  /**
   * Differs from playTune only in its fixed data and in calling play with 0 instead of 1.
   */
  public static void playBgm() {
    if ( volume > 0 ) {
      try
      {
        if ( player.getState() == Sound.SOUND_PLAYING ) {
          player.stop();
        }
        player.init(bgmLoop, 1);
        player.setGain(volume * 25);
        player.play(0);
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Each of these wrappers passes one fixed array to playTune.
   */
  public static void playMoveTune() {
    playTune(moveTune);
  }

  public static void playLineTune() {
    playTune(lineTune);
  }

  public static void playDropTune() {
    playTune(dropTune);
  }

  public static void playLandTune() {
    playTune(landTune);
  }

  public static void playGameOver() {
    playTune(gameOverTune);
  }

  public static void playIntro() {
    playTune(introTune);
  }

  public static void playClear() {
    playTune(clearTune);
  }

  public static void playRotate() {
    playTune(rotateTune);
  }

  /**
   * Stops any sound, stores the new level, then plays the line tune as a sample at that level.
   * With 0 the sample is skipped, so the result is silence.
   */
  public static void setVolume(int vol) {
    stopTune();
    volume = vol;
    playLineTune();
  }

  public static int getVolume() {
    return volume;
  }

}
