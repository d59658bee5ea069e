/*
 * Immutable value holding a single jump string, with data-class equality, hashing and copy.
 */
package com.adobe.firefly.login.jumpToken

data class FFJumpToken(val jump: String)
