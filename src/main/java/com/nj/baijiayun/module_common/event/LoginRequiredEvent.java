package com.nj.baijiayun.module_common.event;

/**
 * Posted when the backend says the user's login is missing or expired (codes 202-205).
 */
public class LoginRequiredEvent {
}
