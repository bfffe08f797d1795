/*
 * Holds one top-level App reference; reading it before it is assigned throws.
 */
@file:JvmName("AppKt")

package net.obvolio.familytracker.app

lateinit var app: App
