/*
 * Empty class with no fields or methods, carrying no state.
 */
package com.renvanor.exams.module;

public class PaperModule {
}
