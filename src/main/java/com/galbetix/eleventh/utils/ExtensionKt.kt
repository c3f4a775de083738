/*
 * Checks text input: blank text always fails both length checks, and password confirmation is
 * compared with case-sensitive equality; all three return a Boolean.
 */
package com.galbetix.eleventh.utils

fun Any.checkTextLengthEquals(text: String, maxLength: Int): Boolean {
    return when {
        text.isBlank() -> false
        text.length != maxLength -> false
        else -> true
    }
}

fun Any.checkTextLengthMatchesRange(
    text: String,
    minLength: Int = 1,
    maxLength: Int
): Boolean {
    return when {
        // Blank text fails even when its length fits, e.g. three spaces with minLength 1 and
        // maxLength 5.
        text.isBlank() -> false
        text.length > maxLength -> false
        text.length < minLength -> false
        else -> true
    }
}

fun checkPasswordMatches(
    currentPassword: String,
    confirmPassword: String
): Boolean {
    if (currentPassword.equals(confirmPassword, ignoreCase = false))
        return true

    return false
}
