// Stand-in for Merlin's Disconnectable: told when the last network connection is lost.
package com.novoda.merlin;

public interface Disconnectable {

    void onDisconnect();
}
