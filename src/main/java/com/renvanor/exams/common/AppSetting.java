/*
 * Constant tables of drawable ids, indexed by an answer option's position, in normal and pressed
 * states for judge, single-choice and multiple-choice questions.
 */
package com.renvanor.exams.common;

import com.renvanor.exams.R;

/**
 * Answer icons by option position.
 */
public class AppSetting {

	public static class AnswerIcons {

		/**
		 * Index 0 is true, index 1 is false.
		 */
		public static class Judge {
			public static final int[] NORMAL_ARRAY = {R.drawable.ic_judge_true_normal, R.drawable.ic_judge_false_normal};
			public static final int[] PRESSED_ARRAY = {R.drawable.ic_judge_true_pressed, R.drawable.ic_judge_false_pressed};
		}

		public static class SingleChoice {
			/**
			 * Every position holds the same icon; with eight entries, an index above 7 throws.
			 */
			public static final int[] NORMAL_ARRAY = positions(R.drawable.ic_choice_normal);
			public static final int[] PRESSED = positions(R.drawable.ic_choice_pressed);
		}

		public static class MultipleChoice {
			/**
			 * The same eight-entry layout as SingleChoice, using the multiple-choice icons.
			 */
			public static final int[] NORMAL_ARRAY = positions(R.drawable.ic_multi_normal);
			public static final int[] PRESSED = positions(R.drawable.ic_multi_pressed);
		}

		/**
		 * The same icon for options A to H.
		 */
		private static int[] positions(int resId) {
			return new int[] {resId, resId, resId, resId, resId, resId, resId, resId};
		}
	}
}
