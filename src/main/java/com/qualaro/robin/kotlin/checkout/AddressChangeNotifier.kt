package com.qualaro.robin.kotlin.checkout

/** Told by CustomerAddressManager when a saved address was created or updated; no screen in the tree listens to it. */
class AddressChangeNotifier {
    companion object {
        fun notifyAddressChanged() {
        }
    }
}
