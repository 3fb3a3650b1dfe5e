// Stand-in for the Samsung in-app purchase (Plasma) purchase ticket; the app only passes it along.
package com.samsungapps.plasma;

public class PurchaseTicket {
}
