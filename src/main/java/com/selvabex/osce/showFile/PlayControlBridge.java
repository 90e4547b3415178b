/*
 * Empty base class extended by the page's JavaScript control bridge.
 */
package com.selvabex.osce.showFile;

public class PlayControlBridge {
    public PlayControlBridge() {
    }
}
