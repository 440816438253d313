/*
 * Declares an empty abstract class that has no members and cannot be instantiated directly.
 */
package com.lanroto.impact.util;

public abstract class ReportBuilder {
}
