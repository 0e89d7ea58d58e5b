package nik777.aoi.hid;

/**
 * This class implements virtual HIDDevice for simple buttons/keys, aggregating
 * these inputs and generating higher level events (single click, click while
 * other buttons are held, drag release) which simplifies client logic.
 */
public class ButtonDevicelet {

	public static final int NO_STATE = 0;
	public static final int PRESSED_STATE = 1;
	public static final int RELEASED_STATE = 2;

	public final static short CLICKED_ONE = 1;
	public final static short CLICKED_MULTIPLE = 2;

	protected String[] names;
    protected int pressed = -1,
                  dragged = -1;
    protected int count;
    protected boolean[] state;

    public ButtonDevicelet(String[] names) {
        // Copied so later changes to the caller's array do not alter the names.
        this.names = names.clone();
        state = new boolean[names.length];
        for (int i = 0; i < state.length; i += 1)
            state[i] = false;
        count = 0;
    }

    /**
     * Here, we need to generate a more logical events from a raw button state.
     * The main idea is to give a client ability to differentiate a click made
     * while other buttons are held from a single click, or a drag operation
     * with a button from a plain press/release cycle.
     *
     * When no buttons were down, PRESS events only record the pressed button.
     *
     * For events which follow PRESS but not RELEASE, we will update button state.
     *
     * When the pressed button is released, an event is generated: if the button
     * was marked as dragged (see {@link #drag()}), it is a drag release,
     * otherwise it is a click.
     */
    public boolean getEvent(HIDEvent ev, int[] newState) {
        short id = -1,
              action = -1;
        int released = -1;
        // When idle, presses are only recorded and no event is produced. If several buttons arrive
        // pressed together, the highest index becomes the tracked button.
        if (count == 0) {
            // last state was "no buttons down", look for PRESSED only
            for (int i = 0; i < newState.length; i++) {
                // Extra inputs abort the scan, but presses already seen at lower indices stay
                // recorded.
                if (i >= state.length) {
                    System.out.println("ButtonDevicelet: more inputs than buttons - ignored");
                    return false;
                }
                if (newState[i] == PRESSED_STATE) {
                    pressed = i;
                    state[i] = true;
                    count ++;
                }
            }
            return false;
        } else {
            // previous state had at least one button down / dragged
            for (int i = 0; i < newState.length; i++) {
                if (i >= state.length) {
                    System.out.println("ButtonDevicelet: more inputs than buttons - ignored");
                    break;
                }
                if (newState[i] == PRESSED_STATE) {
                    // The count changes only on a transition, so a repeated PRESSED for a held
                    // button is not counted twice.
                    if (!state[i]) count ++;
                    state[i] = true;
                    // A press while only buttons left from an earlier event are down is tracked.
                    if (pressed == -1) pressed = i;
                } else if (newState[i] == RELEASED_STATE) {
                    if (state[i]) count --;
                    state[i] = false;
                    // Only the tracked button yields an event; releasing any other button just
                    // updates the count.
                    if (i == pressed)
                        released = i;
                }
            }
            // The count is read after the whole scan, so a click is CLICKED_ONE only if no button
            // is still down, including releases in this same update.
            if (released > -1) {
                // something is released
                if (dragged == released) {
                    // this button was previously in a dragging mode, this is release action
                    id = -1;
                    // A drag release reports id -1 with action 2, while clicks keep action -1.
                    action = 2;
                    dragged = -1;
                } else {
                    // this button was pressed, and was not dragged - this is a click
                    if (count == 0) {
                        // no keys active, simple click
                        id = CLICKED_ONE;
                    } else {
                        // other buttons remain down, consequent click
                        id = CLICKED_MULTIPLE;
                    }
                }
                // Buttons still down stay counted, so the idle branch returns once all are up.
                pressed = -1;
                ev.init(null, id, action, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, released, state);
                return true;
            } else {
                // previous buttons pressed, but nothing released - dragged, or further drag,
                // skip it
                return false;
            }
        }
    }

    public void drag() {
        // Its release then reports a drag release instead of a click. With no button tracked, this
        // clears the mark to -1.
        dragged = pressed;
    }

    public int getDragged() {
        return dragged;
    }

    public boolean isPressed(int id) {
        return state[id];
    }

    public boolean[] getState() {
        // This is the live array, so writes by the caller change the tracked state.
        return state;
    }

}
