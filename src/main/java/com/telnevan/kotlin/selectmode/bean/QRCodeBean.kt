/*
 * Every field is nullable, so a code that lacks one leaves it null. Serializable lets the object
 * travel in intents.
 */
package com.telnevan.kotlin.selectmode.bean

import java.io.Serializable

/**
 * What the exam's QR code gives the monitor: the school's server, the exam, and the seconds between snapshots.
 */
class QRCodeBean : Serializable {
    var schoolUrl: String? = null
    var examCode: String? = null
    var snapshotTimes: Int? = null
}
