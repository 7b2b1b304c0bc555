/*
 * Checks the build's flavor and type by comparing BuildConfig strings.
 */
package com.telnevan.kotlin.util

import com.telnevan.BuildConfig

object FlavorUtils {

    fun isKS(): Boolean = BuildConfig.FLAVOR == "ks"

    fun isRelease(): Boolean = BuildConfig.BUILD_TYPE == "release"
}
