/*
 * Subtype of LPUserModel that adds no fields or behaviour of its own.
 */
package com.baijiayun.livecore.models;

public class LPMessageUserModel extends LPUserModel {

}
