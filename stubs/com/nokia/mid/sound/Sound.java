package com.nokia.mid.sound;

// Stand-in for the phone's sound API, which no registry serves here. The speaker is a device, so
// this plays nothing: it only keeps the state that SoundPlayer reads, playing after play and
// stopped after init or stop.
public class Sound {

  public static final int SOUND_PLAYING = 0;
  private static final int STOPPED = 1;

  private int state = STOPPED;

  public Sound(int freq, long duration) {
  }

  public int getState() {
    return state;
  }

  public void init(byte[] data, int type) {
    state = STOPPED;
  }

  /**
   * Ignores the gain, which on Nokia's Sound sets the playback volume.
   */
  public void setGain(int gain) {
  }

  public void play(int loop) {
    state = SOUND_PLAYING;
  }

  public void stop() {
    state = STOPPED;
  }
}
