// Stand-in for Merlin's Connectable: told when a network connection becomes available.
package com.novoda.merlin;

public interface Connectable {

    void onConnect();
}
