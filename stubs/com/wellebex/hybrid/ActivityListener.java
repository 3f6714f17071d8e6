// Stand-in for the hybrid framework's activity listener type (the tree only passes it to addListener).
package com.wellebex.hybrid;

public interface ActivityListener {
}
