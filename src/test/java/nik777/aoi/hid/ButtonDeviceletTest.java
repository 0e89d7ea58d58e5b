/*
 * Drives one ButtonDevicelet with the state arrays of successive polls for two buttons, named "0"
 * and "1". The devicelet keeps state between calls, so the order of updates in a test is the
 * scenario under test; JUnit makes a fresh instance, and so a fresh devicelet, for each test.
 */
package nik777.aoi.hid;

import static nik777.aoi.hid.ButtonDevicelet.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ButtonDeviceletTest
{
	ButtonDevicelet buttons = new ButtonDevicelet(new String[] {"0", "1"});
	RunnableHIDEvent ev = new RunnableHIDEvent();

	boolean update(int first, int second)
	{
		// Index 0 of the array is the state of button "0" and index 1 that of button "1".
		return buttons.getEvent(ev, new int[] {first, second});
	}

	@Test
	public void singleClick()
	{
		// A press alone gives no event; the release that follows is a single click of button 1.
		assertFalse(update(NO_STATE, PRESSED_STATE));
		assertTrue(update(NO_STATE, RELEASED_STATE));
		assertEquals(CLICKED_ONE, ev.getId());
		assertEquals(1, ev.getButton());
	}

	@Test
	public void clickWhileAnotherIsHeld()
	{
		assertFalse(update(PRESSED_STATE, NO_STATE));
		// Button 1 is pressed while button 0 is still down, so releasing button 0 counts as a
		// multiple click of button 0.
		assertFalse(update(NO_STATE, PRESSED_STATE));
		assertTrue(update(RELEASED_STATE, NO_STATE));
		assertEquals(CLICKED_MULTIPLE, ev.getId());
		assertEquals(0, ev.getButton());
	}

	@Test
	public void aButtonStillHeldAfterAClickStaysCounted()
	{
		update(PRESSED_STATE, NO_STATE);
		update(NO_STATE, PRESSED_STATE);
		assertTrue(update(RELEASED_STATE, NO_STATE));
		// Button 1 is still held after the first click, so the next click of button 0 is a
		// multiple click as well.
		assertFalse(update(PRESSED_STATE, NO_STATE));
		assertTrue(update(RELEASED_STATE, NO_STATE));
		assertEquals(CLICKED_MULTIPLE, ev.getId());
		// Releasing button 1, which was held through both clicks, gives no event.
		assertFalse(update(NO_STATE, RELEASED_STATE));
		update(PRESSED_STATE, NO_STATE);
		update(NO_STATE, PRESSED_STATE);
		// Here button 1 is let go before button 0 is released, and that release is a single click.
		update(NO_STATE, RELEASED_STATE);
		assertTrue(update(RELEASED_STATE, NO_STATE));
		assertEquals(CLICKED_ONE, ev.getId());
	}

	@Test
	public void dragReleaseIsNoClick()
	{
		update(PRESSED_STATE, NO_STATE);
		// Marks the held button as dragged, as JInputDevice does when the axes move while a button
		// is held.
		buttons.drag();
		assertTrue(update(RELEASED_STATE, NO_STATE));
		// A drag release has id -1 and action 2, and the dragged button is cleared back to -1.
		assertEquals(-1, ev.getId());
		assertEquals(2, ev.getAction());
		assertEquals(-1, buttons.getDragged());
	}
}
