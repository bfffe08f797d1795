/*
 * Wraps any throwable as a checked-style Exception, keeping it as the cause.
 */
package net.obvolio.familytracker.service

class InfoReportException(throwable: Throwable) : Exception(throwable)
