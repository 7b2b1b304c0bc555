/*
 * @JvmField makes data and isEnd plain public fields for Java code and the JSON parser.
 */
package com.telnevan.kotlin.rtc

import com.telnevan.gaojijiao.base.BaseBean

/**
 * The snapshot upload answer; data.isEnd "1" means the exam is over.
 */
class SideEndBean : BaseBean() {
    @JvmField
    var data: Data? = null

    class Data {
        @JvmField
        var isEnd: String? = null
    }
}
