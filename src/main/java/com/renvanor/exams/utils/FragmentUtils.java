/*
 * Holds one mutable static flag, false by default, shared through the class.
 */
package com.renvanor.exams.utils;

public class FragmentUtils {
	
	public static boolean sDisableFragmentAnimations = false;
}
