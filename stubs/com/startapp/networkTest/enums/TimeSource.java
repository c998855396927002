// Stand-in for the StartApp SDK's time source enum.
package com.startapp.networkTest.enums;

public enum TimeSource {
    GPS, NTP, Device
}
