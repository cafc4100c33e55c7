/*
 * Declares an empty class with no members and no behavior.
 */
package com.eltevo.hi.blind

class BlindTest {
}
