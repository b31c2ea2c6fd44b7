// Stand-in for the host: its event bus.
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MxSystem {

	private static MxSystem mxSystem = new MxSystem();

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	/** Host side: a project load starts from a fresh bus. */
	public static void reset() {
		mxSystem = new MxSystem();
	}

	public void addPropertyChangeListener(String event, PropertyChangeListener listener) {
		support.addPropertyChangeListener(event, listener);
	}

	public void removePropertyChangeListener(String event, PropertyChangeListener listener) {
		support.removePropertyChangeListener(event, listener);
	}

	public static void MxFirePropertyChange(String event, Object oldValue, Object newValue) {
		mxSystem.firePropertyChange(mxSystem, event, oldValue, newValue);
	}

	/** Host side: an event from another source (the MCU, the project). */
	public void firePropertyChange(Object source, String event, Object oldValue, Object newValue) {
		support.firePropertyChange(new PropertyChangeEvent(source, event, oldValue, newValue));
	}
}
