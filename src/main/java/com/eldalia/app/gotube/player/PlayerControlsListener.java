/*
 * Base listener whose four callbacks do nothing, for subclasses to override as needed.
 */
package com.eldalia.app.gotube.player;

public class PlayerControlsListener {
    
    public void onShown() { }
    public void onHidden() { }
    
    public boolean onStart() { return true; }
    public boolean onPause() { return true; }
}
