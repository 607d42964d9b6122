/*
 * Carries no data; ordinals follow declaration order, with EMPTY last.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

/**
 * The states of a small blackboard window.
 */
public enum SmallBlackboardStatus {
    STUDENT_WRITING, PUBLISH_TO_ALL, ALL_COMMITTED, TEACHER_REVIEW, TEACHER_TO_PUBLISH, EMPTY
}
