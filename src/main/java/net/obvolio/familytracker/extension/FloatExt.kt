/*
 * Linear interpolation: amount 0.5 from 2f toward 4f gives 3f.
 */
package net.obvolio.familytracker.extension

fun Float.lerp(other: Float, amount: Float): Float {
    return this + amount * (other - this)
}
