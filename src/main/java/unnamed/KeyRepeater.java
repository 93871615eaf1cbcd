package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Button that sends key codes on press; pressing again within the default delay cycles to the next
 * code, and holding it auto-repeats with a timer.
 */
class KeyRepeater extends Button implements FocusListener {

  // The custom key codes to be sent
  private int keys[];

  // Auto repeat timer
  private static Timer timer = new Timer();

  // The delay and repeat period
  private long repeatDelay;
  private long repeatPeriod;
  
  // Defaults are 800 ms delay and 100 ms repeat period
  private static int defaultDelay = 800;
  private static int defaultPeriod = 100;

  // Flag to select the control key images
  private boolean useControl;
  
  // Current task for auto repeat
  private TimerTask repeatTask;

  // Time of the last press and the current position in the key cycle
  private long lastPressTime = 0;
  private int keyIndex = 0;
  private int currentKey = 0;

  public KeyRepeater(String text, int keyCodes[]) {
    this(text, keyCodes, defaultDelay, defaultPeriod, false);
  }

  public KeyRepeater(String text, int keyCodes[], boolean useControl) {
    this(text, keyCodes, defaultDelay, defaultPeriod, useControl);
  }

  public KeyRepeater(String text, int keyCodes[], long repeatDelay, long repeatPeriod, boolean useControl) {
    super(text);
    keys = keyCodes;
    this.repeatDelay = repeatDelay;
    this.repeatPeriod = repeatPeriod;
    this.useControl = useControl;
    super.addListener(this);
    applyStyle(getSettings());    
  }

  public int[] getKeys() {
    return keys;
  }

  public void setKeys(int newKeys[]) {
    keys = newKeys;
  }
  
  public void applyStyle(SettingsRegistry map) {

    // Update bindings
    super.applyStyle(map);
    
    // Set default images
    Drawable keyUp = map.getModel(useControl ? "KEYBOARD-CONTROL" : "KEYBOARD");
    if (keyUp == null) {
      keyUp = Padding.ZERO;
    }
    this.setNormalBorder(keyUp);
    
    Drawable keyDown = map.getModel(useControl ? "KEYBOARD-CONTROL-DOWN" : "KEYBOARD-DOWN");
    if (keyDown == null) {
      keyDown = Padding.ZERO;
    }
    this.setDownBorder(keyDown);
  }

  public void onPropertyChanged(Object source, String property) {

    // Check if state was changed
    
    if (property.equals("State")) {

      // Set the actions for press and release states
       if (keys != null) {
        if (isPressed()) {
          long t = System.currentTimeMillis();
          // The cycle window uses the default delay even when a custom repeatDelay is set.
          if (t - lastPressTime > defaultDelay  ||  keys.length == 1) {
            keyIndex = 0;
            currentKey = keys[keyIndex];
            emitKey(1, currentKey);
          }
          else {
             keyIndex++;
             if (keyIndex > keys.length - 1) {
               keyIndex = 0;
             }
             currentKey = keys[keyIndex];
             // Moving on in the cycle sends -8 press and release first, then the new key.
             sendKey(currentKey);
          }
          lastPressTime = t;

          // Each press schedules a new repeat task; release cancels it.
          repeatTask = new AutoAdvanceTask(this);
          timer.schedule(repeatTask, repeatDelay, repeatPeriod);
        }
        else {
          
          // Cancel auto advance
          if (repeatTask != null) {
            repeatTask.cancel();
          }
          emitKey(2, currentKey);
        }
      }
    }
  }
    
  private void sendKey(int key) {
    emitKey(1, -8);
    emitKey(2, -8);
    emitKey(1, key);

    if (repeatTask != null) {
      // Cancels any auto-repeat task that is still running.
      repeatTask.cancel();
    }
  }

  static int[] keysOf(KeyRepeater repeater) {
    return repeater.keys;
  }

  static void sendKeyFor(KeyRepeater repeater, int key) {
    repeater.sendKey(key);
  }
}
