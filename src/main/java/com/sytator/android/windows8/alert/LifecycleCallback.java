package com.sytator.android.windows8.alert;

/**
 * Listener for both ends of a Crouton's time on screen.
 */
public interface LifecycleCallback {
    /**
     * Invoked when a {@link Crouton} has been displayed.
     */
	public void onDisplayed();

    /**
     * Invoked when a {@link Crouton} has been removed.
     */
	public void onRemoved();

}
