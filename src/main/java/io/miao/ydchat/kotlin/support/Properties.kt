package io.miao.ydchat.kotlin.support

import io.miao.ydchat.bean.user.LoggedInUser

// Property forms of getters in Functions.kt. They live in their own file because their JVM
// getters (getLoggedUser, getScreenHeight) would clash with those functions in FunctionsKt.

/**
 * The logged-in user; same as [getLoggedUser].
 */
val loggedUser: LoggedInUser
    get() = getLoggedUser()

/**
 * Screen height in pixels; same as [getScreenHeight].
 */
val screenHeight: Int
    get() = getScreenHeight()
