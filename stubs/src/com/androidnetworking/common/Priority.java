// Stand-in for Fast Android Networking: request priority (has no effect here).
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
